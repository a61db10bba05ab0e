package com.evdarex.quizapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evdarex.quizapp.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tm.quizwars.R;

/**
 * The start: the launcher activity under Robolectric as the host. `launch` is also the README's start command, and
 * prints what the reached screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	@Test
	public void launch() {
		Activity reached = AppHost.launch();
		System.out.println(AppHost.screen(reached));
		assertTrue(reached instanceof RegistrationActivity);
	}

	@Test
	public void registeringOpensTheHomeTabWithThePlayersName() {
		String name = AppHost.name("Player");
		MainActivity main = AppHost.signUp(name);
		Activity home = main.getCurrentActivity();
		assertTrue(home instanceof ChallengeActivity);
		TextView shown = home.findViewById(R.id.usercurrentname);
		AppHost.waitUntil(() -> shown.getText().toString().equals(name), 5000);
		assertEquals(name, shown.getText().toString());
	}
}
