package com.mirefen.jamalert;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers shared by the push service and the screens that listen to it.
 */
public final class CommonUtilities {

	/**
	 * Screens that show push messages register a receiver for this action and read the text under
	 * EXTRA_MESSAGE.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "com.mirefen.jamalert.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";

	/**
	 * Broadcasts the message for a screen that listens; nothing more.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
