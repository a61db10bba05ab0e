package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.PersistentUser;

import tm.quizwars.R;

/**
 * The launcher. A stored user id opens the main tabs, none opens registration. Opened from the play
 * notification (int extra "requestingplay" = 1000), it first marks the pending request so the home
 * tab replays it.
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		if (getIntent().getIntExtra("requestingplay", 0) == 1000) {
			AllConstant.apprequestuser = 1000;
		}

		Intent intent;
		if (!PersistentUser.getUserID(this).equalsIgnoreCase("")) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, RegistrationActivity.class);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		finish();
	}
}
