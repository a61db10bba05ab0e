package com.evdarex.quizapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.quizapp.ui.MainActivity;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.Okhttphandler;

import com.squareup.picasso.Picasso;

import gamebackend.GameBackend;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import tm.quizwars.R;

/**
 * The host's part, for the start and the tests: the backend stand-in runs in this JVM, the app is pointed at it and
 * at the local Prosody, the launcher activity is launched as Android launches it, and each screen that a screen starts
 * is brought up in turn.
 */
public class AppHost {
	private static GameBackend backend;
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private static final Set<Activity> paused = new HashSet<>();

	/** Starts the backend once per JVM and points the app at the servers; each test begins as a new app process. */
	public static void setUp() throws Exception {
		if (backend == null) {
			backend = GameBackend.start(0);
		}
		backendReachable(true);
		ApplicationSetting.SERVER_IP = "127.0.0.1";
		XmppConnectionManager.getInstance().getConnection().disconnect();
		AllConstant.serInformation = null;
		AllConstant.mReguestingUserInformation = null;
		AllConstant.apprequestuser = 0;
		ApplicationSetting.mIMMessage = null;
		// A new process has no image loader yet (Picasso keeps the application it was first given).
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
		// A device plays the app's sounds; Robolectric's player has to be told their length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		services.clear();
		stack.clear();
		paused.clear();
	}

	/** A new player registers from the start, as a user does; returns the main tabs that open. */
	public static MainActivity signUp(String name) {
		Activity registration = launch();
		((EditText) registration.findViewById(R.id.registration_name)).setText(name);
		((EditText) registration.findViewById(R.id.registration_email)).setText(name + "@mail.example");
		registration.findViewById(R.id.registration_submit).performClick();
		return (MainActivity) next(registration);
	}

	/** A unique player name. */
	public static String name(String prefix) {
		return prefix + System.nanoTime() % 1000000;
	}

	/** Points the app at the backend, or at a port where nothing listens, so that every request fails as offline ones do. */
	public static void backendReachable(boolean reachable) {
		ApplicationSetting.API_SERVER = reachable ? "http://127.0.0.1:" + backend.getPort() : "http://127.0.0.1:1";
	}

	/** Calls the backend as the app does (any placeholder host goes to API_SERVER). */
	public static JSONObject post(String path, HashMap<String, String> params) throws Exception {
		return new JSONObject(Okhttphandler.POSTText("http://api.example/quiz_api/" + path, params));
	}

	/** Registers another player at the backend and returns the record. */
	public static JSONObject otherPlayer(String name) throws Exception {
		return post("registration", AllUrl.getRegistration(name, name + "@mail.example")).getJSONArray("results").getJSONObject(0);
	}

	/** The other player's side of XMPP: a plain Smack connection logged in as that player. */
	public static XMPPConnection xmppLogin(String userId) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", ApplicationSetting.SERVER_PORT, ApplicationSetting.SERVER_NAME);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(userId, "XMPP_PASSWORD_PLACEHOLDER", "android");
		return connection;
	}

	/** What the latest dialog shows, or "" when none is showing. */
	public static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : text(dialog.getWindow().getDecorView());
	}

	/** Launches the app's launcher activity, and the screens it hands on to as it finishes. */
	public static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		return settle(start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			stack.push(controller);
			return controller.get();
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
		// The covered screen pauses, as on Android (a tab's activity with the main tabs that hold it).
		ActivityController<? extends Activity> covered = stack.peek();
		if (covered != null && !covered.get().isFinishing() && paused.add(covered.get())) {
			covered.pause();
		}
		return settle(start(next[0]));
	}

	/**
	 * Screens that have finished leave the back stack: each is paused, the one that comes to the front again resumes,
	 * then each is stopped and destroyed, as on Android.
	 */
	private static void back() {
		List<ActivityController<? extends Activity>> gone = new ArrayList<>();
		for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext();) {
			ActivityController<? extends Activity> screen = it.next();
			if (screen.get().isFinishing()) {
				it.remove();
				gone.add(screen);
				if (!paused.remove(screen.get())) {
					screen.pause();
				}
			}
		}
		if (!stack.isEmpty() && paused.remove(stack.peek().get())) {
			stack.peek().resume();
		}
		for (ActivityController<? extends Activity> screen : gone) {
			screen.stop().destroy();
		}
	}

	private static Activity settle(Activity activity) {
		return activity.isFinishing() ? next(activity) : activity;
	}

	/**
	 * Runs the services that the app has asked for, as Android does: created once, then each start handed on; a
	 * stopped one is destroyed, and a later start creates it again.
	 */
	private static void runServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String type = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(type);
			if (service == null) {
				try {
					service = Robolectric.buildService(Class.forName(type).asSubclass(Service.class), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(type, service);
			}
			service.withIntent(intent).startCommand(0, 0);
		}
	}

	/**
	 * Runs the main looper and the services, with background work going on, until the condition holds or the time is up.
	 * Device time passes with real time meanwhile, as on a phone.
	 */
	public static boolean waitUntil(BooleanSupplier condition, long millis) {
		long last = System.currentTimeMillis();
		long end = last + millis;
		while (true) {
			runServices();
			back();
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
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

	/** The view under this one that shows the text, or null. */
	public static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view under this one that shows the text, as a user taps it. */
	public static void click(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("nothing shows " + text + ":\n" + text(root));
		}
		view.performClick();
	}

	public static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	/** The texts that the screen shows, one line per visible text view. */
	public static String screen(Activity activity) {
		return activity.getClass().getSimpleName() + "\n" + text(activity.getWindow().getDecorView());
	}

	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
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
