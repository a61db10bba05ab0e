/*
 * Shows the end-of-match screen for a quiz between the user and one opponent. It compares the
 * correct-answer counts held in ApplicationSetting to pick a win, draw or loss headline and a
 * share description, fills in both players' names, pictures, flags and scores from AllConstant,
 * and posts the result to the finishgame endpoint on a background task. When GamePosition is 0 it
 * also posts a zero-score result for the opponent. Leaving through Rank or back shows the
 * interstitial if the device is online and the ad is loaded; the activity finishes once the ad
 * closes or is skipped.
 */
package com.evdarex.quizapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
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
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.quizapp.facebook.FacebookChallenge;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.UserInformationparser;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.service.chat.Chating;
import com.evdarex.service.chat.FriendManager;
import com.evdarex.service.chat.UserInfo;

import java.util.HashMap;

import tm.quizwars.R;

public class GameOver extends Activity {
	private ImageView go_my_img;
	private ImageView go_my_flag;
	private TextView go_my_name;
	private TextView my_score;
	private TextView my_score_wrong;
	private ImageView go_challenger_img;
	private ImageView go_challenger_flag;
	private TextView go_challenger_name;
	private TextView challenger_score;
	private TextView challenger_score_wrong;
	private ImageView go_msg_chat;
	private Context mContext;
	private InterstitialAd interstitial;
	AdRequest interstitialadRequest;
	private TextView textView2;
	private TextView textView1;
	/**
	 * Read from the launching intent. A value of 0 takes the offline-opponent path, which sets
	 * scores a second time and makes an extra finishgame post for the opponent.
	 */
	private int GamePosition = 0;
	/**
	 * Built in initUi from the match result and sent as DESCRIPTION by Share.
	 */
	String description = "";
	/**
	 * Both IDs are set in initUi before gameReulsts builds the post payloads that read them.
	 */
	String opponentID = "";
	String questionID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.game_over);
		// A missing extra defaults to 0, which selects the offline-opponent path.
		GamePosition = getIntent().getIntExtra("GamePosition", 0);
		mContext = this;

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// The device id is used only to register this device as an ad test device in the request
		// below.
		String device_id = tm.getDeviceId();

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitialadRequest = new AdRequest.Builder().addTestDevice(device_id).build();
		interstitial.loadAd(interstitialadRequest);
		// onAdClosed is how an ad shown from displayInterstitial ends the activity. Without it,
		// closing the ad would leave the screen open.
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// The results stay; Rank and back then leave without the ad.
			}

			@Override
			public void onAdClosed() {
				gotoNextActivity();
			}
		});

		initUi();

	}

	@SuppressLint("NewApi")
	private void initUi() {
		textView2 = (TextView) findViewById(R.id.textView2);
		textView1 = (TextView) findViewById(R.id.textView1);
		// Both counts come from static settings, and the branches below compare them. For example,
		// own 7 and opponent 5 gives "YOU WON" and a description reading "7 out of 10". The "10"
		// is fixed text, whatever the question count.
		int ownPoint = ApplicationSetting.QuizeCorrectAsnown;
		int userPoint = ApplicationSetting.QuizeCorrectAsnUser;

		// This is dereferenced without a null check, so AllConstant.mReguestingUserInformation
		// must be set before this screen starts.
		ReguestingUserInformation oponentInfo = AllConstant.mReguestingUserInformation;
		opponentID = oponentInfo.getId();
		questionID = ApplicationSetting.transfer_id;

		if (ownPoint > userPoint) {
			description = " I won the game against " + oponentInfo.getName() + " in the group of " + ApplicationSetting.categoryName
					+ " where i get " + ApplicationSetting.QuizeCorrectAsnown + " out of 10 in the topics "
					+ ApplicationSetting.subCategoryName;
			// playFriendLoss is set to 1 only on a win; a draw or loss leaves its earlier value.
			AllConstant.playFriendLoss = 1;
			textView1.setText("Congratulation");
			textView2.setText("YOU WON");
		} else if (ownPoint == userPoint) {
			description = " I drawn the game against " + oponentInfo.getName() + " in the group of " + ApplicationSetting.categoryName
					+ " where i get " + ApplicationSetting.QuizeCorrectAsnown + " out of 10 in the topics "
					+ ApplicationSetting.subCategoryName;
			textView1.setText("Game Results");
			textView2.setText("Draw ");
		} else {
			description = " I lost the game against " + oponentInfo.getName() + " in the group of " + ApplicationSetting.categoryName
					+ " where i get " + ApplicationSetting.QuizeCorrectAsnown + " out of 10 in the topics "
					+ ApplicationSetting.subCategoryName;
			textView1.setText("SORRY!");
			textView2.setText("YOU LOST");
		}
		go_msg_chat = (ImageView) findViewById(R.id.go_msg_chat);

		go_msg_chat.setClickable(true);
		go_msg_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the opponent as a friend, then opens the chat addressed to the opponent id
				// joined with "@" and the XMPP server name. The "" + prefixes turn a null getter
				// result into the text "null" rather than null.
				ReguestingUserInformation mMapuserList = AllConstant.mReguestingUserInformation;
				UserInfo mUserInfo = new UserInfo();
				mUserInfo.userName = "" + mMapuserList.getName();
				mUserInfo.userId = "" + mMapuserList.getId();
				mUserInfo.profileImage = "" + mMapuserList.getProfile_pic();
				mUserInfo.locationName = "" + mMapuserList.getLocation();
				FriendManager.getInstance(mContext).saveOrUpdateFriend(mUserInfo);
				Intent friend = new Intent(mContext, Chating.class);
				friend.putExtra("to", mMapuserList.getId() + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME);
				friend.putExtra("userName", "" + mMapuserList.getName());
				mContext.startActivity(friend);
				((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

			}
		});
		go_my_img = (ImageView) findViewById(R.id.go_my_img);
		go_my_flag = (ImageView) findViewById(R.id.go_my_flag);
		go_my_name = (TextView) findViewById(R.id.go_my_name);
		my_score = (TextView) findViewById(R.id.my_score);
		my_score_wrong = (TextView) findViewById(R.id.my_score_wrong);

		go_challenger_img = (ImageView) findViewById(R.id.go_challenger_img);
		go_challenger_flag = (ImageView) findViewById(R.id.go_challenger_flag);
		go_challenger_name = (TextView) findViewById(R.id.go_challenger_name);
		challenger_score = (TextView) findViewById(R.id.challenger_score);
		challenger_score_wrong = (TextView) findViewById(R.id.challenger_score_wrong);
		// On this path only the user's own picture and name are loaded, not the opponent's.
		// gameReulsts runs first and the lines after it set the score texts again, so the labels
		// shown are "Wrong Ans:". For example, with 10 questions, own 6 and opponent 4, the wrong
		// counts shown are 4 and 6.
		if (GamePosition == 0) {
			// The opponent has stopped answering: both results are posted, and the scores shown below.
			gameReulsts();
			UserInformation myUserInformation = AllConstant.serInformation;
			if (myUserInformation != null) {
				String userName = myUserInformation.getName();
				String imageUrl = myUserInformation.getProfile_pic();
				String flagUrl = myUserInformation.getCountryFlag();
				go_my_name.setText(userName);
				// An empty URL skips loading, so the view keeps its layout image. Exceptions
				// thrown while starting a Picasso load are ignored.
				if (!imageUrl.equalsIgnoreCase("")) {
					try {
						Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.default_round_head).into(go_my_img);
					} catch (Exception e) {
					}
				}
				if (!flagUrl.equalsIgnoreCase("")) {
					try {
						Picasso.with(mContext).load(flagUrl).placeholder(R.drawable.default_round_head).into(go_my_flag);
					} catch (Exception e) {
					}
				}
			}
			int totalQuestion = QuestionsDataList.getQuesandanssets().size();
			int correctAnswer = ApplicationSetting.QuizeCorrectAsnown;
			int wrongAnswer = totalQuestion - correctAnswer;
			ownPoint = ApplicationSetting.QuizeCorrectAsnown;
			userPoint = ApplicationSetting.QuizeCorrectAsnUser;
			my_score.setText("Correct Ans: " + correctAnswer);
			my_score_wrong.setText("Wrong Ans: " + wrongAnswer);
			challenger_score.setText("Correct Ans: " + userPoint);
			challenger_score_wrong.setText("Wrong Ans: " + (totalQuestion - userPoint));

		} else {
			// Both players' details are filled before the result is posted; gameReulsts also
			// writes the score texts.
			setInfromation();
			gameReulsts();
		}

	}

	/**
	 * Each player's block is skipped when its object is null. Empty picture or flag URLs are
	 * skipped, and exceptions from starting an image load are ignored.
	 */
	public void setInfromation() {
		UserInformation myUserInformation = AllConstant.serInformation;
		if (myUserInformation != null) {
			String userName = myUserInformation.getName();
			String imageUrl = myUserInformation.getProfile_pic();
			String flagUrl = myUserInformation.getCountryFlag();
			go_my_name.setText(userName);
			if (!imageUrl.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.default_round_head).into(go_my_img);
				} catch (Exception e) {
				}
			}

			if (!flagUrl.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(flagUrl).placeholder(R.drawable.default_round_head).into(go_my_flag);
				} catch (Exception e) {
				}
			}
		}

		ReguestingUserInformation mReguestingUserInformation = AllConstant.mReguestingUserInformation;
		if (mReguestingUserInformation != null) {
			String userName = mReguestingUserInformation.getName();
			String imageUrl = mReguestingUserInformation.getProfile_pic();
			String flagUrl = mReguestingUserInformation.getCountryFlag();

			if (!imageUrl.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.default_round_head).into(go_challenger_img);
				} catch (Exception e) {
				}
			}
			if (!flagUrl.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(flagUrl).placeholder(R.drawable.default_round_head).into(go_challenger_flag);
				} catch (Exception e) {
				}
			}

			go_challenger_name.setText(userName);
		}
	}

	public void gameReulsts() {
		// The wrong count is total minus correct. For example, 10 questions and 7 correct gives 3
		// wrong.
		int totalQuestion = QuestionsDataList.getQuesandanssets().size();
		int correctAnswer = ApplicationSetting.QuizeCorrectAsnown;
		int wrongAnswer = totalQuestion - correctAnswer;
		int ownPoint = ApplicationSetting.QuizeCorrectAsnown;
		int userPoint = ApplicationSetting.QuizeCorrectAsnUser;
		my_score.setText("Correct Ans: " + correctAnswer);
		my_score_wrong.setText("Worng ans: " + wrongAnswer);
		challenger_score.setText("Correct Ans: " + userPoint);
		challenger_score_wrong.setText("Worng ans: " + (totalQuestion - userPoint));

		// Incase you Wining
		int gameResult;
		// The result code sent is 1 for a win, 3 for a draw and 0 for a loss.
		if (ownPoint > userPoint) {

			gameResult = 1;
		} else if (ownPoint == userPoint) {

			gameResult = 3;
		} else {
			gameResult = 0;
		}
		String userID = PersistentUser.getUserID(mContext);
		HashMap<String, String> mHTTPPostHelper = AllUrl.getFinishgame(userID, "" + correctAnswer, "" + wrongAnswer, "" + gameResult,
				"" + totalQuestion, "0", opponentID, questionID);

		// challenger is offline
		ReguestingUserInformation mReguestingUserInformation = AllConstant.mReguestingUserInformation;
		// The opponent payload reports 0 correct, every question wrong and result 0. It is built
		// on both paths, but GetData sends it only when GamePosition is 0.
		HashMap<String, String> opponentResult = AllUrl.getFinishgame(mReguestingUserInformation.getId(), "0", "" + totalQuestion, "" + 0, "" + totalQuestion,
				"0", opponentID, questionID);
		GetData(mHTTPPostHelper, opponentResult);
	}

	/**
	 * Does nothing when NetInfo reports no connection: no dialog is shown and nothing is posted.
	 * The busy dialog is shown on the calling thread and dismissed in onPostExecute once both
	 * posts have finished or failed.
	 */
	public void GetData(final HashMap<String, String> mHTTPPostHelper, final HashMap<String, String> offLineuser) {
		if (NetInfo.isOnline(mContext)) {
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected Object doInBackground(Object... params) {
					try {

						// The user's own result is posted first, and its response is handed to
						// UserInformationparser. Both posts share one try block, so if this one
						// throws, the opponent post is skipped and the exception is only printed.
						String jsonresults = Okhttphandler.POSTText("http://game-api.example/quiz_api/finishgame", mHTTPPostHelper);
						UserInformationparser.connect(mContext, jsonresults);
						Log.w("jsonresults", "are" + jsonresults);
						if (GamePosition == 0) {
							// Match is Offline
							Okhttphandler.POSTText("http://game-api.example/quiz_api/finishgame", offLineuser);
						}

					}

					catch (Exception e) {

						e.printStackTrace();

					}

					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					mBusyDialog.dismis();
				}
			}.execute();
		}
	}

	/**
	 * Created in GetData and read in onPostExecute, so it holds the dialog of the most recent
	 * GetData call.
	 */
	BusyDialog mBusyDialog;

	/**
	 * Opens the leaderboard on top of this screen without finishing it.
	 */
	public void Leaderbord(View v) {
		Intent friend = new Intent(mContext, LeaderBoardActivity.class);
		mContext.startActivity(friend);
		((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}

	/**
	 * Passes the result description built in initUi to the Facebook challenge screen, along with
	 * fixed name, caption, link and picture values.
	 */
	public void Share(View v) {
		Intent intent2 = new Intent(mContext, FacebookChallenge.class);
		intent2.putExtra("NAME", "Quiz Wars");
		intent2.putExtra("CAPTION", "@app-site.example");
		intent2.putExtra("DESCRIPTION", "" + description);
		intent2.putExtra("LINK", "http://app-site.example");
		intent2.putExtra("PICTURE", "http://media-api.example/quiz_api/avatar/logo.png");
		startActivity(intent2);
	}

	public void Preview(View v) {
		Intent preview = new Intent(mContext, Previewscreen.class);
		startActivity(preview);
	}

	/**
	 * Uses the same decision as back: show the ad when online, otherwise finish at once.
	 */
	public void Rank(View v) {
		if (isOnline()) {
			displayInterstitial();
		} else {
			gotoNextActivity();
		}
	}

	@Override
	public void onBackPressed() {
		if (isOnline()) {
			displayInterstitial();
		} else {
			gotoNextActivity();
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. A null connectivity service or
	 * network list gives false. This check is separate from the NetInfo.isOnline check that
	 * GetData uses.
	 */
	private boolean isOnline() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * If the ad is missing or not yet loaded, the activity finishes at once. If it is shown,
	 * onAdClosed finishes it after the user dismisses it.
	 */
	public void displayInterstitial() {
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			} else {
				gotoNextActivity();
			}
		} else {
			gotoNextActivity();
		}
	}

	/**
	 * Finishes with the reverse slide, pulling in from the left, to match leaving the screen.
	 */
	private void gotoNextActivity() {
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

	}

}
