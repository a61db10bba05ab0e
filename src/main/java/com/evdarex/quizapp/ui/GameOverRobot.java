/*
 * Shows the end-of-match screen for a quiz against the opponent in AllConstant.playFriendlist,
 * comparing the two correct-answer counts kept in ApplicationSetting. onCreate starts loading an
 * interstitial ad, then initUi picks the win, draw or loss text and builds the finish-game
 * parameters for GetData. GetData posts them in the background when online, then calls
 * showInformation to fill both players' names, pictures and scores. Rank and the back key show the
 * ad when it is loaded; closing it, or having none, ends in gotoNextActivity, which finishes the
 * screen. Share, Leaderbord and Preview open other screens and leave this one open.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.quizapp.facebook.FacebookChallenge;
import com.evdarex.quizapp.model.Friendlist;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.UserInformationparser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;

import java.util.HashMap;

import tm.quizwars.R;

public class GameOverRobot extends Activity 
{
	/**
	 * Set to this activity in onCreate and used for the busy dialog, Picasso loads, alerts and
	 * starting other screens.
	 */
	private Context mContext = null;
	private ImageView go_my_img;
	private ImageView go_my_flag;
	private TextView  go_my_name;
	private TextView  my_score;
	private TextView  my_score_total;
	private TextView  my_score_wrong;
	
	private TextView textView1, textView2;
	
	private ImageView go_challenger_img;
	private ImageView go_challenger_flag;
	private TextView  go_challenger_name;
	private TextView  challenger_score;
	private TextView  challenger_score_wrong;
	private ImageView go_msg_chat;
	private BusyDialog mBusyDialog = null;
	
	private  InterstitialAd interstitial;
	AdRequest interstitialadRequest;
	/**
	 * Filled by initUi with the result sentence and sent by Share as the DESCRIPTION extra; it
	 * stays empty until initUi has run.
	 */
	String description = "";
	/**
	 * Both ids are set in initUi and sent with the finish-game request.
	 */
	String opponentID = "";
	String questionID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.game_over);
		mContext = this;
		
		TelephonyManager tm = (TelephonyManager) GameOverRobot.this.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is passed to addTestDevice, so the ad request marks this device as a test
        // device.
        String device_id = tm.getDeviceId();
		
		//AdRequest  
		interstitial = new InterstitialAd(GameOverRobot.this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialadRequest = new AdRequest.Builder()
		.addTestDevice(device_id)
		.build();
		// Loading starts here so the ad may be ready by the time the user taps Rank or presses
		// back; displayInterstitial checks isLoaded before showing it.
		interstitial.loadAd(interstitialadRequest);
		
		// A closed ad finishes the screen. onAdLoaded does nothing because the ad is only shown from
		// Rank or the back key, and a failed load leaves the results shown: Rank and back then leave
		// without the ad.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() 
			{
			}
			
			public void onAdFailedToLoad(int errorCode)
			{
			}
			
			public void onAdClosed() 
			{
				gotoNextActivity();
			}
		});
		// initUi runs after the ad setup, and its last step starts the finish-game post.
		initUi();
	}
	private void initUi() 
	{
		textView2 = (TextView) findViewById(R.id.textView2);
		textView1 = (TextView) findViewById(R.id.textView1);
		
		// The two counts pick the result, e.g. 7 against 5 is a win, 5 against 5 a draw and 4
		// against 6 a loss; the same comparison is repeated below for gameResult.
		int ownPoint = ApplicationSetting.QuizeCorrectAsnown;
		int userPoint = ApplicationSetting.QuizeCorrectAsnUser;
		
		Friendlist mMapuserList = AllConstant.playFriendlist;
		opponentID = mMapuserList.getId();
		questionID = ApplicationSetting.transfer_id;
		
		if (ownPoint > userPoint) 
		{
			description = " I won the game against "+mMapuserList.getName() +"in the group of "+ApplicationSetting.categoryName+" where i get "+ApplicationSetting.QuizeCorrectAsnown+ " out of 10 in the topics "+ApplicationSetting.subCategoryName;
			textView1.setText("Congratulation");
			textView2.setText("YOU WON");
		} else if (ownPoint == userPoint)
		{
			description = " I drawn the game against "+mMapuserList.getName()+" in the group of "+ApplicationSetting.categoryName+" where i get "+ApplicationSetting.QuizeCorrectAsnown+ " out of 10 in the topics "+ApplicationSetting.subCategoryName;
			textView1.setText("Game Results");
			textView2.setText("Draw ");
		} else 
		{
			description = " I have lost the game against "+mMapuserList.getName()+" in the group of "+ApplicationSetting.categoryName+" where i get "+ApplicationSetting.QuizeCorrectAsnown+ " out of 10 in the topics "+ApplicationSetting.subCategoryName;
			textView1.setText("SORRY!");
			textView2.setText("YOU LOST");
		}
		
		
		// me
		go_my_img = (ImageView) findViewById(R.id.go_my_img);
		go_my_flag= (ImageView) findViewById(R.id.go_my_flag);
		go_my_name = (TextView)findViewById(R.id.go_my_name);
		my_score   = (TextView)findViewById(R.id.my_score);
		my_score_wrong = (TextView)findViewById(R.id.my_score_wrong);

		
		
		// challenger user
		go_challenger_img = (ImageView) findViewById(R.id.go_challenger_img);
		go_challenger_flag = (ImageView) findViewById(R.id.go_challenger_flag);
		go_challenger_name = (TextView)findViewById(R.id.go_challenger_name);
		challenger_score   = (TextView)findViewById(R.id.challenger_score);
		challenger_score_wrong = (TextView)findViewById(R.id.challenger_score_wrong);
		
		
		go_msg_chat   		 = (ImageView)findViewById(R.id.go_msg_chat);
		// The chat icon is made unclickable and hidden, so it plays no part on this screen.
		go_msg_chat.setClickable(false);
	
		go_msg_chat.setVisibility(View.GONE);
		
		
		// The question count is the size of the current question set, so wrong answers are derived
		// rather than counted, e.g. 10 questions with 7 correct gives 3 wrong.
		int totalQuestion =QuestionsDataList.getQuesandanssets().size();
		int gameResult;// 1 = won / 0 = lost / 3 = draw
		if (ownPoint > userPoint) {
			gameResult = 1;
		} else if (ownPoint == userPoint) {
			gameResult = 3;
		} else {
			gameResult = 0;
		}
		int correctAnswer = ApplicationSetting.QuizeCorrectAsnown;
		int wrongAnswer = totalQuestion - correctAnswer;
		
		// The logged-in user's id is read from persistent storage and becomes the first request
		// parameter.
		String id = PersistentUser.getUserID(mContext);
		
		String isPlayed = "1";
		 
		// Every number is turned into a String because the parameter map holds only strings;
		// isPlayed is always "1".
		HashMap<String, String> mHTTPPostHelper = AllUrl.getFinishgame(id,""+correctAnswer, "" + wrongAnswer, "" + gameResult, ""+ totalQuestion, isPlayed,opponentID,questionID);
		
		
		
		 GetData(mHTTPPostHelper);
	}
	/**
	 * Posts the finished game and fills the views afterwards. When offline nothing is posted and
	 * the views are filled at once.
	 */
	public void  GetData( final HashMap<String, String> mHTTPPostHelper)
	{
		if (NetInfo.isOnline(mContext)) 
		{
			// The dialog is shown on the UI thread before the task starts and is dismissed in
			// onPostExecute, covering the whole post.
			mBusyDialog  = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask() {
				String success;
				@Override
				protected void onPreExecute()
				{
					super.onPreExecute();
				}
				protected Object doInBackground(Object... params)
				{
					try 
					{
						// On a network or parse failure onPostExecute still fills the screen, and
						// says that the result wasn't saved.
						String jsonresults = Okhttphandler.POSTText("http://service.example/quiz_api/finishgame", mHTTPPostHelper);
						// The raw response is handed to UserInformationparser together with the
						// context.
						UserInformationparser.connect(mContext, jsonresults);
					} catch (Exception e)
					{
						e.printStackTrace();
						// Returning the exception instead of null is the only signal onPostExecute
						// gets that the post failed.
						return e;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					mBusyDialog.dismis();
					// The views are filled whether or not the post succeeded; only the alert below
					// depends on the result.
					showInformation();// Call for Show Information on UI.
					if (result != null)
						AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle, "" + MessageAlert.networkproblemDetails);
				}
			}.execute();
		}
		else
		{
			showInformation();
		}
	}
	public void showInformation() {


		
		// When no user information is held, the player's name, pictures and both score lines keep
		// their layout values, but the challenger block below still runs.
		UserInformation myUserInformation = AllConstant.serInformation;
		if (myUserInformation != null)
		{
			String myName = myUserInformation.getName();
			String imgUrl = myUserInformation.getProfile_pic();
			String flagUrl = myUserInformation.getCountryFlag();
			go_my_name.setText(myName);
			
			// An empty URL skips Picasso and leaves the layout image; exceptions from the load are
			// swallowed so a bad picture never stops the screen.
			if (!imgUrl.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.default_round_head)
							.into(go_my_img);
				} catch (Exception e) {
				}
			}
			if (!flagUrl.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(flagUrl).placeholder(R.drawable.default_round_head)
							.into(go_my_flag);
				} catch (Exception e) {
				}
			}
			
			
			int totalQuestion =QuestionsDataList.getQuesandanssets().size();
			int correctAnswer = ApplicationSetting.QuizeCorrectAsnown;
			int wrongAnswer = totalQuestion - correctAnswer;
			
			int userPoint = ApplicationSetting.QuizeCorrectAsnUser;

			my_score.setText("Correct Ans: "+correctAnswer);
			my_score_wrong.setText("Wrong Ans: "+(totalQuestion - correctAnswer));
			
			// Challenger Information
			challenger_score.setText("Correct Ans: "+userPoint);
			// The challenger's wrong count uses the same question total, e.g. 10 questions with 4
			// correct shows 6 wrong.
			challenger_score_wrong.setText("Wrong Ans: "+(totalQuestion - userPoint));
			
			
		}
		
		/*******  Robot image Info *********/
		Drawable myDrawable = getResources().getDrawable(R.drawable.robut_image);
		// The robot picture and name are set first, then the name is replaced by the opponent's,
		// and the picture too when the opponent has one; the robot image stays as the placeholder
		// while loading.
		go_challenger_img.setImageDrawable(myDrawable);		
		go_challenger_flag.setVisibility(View.INVISIBLE);//no flag in Robot.
		go_challenger_name.setText("Robot");
		
		Friendlist mMapuserList = AllConstant.playFriendlist;
		String imgQuiz = mMapuserList.getProfile_pic().toString().trim();

		go_challenger_name.setText(""+mMapuserList.getName());
		if (!imgQuiz.equalsIgnoreCase("")) {
			try {
				Picasso.with(mContext).load(imgQuiz)
				.placeholder(R.drawable.robut_image)
				.into(go_challenger_img);
			} catch (Exception e) {
			}
		} else {
			go_challenger_img.setImageDrawable(myDrawable);
			}
		
	}
	

	/**
	 * Opens the leaderboard with a slide animation without closing this screen.
	 */
	public void Leaderbord(View v)
	{
		Intent friend = new Intent(mContext, LeaderBoardActivity.class);
		mContext.startActivity(friend);
		((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}
	/**
	 * Sends fixed name, caption, link and picture extras along with the result sentence built in
	 * initUi.
	 */
	public void Share(View v)
	{
		Intent intent2 = new Intent(mContext, FacebookChallenge.class);
		intent2.putExtra("NAME", "Quiz Wars");
		intent2.putExtra("CAPTION", "@app.example");
		intent2.putExtra("DESCRIPTION", ""+description);
		intent2.putExtra("LINK", "http://app.example");
		intent2.putExtra("PICTURE", "http://media.example/quiz_api/avatar/logo.png");
		startActivity(intent2);
	}
	public void Preview(View v)
	{
			Intent preview = new Intent(mContext, Previewscreen.class);
			startActivity(preview);
	}
	/**
	 * The screen closes after the ad is shown and closed, or at once when no ad is loaded.
	 */
	public void Rank(View v) 
	{
		if(isOnline())
		 {
			 displayInterstitial();
		}
		else
		{
			gotoNextActivity();
		}
	}
	@Override
	public void onBackPressed() 
	{
		if(isOnline())
		{
			 displayInterstitial();
		}
	    else
	    {
	    	gotoNextActivity();
	    }
	}
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service is
	 * missing, no network info exists or none is connected.
	 */
	private boolean isOnline() 
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != cm) 
		{
			// ARE WE CONNECTED TO THE NET
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * When the ad is shown, the screen closes only later through onAdClosed; otherwise it closes
	 * at once.
	 */
	public void displayInterstitial() 
	{
	    if (interstitial != null) 
	    {
	    	if (interstitial.isLoaded())
	    	{
	    		interstitial.show();
	    	}
	    	else
	    	{
	    		gotoNextActivity();
	    	}
	    }
	    else
	    {
	    	gotoNextActivity();
	    }
	}
	private void gotoNextActivity() 
	{
		finish();
		// The reverse slide animation is set right after finish so it applies to this screen's
		// exit.
		overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
	}

}
