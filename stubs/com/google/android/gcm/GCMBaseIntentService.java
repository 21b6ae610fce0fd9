// Stand-in for the GCM client library (GCMBaseIntentService): the base of the app's
// GCMIntentService. onHandleIntent turns the push service's intents into the callbacks:
// REGISTRATION (registration_id / unregistered / error) and RECEIVE (a message, or a
// "deleted_messages" notice). There is no retry and no wake lock here.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	/**
	 * senderIds are ignored; the library keeps them to register again on retry.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** Called for "SERVICE_NOT_AVAILABLE"; the answer (retry or not) is not acted on here. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/** Public here so a run can hand an intent straight to the service. */
	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = this;
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				GCMRegistrar.clearRegistrationId(context);
				onUnregistered(context, unregistered);
			} else if (error != null) {
				if ("SERVICE_NOT_AVAILABLE".equals(error)) {
					onRecoverableError(context, error);
				} else {
					onError(context, error);
				}
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				if (total != null) {
					try {
						onDeletedMessages(context, Integer.parseInt(total.trim()));
					} catch (NumberFormatException e) {
						// not a count: nothing to report
					}
				}
			} else {
				onMessage(context, intent);
			}
		}
	}
}
