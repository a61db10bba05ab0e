package com.evdarex.quizapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarex.config.ApplicationSetting;

import gamebackend.GameBackend;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, for the start and the tests: the backend stand-in runs in this JVM, the app is pointed at it and
 * at the local Prosody, the launcher activity is launched as Android launches it, and each screen that a screen starts
 * is brought up in turn.
 */
public class AppHost {
	private static GameBackend backend;

	public static void setUp() throws Exception {
		if (backend == null) {
			backend = GameBackend.start(0);
		}
		ApplicationSetting.API_SERVER = "http://127.0.0.1:" + backend.getPort();
		ApplicationSetting.SERVER_IP = "127.0.0.1";
	}

	/** Launches the app's launcher activity, and the screens it hands on to as it finishes. */
	public static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		return settle(start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the screen that the given one starts, brings it up and returns it (or where it hands on to). */
	public static Activity next(Activity activity) {
		Intent[] next = new Intent[1];
		if (!waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 15000)) {
			throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
		}
		return settle(start(next[0]));
	}

	private static Activity settle(Activity activity) {
		return activity.isFinishing() ? next(activity) : activity;
	}

	/** Runs the main looper, with background work going on, until the condition holds or the time is up. */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The texts that the screen shows, one line per visible text view. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				out.append("  ").append(text).append('\n');
			} else if (hint != null) {
				out.append("  [").append(hint).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
