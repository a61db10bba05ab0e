/*
 * Sets up a challenge against a friend before a quiz match. It checks the XMPP link and adds the
 * friend to the roster, then one background task fetches the question list, the server time and
 * both players' details. Once questions exist, it shows both players and sends the play request:
 * as a chat message when the friend's presence is available or away, otherwise as a server push. A
 * 30-second countdown on the ProgressCircle then waits while a broadcast receiver reacts to accept
 * or reject replies; when the countdown expires, a timeout message is sent and the screen closes.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.customview.CircularImageView;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.CircularProgress.ProgressCircle;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.model.QuestionsParser;
import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.ReguestingUserInformationParser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.quizapp.utils.SharedPreferencesHelper;
import com.evdarex.service.IMChatService;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class PrepareGameActivity extends Activity {
    private CircularImageView my_start_img, user_start_img;
    private TextView my_count;
    private TextView user_count;
    private TextView user_own_name, user_request_name;

    private Context mContext;

    /**
     * Seconds left in the reply window; start() lowers it by one per tick, and the tick after it
     * reaches 0 ends the wait.
     */
    private int count = 30;
    /**
     * Milliseconds shown as elapsed on the progress circle; it grows by 1000 per tick, so after 30
     * ticks it equals maxvalue.
     */
    private float progresses = 0;
    /**
     * Upper bound of the progress circle: 30 ticks of 1000 ms each.
     */
    private float maxvalue = 30000;
    /**
     * Null while no countdown runs; start() only schedules a timer when this is null, so repeated
     * calls do not stack timers.
     */
    private Timer mTimer = null;
    /**
     * Created when the activity object is built on the main thread, so posting to it moves timer
     * ticks onto the UI thread where views may be changed.
     */
    private Handler mHandler = new Handler();
    private ProgressCircle progress;

    /**
     * Initial delay and period, in milliseconds, handed to the timer when start() schedules it.
     */
    private int countdown = 1000;
    /**
     * Stays true until the countdown expires; stopTime() only cancels the timer while it is true.
     */
    private boolean check = true;

    private String subcata_id = "";
    private String cata_id = "";
    private String friendId = "";
    private String jsonresults = "";
    private Roster userRoster;

    private Chat chat = null;
    /**
     * Static, so it holds whichever connection the latest instance read in initUI().
     */
    private static XMPPConnection xmppConnection;
    private boolean flagOnlineOffline = false;
    /**
     * Set to 0 on the push path and to 1 on the chat path in connectionWithFriend.
     */
    public int messageSend = 0;
    public int messageType;
    public String requestingUserId;
    public String TransferId;
    public String categoryName;
    public String subCategoryId;
    public String subCategoryName;
    public String categoryID;
    public String file;
    public String text;
    String serverCurrentTime = "";
    long milisecond = 0;
    /**
     * Value of "success" from the push response; it stays 0 if the request or parsing fails, and
     * PlayingrequestingPsuh treats 0 as a refusal.
     */
    int success = 0;
    private BusyDialog mBusyDialog;
    String msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen, no title bar and keep-screen-on together keep the countdown visible while
        // the player waits.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.progress_wheel_activity);
        mContext = PrepareGameActivity.this;
        // The launching Intent must carry extras with cata_id, subcata_id and friendId; these pick
        // the question set and the opponent.
        cata_id = getIntent().getExtras().getString("cata_id");
        subcata_id = getIntent().getExtras().getString("subcata_id");
        friendId = getIntent().getExtras().getString("friendId");

        // Resets the shared playFriendLoss value to 0 before a new request is made.
        AllConstant.playFriendLoss = 0;

        initUI();
    }

    /*
     * initialise value and object
     */
    private void initUI() {
        xmppConnection = XmppConnectionManager.getInstance().getConnection();
        // Roster, questions and the request all need a live connection; without one, only the
        // network alert is shown.
        if (xmppConnection.isConnected()) {
            userRoster = xmppConnection.getRoster();
            // Bare JID of the friend on the configured server, for example "42@" followed by
            // SERVER_NAME.
            String userfriendId = friendId + "@" + ApplicationSetting.SERVER_NAME;
            XmppConnectionManager.getInstance().addEntry(userfriendId, friendId, "android");
            try {
                // A failure here is only logged, and loading continues.
                XmppConnectionManager.getInstance().createEntry(userfriendId, friendId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String userID = PersistentUser.getUserID(mContext);
            final HashMap<String, String> mHTTPPostHelper = AllUrl.getQuestionlist(userID, subcata_id, friendId);
            progress = (ProgressCircle) findViewById(R.id.progressBar);
            // maximum progress is 30 seconds in milliseconds
            progress.setMax(maxvalue);
            // Starts the background load; the request to the friend is sent only after it
            // finishes.
            GetSubCatagoryData(mHTTPPostHelper);
        } else {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.alert_message);
            // Not cancellable, so the button is the only way out of this alert, and it closes the
            // screen.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView messege_tv = (TextView) dialog.findViewById(R.id.messege_tv);
            title.setText("" + MessageAlert.networkproblemtitle);
            messege_tv.setText("" + MessageAlert.networkproblemDetails);
            ImageView getreqardbtn = (ImageView) dialog.findViewById(R.id.getreqardbtn);
            getreqardbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PrepareGameActivity.this.finish();
                    PrepareGameActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            });
            dialog.show();
        }
    }

    /*
     * start the chat service
     */
    public void startService() {
        Intent chatServer = new Intent(mContext, IMChatService.class);
        mContext.startService(chatServer);
    }

    /*
     * send request to server to get all question
     */
    public void GetSubCatagoryData(final HashMap<String, String> mHTTPPostHelper) {
        // When NetInfo reports no network, no task starts and nothing further happens on this
        // screen.
        if (NetInfo.isOnline(mContext)) {
            new AsyncTask() {
                String success;

                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Object doInBackground(Object... params) {
                    // The three POSTs run in order inside one try. An exception in any of them
                    // skips the rest, yet onPostExecute still runs and decides by the question
                    // count alone.
                    try {
                        jsonresults = Okhttphandler.POSTText("http://game.example/quiz_api/questionlist",
                                mHTTPPostHelper);
                        Log.w("jsonresults", "are" + jsonresults);
                        // onPostExecute then checks the question count through QuestionsDataList.
                        QuestionsParser.connect(mContext, jsonresults);
                        String serverTime = Okhttphandler.POSTText("http://game.example/quiz_api/gettime",
                                AllUrl.gettime());
                        JSONObject mJsonObject = new JSONObject(serverTime);
                        // The server's "time" value becomes the requestingTime sent with the play
                        // request; it stays "" if this step fails.
                        serverCurrentTime = mJsonObject.getString("time");

                        String userId = PersistentUser.getUserID(mContext);
                        HashMap<String, String> helperuserDetails = AllUrl.getUserdetails(userId, friendId);
                        String jsonresults_details = Okhttphandler.POSTText("http://game.example/quiz_api/userdetails",
                                helperuserDetails);
                        // setAlIformation later reads both players' data from AllConstant.
                        ReguestingUserInformationParser.connect(mContext, jsonresults_details);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
					/*
					 * set information of player
					 */
                    setAlIformation();
                    // An empty list, including after any failed request, shows an error and closes
                    // the screen instead of contacting the friend.
                    if (QuestionsDataList.getQuesandanssets().size() > 0) {
                        connectionWithFriend(serverCurrentTime);
                    } else {
                        AlertMessage.showPopUp(mContext, "Error", "Unable to find question list");
                        finish();
                    }

                }

            }.execute();

        }
    }

    /*
     * set information of player to show player on the game screen
     * information like player ,ranking and image of player
     */
    public void setAlIformation() {
        // The views are looked up here, after the background load, rather than in initUI.
        my_start_img = (CircularImageView) findViewById(R.id.my_start_img);
        user_own_name = (TextView) findViewById(R.id.user_own_name);
        user_start_img = (CircularImageView) findViewById(R.id.user_start_img);
        user_request_name = (TextView) findViewById(R.id.user_request_name);
        my_count = (TextView) findViewById(R.id.my_count);
        user_count = (TextView) findViewById(R.id.user_count);

        // If this is null, the own name, picture and rank keep what the layout shows.
        UserInformation myUserInformation = AllConstant.serInformation;
        if (myUserInformation != null) {
            String userName = myUserInformation.getName();
            String imageUrl = myUserInformation.getProfile_pic();

            user_own_name.setText(userName);
            // An empty URL skips Picasso, so the view keeps its layout image; exceptions thrown
            // while starting the load are swallowed.
            if (!imageUrl.equalsIgnoreCase("")) {
                try {
                    Picasso.with(mContext)
                            .load(imageUrl)
                            .placeholder(R.drawable.default_round_head)
                            .into(my_start_img);
                } catch (Exception e) {
                }
            }
            // Concatenating with "" turns the rank into display text.
            my_count.setText("" + myUserInformation.getRank());
        }

        ReguestingUserInformation mReguestingUserInformation = AllConstant.mReguestingUserInformation;
        if (mReguestingUserInformation != null) {
            String userName = mReguestingUserInformation.getName();
            String imageUrl = mReguestingUserInformation.getProfile_pic();

            if (!imageUrl.equalsIgnoreCase("")) {
                try {
                    Picasso.with(mContext)
                            .load(imageUrl)
                            .placeholder(R.drawable.default_round_head)
                            .into(user_start_img);
                } catch (Exception e) {
                }
            }
            user_request_name.setText(userName);
            user_count.setText(mReguestingUserInformation.getRank());
        }
    }

    /*
     * send play request to opponent: by chat message if the opponent is
     * online, otherwise as a push notification through the server
     */
    public void connectionWithFriend(String requestingTime) {
        // The bare JID is used to create the chat, while the resource-qualified form on the next
        // line is used for the presence lookup.
        String userId = friendId + "@" + ApplicationSetting.SERVER_NAME;
        String userID = friendId + "@" + ApplicationSetting.SERVER_NAME + "/android";
        Log.w("userID", "are" + userID);
        // Presence of the friend's "android" resource decides the path: available or away sends by
        // chat, anything else by push.
        Presence presence = userRoster.getPresence(userID);
        if (!presence.isAvailable() && !presence.isAway()) {
            messageSend = 0;
			/*
			 * set request message in JsonMessage
			 */

            JsonMessage msg = new JsonMessage();
            // The push payload is the same JsonMessage that playRequestGame sends by chat,
            // serialized with Gson and passed as one field through AllUrl.getplayreqpush.
            msg.file = "";
            msg.messageType = ApplicationSetting.CMessageQuizReguest;
            msg.text = "";
            msg.requestingUserId = PersistentUser.getUserID(mContext);
            msg.categoryName = "" + ApplicationSetting.categoryName;
            msg.subCategoryName = "" + ApplicationSetting.subCategoryName;
            msg.categoryID = "" + cata_id;
            msg.subCategoryId = "" + subcata_id;
            msg.TransferId = "" + ApplicationSetting.transfer_id;
            msg.requestingTime = "" + requestingTime;

            // Stores the transfer id in preferences before sending, as playRequestGame does.
            SharedPreferencesHelper.setTransferid(mContext, ApplicationSetting.transfer_id);
            Gson gson = new Gson();
            String json = gson.toJson(msg);
            HashMap<String, String> pushDetails = AllUrl.getplayreqpush(friendId, json);
            // On this path, the countdown starts in PlayingrequestingPsuh only after the server
            // reports success.
            PlayingrequestingPsuh(pushDetails);
            chat = null;
            // A chat is created on this path too, so messageTime can still send the timeout
            // message over XMPP if the countdown runs out.
            chat = XmppConnectionManager.getInstance().getConnection().getChatManager().createChat(userId, null);
        } else {
			/*
			 * friend is online
			 */
            String fromUser = presence.getFrom();
            String[] frindnumber = fromUser.split("/");
            flagOnlineOffline = true;
            /*
             * create chat between the two users
             */
            chat = null;
            chat = XmppConnectionManager.getInstance().getConnection().getChatManager().createChat(userId, null);
            if (chat != null) {
                final Handler playNow = new Handler();
                // This method runs from onPostExecute, so the Handler is on the main thread. The
                // runnable fires 100 ms later, and the countdown starts only after the send
                // returns.
                playNow.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            messageSend = 1;
                            playRequestGame(requestingTime, ApplicationSetting.CMessageQuizReguest);
                            start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The request never left: no countdown to wait for, the screen closes.
                            Toast.makeText(mContext, "" + MessageAlert.networkproblemDetails, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }, 100);
            }
        }

    }

	/*
	 * if opponent are offline it sent message notification to server and
	 * notification sent to opponent mobile
	 */

    public void PlayingrequestingPsuh(final HashMap<String, String> mHTTPPostHelper) {
        // Without network, only an alert is shown; no countdown starts and the screen stays open.
        if (!NetInfo.isOnline(mContext)) {
            AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle,
                    "" + MessageAlert.networkproblemDetails);
        } else {
            // The busy dialog covers the screen until onPostExecute dismisses it.
            mBusyDialog = new BusyDialog(mContext, false);
            mBusyDialog.show();

            new AsyncTask() {
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Object doInBackground(Object... params) {
                    try {
                        jsonresults = Okhttphandler.POSTText("http://game.example/quiz_api/playreqpush",
                                mHTTPPostHelper);
                        JSONObject mJsonObject = new JSONObject(jsonresults);
                        // getInt throws when the key is missing or not a number, and the catch
                        // then leaves success unchanged.
                        success = mJsonObject.getInt("success");
                        Log.w("jsonresults", "are:" + jsonresults);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    if (mBusyDialog != null) {
                        mBusyDialog.dismis();
                    }
                    // Any value other than 0 counts as delivered and starts the countdown.
                    if (success == 0) {
                        AlertMessage.showPopUp(mContext, "Error", "User don't wants to play now.");
                        PrepareGameActivity.this.finish();
                    } else {
						/*
						 * start count down while waiting for the opponent
						 */
                        start();
                    }

                }

            }.execute();

        }
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so replies are handled only while the activity
        // is in the foreground.
        unregisterReceiver(receiver);
        super.onPause();
    }

    /*
     * register receiver for incoming chat messages
     */
    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("chat.newmessage");
        registerReceiver(receiver, filter);
        super.onResume();
    }

    /*
     * handle the opponent's reply to the play request
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("chat.newmessage".equals(action)) {
                // The content must be a JSON object with an integer "messageType"; content that
                // fails to parse is only logged.
                IMMessage message = intent.getParcelableExtra("immessage.key");
                String content = message.getContent();
                try {
                    JSONObject mJsonObject = new JSONObject(content);
                    int MessageType = mJsonObject.getInt("messageType");
                    if (MessageType == ApplicationSetting.CMessageQuizAqcept) {
						/*
						 * 11 means opponent agree to play
						 */
                        stopTime();
                        Intent startgame = new Intent(mContext, StartActivityByUser.class);
                        // The opponent id is passed on as "to" for the match screen.
                        startgame.putExtra("to", friendId);
                        mContext.startActivity(startgame);
                        ((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        PrepareGameActivity.this.finish();
                    } else if (MessageType == ApplicationSetting.CMessageQuizReject) {
						/*
						 * 12 means opponent declined to play
						 */
                        showPopUpQuizeGmae();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }
    };

    /*
     * show popup to user if opponent declined to play
     */
    public void showPopUpQuizeGmae() {
        // Stops the countdown so it cannot close the screen behind the dialog.
        stopTime();
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_message);
        // Not cancellable, so the OK button is the only way to leave, and it closes this screen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView messege_tv = (TextView) dialog.findViewById(R.id.messege_tv);
        title.setText("Disagree");
        messege_tv.setText("Sorry your friend don't play with you.");

        ImageView getreqardbtn = (ImageView) dialog.findViewById(R.id.getreqardbtn);
        getreqardbtn.setBackgroundResource(R.drawable.ok_button);
        getreqardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrepareGameActivity.this.finish();
                PrepareGameActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        dialog.show();
    }

    /*
     * send message to opponent if opponent are online
     */
    public void playRequestGame(String requestingTime, int type) throws XMPPException {

        // Builds the same payload as the push path but with the given type, so one method sends
        // both the request and the timeout message.
        String userId = PersistentUser.getUserID(mContext);
        JsonMessage msg = new JsonMessage();
        msg.file = "";
        msg.messageType = type;
        msg.text = "";
        msg.requestingUserId = userId;
        msg.categoryName = "" + ApplicationSetting.categoryName;
        msg.subCategoryName = "" + ApplicationSetting.subCategoryName;
        msg.categoryID = "" + cata_id;
        msg.subCategoryId = "" + subcata_id;
        msg.TransferId = "" + ApplicationSetting.transfer_id;
        msg.requestingTime = "" + requestingTime;

        SharedPreferencesHelper.setTransferid(mContext, ApplicationSetting.transfer_id);
        Gson gson = new Gson();
        String json = gson.toJson(msg);
        // Send time in whole seconds, for example 12345678 ms gives "12345".
        String time = "" + System.currentTimeMillis() / 1000;
        Message message = new Message();
        message.setProperty("immessage.time", time);
        message.setBody(json);
        // An XMPPException propagates to the caller; both callers catch it.
        chat.sendMessage(message);
    }

	/*
	 * start count down while waiting for the opponent's reply
	 */

    private void start() {
        if (mTimer == null) {
            // A daemon timer (true), so it does not keep the process alive.
            mTimer = new Timer(true);
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread; its body is posted to mHandler
                    // so the ProgressCircle changes on the UI thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Reached on the tick after count hits 0. Starting from 30, ticks 1 to
                            // 30 count down to 0 and tick 31 ends the wait, about 31 seconds after
                            // start().
                            if (count == 0) {
                                mTimer.cancel();
                                mTimer.purge();
                                mTimer = null;
                                // Marks the countdown as expired, so a later stopTime() call does
                                // nothing.
                                check = false;
								/*
								 * opponent did not respond in time
								 */
                                messageTime();

                            } else {
                                count--;
                                progresses += 1000;
                                // Values above 0 are shown plainly, for example "7"; the final 0
                                // is shown as "00".
                                if (count > 0) {
                                    progress.setText("" + (count));
                                } else {
                                    progress.setText("0" + (count));
                                }
                                // After tick n, progresses is n × 1000, so tick 15 fills half of
                                // the 30000 maximum.
                                progress.setProgress(progresses);
                                progress.invalidate();
                                if (count == 0) {
                                    countdown = 100;
                                }
                            }
                        }
                    });
                }
            }, countdown, countdown);
        }
    }

    /**
     * Cancels a running countdown; it does nothing when no timer is scheduled or the countdown has
     * already expired.
     */
    public void stopTime() {
        if (check && mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /*
     * if opponent is online and not responding than this message will be sent
     * to notify him
     */
    public void messageTime() {
        try {
			/*
			 * send message type 9 when the request timed out
			 */
            if (chat != null) {
                String time = "" + System.currentTimeMillis() / 1000;
                playRequestGame(time, ApplicationSetting.CMessageQuizReguestTimeOut);
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
        // Leaving by timeout uses the opposite transition to the one used on the other exits.
        PrepareGameActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        PrepareGameActivity.this.finish();
    }

    /*
     * disable back button
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the screen closes only by accept, reject, timeout or an error
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
