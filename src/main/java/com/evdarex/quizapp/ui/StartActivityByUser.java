/*
 * Runs a timed two-player quiz round against a remote opponent over an XMPP chat and keeps both
 * scores on screen. onCreate opens a chat to the opponent, loads the shared question list, resets
 * the static score counters, and init shows the first question before starting a one-second
 * countdown. A question advances through refresh, then timeHandelar, then setView one second
 * later: this happens when both the own answer (flagMyAns) and the opponent's answer (flagUserAns)
 * are in, or when the countdown reaches zero. Opponent messages arrive as "chat.newmessage"
 * broadcasts while the screen is resumed, and each one either scores an answer, resets the
 * missed-round counter, or ends or pauses the game. Incoming phone calls, the back key, an
 * opponent who leaves and an opponent on a call each stop the timer and unregister the phone
 * listener before leaving the round.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.customview.CircularImageView;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.CircularProgress.ProgressCircle;
import com.evdarex.quizapp.model.QuesAndAnsSets;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.UserInformationparser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

/**
 * Holds all round state in instance fields that the timer, the click listener and the broadcast
 * receiver share. All three run on the main thread, because timer ticks are posted through
 * mHandler.
 */
public class StartActivityByUser extends Activity {
	private CircularImageView my_start_img;
	private TextView user_own_name, user_request_name, user_count, question_no;
	private CircularImageView user_start_img;
	private TextView tv_question, my_count;
	private Button option1, option2, option3, option4;
	/**
	 * 1-based number of the option button holding the correct answer, matched against
	 * option1..option4 in onClick.
	 */
	private int answerposition;
	private MediaPlayer mp;
	private ImageView my_wr_flag, user_wr_flag;
	private int wrongscorecheck;
	private int answeredCount = 0;
	/**
	 * Counts the questions shown so far; after setView it points one past the question on screen,
	 * which is why the answer code uses index - 1.
	 */
	private int index = 0;
	private int questionCount;
	/**
	 * Each is 1 while that option can still be picked as a wrong answer and 0 after it was;
	 * setView sets all four back to 1 for every question.
	 */
	private int dbtn1, dbtn2, dbtn3, dbtn4;
	private ArrayList<QuesAndAnsSets> quesandanssets = new ArrayList<QuesAndAnsSets>();
	/**
	 * Maximum of the progress circle, in one-second ticks; pcount is set against it.
	 */
	private float maxvalue = 16;
	private ProgressCircle progresscircle;
	private TelephonyManager telephonyManager;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private Handler mHandler = new Handler();
	/**
	 * Ticks elapsed for the current question, shown as the progress circle's fill.
	 */
	private int pcount = 0;
	/**
	 * Seconds left for the current question; setView overwrites the initial value with
	 * ApplicationSetting.second before the timer first fires.
	 */
	private int count = 51;
	/**
	 * Set to 1 in init; the click handlers call SoundPlay, which also scores and sends the answer,
	 * only while this is 1.
	 */
	private int sound;
	BusyDialog mBusyDialog;
	/**
	 * Set in onCreate so getStartActivityByUser can hand other code the running quiz screen.
	 */
	static StartActivityByUser mStartActivityByUser;
	private Chat chat = null;
	/**
	 * flagMyAns is set when the own answer is recorded and flagUserAns when the opponent's answer
	 * arrives; whichever comes second calls refresh, and timeHandelar clears both.
	 */
	private boolean flagMyAns = false;
	private boolean flagUserAns = false;
	private Context mContext;
	private String friendId = "";

	public static StartActivityByUser getStartActivityByUser() {
		return mStartActivityByUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.start_activity);
		mContext = this;
		mStartActivityByUser = this;
		// Builds the opponent's full chat address from the "to" extra and the server name.
		friendId = getIntent().getStringExtra("to");
		friendId = friendId + "@" + ApplicationSetting.SERVER_NAME;
		// The chat is created with no message listener; replies reach this screen only through the
		// broadcast receiver registered in onResume.
		chat = XmppConnectionManager.getInstance().getConnection()
				.getChatManager().createChat(friendId, null);
		progresscircle = (ProgressCircle) findViewById(R.id.progressBarTwo);
		progresscircle.setMax(maxvalue);

