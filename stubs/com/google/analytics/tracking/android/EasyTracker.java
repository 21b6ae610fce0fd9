// Stand-in for Google Analytics v3 (EasyTracker): one tracker per process that only remembers
// what it was told (the values set, e.g. the screen name under "&cd", and the activities last
// started and stopped). Nothing is sent anywhere.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {

	/** The key under which the app sets the screen name. */
	public static final String SCREEN_NAME = "&cd";

	private static EasyTracker instance;

	private final Map<String, String> values = new HashMap<String, String>();
	private Activity lastStartedActivity;
	private Activity lastStoppedActivity;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public synchronized void set(String key, String value) {
		values.put(key, value);
	}

	public synchronized void activityStart(Activity activity) {
		lastStartedActivity = activity;
	}

	public synchronized void activityStop(Activity activity) {
		lastStoppedActivity = activity;
	}

	// ---- for runs (tests) ----

	/** The screen name last set (the value for "&cd"), or null. */
	public synchronized String getScreenName() {
		return values.get(SCREEN_NAME);
	}

	public synchronized Activity getLastStartedActivity() {
		return lastStartedActivity;
	}

	public synchronized Activity getLastStoppedActivity() {
		return lastStoppedActivity;
	}
}
