/*
 * Reports the device's push registration id to the backend and records in GCMRegistrar whether the
 * backend accepted it. register and unregister each hand a method name and the id to send, and
 * change the registered-on-server flag only when send reports success.
 */
package com.mirefen.jamalert;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Tells the backend of the device's push registration. Called on GCMIntentService's worker
 * thread, so the backend is called directly.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	static void register(Context context, String regId) {
		// A failed send leaves the flag as it was, so a failed registration is not marked as
		// registered on the server.
		if (send("register_device", regId)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
		}
	}

	static void unregister(Context context, String regId) {
		if (send("unregister_device", regId)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	/**
	 * Returns true when the backend answers err-code "0".
	 */
	private static boolean send(String method, String regId) {
		// Network errors, an unparseable reply and a reply without err-code all throw inside this
		// block. The catch below turns each of them into false, so callers see the same outcome
		// for every failure.
		try {
			JSONObject jo = new JSONObject();
			jo.put("method", method);
			jo.put("reg_id", regId);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Constants.reqURL);
			httppost.setEntity(new StringEntity(jo.toString()));
			HttpResponse response = httpclient.execute(httppost);
			JSONObject resJo = new JSONObject(EntityUtils.toString(response.getEntity()));
			return resJo.getString("err-code").equals("0");
		} catch (Exception e) {
			Log.e(TAG, method + " failed", e);
			return false;
		}
	}
}
