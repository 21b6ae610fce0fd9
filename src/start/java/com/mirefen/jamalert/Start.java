package com.mirefen.jamalert;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.mirefen.jamalert.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part under Robolectric. It starts the backend stand-in, launches the
 * launcher activity, then each activity and service the app asks for, until a screen waits for
 * the user, printing each screen as it opens. Not a test; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port. Accounts are comma-separated email:password
		// pairs from the accounts property.
		BackendServer server = BackendServer.start(0, System.getProperty("accounts", "user@example.com:secret").split(","));
		Constants.reqURL = server.serviceUrl();
		Constants.geocodeURL = server.geocodeUrl();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE, permission.ACCESS_FINE_LOCATION,
				permission.ACCESS_COARSE_LOCATION);

		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		long quietSince = System.currentTimeMillis();
		// The loop keeps going while screens keep opening. It stops five seconds after the last
		// one opens.
		while (next != null || System.currentTimeMillis() - quietSince < 5000) {
			if (next != null) {
				System.out.println("Screen: " + next.getComponent().getClassName());
				Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup();
				quietSince = System.currentTimeMillis();
			}
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				System.out.println("Service: " + service.getComponent().getClassName());
				// flags 0 and startId 1, as for a first start.
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, 1);
			}
			// Idling runs what worker threads posted back, which may start the next activity or
			// service.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			next = shadowOf(app).getNextStartedActivity();
		}
		System.out.println("Waiting for the user; push registrations on the backend: " + server.getRegistrations());
		server.stop();
	}
}
