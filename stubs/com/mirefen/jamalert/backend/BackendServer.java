// Stands in for the JamAlert backend (the PHP service at Constants.reqURL, which can't be had) and
// for the reverse-geocoding service at Constants.geocodeURL. Small, in memory, on the JDK's
// com.sun.net.httpserver; tests run it in-process, or run it by hand:
//   java -cp <classes>:<android-all jar> com.mirefen.jamalert.backend.BackendServer PORT email:password...
// (org.json comes from android-all, whose org.json classes are plain Java.)
package com.mirefen.jamalert.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
	/** Places known to the geocoder: name, latitude, longitude. */
	private static final Object[][] PLACES = {
			{ "Sector 17, Chandigarh, India", 30.7380, 76.7820 },
			{ "Sector 22, Chandigarh, India", 30.7320, 76.7700 },
			{ "Sector 35, Chandigarh, India", 30.7230, 76.7600 },
			{ "Sector 43, Chandigarh, India", 30.7190, 76.7470 },
			{ "Phase 7, Mohali, India", 30.7070, 76.7190 },
			{ "Sector 70, Mohali, India", 30.6990, 76.7110 },
			{ "Sector 5, Panchkula, India", 30.6950, 76.8600 },
			{ "Sector 20, Panchkula, India", 30.6770, 76.8470 } };
	private static final double MAX_KM = 5.0;

	private static class Alert {
		final double lat, lng;
		final String title, detail;
		final int type;
		final Date reported;

		Alert(double lat, double lng, String title, String detail, int type, Date reported) {
			this.lat = lat; this.lng = lng; this.title = title; this.detail = detail;
			this.type = type; this.reported = reported;
		}
	}

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final Set<String> registrations = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final List<Alert> alerts = new ArrayList<Alert>(); // newest first; guarded by itself
	private final HttpServer server;
	private final ExecutorService executor;

	private BackendServer(int port, String... accountPairs) throws IOException {
		for (String pair : accountPairs) {
			int colon = pair.indexOf(':');
			if (colon <= 0) throw new IllegalArgumentException("account must be email:password: " + pair);
			accounts.put(pair.substring(0, colon), pair.substring(colon + 1));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "BackendServer");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/** Starts on 127.0.0.1:port (0 = a free port) knowing the given email:password accounts. */
	public static BackendServer start(int port, String... accounts) throws IOException {
		BackendServer b = new BackendServer(port, accounts);
		b.server.start();
		return b;
	}

	public int getPort() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); executor.shutdownNow(); }

	/** The value for Constants.reqURL. */
	public String serviceUrl() { return "http://127.0.0.1:" + getPort() + "/jamalert/service.php"; }

	/** The value for Constants.geocodeURL. */
	public String geocodeUrl() { return "http://127.0.0.1:" + getPort() + "/maps/api/geocode/json"; }

	/** Test hook: keeps an alert reported at the given time. */
	public void addAlert(double lat, double lng, String title, String detail, int type, Date reported) {
		synchronized (alerts) {
			alerts.add(0, new Alert(lat, lng, title, detail, type, reported));
			// stable sort: among equal times the latest added stays first
			Collections.sort(alerts, new Comparator<Alert>() {
				public int compare(Alert a, Alert b) { return b.reported.compareTo(a.reported); }
			});
		}
	}

	/** Test hook: the alerts as list_alerts sends them, newest first. */
	public JSONArray getAlerts() throws JSONException {
		JSONArray ja = new JSONArray();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		synchronized (alerts) {
			for (Alert a : alerts) {
				ja.put(new JSONObject().put("latitude", String.valueOf(a.lat)).put("longitude", String.valueOf(a.lng))
						.put("title", a.title).put("detail", a.detail).put("type_of_jam", String.valueOf(a.type))
						.put("date_of_report", sdf.format(a.reported)));
			}
		}
		return ja;
	}

	/** Test hook: the registration ids currently kept (read-only view). */
	public Set<String> getRegistrations() { return Collections.unmodifiableSet(registrations); }

	/** Test hook: a fresh valid token, as a login would give. */
	public String issueToken() {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.add(token);
		return token;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			JSONObject res;
			if ("GET".equals(method) && path.endsWith("/geocode/json")) {
				res = geocode(ex.getRequestURI().getQuery());
			} else if ("POST".equals(method)) {
				res = service(readBody(ex));
			} else {
				res = error("405", "Method not allowed", method + " " + path + " is not served.");
			}
			byte[] out = res.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static String readBody(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Charset cs = Charset.forName("UTF-8");
		int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		if (at >= 0) {
			try { cs = Charset.forName(type.substring(at + 8).split(";")[0].trim().replace("\"", "")); }
			catch (Exception ignored) { }
		}
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
		return new String(buf.toByteArray(), cs);
	}

	private static JSONObject error(String code, String error, String message) throws JSONException {
		return new JSONObject().put("err-code", code).put("error", error).put("message", message);
	}

	private static JSONObject ok() throws JSONException { return new JSONObject().put("err-code", "0"); }

	private JSONObject service(String body) throws JSONException {
		JSONObject req;
		try {
			req = new JSONObject(body);
		} catch (JSONException e) {
			return error("2", "Invalid request", "The request body is not JSON.");
		}
		String m = req.optString("method");
		String token = req.optString("token", "");
		if ("list_alerts".equals(m)) {
			return ok().put("login_requred", tokens.contains(token) ? "false" : "true").put("alerts", getAlerts());
		} else if ("report_jam".equals(m)) {
			if (!tokens.contains(token)) return error("403", "Not signed in", "Invalid or missing token.");
			for (String key : new String[] { "title", "latitude", "longitude", "type_of_jam" }) {
				if (req.optString(key, "").trim().isEmpty())
					return error("1", "Missing " + key, "Missing " + key + ".");
			}
			double lat, lng;
			int type;
			try {
				lat = Double.parseDouble(req.getString("latitude"));
				lng = Double.parseDouble(req.getString("longitude"));
				type = Integer.parseInt(req.getString("type_of_jam").trim());
			} catch (NumberFormatException e) {
				return error("1", "Invalid value", "latitude, longitude or type_of_jam is not a number.");
			}
			addAlert(lat, lng, req.getString("title"), req.optString("detail", ""), type, new Date());
			return ok().put("message", "Jam reported successfully.");
		} else if ("login".equals(m)) {
			String email = req.optString("email", ""), password = req.optString("password", null);
			String known = accounts.get(email); // filled once in the constructor, then only read
			if (known == null || !known.equals(password))
				return error("1", "Login failed", "Invalid email or password.");
			return ok().put("token", issueToken());
		} else if ("register_device".equals(m) || "unregister_device".equals(m)) {
			String regId = req.optString("reg_id", "");
			if (regId.isEmpty()) return error("1", "Missing reg_id", "Missing reg_id.");
			if ("register_device".equals(m)) registrations.add(regId); else registrations.remove(regId);
			return ok();
		}
		return error("2", "Unknown method", "Unknown method: " + m);
	}

	private static JSONObject geocode(String query) throws JSONException {
		double lat = Double.NaN, lng = Double.NaN;
		// Only the latlng parameter is read here. Google's geocoder also takes key, language and
		// result_type, and answers REQUEST_DENIED when no key is given; this stub ignores those
		// parameters and never checks for a key.
		for (String part : query == null ? new String[0] : query.split("&")) {
			if (!part.startsWith("latlng=")) continue;
			String[] ll = part.substring(7).split(",");
			try {
				lat = Double.parseDouble(ll[0].trim());
				lng = Double.parseDouble(ll[1].trim());
			} catch (RuntimeException e) { /* stays NaN */ }
		}
		if (Double.isNaN(lat) || Double.isNaN(lng))
			return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
		String best = null;
		double bestKm = MAX_KM;
		// The answer holds at most one result: the nearest of the eight fixed places, and only if
		// it is within 5 km. Any other point gets ZERO_RESULTS. Google's geocoder answers from its
		// own map data, usually with several results, each carrying address_components, geometry,
		// place_id and types besides formatted_address.
		for (Object[] p : PLACES) {
			double km = distanceKm(lat, lng, (Double) p[1], (Double) p[2]);
			if (km <= bestKm) { bestKm = km; best = (String) p[0]; }
		}
		JSONArray results = new JSONArray();
		if (best != null) results.put(new JSONObject().put("formatted_address", best));
		return new JSONObject().put("status", best != null ? "OK" : "ZERO_RESULTS").put("results", results);
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** args[0] = port, then email:password accounts. Runs until killed. */
	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: BackendServer PORT [email:password ...]");
			System.exit(2);
		}
		String[] accounts = new String[args.length - 1];
		System.arraycopy(args, 1, accounts, 0, accounts.length);
		BackendServer b = start(Integer.parseInt(args[0]), accounts);
		System.out.println("JamAlert backend stand-in: " + b.serviceUrl() + "  geocoder: " + b.geocodeUrl());
		// executor threads are daemons; the server's dispatcher thread keeps the JVM alive
	}
}
