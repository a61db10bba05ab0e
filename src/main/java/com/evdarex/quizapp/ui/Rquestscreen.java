/*
 * Shows an incoming play request from another player as a translucent popup and lets the user
 * accept or decline it over XMPP. initUI takes the pending chat message from
 * ApplicationSetting.mIMMessage and the requester's profile from
 * AllConstant.mReguestingUserInformation. It fills in the lives, grade, rank, avatar and category
 * views, then adds the requester to the roster. Accepting sends a reply through AcceptCanceGame
 * and then fetches the transferred question set with GetSubCatagoryData, which opens
 * StartActivityByUser once questions are present; declining only sends the reply, and both buttons
 * call finish right after starting their work. While the screen is resumed, a receiver on
 * "chat.newmessage" closes it when the requester's time-out message arrives.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.customview.CircularImageView;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.model.QuestionsParser;
import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.quizapp.utils.SharedPreferencesHelper;
import com.evdarex.service.IMChatService;

import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class Rquestscreen extends Activity {
    /**
     * Requester profile copied from AllConstant in initUI; its getters fill the header views, and
     * its id seeds friendId.
     */
    ReguestingUserInformation mUserInformation;

    /**
     * Parsed content of the pending chat message. initUI and AcceptCanceGame read categoryName,
     * subCategoryName, requestingUserId, categoryID, subCategoryId and TransferId from it. If the
     * content is not valid JSON, it stays null.
     */
    private JSONObject mJSONObject;
    /**
     * Chat to the requester, replaced on every AcceptCanceGame call.
     */
    private Chat chatRequest = null;
    private Context mContext;
    private BusyDialog mBusyDialog;
    /**
     * friendId starts as the profile id and is then overwritten with the message's
     * requestingUserId. It names the roster entry and is passed as "to" to StartActivityByUser.
     */
    private String categoryName = "", subCategoryName = "", friendId = "";
    /**
     * Set in onCreate to the most recently created instance, and cleared when that instance is destroyed.
     */
    public static Rquestscreen mRquestscreen;
    public static Rquestscreen getRquestscreen() {
        return mRquestscreen;
    }
    /**
     * Raw response body of the question request; it is written on the AsyncTask's background
     * thread.
     */
    private String jsonresults = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The theme is set before setContentView so that the layout is inflated with the
        // translucent style.
        setTheme(android.R.style.Theme_Translucent);
        setContentView(R.layout.push_layout);
        mContext = this;
        // Published before initUI runs, so the static accessor returns this instance as soon as
        // the screen is built.
        mRquestscreen = this;
        initUI();
    }

    private void initUI() {
        // Both static fields must be filled before this activity starts: the profile is
        // dereferenced on the next line, and the message content is parsed just below.
        IMMessage message = ApplicationSetting.mIMMessage;
        mUserInformation= AllConstant.mReguestingUserInformation;
        friendId=mUserInformation.getId();
        String content = message.getContent();
        try {
            mJSONObject = new JSONObject(content);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        TableRow push_Disagree = (TableRow) findViewById(R.id.push_Disagree);
        TableRow push_agree = (TableRow) findViewById(R.id.push_agree);
        TextView user_name = (TextView) findViewById(R.id.push_username);
        TextView push_catagory = (TextView) findViewById(R.id.push_catagory);
        TextView push_subcatagory = (TextView) findViewById(R.id.push_subcatagory);

        CircularImageView push_img_user = (CircularImageView) findViewById(R.id.push_img_user);
        TextView tv_rank_value=(TextView)findViewById(R.id.tv_rank_value);
        CircularImageView rank_img=(CircularImageView)findViewById(R.id.rank_img);
        TextView grade_name=(TextView)findViewById(R.id.grade_name);
        CircularImageView img_grade=(CircularImageView)findViewById(R.id.img_grade);

        ImageView live1_user = (ImageView) findViewById(R.id.live1);
        ImageView live2_user = (ImageView) findViewById(R.id.live2);
        ImageView live3_user = (ImageView) findViewById(R.id.live3);


        if (mUserInformation != null) {
            // PlayLive is a count from "0" to "3" that lights that many life icons and dims the
            // rest. For example, "2" lights live1 and live2 and dims live3. Any other value leaves
            // the icons the layout defines.
            String index = mUserInformation.getPlayLive();
            if (index.equalsIgnoreCase("0")) {
                live1_user.setImageResource(R.drawable.life_deactive);
                live2_user.setImageResource(R.drawable.life_deactive);
                live3_user.setImageResource(R.drawable.life_deactive);

            } else if (index.equalsIgnoreCase("1")) {
                live1_user.setImageResource(R.drawable.live_active);
                live2_user.setImageResource(R.drawable.life_deactive);
                live3_user.setImageResource(R.drawable.life_deactive);

            } else if (index.equalsIgnoreCase("2")) {
                live1_user.setImageResource(R.drawable.live_active);
                live2_user.setImageResource(R.drawable.live_active);
                live3_user.setImageResource(R.drawable.life_deactive);
            } else if (index.equalsIgnoreCase("3")) {
                live1_user.setImageResource(R.drawable.live_active);
                live2_user.setImageResource(R.drawable.live_active);
                live3_user.setImageResource(R.drawable.live_active);


            }
            String grad_pic=mUserInformation.getGrad_pic();
            String rank_img_user=mUserInformation.getRank_pic();
            String img_user_url = mUserInformation.getProfile_pic();
            mUserInformation.getCountryFlag();
            String name=mUserInformation.getName();
            user_name.setText(name+ " wants to " + "\n play with you");

            grade_name.setText(mUserInformation.getGrad());
            String gr_per=mUserInformation.getGrad_per();
            Log.w("gr_per",""+gr_per);
            Log.w("rank_img_user",""+gr_per);
            // An empty URL skips loading and leaves the view as the layout set it. Any exception
            // thrown while starting a Picasso load is swallowed, so one failed image does not stop
            // the rest of initUI.
            if(!grad_pic.equalsIgnoreCase("")) {
                try {
                    Picasso.with(mContext).load( grad_pic).placeholder(R.drawable.default_round_head).into(img_grade);
                }catch (Exception e){}
            }

            if(!rank_img_user.equalsIgnoreCase("")) {
                try {
                    Picasso.with(mContext).load(rank_img_user).placeholder(R.drawable.default_round_head).into(rank_img);
                }catch (Exception e){}
            }
            tv_rank_value.setText(mUserInformation.getRank());
            if(!img_user_url.equalsIgnoreCase("")) {
                try {
                    Picasso.with(mContext).load(img_user_url).placeholder(R.drawable.default_round_head).into(push_img_user);
                }catch (Exception e){}
            }

            // Category names and the requester id are taken from the message, not the profile. If
            // a key is missing, getString throws and the later assignments are skipped, so, for
            // example, a missing subCategoryName keeps the "" default and friendId keeps the
            // profile id.
            try {

                categoryName = mJSONObject.getString("categoryName");
                subCategoryName = mJSONObject.getString("subCategoryName");
                friendId= mJSONObject.getString("requestingUserId");

            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            push_catagory.setText("" + categoryName);
            push_subcatagory.setText("" + subCategoryName);
        }

        push_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The reply is sent before the question fetch, inside the same try. If
                // AcceptCanceGame throws (an XMPP failure or a missing key), the fetch never
                // starts. finish runs in every case.
                try {
                    // message type 11: game request accepted
                    AcceptCanceGame(mJSONObject, ApplicationSetting.CMessageQuizAqcept);

                    String userID= PersistentUser.getUserID(mContext);
                    String transferQuestionID=mJSONObject.getString("TransferId");
                    // Builds the POST parameters for the signed-in user and this TransferId.
                    HashMap<String, String> mHTTPPostHelper= AllUrl.gettransferquestion(userID,transferQuestionID);
                    GetSubCatagoryData(mHTTPPostHelper);

                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();

            }
        });


        push_Disagree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Declining only sends the reply; either exception is logged, and the screen
                    // closes anyway.
                    try {
                        // message type 12: game request declined
                        AcceptCanceGame(mJSONObject, ApplicationSetting.CMessageQuizReject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (XMPPException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        // Runs after the listeners are set, so the buttons work even if roster setup fails.
        connectionToServer();

    }


    /**
     * Does nothing while the shared XMPP connection is down. When it is up, it adds
     * friendId@SERVER_NAME to the roster through addEntry and createEntry. A failure in
     * createEntry is only logged.
     */
    public void connectionToServer() {

        XMPPConnection connection = XmppConnectionManager.getInstance()
                .getConnection();
        if (connection.isConnected()) {
            String userfriendId = friendId + "@" + ApplicationSetting.SERVER_NAME;
            XmppConnectionManager.getInstance().addEntry(userfriendId, friendId,
                    "android");
            try {
                XmppConnectionManager.getInstance().createEntry(userfriendId,
                        friendId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }

    /**
     * Connects the shared XMPP connection on a worker thread and reports the outcome to a Handler.
     * The Handler is bound to the calling thread's looper, so this must be called from a looper
     * thread such as the main thread. Code 1 starts IMChatService and dismisses mBusyDialog; code
     * 2 dismisses it and shows a "server not connected" popup.
     */
    private void connect2xmpp() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        startService();
                        if (mBusyDialog != null)
                            mBusyDialog.dismis();
                        break;
                    case 2:
                        if (mBusyDialog != null)
                            mBusyDialog.dismis();
                        AlertMessage.showPopUp(mContext, "Error",
                                "server not connected");
                        break;
                    default:
                        break;
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                try {
                    XMPPConnection connection = XmppConnectionManager
                            .getInstance().getConnection();

                    connection.connect();
                    msg.what = 1;
                } catch (Exception xee) {
                    if (xee instanceof XMPPException) {
                        XMPPException xe = (XMPPException) xee;
                        XMPPError error = xe.getXMPPError();
                        // An XMPPException defaults to code 2 unless it carries an XMPPError,
                        // whose own code replaces it. Any other exception leaves what at 0. Codes
                        // other than 1 and 2 reach the default branch and produce no UI change.
                        int errorCode = 2;
                        if (error != null) {
                            errorCode = error.getCode();
                        }
                        msg.what = errorCode;
                        msg.obj = xee;
                    }
                }
                handler.sendMessage(msg);
            }
        });
        thread.start();

    }

    /**
     * Starts IMChatService with an explicit intent built from mContext.
     */
    public void startService() {
        Intent chatServer = new Intent(mContext, IMChatService.class);
        mContext.startService(chatServer);
    }


    /**
     * Returns silently when offline. Otherwise it posts in the background and lets
     * QuestionsParser.connect fill QuestionsDataList; errors there are only logged. onPostExecute
     * then checks whatever QuestionsDataList holds at that point: a non-empty set opens
     * StartActivityByUser with friendId as "to", and an empty one shows a popup and calls finish.
     */
    public  void GetSubCatagoryData(final HashMap<String, String> mHTTPPostHelper) {

        if (!NetInfo.isOnline(mContext)) {
            return;
        }

        new AsyncTask() {
            String success;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... params) {

                try {
                    String url = "https://api.example/quiz_api/gettransferquestion";
                    jsonresults = Okhttphandler.POSTText(url,mHTTPPostHelper);

                    Log.w("jsonresults of question","are"+jsonresults);

                    QuestionsParser.connect(mContext, jsonresults);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if(QuestionsDataList.getQuesandanssets().size()> 0) {
                    Intent subcategory = new Intent(mContext, StartActivityByUser.class);
                    subcategory.putExtra("to", friendId);
                    mContext.startActivity(subcategory);
                    ((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }else {
                    AlertMessage.showPopUp(mContext, "Error", "No question list found");
                    finish();
                }


            }
        }.execute();
    }




    /**
     * Addresses a new chat to requestingUserId@SERVER_NAME and sends a Gson-serialized JsonMessage
     * as the body. The message echoes the request's category, subcategory and TransferId, carries
     * this user's own id as requestingUserId, and uses messageType to mark acceptance or
     * rejection. Every JSON key is read before any shared state is written, so a missing key
     * throws JSONException before anything is stored or sent. After that, ApplicationSetting and
     * SharedPreferences hold the names and TransferId even if sendMessage then throws.
     */
    public void AcceptCanceGame(JSONObject mJSONObject, int messageType) throws XMPPException, JSONException {

        String userId_sendder = mJSONObject.getString("requestingUserId");
        String userId = userId_sendder + "@" + ApplicationSetting.SERVER_NAME;
        chatRequest = null;
        chatRequest = XmppConnectionManager.getInstance().getConnection().getChatManager().createChat(userId, null);

        if (chatRequest == null) {
            AlertMessage.showPopUp(mContext, "Error", "Faild to request");
        } else {

            JsonMessage msg = new JsonMessage();
            msg.file = "";
            msg.messageType = messageType;
            msg.text = "";
            msg.requestingUserId = PersistentUser.getUserID(mContext);
            msg.categoryName = ""+ mJSONObject.getString("categoryName");
            msg.subCategoryName = ""+ mJSONObject.getString("subCategoryName");
            msg.categoryID = ""+ mJSONObject.getString("categoryID");
            msg.subCategoryId= ""+ mJSONObject.getString("subCategoryId");
            msg.TransferId= ""+ mJSONObject.getString("TransferId");

            // Unix time in whole seconds, so 5999 ms becomes 5.
            long currentTime = System.currentTimeMillis() / 1000;
            msg.requestingTime = "" + currentTime;
            ApplicationSetting.subCategoryName= ""+ mJSONObject.getString("subCategoryName");
            ApplicationSetting.categoryName=""+ mJSONObject.getString("categoryName");
            ApplicationSetting.transfer_id= ""+ mJSONObject.getString("TransferId");
            Gson gson = new Gson();
            String json = gson.toJson(msg);

            String Transferid=mJSONObject.getString("TransferId");

            SharedPreferencesHelper.setTransferid(mContext,Transferid);


            // The packet also carries its own time property; it is read from the clock separately
            // from requestingTime, so the two can differ by a second.
            String time = "" + (System.currentTimeMillis() / 1000);
            org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
            message.setProperty("immessage.time", time);
            message.setBody(json);

            chatRequest.sendMessage(message);
        }

    }

    /**
     * Active only between onResume and onPause. Only the time-out message type closes the screen;
     * other types are ignored, and content that is not valid JSON is logged.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("chat.newmessage".equals(action)) {
                IMMessage message = intent.getParcelableExtra("immessage.key");
                String content = message.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int messageType = jsonObject.getInt("messageType");
                    // message type 9: the requesting player left
                    if (messageType == ApplicationSetting.CMessageQuizReguestTimeOut) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        // Paired with the registration in onResume; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the static still points here, so a newer instance that replaced it
        // keeps its reference.
        if (mRquestscreen == this) {
            mRquestscreen = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("chat.newmessage");
        // From API 33, the flag keeps the receiver unexported, so broadcasts from other apps are
        // not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        super.onResume();
    }
}
