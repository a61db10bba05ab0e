/*
 * Runs one quiz round against a computer opponent. Each question shows four options, and a
 * one-second timer counts down the time to answer. The opponent's answer is sent as an in-app
 * broadcast and scored when the receiver gets it back. Both scores are static ApplicationSetting
 * counters, zeroed in onCreate, while setView resets the per-question state. An answer or a
 * timeout goes through correctbuttonclick and refresh back to setView, which opens GameOverRobot
 * after the last question. Back opens a surrender dialog that posts the result and closes the
 * screen, and a ringing call stops play and opens Stopscreen.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.customview.CircularImageView;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.CircularProgress.ProgressCircle;
import com.evdarex.quizapp.model.Friendlist;
import com.evdarex.quizapp.model.QuesAndAnsSets;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.UserInformationparser;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class StartActivity extends Activity {

	private Context mContext;
	private ProgressCircle progresscircle;
	/**
	 * Set in onCreate to the live instance so Stopscreen can finish this screen through
	 * getStartActivity; nothing here clears it again.
	 */
	static StartActivity mStartActivity;
	private TextView tv_question, user_request_name, my_count, user_count, question_no, user_own_name;
	private Button option1, option2, option3, option4;
	/**
	 * answerposition is the correct option as 1 to 4; each dbtn flag is 1 while that option may
	 * still be scored as wrong; index counts questions already shown, so index - 1 is the current
	 * one once setView has run.
	 */
	private int answerposition, dbtn1, dbtn2, dbtn3, dbtn4, answeredCount = 0, questionCount, index = 0, sound;
	private ArrayList<QuesAndAnsSets> quesandanssets = new ArrayList<QuesAndAnsSets>();
	private MediaPlayer mp;
	private CircularImageView my_start_img, user_start_img;
	private ImageView my_wr_flag, user_wr_flag;
	private float maxvalue = 16;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private Handler mHandler = new Handler();
	/**
	 * count is the seconds left on the current question and pcount the ticks elapsed, which drive
	 * the progress circle.
	 */
	private int pcount = 0, count = 16, wrongscorecheck;
	private TelephonyManager telephonyManager;
	private BusyDialog mBusyDialog;

	public static StartActivity getStartActivity() {
		return mStartActivity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.start_activity);
		mContext = this;
		mStartActivity = this;

		progresscircle = (ProgressCircle) findViewById(R.id.progressBarTwo);
		progresscircle.setMax(maxvalue);
		
		quesandanssets = QuestionsDataList.getQuesandanssets();
		// questionCount is fixed here, so setView ends the round after exactly this many
		// questions; with an empty list the first setView goes straight to game over.
		questionCount = quesandanssets.size();
		// Both scores are static and outlive this activity, so they are zeroed for each new round;
		// the surrender dialog later reads the own score.
		ApplicationSetting.QuizeCorrectAsnown = 0;
		ApplicationSetting.QuizeCorrectAsnUser = 0;
		init();

	}

	private void init() {

		my_start_img = (CircularImageView) findViewById(R.id.my_start_img);
		user_own_name = (TextView) findViewById(R.id.user_own_name);

		user_start_img = (CircularImageView) findViewById(R.id.user_start_img);
		user_request_name = (TextView) findViewById(R.id.user_request_name);
		user_count = (TextView) findViewById(R.id.user_count);

		question_no = (TextView) findViewById(R.id.question_no);
		// An empty opponent picture URL falls back to the bundled robot image; a non-empty one is
		// loaded by Picasso with that image as placeholder.
		Friendlist mMapuserList = AllConstant.playFriendlist;
		Drawable myDrawable = getResources().getDrawable(R.drawable.robut_image);
		String imageUrlQuiz = mMapuserList.getProfile_pic().toString().trim();
		user_request_name.setText("" + mMapuserList.getName());

		if (!imageUrlQuiz.equalsIgnoreCase("")) {
			try {
				Picasso
						.with(mContext)
						.load(imageUrlQuiz)
						.placeholder(R.drawable.robut_image)
						.into(user_start_img);
			} catch (Exception e) {
			}
		} else {
			user_start_img.setImageDrawable(myDrawable);
		}

		// Own name and picture are set only when user information is present; with an empty
		// picture URL the layout's image stays as it is.
		UserInformation myUserInformation = AllConstant.serInformation;
		if (myUserInformation != null) {
			String userName = myUserInformation.getName();
			String imageUrl = myUserInformation.getProfile_pic();
			user_own_name.setText(userName);

			if (!imageUrl.equalsIgnoreCase("")) {
				try {
					Picasso
							.with(mContext)
							.load(imageUrl)
							.placeholder(R.drawable.default_round_head)
							.into(my_start_img);
				} catch (Exception e) {
				}
			}
		}

		// sound stays 1 in this code, and the click handler calls SoundPlay only when it is 1;
		// since SoundPlay also updates the own score, that check gates scoring too.
		sound = 1;
		mp = new MediaPlayer();
		option1 = (Button) findViewById(R.id.option1);
		option2 = (Button) findViewById(R.id.option2);
		option3 = (Button) findViewById(R.id.option3);
		option4 = (Button) findViewById(R.id.option4);

		my_count = (TextView) findViewById(R.id.my_count);
		my_wr_flag = (ImageView) findViewById(R.id.my_wr_flag);
		user_wr_flag = (ImageView) findViewById(R.id.user_wr_flag);

		option1.setOnClickListener(onClickListener);
		option2.setOnClickListener(onClickListener);
		option3.setOnClickListener(onClickListener);
		option4.setOnClickListener(onClickListener);

		tv_question = (TextView) findViewById(R.id.question);
		user_count.setText("0");
		my_count.setText("0");

		setView();
		start();
		// Watches call state so that a ringing call interrupts the game; setView, the surrender
		// dialog and stopPlayQUize remove this listener again.
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Stops the countdown, the call watch and locks the options. Handler callbacks already posted
	 * still run, but refresh then shows no further question.
	 */
	public void stopPlayQUize() {
		// mTimer is cancelled and nulled together with its task; refresh checks mTimer, not the
		// task.
		if (mTimerTask != null) {
			// Cancel the current task
			mTimerTask.cancel();
			// We don't need anymore
			mTimerTask = null;

			mTimer.cancel();
			mTimer = null;
		}
		if (telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		option1.setEnabled(false);
		option2.setEnabled(false);
		option3.setEnabled(false);
		option4.setEnabled(false);
	}

	private void setView() {
		// setView increments index after showing each question, so with 10 questions the eleventh
		// call lands here, stops the timer and the call watch and opens GameOverRobot.
		if (index == questionCount) {

			if (mTimerTask != null) {
				// Cancel the current task
				mTimerTask.cancel();
				// We don't need anymore
				mTimerTask = null;
				mTimer.cancel();
				mTimer = null;
			}
			telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			Intent gameover = new Intent(getApplicationContext(), GameOverRobot.class);
			gameover.putExtra("GamePosition", 0);
			startActivity(gameover);
			finish();
			
			// Called after startActivity and finish so the slide animation applies to this switch.
			overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		} else {
			// Per-question reset: the countdown restarts, all options are enabled on the neutral
			// background, both flags are hidden and each option may again be scored wrong once.
			count = ApplicationSetting.second;
			pcount = 0;
			option1.setBackgroundResource(R.drawable.question_bg);
			option2.setBackgroundResource(R.drawable.question_bg);
			option3.setBackgroundResource(R.drawable.question_bg);
			option4.setBackgroundResource(R.drawable.question_bg);
			option1.setEnabled(true);
			option2.setEnabled(true);
			option3.setEnabled(true);
			option4.setEnabled(true);
			my_wr_flag.setVisibility(ImageView.GONE);
			user_wr_flag.setVisibility(ImageView.GONE);
			wrongscorecheck = 0;
			dbtn1 = 1;
			dbtn2 = 1;
			dbtn3 = 1;
			dbtn4 = 1;
			tv_question.setText(quesandanssets.get(index).getQuestion_title());
			option1.setText(quesandanssets.get(index).getOption0());
			option2.setText(quesandanssets.get(index).getOption1());
			option3.setText(quesandanssets.get(index).getOption2());
			option4.setText(quesandanssets.get(index).getOption3());

			// Stored positions are 0-based, options 1-based: an AnswerPosition of "2" gives 3,
			// which matches option3 in the click handler and the opponent's answer in
			// SoundUserPlay.
			answerposition = Integer
					.parseInt(quesandanssets.get(index).getAnswerPosition()) + 1;
			// The computer opponent answers one second after the question appears, through a
			// broadcast that the receiver hands to SoundUserPlay.
			Handler playNow = new Handler();
			playNow.postDelayed(new Runnable() {
				@Override
				public void run() {
					gameWithCompter();
				}
			}, 1000);

			// Incremented after the question is shown, so the label reads 1-based, e.g. "Question
			// No: 1/10" for the first question.
			index++;
			question_no.setText("Question No: " + index + "/" + quesandanssets.size());
		}
	}

	/**
	 * The old player is stopped and released and a new one created per answer; MediaPlayer.create
	 * can return null, which the check before start covers. The score, the flag and setFlagAns on
	 * the current question (index - 1) are updated even when the stored button-sound setting is
	 * empty and no sound plays.
	 */
	private void SoundPlay(String flag) {
		mp.stop();
		if (flag.equals("right")) {
			mp.release();
			my_wr_flag.setBackgroundResource(R.drawable.right);
			my_wr_flag.setVisibility(ImageView.VISIBLE);
			mp = MediaPlayer.create(this, R.raw.right);
			ApplicationSetting.QuizeCorrectAsnown++;
			my_count.setText("" + ApplicationSetting.QuizeCorrectAsnown);
			QuestionsDataList.getQuesandanssets().get(index - 1).setFlagAns(true);
		} else {
			my_count.setText("" + ApplicationSetting.QuizeCorrectAsnown);
			mp.release();
			my_wr_flag.setBackgroundResource(R.drawable.wrong);
			my_wr_flag.setVisibility(ImageView.VISIBLE);
			mp = MediaPlayer.create(this, R.raw.wrong);
			QuestionsDataList.getQuesandanssets().get(index - 1).setFlagAns(false);
		}
		if (!PersistentUser.getButtonsound(mContext).equalsIgnoreCase("") && mp != null) {
			try {
				mp.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The computer's wrong answers are 7 to 9, so they never equal answerposition and only raise
	 * nothing but the wrong flag.
	 */
	public void SoundUserPlay(int flag) {

		if (answerposition == flag) {
			user_wr_flag.setBackgroundResource(R.drawable.right);
			user_wr_flag.setVisibility(ImageView.VISIBLE);
			ApplicationSetting.QuizeCorrectAsnUser++;
			user_count.setText("" + ApplicationSetting.QuizeCorrectAsnUser);
		} else {
			user_wr_flag.setBackgroundResource(R.drawable.wrong);
			user_wr_flag.setVisibility(ImageView.VISIBLE);
			user_count.setText("" + ApplicationSetting.QuizeCorrectAsnUser);
		}
	}

	/**
	 * An option is right when its 1-based number equals answerposition; a wrong option is scored
	 * only while its dbtn flag is 1. Both paths end in correctbuttonclick, which locks all four
	 * options, so one answer per question is taken.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.option1) {
				if (answerposition == 1) {
					if (sound == 1)
						SoundPlay("right");
					option1.setBackgroundResource(R.drawable.currect_ans_bg);
					correctbuttonclick();
				} else if (dbtn1 == 1) {
					if (sound == 1)
						SoundPlay("wrong");
					option1.setBackgroundResource(R.drawable.wrong_ans_bg);
					wrongscorecheck = 1;
					dbtn1 = 0;
					correctbuttonclick();
				}
			} else if (id == R.id.option2) {
				if (answerposition == 2) {
					if (sound == 1)
						SoundPlay("right");
					option2.setBackgroundResource(R.drawable.currect_ans_bg);
					correctbuttonclick();
				} else if (dbtn2 == 1) {
					if (sound == 1)
						SoundPlay("wrong");
					option2.setBackgroundResource(R.drawable.wrong_ans_bg);
					wrongscorecheck = 1;
					dbtn2 = 0;
					correctbuttonclick();
				}
			} else if (id == R.id.option3) {
				if (answerposition == 3) {
					if (sound == 1)
						SoundPlay("right");
					option3.setBackgroundResource(R.drawable.currect_ans_bg);
					correctbuttonclick();
				} else if (dbtn3 == 1) {
					if (sound == 1)
						SoundPlay("wrong");
					option3.setBackgroundResource(R.drawable.wrong_ans_bg);
					wrongscorecheck = 1;
					dbtn3 = 0;
					correctbuttonclick();
				}
			} else if (id == R.id.option4) {
				if (answerposition == 4) {
					if (sound == 1)
						SoundPlay("right");
					option4.setBackgroundResource(R.drawable.currect_ans_bg);
					correctbuttonclick();
				} else if (dbtn4 == 1) {
					if (sound == 1)
						SoundPlay("wrong");
					option4.setBackgroundResource(R.drawable.wrong_ans_bg);
					wrongscorecheck = 1;
					dbtn4 = 0;
					correctbuttonclick();
				}
			}
		}
	};

	/**
	 * Locks every option, then after 100 ms counts the question and asks refresh for the next; the
	 * timer also calls this on timeout, without scoring that question.
	 */
	private void correctbuttonclick() {
		option1.setEnabled(false);
		option2.setEnabled(false);
		option3.setEnabled(false);
		option4.setEnabled(false);
		Handler playNow = new Handler();
		playNow.postDelayed(new Runnable() {
			@Override
			public void run() {
				answeredCount++;
				refresh();
			}
		}, 100);

	}

	/**
	 * Creates one daemon Timer whose task ticks every second after a one-second delay and passes
	 * each tick to the main thread through mHandler, since views may be changed only there.
	 * java.util.Timer throws IllegalStateException if a task is scheduled twice or the timer was
	 * cancelled, so this runs once, from init.
	 */
	private void start() {
		if (mTimer == null) {
			// recreate new
			mTimer = new Timer(true);
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// On timeout the countdown restarts and the next question is loaded as
							// if the question had been answered; an answered question (its options
							// locked) has already asked for it.
							if (count == 0) {
								count = ApplicationSetting.second;
								pcount = 0;
								if (option1.isEnabled())
									correctbuttonclick();
							} else {
								// With ApplicationSetting.second at 15, the ticks show 14 down to
								// 0 with pcount 1 to 15, and the sixteenth tick takes the timeout
								// branch.
								count--;
								pcount++;
								progresscircle.setText("" + count);
								progresscircle.setProgress(pcount);
								progresscircle.invalidate();
							}
						}
					});
				}
			};
		}
		mTimer.schedule(mTimerTask, 1000, 1000);
	}

	/**
	 * Waits 2 s so the right and wrong marks stay visible; with the 100 ms in correctbuttonclick,
	 * the next question appears about 2.1 s after an answer.
	 */
	private void refresh() {
		Handler playNow = new Handler();
		playNow.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A game left or stopped meanwhile (its timer gone) shows nothing more.
				if (mTimer != null)
					setView();
			}
		}, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCalled = false;
		// Back never leaves directly: it opens the surrender dialog and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPopUp();
			isCalled = true;
		} else{
			isCalled = super.onKeyDown(keyCode,event);
		}
		return isCalled;
	}

	/**
	 * Cancel only dismisses the dialog and play goes on; OK stops the timer and the call watch,
	 * reports the round and leaves closing the screen to GetData.
	 */
	public void showPopUp() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.stopquize);
		dialog.setCancelable(true);

		Button viewbtn_cancel = (Button) dialog.findViewById(R.id.viewbtn_cancel);
		Button viewbtn_ok = (Button) dialog.findViewById(R.id.viewbtn_ok);
		viewbtn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		viewbtn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mTimerTask != null) {
					// Cancel the current task
					mTimerTask.cancel();
					// We don't need anymore
					mTimerTask = null;
					mTimer.cancel();
					mTimer = null;
				}
				telephonyManager = (TelephonyManager) StartActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null)
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

				Friendlist mMapuserList = AllConstant.playFriendlist;
				opponentID = mMapuserList.getId();
				questionID = ApplicationSetting.transfer_id;
				int totalQuestion = QuestionsDataList.getQuesandanssets().size();

				int correctAnswer = ApplicationSetting.QuizeCorrectAsnown;
				// Unanswered questions count as wrong: with 10 questions and 4 correct,
				// wrongAnswer is 6.
				int wrongAnswer = totalQuestion - correctAnswer;

				String userID = PersistentUser.getUserID(mContext);
				HashMap<String, String> mHTTPPostHelper = AllUrl.getFinishgame(userID, "" + correctAnswer,
						"" + wrongAnswer, "0", "" + totalQuestion, "0", opponentID, questionID);
				GetData(mHTTPPostHelper);

			}
		});
		dialog.show();
	}

	/**
	 * Any exception in the request or in parsing is only printed, so onPostExecute closes the
	 * screen whatever the outcome.
	 */
	public void GetData(final HashMap<String, String> mHTTPPostHelper) {
		// The result is posted only when online; offline, nothing is sent and the activity closes.
		if (NetInfo.isOnline(mContext)) {
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask<Object, Object, Object>() {
				private String success;

				protected void onPreExecute() {
					super.onPreExecute();
				};

				@Override
				protected Object doInBackground(Object... params) {

					try {

						String jsonresults = Okhttphandler.POSTText("http://app-server.example/quiz_api/finishgame",
								mHTTPPostHelper);
						UserInformationparser.connect(mContext, jsonresults);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// Runs on the main thread after doInBackground, so the busy dialog is
					// dismissed and the activity finished even when the request failed.
					mBusyDialog.dismis();
					finish();
					overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

				}
			}.execute();
		} else {
			finish();
		}
	}

	/**
	 * Registered only between onResume and onPause, so answers broadcast while the screen is
	 * paused are never scored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ApplicationSetting.GAME_ACTION_PLAY_ROBOT.equals(action)) {
				IMMessage m = intent.getParcelableExtra("immessage.key");
				String content = m.getContent();
				Log.w("content", "are" + content);

				try {
					JSONObject mJSONObject = new JSONObject(content);
					// Both keys must be present: a missing messageType or text throws
					// JSONException and the answer is ignored without scoring.
					int type = mJSONObject.getInt("messageType");
					String opponentAnswer = mJSONObject.getString("text");
					SoundUserPlay(Integer.parseInt(opponentAnswer));
					ApplicationSetting.QuizeAnsFromUser = type;

				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}
	};
	/**
	 * Filled only by the surrender dialog, just before GetData.
	 */
	String opponentID = "";
	String questionID = "";

	@Override
	protected void onDestroy() {
		// create can leave mp null after a failed load, hence the check.
		if (mp != null)
			mp.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws, so both must stay matched.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ApplicationSetting.GAME_ACTION_PLAY_ROBOT);
		// From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED keeps other apps from
		// sending to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		super.onResume();
	}

	public void gameWithCompter() {
		Random r = new Random();
		// nextInt(10) gives 0 to 9; 0 to 6, 7 of 10 cases, take answerposition, while 7 to 9 pick
		// a value from 7 to 9 that matches no option, so the computer is right about 70% of the
		// time.
		int computerAnswer = r.nextInt(10 - 0) + 0;
		if (7 > computerAnswer)
			computerAnswer = answerposition;
		else
			computerAnswer = r.nextInt(10 - 7) + 7;

		JsonMessage jsonMessage = new JsonMessage();
		jsonMessage.file = "";
		jsonMessage.text = computerAnswer + "";
		Gson gson = new Gson();
		String json = gson.toJson(jsonMessage);

		// The answer travels as JSON in a Smack Message body with a Unix time in seconds, then is
		// copied into an IMMessage of type 0 for the broadcast.
		String time = System.currentTimeMillis() / 1000l + "";
		Message message = new Message();
		message.setProperty("immessage.time", time);
		message.setBody(json);

		IMMessage msg = new IMMessage();
		msg.setTime(time);
		msg.setContent(message.getBody());
		msg.setType(0);

		Intent intent = new Intent(ApplicationSetting.GAME_ACTION_PLAY_ROBOT);
		// setPackage keeps the broadcast within this app.
		intent.setPackage(getPackageName());
		intent.putExtra("immessage.key", msg);
		sendBroadcast(intent);

	}

	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			// callingusertrack 0 makes Stopscreen show its surrender text, and its OK later
			// finishes this activity.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				stopPlayQUize();
				Intent stopScreen = new Intent(mContext, Stopscreen.class);
				stopScreen.putExtra("callingusertrack", 0);
				startActivity(stopScreen);
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	};
}
