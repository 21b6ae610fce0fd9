package com.mirefen.jamalert;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;

public class MapTest extends AppTestBase {

	static final LatLng SECTOR_17 = new LatLng(30.7385, 76.7825);

	Map open() {
		// imageButton3 shows up below as type_of_jam "3" and as the pin_annotation3 icon.
		return launch(Map.class, new Intent().putExtra("button", R.id.imageButton3));
	}

	@Test
	public void withoutATokenTheDialogLeadsToSignInOrBackToReport() throws Exception {
		Map map = open();
		press("Not Signed In !", DialogInterface.BUTTON_POSITIVE);
		assertStarted(SignIn.class);
		assertTrue(map.isFinishing());

		map = open();
		press("Not Signed In !", DialogInterface.BUTTON_NEGATIVE);
		assertStarted(Report.class);
		assertTrue(map.isFinishing());
	}

	@Test
	public void aTapGetsItsAddressAndPinAndSubmitReportsTheJam() throws Exception {
		prefs().edit().putString("token", server.issueToken()).commit();
		Map map = open();
		GoogleMap gMap = map(map, R.id.mapView);
		// Map draws a circle with a 15,000 m radius as soon as it opens.
		assertEquals(15000, gMap.getCircles().get(0).getRadius(), 0);

		map.findViewById(R.id.submitButton).performClick();
		assertNotNull(dialog("Kindly select the location to report jam !"));

		// The point 31.5, 76.0 lies outside the area Map accepts, so it gets the warning and no
		// pin.
		gMap.click(new LatLng(31.5, 76.0));
		assertNotNull(dialog("Kindly select jam location within tricity only."));

		gMap.click(SECTOR_17);
		await(() -> gMap.getMarkers().size() == 1);
		Marker pin = gMap.getMarkers().get(0);
		assertEquals("Sector 17, Chandigarh, India", pin.getTitle());
		assertEquals(R.drawable.pin_annotation3, pin.getIcon());
		assertEquals(SECTOR_17, pin.getPosition());

		((EditText) map.findViewById(R.id.descr)).setText("Two lanes closed");
		map.findViewById(R.id.submitButton).performClick();
		awaitDialog("Jam reported successfully.");
		JSONObject alert = server.getAlerts().getJSONObject(0);
		assertEquals("Sector 17, Chandigarh, India", alert.getString("title"));
		assertEquals("Two lanes closed", alert.getString("detail"));
		assertEquals("3", alert.getString("type_of_jam"));
		assertEquals(30.7385, alert.getDouble("latitude"), 1e-9);

		press("Jam reported successfully.", DialogInterface.BUTTON_POSITIVE);
		Intent next = nextStarted();
		assertEquals(JamInfo.class.getName(), next.getComponent().getClassName());
		assertTrue(map.isFinishing());
		JamInfo jamInfo = launch(JamInfo.class, next);
		GoogleMap list = map(jamInfo, R.id.map_jaminfo);
		await(() -> list.getMarkers().size() == 1);
		assertEquals("Two lanes closed", list.getMarkers().get(0).getSnippet());
		assertEquals(R.drawable.pin_annotation3, list.getMarkers().get(0).getIcon());
	}

	@Test
	public void anAddressForAClearedPointIsDroppedAndAFailedReportIsShown() throws Exception {
		prefs().edit().putString("token", server.issueToken()).commit();
		Map map = open();
		GoogleMap gMap = map(map, R.id.mapView);
		gMap.click(SECTOR_17);
		// The second tap is outside the area and clears the first pin before the address lookup
		// for Sector 17 has come back.
		gMap.click(new LatLng(31.5, 76.0));
		CountDownLatch lookedUp = new CountDownLatch(1);
		// The countdown task is queued behind that lookup on the serial executor, so when it runs
		// the lookup is done. Idling then delivers the lookup's result, which must be dropped,
		// leaving no marker.
		AsyncTask.SERIAL_EXECUTOR.execute(lookedUp::countDown);
		assertTrue(lookedUp.await(10, SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gMap.getMarkers().isEmpty());

		gMap.click(SECTOR_17);
		await(() -> gMap.getMarkers().size() == 1);
		// The server is stopped only after the pin is placed, so only the report request fails.
		server.stop();
		map.findViewById(R.id.submitButton).performClick();
		awaitDialog("An error occurred while reporting the jam. Kindly try again later.");
	}

	@Test
	public void anUnknownTokenGivesTheSignInDialog() throws Exception {
		prefs().edit().putString("token", "not-issued").commit();
		Map map = open();
		GoogleMap gMap = map(map, R.id.mapView);
		gMap.click(SECTOR_17);
		await(() -> gMap.getMarkers().size() == 1);
		map.findViewById(R.id.submitButton).performClick();
		awaitDialog("Invalid or missing token.");
		press("Invalid or missing token.", DialogInterface.BUTTON_POSITIVE);
		assertStarted(SignIn.class);
		// The rejected report leaves no stored alert on the backend.
		assertTrue(server.getAlerts().length() == 0);
	}
}
