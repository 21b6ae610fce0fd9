/*
 * Checks the sign-in screen against the server. signIn launches SignIn with "skip" "1", fills both
 * fields and presses the button. The tests check, in turn, a stored token followed by JamInfo, the
 * server's error in a dialog, a local refusal, and the skip path.
 */
package com.mirefen.jamalert;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTestBase {

	SignIn signIn(String email, String password) {
		SignIn signIn = launch(SignIn.class, new Intent().putExtra("skip", "1"));
		((EditText) signIn.findViewById(R.id.email)).setText(email);
		((EditText) signIn.findViewById(R.id.password)).setText(password);
		signIn.findViewById(R.id.signInButton).performClick();
		return signIn;
	}

	@Test
	public void signsInAndKeepsTheToken() throws Exception {
		SignIn signIn = signIn(EMAIL, PASSWORD);
		// Sign-in finishes after the click returns, so the test waits for the screen to finish
		// before reading prefs.
		await(() -> signIn.isFinishing());
		assertFalse(prefs().getString("token", "").isEmpty());
		assertStarted(JamInfo.class);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		SignIn signIn = signIn(EMAIL, "wrong");
		awaitDialog("Invalid email or password.");
		assertFalse(signIn.isFinishing());
		assertEquals("", prefs().getString("token", ""));
	}

	@Test
	public void anEmptyFieldIsRefusedWithoutARequest() throws Exception {
		signIn(EMAIL, "");
		assertNotNull(dialog("Kindly enter both email and password."));
		// No ProgressDialog among the shown dialogs means the empty field was refused before any
		// request was started.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog);
		}
	}

	@Test
	public void skipOpensTheMapWithoutAToken() {
		SignIn signIn = launch(SignIn.class, new Intent());
		signIn.findViewById(R.id.skipButton).performClick();
		assertStarted(JamInfo.class);
		assertTrue(signIn.isFinishing());
		assertEquals("", prefs().getString("token", ""));
	}
}
