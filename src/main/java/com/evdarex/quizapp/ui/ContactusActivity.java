package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import tm.quizwars.R;

/**
 * Menu's Information screen: what the app is and where to write to. All of it is in the layout.
 */
public class ContactusActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactus_layout);
	}

	public void Back(View v) {
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
}
