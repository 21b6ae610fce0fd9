package com.mirefen.jamalert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Date;

import org.junit.Test;

public class JamInfoTest extends AppTestBase {

	static Date minutesAgo(int minutes) {
		// The 60000L literal makes the multiplication long; for example, 300 minutes gives
		// 18,000,000 ms.
		return new Date(System.currentTimeMillis() - minutes * 60000L);
	}

	JamInfo open() {
		return launch(JamInfo.class, new Intent());
	}

	@Test
	public void alertsBecomeMarkersAndTheTimeFiltersKeepTheNewer() throws Exception {
		// Ages of 10, 45, 120 and 300 minutes put one alert inside each filter bound: 30 minutes
		// keeps 1, one hour 2, three hours 3, and all keeps 4.
		server.addAlert(30.74, 76.78, "Sector 17", "Stuck", 2, minutesAgo(10));
		server.addAlert(30.72, 76.76, "Sector 35", "Slow", 5, minutesAgo(45));
		server.addAlert(30.70, 76.71, "Mohali", "Blocked", 6, minutesAgo(120));
		server.addAlert(30.69, 76.86, "Panchkula", "Old", 1, minutesAgo(300));
		JamInfo jamInfo = open();
		GoogleMap map = map(jamInfo, R.id.map_jaminfo);
		await(() -> map.getMarkers().size() == 4);
		Marker newest = map.getMarkers().get(0);
		assertEquals("Sector 17", newest.getTitle());
		assertEquals("Stuck", newest.getSnippet());
		// Jam type 2 gives pin_annotation2. The Mohali alert, of type 6 and third newest, gives
		// pin_annotation6, so the icon follows the type.
		assertEquals(R.drawable.pin_annotation2, newest.getIcon());
		assertEquals(30.74, newest.getPosition().latitude, 1e-9);
		assertEquals(R.drawable.pin_annotation6, map.getMarkers().get(2).getIcon());

		// Each pair holds a filter view id and the number of markers expected after choosing it.
		int[][] filters = { { R.id.thirtymin, 1 }, { R.id.onehour, 2 }, { R.id.threehour, 3 }, { R.id.all, 4 } };
		for (int[] filter : filters) {
			jamInfo.findViewById(R.id.filter).performClick();
			// The filter button shows the cameraLL panel, and choosing an entry hides it again.
			assertEquals(View.VISIBLE, jamInfo.findViewById(R.id.cameraLL).getVisibility());
			jamInfo.findViewById(filter[0]).performClick();
			assertEquals(View.GONE, jamInfo.findViewById(R.id.cameraLL).getVisibility());
			await(() -> map.getMarkers().size() == filter[1]);
		}

		// This alert is dated now, so it is the newest and must come first after refresh. With
		// "all" still the active filter, the total is five.
		server.addAlert(30.73, 76.77, "Sector 22", "New", 3, new Date());
		jamInfo.findViewById(R.id.refresh).performClick();
		await(() -> map.getMarkers().size() == 5);
		assertEquals("Sector 22", map.getMarkers().get(0).getTitle());
	}

	@Test
	public void infoWindowOpensDetailAndTheButtonsOpenTheScreens() throws Exception {
		server.addAlert(30.74, 76.78, "Sector 17", "Stuck", 2, new Date());
		JamInfo jamInfo = open();
		GoogleMap map = map(jamInfo, R.id.map_jaminfo);
		await(() -> map.getMarkers().size() == 1);

		jamInfo.findViewById(R.id.btInfo).performClick();
		assertStarted(Info.class);
		jamInfo.findViewById(R.id.btReport).performClick();
		assertStarted(Report.class);
		jamInfo.findViewById(R.id.btSetting).performClick();
		assertStarted(Setting.class);

		map.clickInfoWindow(map.getMarkers().get(0));
		Intent detail = nextStarted();
		assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("Sector 17", detail.getStringExtra("title"));
		assertEquals("Stuck", detail.getStringExtra("detail"));
		assertEquals("30.74", detail.getStringExtra("lat"));
		// Opening Detail finishes JamInfo, which is why Back on Detail starts a new JamInfo.
		assertTrue(jamInfo.isFinishing());
	}

	@Test
	public void noConnectionShowsTheDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector reports no connection while JamInfo is
		// created.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		assertNotNull(dialog("Internet connection unavailable."));
	}

	@Test
	public void serverErrorsShowTheServersTextAndFailuresTheGenericOne() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			// An err-code of "1" with an error field, for which JamInfo must show the text of the
			// error field.
			byte[] body = "{\"err-code\":\"1\",\"login_requred\":\"true\",\"error\":\"Database down\"}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		failing.start();
		try {
			Constants.reqURL = "http://127.0.0.1:" + failing.getAddress().getPort() + "/service.php";
			open();
			awaitDialog("Database down");
		} finally {
			failing.stop(0);
		}
		// reqURL still points at the stopped one-off server, so the request fails outright and the
		// generic text is expected.
		open();
		awaitDialog("An error occurred while fetching data from server. Kindly try again later.");
	}
}
