/*
 * Stand-in for the GCM client library's GCMBaseIntentService (gcm.jar). GCM delivers nothing by
 * itself: whoever plays the host starts the service with the intent GCM would send (extra "data"
 * = the message JSON), and onHandleIntent hands it to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && intent.hasExtra("data")) {
			onMessage(getApplicationContext(), intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
