/*
 * Stand-in for the GCM client library's GCMRegistrar (gcm.jar). There is no GCM service here:
 * the checks pass, register() reaches no server, and the registration id stays "".
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}
}
