// Stand-in for the GCM client library (GCMBroadcastReceiver): the receiver the manifest names for
// the c2dm RECEIVE and REGISTRATION actions. It passes each intent on to the app's
// GCMIntentService (<package>.GCMIntentService).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent forService = new Intent(intent);
		forService.setClassName(context.getPackageName(), GCMRegistrar.intentServiceClassName(context));
		// Unlike the library, this takes no wake lock and sets no result code.
		context.startService(forService);
	}
}
