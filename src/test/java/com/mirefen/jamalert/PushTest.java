package com.mirefen.jamalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

	/** Hands an intent to the app as the push client's receiver does, and runs the service. */
	void push(Intent intent) {
		// The receiver only starts the service and Robolectric does not run it, so the started
		// intent is taken from the queue, checked, and handled directly through onHandleIntent.
		new GCMBroadcastReceiver().onReceive(app, intent);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, started).create().get().onHandleIntent(started);
	}

	Notification notification() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Each test posts exactly one notification before reading it, so exactly one is expected.
		assertEquals(1, all.size());
		assertEquals(app.getString(R.string.app_name), shadowOf(all.get(0)).getContentTitle());
		return all.get(0);
	}

	@Test
	public void aPushedJamOpensJamInfoAtItsPlaceWithTheBanner() throws Exception {
		// Jam type 4 must show up as pin_annotation4 in the banner below.
		server.addAlert(30.74, 76.78, "Sector 17", "Stuck", 4, new Date());
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Jam in Sector 17")
				.putExtra("extra", "{\"latitude\":\"30.74\",\"longitude\":\"76.78\"}"));
		Notification notification = notification();
		assertEquals("Jam in Sector 17", shadowOf(notification).getContentText());

		Intent[] tapped = shadowOf(notification.contentIntent).getSavedIntents();
		// The pending intent can hold several intents, and the last one is the screen that is
		// shown, here JamInfo.
		Intent open = tapped[tapped.length - 1];
		assertEquals(JamInfo.class.getName(), open.getComponent().getClassName());
		// pushCheck "1" is the extra under which JamInfo goes on to show the banner in this test.
		assertEquals("1", open.getStringExtra("pushCheck"));
		JamInfo jamInfo = launch(JamInfo.class, open);
		View banner = jamInfo.findViewById(R.id.pushMsgLay);
		await(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals(new LatLng(30.74, 76.78), map(jamInfo, R.id.map_jaminfo).getCameraTarget());
		assertEquals("Sector 17", ((TextView) jamInfo.findViewById(R.id.pushDetail)).getText().toString());
		assertEquals(R.drawable.pin_annotation4,
				shadowOf(jamInfo.findViewById(R.id.pushImg).getBackground()).getCreatedFromResId());

		// After the banner is closed, a refresh must not bring it back, so it is checked again
		// once the markers have reloaded.
		jamInfo.findViewById(R.id.crossBtn).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		GoogleMap map = map(jamInfo, R.id.map_jaminfo);
		jamInfo.findViewById(R.id.refresh).performClick();
		await(() -> map.getMarkers().size() == 1);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void deletedMessagesPostANotification() {
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages")
				.putExtra("total_deleted", "3"));
		// The text is "Deleted GCM" followed directly by total_deleted, here 3.
		assertEquals("Deleted GCM3", shadowOf(notification()).getContentText());
	}

	@Test
	public void pushErrorsAreBroadcastToTheScreens() {
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		List<String> messages = new ArrayList<>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(sent.getAction())) {
				messages.add(sent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
			}
		}
		// Both errors arrive as broadcasts, in the order they were pushed, each with the same
		// prefix and no separator before the error code.
		assertEquals(Arrays.asList("error while unregisteringSERVICE_NOT_AVAILABLE",
				"error while unregisteringACCOUNT_MISSING"), messages);
	}

	@Test
	public void registrationReachesTheBackendAndUnregistrationOnlyWhenItDid() throws Exception {
		// Splash starts the registration service. Handling it registers with the push library and
		// posts the id to the backend.
		launch(Splash.class, new Intent(Intent.ACTION_MAIN));
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
		String id = GCMRegistrar.getRegistrationId(app);
		assertTrue(server.getRegistrations().contains(id));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		// With the flag cleared, the unregistration is not passed on, so the backend still holds
		// the id.
		GCMRegistrar.setRegisteredOnServer(app, false);
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", id));
		assertTrue(server.getRegistrations().contains(id));

		// With the flag set, the backend drops the id, and the flag is cleared once the backend
		// answers with err-code "0".
		GCMRegistrar.setRegisteredOnServer(app, true);
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", id));
		assertFalse(server.getRegistrations().contains(id));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void completePushRelaysTheExtrasToJamInfo() {
		// CompletePush must start JamInfo with these extras unchanged and finish itself.
		CompletePush complete = launch(CompletePush.class, new Intent().putExtra("longi", "76.78")
				.putExtra("lati", "30.74").putExtra("pushCheck", "1"));
		Intent open = nextStarted();
		assertEquals(JamInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("76.78", open.getStringExtra("longi"));
		assertEquals("30.74", open.getStringExtra("lati"));
		assertEquals("1", open.getStringExtra("pushCheck"));
		assertTrue(complete.isFinishing());
		// JamInfo builds its camera target from lati and longi, giving 30.74, 76.78.
		assertEquals(new LatLng(30.74, 76.78), map(launch(JamInfo.class, open), R.id.map_jaminfo).getCameraTarget());
	}
}
