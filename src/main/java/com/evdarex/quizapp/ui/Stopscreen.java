/*
 * Shows a notice after a game stops and, once confirmed, closes it together with any running game
 * screens. callingusertrack from the intent picks the text: 0 gives the surrender message, any
 * other value the opponent-busy one. OK and Back both finish this screen and, through their static
 * getters, any StartActivityByUser or StartActivity instance still referenced.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tm.quizwars.R;

public class Stopscreen extends Activity {
	public int callingusertrack = 0;
	private String userText = "";
	private TextView tile_off_stop, stopplayquize;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTheme(android.R.style.Theme_Translucent);
		setContentView(R.layout.stop_play_screen);
		mContext = this;
		callingusertrack = getIntent().getIntExtra("callingusertrack", 0);
		initUI();
	}

	private void initUI() {
		tile_off_stop = (TextView) findViewById(R.id.tile_off_stop);
		stopplayquize = (TextView) findViewById(R.id.stopplayquize);
		if (callingusertrack == 0) {
			tile_off_stop.setText("Surrender");
			userText = "You have retired from the challenge.";
		} else {
			tile_off_stop.setText("Game Cancel");
			userText = "Your opponent is busy";
		}
		stopplayquize.setText(userText);

	}

	public void OKAYPLAY(View v) {
		cloasActivity();
	}

	/**
	 * Each game screen is finished only when its getter returns an instance, so this works
	 * whichever game mode was played.
	 */
	public void cloasActivity() {
		finish();
		StartActivityByUser mStartActivityByUser = StartActivityByUser.getStartActivityByUser();
		if (mStartActivityByUser != null) {
			mStartActivityByUser.finish();
		}
		StartActivity mStartActivity = StartActivity.getStartActivity();
		if (mStartActivity != null) {
			mStartActivity.finish();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cloasActivity();
	}

}
