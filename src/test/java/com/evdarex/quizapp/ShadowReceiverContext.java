package com.evdarex.quizapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * The host's part that Robolectric gets wrong: Android hands a registered receiver the context that registered it, so
 * an activity's receiver gets the activity and can start screens with it. Robolectric hands it the sender's context,
 * and its activities share one base context that can't tell them apart. Each receiver of the app is an inner class of
 * the activity that registers it, so that activity is handed on.
 */
@Implements(BroadcastReceiver.class)
public class ShadowReceiverContext extends ShadowBroadcastReceiver {
	@RealObject
	private BroadcastReceiver real;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		try {
			Field enclosing = real.getClass().getDeclaredField("this$0");
			enclosing.setAccessible(true);
			if (enclosing.get(real) instanceof Activity) {
				context = (Activity) enclosing.get(real);
			}
		} catch (NoSuchFieldException | IllegalAccessException e) {
			// not an activity's receiver: the sender's context, as before
		}
		super.onReceive(context, intent, abort);
	}
}
