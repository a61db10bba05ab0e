package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import tm.quizwars.R;

/**
 * AddViewscreen's target (and nothing starts AddViewscreen). There is no reward to give: the screen
 * says so and closes.
 */
public class RewardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reward_layout);
	}

	public void Back(View v) {
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
}
