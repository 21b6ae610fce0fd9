package com.mirefen.jamalert;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.mirefen.jamalert.backend.BackendServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app on the backend stand-in, with the permissions Android grants at install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String EMAIL = "user@example.com";
	static final String PASSWORD = "secret";

	BackendServer server;
	Application app;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(0, EMAIL + ":" + PASSWORD);
		Constants.reqURL = server.serviceUrl();
		Constants.geocodeURL = server.geocodeUrl();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE, permission.ACCESS_FINE_LOCATION,
				permission.ACCESS_COARSE_LOCATION);
		// These fields are static and outlive any single activity, so a value set by one test
		// would otherwise carry into the next.
		JamInfo.openedFromPush = 0;
		JamInfo.pop = 1;
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, the mode SignIn uses for the same "jam" file, so both read and
		// write the same preferences.
		return app.getSharedPreferences("jam", 0);
	}

	<T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the app's worker threads post back to the main thread until the condition holds. */
	void await(Callable<Boolean> condition) throws Exception {
		// The condition is checked after each idle, about every 20 ms, and the test fails once ten
		// seconds have passed.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Each call removes one intent from Robolectric's started-activity queue, so consecutive calls
	 * return consecutive starts, and null once the queue is empty.
	 */
	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	void assertStarted(Class<?> type) {
		Intent intent = nextStarted();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
	}

	/** The last shown dialog whose title or message is the text, or null. */
	AlertDialog dialog(String text) {
		AlertDialog found = null;
		// A later match replaces an earlier one, so the newest dialog wins when the same text is
		// shown twice, as after calling open() twice. String.valueOf turns a null title into
		// "null", so the equals check does not throw.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog) {
				ShadowAlertDialog s = shadowOf((AlertDialog) d);
				if (text.equals(String.valueOf(s.getTitle())) || text.equals(String.valueOf(s.getMessage()))) {
					found = (AlertDialog) d;
				}
			}
		}
		return found;
	}

	void awaitDialog(String text) throws Exception {
		await(() -> dialog(text) != null);
	}

	/** Presses a button of the shown dialog with that text. */
	void press(String text, int button) {
		// Throws NullPointerException when no dialog has the text. Idling afterwards runs whatever
		// the click posted to the main thread.
		dialog(text).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static GoogleMap map(FragmentActivity activity, int id) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMap();
	}
}
