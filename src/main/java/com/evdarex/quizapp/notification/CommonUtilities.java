package com.evdarex.quizapp.notification;

import android.content.Context;
import android.content.Intent;

/**Google cloude Mesaging common utilities */
public final class CommonUtilities {
	public static final String TAG = "Invitation GCM";

	// Google project id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
   
	/**
	 * A receiver must register for this exact action string to get messages from displayMessage.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.example.pusnotification.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	/** sending push message and receive message */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