		quesandanssets = QuestionsDataList.getQuesandanssets();
		questionCount = quesandanssets.size();
		// Both counters are static, so they are reset here to make every new game start at 0 to 0.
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
		UserInformation myUserInformation = AllConstant.serInformation;
		if (myUserInformation != null) {
			String userName = myUserInformation.getName();
			String imageUrl = myUserInformation.getProfile_pic();
			user_own_name.setText(userName);
			// An empty URL skips loading and leaves the layout's own image; Picasso errors are
			// swallowed so a bad image cannot stop the game.
			if (!imageUrl.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(imageUrl)
							.placeholder(R.drawable.default_round_head)
							.into(my_start_img);
				} catch (Exception e) {
				}
			}
		}
		ReguestingUserInformation mReguestingUserInformation = AllConstant.mReguestingUserInformation;
		if (mReguestingUserInformation != null) {
			String userName = mReguestingUserInformation.getName();
			String imageUrl = mReguestingUserInformation.getProfile_pic();
			if (!imageUrl.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(imageUrl)
							.placeholder(R.drawable.default_round_head)
							.into(user_start_img);
				} catch (Exception e) {
				}
			}
			user_request_name.setText(userName);
		}

		// Placeholder text; setView below replaces it at once with "Question No: 1/n".
		question_no.setText(quesandanssets.size() + " by 1");
		sound = 1;
		// A first player exists so that SoundPlay's stop and release calls have an object on the
		// first answer.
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
		Log.w("Appling.second" , "are"+ApplicationSetting.second);
		// The first question and the countdown value must be set before start schedules the timer.
		setView();

		start();

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);

		}

	}

	// Listener for the call state: on an incoming call the game stops and the opponent is told
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		// On ringing, stops the round, tells the opponent with a phone-call message whose question
		// fields are 0, and opens Stopscreen with callingusertrack 0. PlayingUserBusyFOrcal passes
		// 1 for the opponent's call.
		public void onCallStateChanged(int state, String incomingNumber) {

			if (state == TelephonyManager.CALL_STATE_RINGING) {
				stopPlayQUize();

				JsonMessage msg = new JsonMessage();
				msg.file = "";
				msg.messageType = ApplicationSetting.CMessagePhonecallmessage;
				msg.text = "";
				msg.requestingUserId = PersistentUser.getUserID(mContext);
				msg.categoryName = "" + ApplicationSetting.categoryName;
				msg.subCategoryName = "" + ApplicationSetting.subCategoryName;
				msg.categoryID = "";
				msg.subCategoryId = "";
				msg.TransferId = ApplicationSetting.transfer_id + "";
				long currentTime = System.currentTimeMillis() / 1000;
				msg.requestingTime = "" + currentTime;
				msg.questionNo = 0;
				msg.questionAns = 0;
				Gson gson = new Gson();
				String json = gson.toJson(msg);
				String time = "" + System.currentTimeMillis() / 1000;

				Message message = new Message();
				message.setProperty("immessage.time", time);

				message.setBody(json);

				// A send failure is only logged; Stopscreen is still opened.
				try {
					chat.sendMessage(message);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
				Intent stopScreen = new Intent(StartActivityByUser.this, Stopscreen.class);
				stopScreen.putExtra("callingusertrack", 0);
				startActivity(stopScreen);
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Freezes the round without finishing the activity: the timer stops, call-state events are no
	 * longer received, and no option can be clicked.
	 */
	public void stopPlayQUize() {
		// mTimer and mTimerTask are always nulled together, so checking the task is enough; start
		// builds a new timer only when mTimer is null.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
			mTimer.cancel();
			mTimer = null;
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}

		option1.setEnabled(false);
		option2.setEnabled(false);
		option3.setEnabled(false);
		option4.setEnabled(false);

	}

	private void setView() {
		// All questions have been shown, so the game ends with GamePosition 1 instead of loading
		// another question.
		if (index == questionCount) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
				mTimer.cancel();
				mTimer = null;
			}
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
			Intent gameover = new Intent(getApplicationContext(),
					GameOver.class);
			gameover.putExtra("GamePosition", 1);
			startActivity(gameover);
			finish();
			overridePendingTransition(R.anim.pull_in_right,
					R.anim.push_out_left);
		} else {
			// Countdown trace with second = 15: ticks 1 to 15 show 14 down to 0 while pcount rises
			// to 15, and tick 16 sees 0 and ends the round.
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
			my_wr_flag.setVisibility(View.GONE);
			user_wr_flag.setVisibility(View.GONE);
			wrongscorecheck = 0;
			// All four options become pickable again for the new question.
			dbtn1 = 1;
			dbtn2 = 1;
			dbtn3 = 1;
			dbtn4 = 1;
			tv_question.setText(quesandanssets.get(index).getQuestion_title());
			option1.setText(quesandanssets.get(index).getOption0());
			option2.setText(quesandanssets.get(index).getOption1());
			option3.setText(quesandanssets.get(index).getOption2());
			option4.setText(quesandanssets.get(index).getOption3());
			// The stored position is 0-based, so "2" becomes 3 and matches option3.
			answerposition = Integer.parseInt(quesandanssets.get(index)
					.getAnswerPosition()) + 1;
			// Incremented after the reads, so the label is 1-based: on a list of 10 the first
			// question shows "Question No: 1/10".
			index++;
			question_no.setText("Question No: " + index + "/" + quesandanssets.size());
		}
	}

	// Sound effect and answer reporting for the own answer
	private void SoundPlay(String flag) {
		// The previous player is stopped and released, and a new one is created for each answer's
		// sound.
		mp.stop();
		// Set before sending, so that when the opponent's answer arrives later SoundUserPlay knows
		// it is the second answer and calls refresh.
		flagMyAns = true;
		if (flag.equals("right")) {
			ApplicationSetting.QuizeCorrectAsnown++;
			my_count.setText(ApplicationSetting.QuizeCorrectAsnown + "");
			mp.release();
			my_wr_flag.setBackgroundResource(R.drawable.right);
			my_wr_flag.setVisibility(View.VISIBLE);
			mp = MediaPlayer.create(this, R.raw.right);

			// Stores the own result on the question on screen (index - 1) in the shared list.
			QuestionsDataList.getQuesandanssets().get(index - 1)
					.setFlagAns(true);

			try {
				// Tells the opponent 1 for right and 0 for wrong, together with the 0-based
				// question number; a send failure is only logged.
				sendAnswer(1, index - 1);
			} catch (XMPPException e) {
				e.printStackTrace();
			}

		} else {
			QuestionsDataList.getQuesandanssets().get(index - 1)
					.setFlagAns(false);
			my_count.setText(ApplicationSetting.QuizeCorrectAsnown + "");
			mp.release();
			my_wr_flag.setBackgroundResource(R.drawable.wrong);
			my_wr_flag.setVisibility(View.VISIBLE);
			mp = MediaPlayer.create(this, R.raw.wrong);
			try {
				sendAnswer(0, index - 1);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
		// Plays only when the saved button-sound setting is non-empty; MediaPlayer.create returns
		// null when it cannot build a player, hence the null check.
		if (!PersistentUser.getButtonsound(mContext).equalsIgnoreCase("") && mp != null) {
			try {
				mp.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the opponent's result, where 1 means right, and raises the opponent's score only on 1.
	 * If the own answer is already in, this call ends the question; otherwise correctbuttonclick's
	 * delayed check will.
	 */
	public void SoundUserPlay(int flag) {
		if (flag == 1) {
			user_wr_flag.setBackgroundResource(R.drawable.right);
			user_wr_flag.setVisibility(View.VISIBLE);
			ApplicationSetting.QuizeCorrectAsnUser++;
			user_count.setText(ApplicationSetting.QuizeCorrectAsnUser + "");
		} else {
			user_wr_flag.setBackgroundResource(R.drawable.wrong);
			user_wr_flag.setVisibility(View.VISIBLE);
			user_count.setText(ApplicationSetting.QuizeCorrectAsnUser + "");
		}
		if (flagMyAns) {
			refresh();
		}
	}

	private void correctbuttonclick() {
		// Disabling every option right after the first pick makes only one answer per question
		// count.
		option1.setEnabled(false);
		option2.setEnabled(false);
		option3.setEnabled(false);
		option4.setEnabled(false);
		if (wrongscorecheck == 1) {

		}

		// After 100 ms, ends the question if the opponent has already answered; otherwise
		// SoundUserPlay ends it when the answer comes in.
		Handler playNow = new Handler();
		playNow.postDelayed(new Runnable() {
			public void run() {
				answeredCount++;
				if (flagUserAns) {
					refresh();
				}
			}
		}, 100);
	}

	private void start() {
		if (mTimer == null) {
			// A daemon timer: its thread does not keep the process alive. It fires every second
			// after a one-second delay, and each tick is posted to the main thread through
			// mHandler because it touches views.
			mTimer = new Timer(true);

			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Time ran out: the round ends whether or not anyone answered. The
							// online status then acts as a heartbeat, since a received USERONLINE
							// resets checkUserOnlineOffline in the receiver.
							if (count == 0) {
								count = ApplicationSetting.second;
								pcount = 0;
								refresh();
								try {
									sendStatus(ApplicationSetting.CMessageUSERONLINE);
								} catch (XMPPException e) {
									e.printStackTrace();
									// A failed heartbeat tells the user the connection is lost but
									// leaves the timer running.
									AlertMessage
											.showPopUp(
													mContext,
													"Message",
													"You are disconnected");
								}

							} else {

								count = count - 1;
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

	// Answer click
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			int ids = view.getId();

			// Each branch works the same way. The correct option turns green and is scored right.
			// A wrong option turns red and is scored wrong only if it was not already picked,
			// which is tracked through its dbtn flag.
			if (ids == R.id.option1) {
				if (answerposition == 1) {
					if (sound == 1) {
						SoundPlay("right");
					}

					option1.setBackgroundResource(R.drawable.currect_ans_bg);

					correctbuttonclick();
				} else {
					if (dbtn1 == 1) {
						if (sound == 1) {
							SoundPlay("wrong");
						}

						option1.setBackgroundResource(R.drawable.wrong_ans_bg);

						wrongscorecheck = 1;
						dbtn1 = 0;

						correctbuttonclick();
					}

				}

			} else if (ids == R.id.option2) {
				if (answerposition == 2) {
					if (sound == 1) {
						SoundPlay("right");
					}

					option2.setBackgroundResource(R.drawable.currect_ans_bg);

					correctbuttonclick();
				} else {
					if (dbtn2 == 1) {
						if (sound == 1) {
							SoundPlay("wrong");
						}

						option2.setBackgroundResource(R.drawable.wrong_ans_bg);
						wrongscorecheck = 1;
						dbtn2 = 0;

						correctbuttonclick();
					}

				}

			} else if (ids == R.id.option3) {
				if (answerposition == 3) {
					if (sound == 1) {
						SoundPlay("right");
					}

					option3.setBackgroundResource(R.drawable.currect_ans_bg);

					correctbuttonclick();
				} else {
					if (dbtn3 == 1) {
						if (sound == 1) {
							SoundPlay("wrong");
						}

						option3.setBackgroundResource(R.drawable.wrong_ans_bg);
						wrongscorecheck = 1;
						dbtn3 = 0;

						correctbuttonclick();
					}

				}

			} else if (ids == R.id.option4) {
				if (answerposition == 4) {
					if (sound == 1) {
						SoundPlay("right");
					}

					option4.setBackgroundResource(R.drawable.currect_ans_bg);

					correctbuttonclick();
				} else {
					if (dbtn4 == 1) {
						if (sound == 1) {
							SoundPlay("wrong");
						}

						option4.setBackgroundResource(R.drawable.wrong_ans_bg);
						wrongscorecheck = 1;
						dbtn4 = 0;

						correctbuttonclick();
					}

				}

			}

		}
	};

	/**
	 * Called when both answers are in or when the countdown hits zero. Every call made without the
	 * opponent's answer adds one missed round, and any answer or heartbeat from the opponent
	 * resets the count to 0. So 0 goes to 1, then 2, then 3, and the third miss in a row ends the
	 * game with GamePosition 0.
	 */
	private void refresh() {
		if (!flagUserAns) {
			checkUserOnlineOffline++;
		}
		if (checkUserOnlineOffline > 2) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
				mTimer.cancel();
				mTimer = null;
			}
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
			}
			// The opponent's score is zeroed before GameOver is shown with GamePosition 0.
			ApplicationSetting.QuizeCorrectAsnUser = 0;
			Intent gameover = new Intent(getApplicationContext(),
					GameOver.class);
			gameover.putExtra("GamePosition", 0);
			startActivity(gameover);
			finish();
			overridePendingTransition(R.anim.pull_in_right,
					R.anim.push_out_left);
		} else {
			timeHandelar();
		}
	}

	/**
	 * Filled in showPopUp just before the finish-game request is built.
	 */
	String opponentID = "", questionID = "";

	/**
	 * Clears both answer flags so the next question waits for two new answers. Calling setView one
	 * second later keeps the right and wrong marks visible during that second.
	 */
	public void timeHandelar() {
		flagMyAns = false;
		flagUserAns = false;
		// The countdown starts again now, so that it cannot run out (and refresh again) before
		// setView.
		count = ApplicationSetting.second;
		pcount = 0;
		Handler playNow = new Handler();
		playNow.postDelayed(new Runnable() {
			public void run() {
				setView();
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and asks for confirmation instead of leaving the round directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showPopUp();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Confirmation for quitting. OK stops the timer and phone listener, tells the opponent this
	 * player is offline, posts this player's result to the server, and then GetData closes the
	 * screen.
	 */
	public void showPopUp() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(
				new android.graphics.drawable.ColorDrawable(
						android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.stopquize);
		dialog.setCancelable(true);

		Button viewbtn_cancel = (Button) dialog
				.findViewById(R.id.viewbtn_cancel);
		Button viewbtn_ok = (Button) dialog.findViewById(R.id.viewbtn_ok);

		viewbtn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		viewbtn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mTimerTask != null) {
					mTimerTask.cancel();
					mTimerTask = null;
					mTimer.cancel();
					mTimer = null;
				}
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					telephonyManager.listen(phoneStateListener,
							PhoneStateListener.LISTEN_NONE);
				}

				try {
					// The result is posted and the screen closed even if the opponent can't be told.
					try {
						sendStatus(ApplicationSetting.CMessageOFFLINE);
					} catch (Exception e) {
						e.printStackTrace();
					}

					ReguestingUserInformation mReguestingUserInformation = AllConstant.mReguestingUserInformation;
					// Reads the opponent id from the shared requesting-user data to include in the
					// result.
					opponentID = mReguestingUserInformation.getId();
					questionID = ApplicationSetting.transfer_id;
					int totalQuestion = QuestionsDataList.getQuesandanssets()
							.size();
					int correctAnswer = ApplicationSetting.QuizeCorrectAsnown;
					// Unanswered questions count as wrong: with 10 questions and 6 correct, 4 are
					// sent as wrong.
					int wrongAnswer = totalQuestion - correctAnswer;
					String userID = PersistentUser.getUserID(mContext);
					HashMap<String, String> mHTTPPostHelper = AllUrl
							.getFinishgame(userID, correctAnswer + "",
									wrongAnswer + "", "0", totalQuestion + "",
									"0", opponentID, questionID);

					GetData(mHTTPPostHelper);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});

		dialog.show();
	}

	/**
	 * When online, shows a busy dialog, posts the result form off the main thread, passes the
	 * response to UserInformationparser, and finishes in onPostExecute even if the request threw.
	 * When offline, it finishes at once without posting.
	 */
	public void GetData(final HashMap<String, String> mHTTPPostHelper) {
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
						String jsonresults = Okhttphandler.POSTText(
								"http://trivia-server.example/quiz_api/finishgame", mHTTPPostHelper);
						UserInformationparser.connect(mContext,
								jsonresults);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// Runs on the main thread after the background work, so dismissing the dialog
					// and finishing are done here.
					mBusyDialog.dismis();

					finish();
					overridePendingTransition(R.anim.pull_in_left,
							R.anim.push_out_right);
				}
			}.execute();

		} else {
			finish();
		}

	}

	/**
	 * Parses each chat message as JSON and branches on messageType. A message without a readable
	 * messageType throws JSONException, which is logged and ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("chat.newmessage".equals(action)) {
				IMMessage message = intent
						.getParcelableExtra("immessage.key");
				String content = message.getContent();
				Log.w("content", "are" + content);
				try {
					JSONObject mJSONObject = new JSONObject(content);
					int type = mJSONObject.getInt("messageType");
					if (type == ApplicationSetting.CMessageQuizAns) {
						int text_ans = mJSONObject.getInt("questionAns");
						// Set before SoundUserPlay, so the refresh it may trigger does not count
						// this round as missed.
						flagUserAns = true;
						SoundUserPlay(text_ans);
						checkUserOnlineOffline = 0;
					} else if (type == ApplicationSetting.CMessageUSERONLINE) {
						checkUserOnlineOffline = 0;
					} else if (type == ApplicationSetting.CMessageOFFLINE) {
						showPopUpQuizeGmae();
					} else if (type == ApplicationSetting.CMessagePhonecallmessage) {
						PlayingUserBusyFOrcal();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};
	/**
	 * Consecutive rounds ended without the opponent's answer or heartbeat; refresh ends the game
	 * once this passes 2.
	 */
	private int checkUserOnlineOffline = 0;

	@Override
	protected void onPause() {
		// Between onPause and onResume, for example while Stopscreen is on top, this screen
		// receives no chat broadcasts.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat.newmessage");
		registerReceiver(receiver, filter);
		super.onResume();
	}

	/**
	 * Shown when the opponent sends OFFLINE. It stops the timer and phone listener first so the
	 * round cannot go on behind the dialog, and the dialog cannot be dismissed without pressing
	 * OK.
	 */
	public void showPopUpQuizeGmae() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
			mTimer.cancel();
			mTimer = null;
		}
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(
				new android.graphics.drawable.ColorDrawable(
						android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.alert_message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView messege_tv = (TextView) dialog.findViewById(R.id.messege_tv);

		title.setText("Quit game");
		messege_tv
				.setText("Your opponent leaves the game. Please try agian later.");

		Drawable myIcon = getResources().getDrawable(R.drawable.ok_button);
		ImageView getreqardbtn = (ImageView) dialog
				.findViewById(R.id.getreqardbtn);
		getreqardbtn.setBackgroundDrawable(myIcon);
		getreqardbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The opponent's score is zeroed before GameOver is opened.
				ApplicationSetting.QuizeCorrectAsnUser = 0;
				Intent gameover = new Intent(getApplicationContext(),
						GameOver.class);
				// Not 0: GameOver posts an offline opponent's loss for him, and one who leaves
				// posts his own (showPopUp).
				gameover.putExtra("GamePosition", 1);
				startActivity(gameover);
				finish();
				overridePendingTransition(R.anim.pull_in_right,
						R.anim.push_out_left);
			}
		});

		dialog.show();
	}

	/**
	 * The opponent is taking a phone call: the round is frozen as for an own call, but Stopscreen
	 * gets callingusertrack 1.
	 */
	public void PlayingUserBusyFOrcal() {

		stopPlayQUize();

		Intent stopScreen = new Intent(mContext, Stopscreen.class);
		stopScreen.putExtra("callingusertrack", 1);
		startActivity(stopScreen);

	}

	/**
	 * Sends one answer to the opponent. ans is 1 for right and 0 for wrong, and ques is the
	 * 0-based question number. Send failures are thrown to the caller.
	 */
	public void sendAnswer(int ans, int ques) throws XMPPException {
		JsonMessage msg = new JsonMessage();
		msg.file = "";
		msg.messageType = ApplicationSetting.CMessageQuizAns;
		msg.text = "";
		msg.requestingUserId = PersistentUser.getUserID(mContext);
		msg.categoryName = "" + ApplicationSetting.categoryName;
		msg.subCategoryName = "" + ApplicationSetting.subCategoryName;
		msg.categoryID = "";
		msg.subCategoryId = "";
		msg.TransferId = ApplicationSetting.transfer_id + "";
		// Whole seconds since the epoch.
		long currentTime = System.currentTimeMillis() / 1000;
		msg.requestingTime = "" + currentTime;
		msg.questionNo = ques;
		msg.questionAns = ans;
		Gson gson = new Gson();
		String json = gson.toJson(msg);
		String time = "" + System.currentTimeMillis() / 1000;

		Message message = new Message();
		message.setProperty("immessage.time", time);

		message.setBody(json);

		chat.sendMessage(message);
	}

	/**
	 * Same JSON shape as sendAnswer, but with both question fields 0. It carries the USERONLINE
	 * heartbeat from the timer and the OFFLINE notice on quit.
	 */
	public void sendStatus(int messageType) throws XMPPException {

		JsonMessage msg = new JsonMessage();
		msg.file = "";
		msg.messageType = messageType;
		msg.text = "";
		msg.requestingUserId = PersistentUser.getUserID(mContext);
		msg.categoryName = "" + ApplicationSetting.categoryName;
		msg.subCategoryName = "" + ApplicationSetting.subCategoryName;
		msg.categoryID = "";
		msg.subCategoryId = "";
		msg.TransferId = ApplicationSetting.transfer_id + "";
		long currentTime = System.currentTimeMillis() / 1000;
		msg.requestingTime = "" + currentTime;
		msg.questionNo = 0;
		msg.questionAns = 0;
		Gson gson = new Gson();
		String json = gson.toJson(msg);
		String time = "" + System.currentTimeMillis() / 1000;

		Message message = new Message();
		message.setProperty("immessage.time", time);

		message.setBody(json);

		chat.sendMessage(message);
	}

	/**
	 * Stops the timer and phone listener and closes this screen with the reverse slide animation.
	 */
	public void canceltimediscconc() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
			mTimer.cancel();
			mTimer = null;
		}
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}

		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		finish();
	}

}
