/*
 * Drives the app's screens under Robolectric. Each test launches an activity, clicks its views,
 * and checks which activity is started next or whether the screen finishes. Started intents are
 * read back in click order through nextStarted and assertStarted. The analytics test reads the
 * process-wide EasyTracker. The last test runs from the home-screen widget through the map screen
 * to an alert recorded by the server.
 */
package com.mirefen.jamalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * launch, nextStarted, assertStarted, await, prefs, map, server and app all come from AppTestBase.
 */
public class ScreensTest extends AppTestBase {

	@Test
	public void reportButtonsOpenMapWithTheirId() {
		Report report = launch(Report.class, new Intent());
		report.findViewById(R.id.imageButton4).performClick();
		Intent map = nextStarted();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		// The default of 0 makes a missing extra fail, since a generated R id is never 0.
		assertEquals(R.id.imageButton4, map.getIntExtra("button", 0));
	}

	@Test
	public void detailShowsTheAlertAndBackOpensJamInfo() {
		// Latitude and longitude go in as strings; the place line is expected to join them, so
		// "30.74" and "76.78" give "30.74, 76.78".
		Detail detail = launch(Detail.class, new Intent().putExtra("title", "Sector 17")
				.putExtra("detail", "Stuck").putExtra("lat", "30.74").putExtra("lng", "76.78"));
		assertEquals("Stuck", ((TextView) detail.findViewById(R.id.detailText)).getText().toString());
		assertEquals("30.74, 76.78", ((TextView) detail.findViewById(R.id.detailPlace)).getText().toString());
		// Back on Detail does not just close: it must start JamInfo and also finish.
		detail.onBackPressed();
		assertStarted(JamInfo.class);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void settingAndInfoButtonsOpenTheirScreens() {
		Setting setting = launch(Setting.class, new Intent());
		setting.findViewById(R.id.tourButton).performClick();
		assertStarted(Tour.class);
		setting.findViewById(R.id.disclaimerButton).performClick();
		assertStarted(Disclaimer.class);
		setting.findViewById(R.id.coachmarkButton).performClick();
		assertStarted(Coachmark.class);

		Info info = launch(Info.class, new Intent());
		// Back on Info is expected to be ignored, so the screen stays open.
		info.onBackPressed();
		assertFalse(info.isFinishing());
		info.findViewById(R.id.btReport).performClick();
		assertStarted(Report.class);
		info.findViewById(R.id.btSetting).performClick();
		assertStarted(Setting.class);
		info = launch(Info.class, new Intent());
		// Unlike the other two buttons, btMap only finishes the screen, so nothing is started
		// after it.
		info.findViewById(R.id.btMap).performClick();
		assertTrue(info.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void disclaimerAndCoachmarkCloseOnTheirControls() {
		Disclaimer disclaimer = launch(Disclaimer.class, new Intent());
		disclaimer.findViewById(R.id.backDisc).performClick();
		assertTrue(disclaimer.isFinishing());
		Coachmark coachmark = launch(Coachmark.class, new Intent());
		coachmark.findViewById(R.id.coachmarkClose).performClick();
		assertTrue(coachmark.isFinishing());
	}

	@Test
	public void screensReportTheirNamesOnStartAndStop() {
		// The tracker is a single shared instance, so each pass reads what the activity just built
		// wrote over the previous screen's values.
		EasyTracker tracker = EasyTracker.getInstance(app);
		Object[][] screens = { { Info.class, "Help Screen" }, { Disclaimer.class, "Disclaimer Screen" },
				{ JamInfo.class, "Jam Info Screen" },
				{ Map.class, "Map Screen" } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					(Class<? extends Activity>) screen[0], new Intent().putExtra("button", 0)).setup();
			assertEquals(screen[1], tracker.getScreenName());
			assertSame(controller.get(), tracker.getLastStartedActivity());
			// The activity must reach stop before activityStop records it, so pause comes first.
			controller.pause().stop();
			assertSame(controller.get(), tracker.getLastStoppedActivity());
		}
	}

	@Test
	public void aRecycledListRowShowsItsOwnTitleAndIcon() {
		// The lists run in parallel by position. Row 1 has number 4, which is expected to pick
		// pin_annotation4.
		CustomList list = new CustomList(app, new ArrayList<>(Arrays.asList("d1", "d2")),
				new ArrayList<>(Arrays.asList(1, 4)), new ArrayList<>(Arrays.asList("First", "Second")));
		FrameLayout parent = new FrameLayout(app);
		View row = list.getView(0, null, parent);
		// Passing row 0's view back in must reuse it. The checks below then fail if the reused row
		// still shows "First" or its old icon.
		assertSame(row, list.getView(1, row, parent));
		assertEquals("Second", ((TextView) row.findViewById(R.id.pushTitle)).getText().toString());
		assertEquals(R.drawable.pin_annotation4,
				shadowOf(row.findViewById(R.id.pushImg).getBackground()).getCreatedFromResId());
	}

	@Test
	public void widgetButtonsOpenReportAndMapWithTheirType() throws Exception {
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetActivity.class,
				R.layout.widget_main_1);
		// Rebuilding the view applies the RemoteViews the provider sent, so the clicks below go
		// through the widget's own click intents.
		shadowOf(AppWidgetManager.getInstance(app)).reconstructWidgetViewAsIfPhoneWasRotated(id);
		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
		widget.findViewById(R.id.repClear).performClick();
		assertStarted(Report.class);
		int[] buttons = { R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4,
				R.id.imageButton5, R.id.imageButton6 };
		Intent map = null;
		// Button i+1 must open Map with the boolean extra "data i+1", for example imageButton6
		// gives "data 6". map keeps the last intent for the launch below.
		for (int i = 0; i < 6; i++) {
			widget.findViewById(buttons[i]).performClick();
			map = nextStarted();
			assertEquals(Map.class.getName(), map.getComponent().getClassName());
			assertTrue(map.getBooleanExtra("data " + (i + 1), false));
		}
		// A token issued by the server is stored before the map opens, so the submit below is sent
		// as a signed-in user.
		prefs().edit().putString("token", server.issueToken()).commit();
		Map screen = launch(Map.class, map);
		assertEquals(R.drawable.f,
				shadowOf(screen.findViewById(R.id.imageMap).getBackground()).getCreatedFromResId());
		GoogleMap gMap = map(screen, R.id.mapView);
		gMap.click(new LatLng(30.7385, 76.7825));
		// The tap is awaited because the marker may be added after click returns. Its icon must
		// match type 6.
		await(() -> gMap.getMarkers().size() == 1);
		assertEquals(R.drawable.pin_annotation6, gMap.getMarkers().get(0).getIcon());
		screen.findViewById(R.id.submitButton).performClick();
		// The server must end up with exactly one alert, whose type_of_jam is the "6" taken from
		// the intent.
		await(() -> server.getAlerts().length() == 1);
		assertEquals("6", server.getAlerts().getJSONObject(0).getString("type_of_jam"));
	}
}
