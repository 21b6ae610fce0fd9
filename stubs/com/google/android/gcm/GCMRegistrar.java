// Stand-in for the GCM client library (GCMRegistrar). It also plays the device's push service:
// register() answers at once by starting the app's GCMIntentService with a REGISTRATION intent
// carrying a newly made id. The registration id and the "registered on server" flag are kept in
// the app's SharedPreferences, in a file of their own.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String KEY_REG_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** The id kept for this device, or "" when it is not registered. */
	public static String getRegistrationId(Context context) {
		// No app-version check here; the library gives "" after an app update.
		return prefs(context).getString(KEY_REG_ID, "");
	}

	/**
	 * Asks the push service for an id. The answer (a REGISTRATION intent with extra
	 * "registration_id") goes to the app's GCMIntentService, which keeps the id and calls
	 * onRegistered.
	 */
	public static void register(Context context, String... senderIds) {
		// senderIds are ignored, even when none are given, which the library refuses.
		Intent answer = new Intent(ACTION_REGISTRATION);
		answer.setClassName(context.getPackageName(), intentServiceClassName(context));
		answer.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.startService(answer);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(KEY_REG_ID, regId).commit();
	}

	static void clearRegistrationId(Context context) {
		prefs(context).edit().remove(KEY_REG_ID).commit();
	}

	/** The app's service that push intents go to: <package>.GCMIntentService. */
	static String intentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
