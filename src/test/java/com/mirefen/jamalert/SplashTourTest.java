/*
 * Follows the start-up path. afterSplash runs Splash until it starts the next activity, then tears
 * it down. It checks that no location listener is left and returns the started intent. Which
 * screen follows depends on "appCheck" and "token" in prefs, so the steps of the first test must
 * run in order. The tour ignores back and finishes when it reaches page 6. It opens SignIn only on
 * its first run.
 */
package com.mirefen.jamalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTourTest extends AppTestBase {

	Intent afterSplash() throws Exception {
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_MAIN)).setup();
		// peek leaves the intent in place, so nextStarted below can still take it.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		splash.pause().stop().destroy();
		// After destroy, Splash must have removed every location update listener it registered.
		assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners().isEmpty());
		return nextStarted();
	}

	@Test
	public void splashOpensTourThenSignInThenJamInfo() throws Exception {
		assertEquals(Tour.class.getName(), afterSplash().getComponent().getClassName());

		// With appCheck set, Splash skips the tour and opens SignIn with "skip" "1".
		prefs().edit().putInt("appCheck", 1).commit();
		Intent signIn = afterSplash();
		assertEquals(SignIn.class.getName(), signIn.getComponent().getClassName());
		assertEquals("1", signIn.getStringExtra("skip"));

		// A stored token on top of appCheck sends Splash straight to JamInfo.
		prefs().edit().putString("token", "abc").commit();
		assertEquals(JamInfo.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void tourEndsInSignInOnTheFirstRunAndJustClosesLater() {
		Tour tour = launch(Tour.class, new Intent());
		tour.onBackPressed();
		assertFalse(tour.isFinishing());
		((ViewPager) tour.findViewById(R.id.viewPager)).setCurrentItem(6);
		assertTrue(tour.isFinishing());
		assertStarted(SignIn.class);

		// A second tour in the same run only closes, so the first run must leave state that later
		// launches see.
		Tour again = launch(Tour.class, new Intent());
		((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(6);
		assertTrue(again.isFinishing());
		assertNull(nextStarted());
	}
}
