package com.evdarex.quizapp;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part that Robolectric lacks: Android's ActivityThread runs the activities that a TabActivity embeds
 * (MainActivity's tabs). Here each embedded activity is brought up by Robolectric and follows its parent's state; the
 * tab shown is the one resumed. Robolectric's own stand-ins for the tab classes, which start nothing, give way to the
 * real ones through the empty shadows below.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
	private ActivityController<? extends Activity> current;
	private boolean parentResumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = started.get(id);
		if (controller == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
			started.put(id, controller);
		}
		if (controller != current) {
			if (current != null && parentResumed) {
				current.pause();
			}
			current = controller;
			if (parentResumed) {
				current.resume();
			}
		}
		return current.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> controller = started.get(id);
		return controller == null ? null : controller.get();
	}

	@Implementation
	protected void dispatchResume() {
		parentResumed = true;
		if (current != null) {
			current.resume();
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		if (current != null && parentResumed) {
			current.pause();
		}
		parentResumed = false;
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}
}
