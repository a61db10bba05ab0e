/*
 * Shows a translucent, title-less screen whose getAward click handler opens RewardActivity and
 * then finishes this activity. Because it finishes, pressing back from the reward screen does not
 * return here.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import tm.quizwars.R;

public class AddViewscreen extends Activity{
	
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Translucent);
		setContentView(R.layout.addviewscreen);
		mContext=this;
		initUI();
	}

	private void initUI()
	{
		
	}

	/**
	 * This has the public void name(View) shape that Android uses for layout onClick handlers.
	 * Calling finish after startActivity drops this screen from the back stack.
	 */
	public void getAward(View v) {
		
		Intent reward=new Intent(mContext, RewardActivity.class);
		startActivity(reward);
		finish();
	}

}
