/*
 * Shows a one-to-one chat screen: it reads the peer's id from the launching intent, clears that
 * peer's stored contact rows, and lists the inherited message list in a ListView with left rows
 * for the peer and right rows for the user. Scrolling to the top at rest loads an older page
 * through addNewMessage and rebinds the adapter. The send button packs the typed text into a
 * JsonMessage, serialises it with Gson and posts a push request on an AsyncTask; sendMessage runs
 * only after the server answers with success 1. State shared across the steps includes
 * chatingUserId, currentPage, the adapter and the static AllConstant.serInformation, which holds
 * the current user's name and picture.
 */
package com.evdarex.service.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.customview.CircularImageView;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.message.Notice;
import com.evdarex.quizapp.Objects.MyprofileInfo;
import com.evdarex.quizapp.database.DatabaseHandler;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tm.quizwars.R;

/**
 * Relies on the inherited getMessages, addNewMessage, sendMessage and the field to, and overrides
 * the base class's receive and refresh callbacks.
 */
public class Chating extends AChating {
    private ListView listView;
    private MessageListAdapter adapter = null;
    private EditText messageInput = null;
    /**
     * Pre-incremented before every addNewMessage call, so the first top-of-list load asks for page
     * 2, the next for page 3, and so on; it is never reset or decremented.
     */
    private int currentPage = 1;
    private int recordCount;
    private int objc;
    private Notice notice;
    String uploadedPhotourl = "";
    private String chatingUserId = "";
    private String jsonStr = "";
    private String chatingUserName = "guest";
    private String to_name;
    private LinearLayout backlayout;
    private AnimationDrawable rightAnimationDrawable;
    private AnimationDrawable leftAnimationDrawable;
    private String RightImageUrl;
    private String LeftImageUrl;
    private ProgressDialog loadingPd;
    Context context;
    MyprofileInfo userInfo;
    private DatabaseHandler mDatabaseHandler;
    /**
     * Copy of the last first-visible index from onScroll, read by the idle branch to tell whether
     * the list rests at its very top.
     */
    private int firstVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chating_layout);
        context = this;

        // The intent must carry the "to" extra, because the split below dereferences it; a value
        // such as "42@host" is cut to "42", and a value with no '@' is kept whole.
        chatingUserId = getIntent().getStringExtra("to");
        chatingUserId = chatingUserId.split("\\@")[0];

        Log.w("chatingUserId", "are" + chatingUserId);

        // A missing "userName" extra yields null here, which replaces the "guest" default rather
        // than keeping it.
        try {
            chatingUserName = getIntent().getStringExtra("userName");
        } catch (Exception e) {
        }

        mDatabaseHandler = new DatabaseHandler(context);

        // Opening the chat removes any contact row stored for this peer under "1", so the rows are
        // cleared before the list is shown.
        if (mDatabaseHandler.getContact(chatingUserId, "1")) {
            mDatabaseHandler.deleteContactByUserId(chatingUserId, "1");
        }
        // For this one id, the name is cut to its first character, e.g. "0abc" becomes "0"; only
        // when that character is "0" does the admin-message delete run, keyed by that single
        // character.
        if (chatingUserId.equalsIgnoreCase("653") && chatingUserName.length() > 0) {
            chatingUserName = chatingUserName.substring(0, 1);
            if (chatingUserName.equalsIgnoreCase("0")) {
                mDatabaseHandler.deleteContactByMesssageAdmin(chatingUserId, "" + chatingUserName);
            }
        }

        initUI();
    }

    private void initUI() {

        // The current user is stored as JSON under "UserinfromationObject" and is copied into the
        // static only when the static is still empty, so a value set elsewhere wins over the saved
        // one.
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        String json = appSharedPrefs.getString("UserinfromationObject", "");
        final UserInformation obj = gson.fromJson(json, UserInformation.class);

        if (AllConstant.serInformation == null) {
            AllConstant.serInformation = obj;
        }
        Log.w("json", "are" + json);

        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        // Tapping the back area hides the keyboard and then closes the activity after a delay, see
        // closeInputBack.
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInputBack();
            }
        });

        listView = (ListView) findViewById(R.id.chat_list);
        // A cache color hint of 0 (transparent) lets the list's own background show while it
        // scrolls.
        listView.setCacheColorHint(0);

        // The adapter keeps the list reference returned by getMessages; later refreshList calls
        // swap in a new reference rather than copying items.
        adapter = new MessageListAdapter(this, getMessages(), listView);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // reaching the top loads the next page of older messages
                        if (firstVisibleItem == 0) {
                            // num is the count reported by addNewMessage; when positive the list
                            // is rebound and row num - 1 is selected, e.g. 20 loaded rows select
                            // row 19. When num is 0 or less nothing is redrawn, but currentPage
                            // has already advanced.
                            num = addNewMessage(++currentPage);
                            if (num > 0) {
                                adapter.refreshList(getMessages());
                                adapter.notifyDataSetChanged();
                                listView.setSelection(num - 1);
                            }

                            Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                public void run() {
                                    Chating.this.runOnUiThread(new Runnable() {

                                        public void run() {
                                        }
                                    });
                                }
                            }, 1000);
                            Log.w("getMessages", "" + (getMessages().size() - 1));

                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Any finger-driven scroll hides the soft keyboard.
                        closeInput();

                        break;
                    default:
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The parameter shadows the field, so the outer instance is named explicitly to
                // store it.
                Chating.this.firstVisibleItem = firstVisibleItem;

                Log.w("firstVisibleItem", "" + firstVisibleItem);
            }
        });

        messageInput = (EditText) findViewById(R.id.chat_content);
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the input jumps to the newest row so the latest messages stay visible
                // above the keyboard.
                listView.setSelection(getMessages().size() - 1);

            }
        });

    }

    /**
     * Hides the keyboard only when some view holds focus, since the window token is taken from the
     * focused view and would otherwise be unavailable.
     */
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The finish is posted 500 ms later on a main-thread Handler, so the keyboard hide is issued
     * before the activity closes.
     */
    public void closeInputBack() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 500);

    }

    /**
     * Click target from the layout; unlike closeInputBack it only hides the keyboard and leaves
     * the activity open.
     */
    public void Back(View v) {
        closeInput();
    }

    /**
     * Uses the message input's token directly, so it works whether or not that field currently has
     * focus.
     */
    public void hideKeyboad() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }

    /**
     * Layout click handler; only the send button is handled, and only non-empty text is sent,
     * though whitespace-only text still passes the empty-string test.
     */
    public void ButtonClick(View v) {
        switch (v.getId()) {
            case R.id.chat_sendbtn:
                String message = messageInput.getText().toString();
                if (!message.equalsIgnoreCase("")) {
                    try {
                        // Seconds since the epoch by integer division, e.g. 1700000000123 ms
                        // becomes "1700000000"; displayTime later multiplies such values back by
                        // 1000.
                        String time = "" + System.currentTimeMillis() / 1000;
                        JsonMessage msg = new JsonMessage();
                        msg.file = "";
                        msg.news = "0";
                        msg.messageType = ApplicationSetting.CMessageText;
                        msg.requestingUserId = PersistentUser.getUserID(context);
                        msg.text = message;
                        // The sender's display name and profile picture travel in categoryName and
                        // subCategoryName, read from AllConstant.serInformation, which must be set
                        // by now or the catch below restores the text.
                        msg.categoryName = "" + AllConstant.serInformation.getName();
                        msg.subCategoryName = "" + AllConstant.serInformation.getProfile_pic();
                        msg.requestingTime = "" + time;
                        Gson gson = new Gson();
                        String json = gson.toJson(msg);
                        HashMap<String, String> pushParams = AllUrl.getplayreqpush(chatingUserId, json);
                        // The request runs asynchronously, so the field is cleared right after it
                        // starts; failure handling in onPostExecute puts the text back.
                        PlayingrequestingPsuh(pushParams, json);

                        messageInput.setText("");
                        hideKeyboad();

                    } catch (Exception e) {
                        // Reached only for failures raised before the request starts, such as
                        // building the message or its parameters.
                        AlertMessage.showPopUp(context, "Message send", "Failed to send message");
                        messageInput.setText(message);

                    }
                }
                // Scrolls to the newest row whether or not a message was sent.
                listView.setSelection(getMessages().size() - 1);

                break;

        }
    }

    /**
     * Last count returned by addNewMessage, kept between scroll events.
     */
    int num = 0;

    /**
     * Written on the background thread and read in onPostExecute on the UI thread; 1 means the
     * push request was accepted.
     */
    int success = 0;

    String msg = "";

    /**
     * Raw response body of the last push request.
     */
    private String jsonresults = "";

    /**
     * Offline use shows the network popup and returns without sending; otherwise the push request
     * is posted first and the chat message is sent only afterwards.
     */
    public void PlayingrequestingPsuh(final HashMap<String, String> pushParams, final String message) {
        if (!NetInfo.isOnline(context)) {

            AlertMessage.showPopUp(context, "" + MessageAlert.networkproblemtitle, "" + MessageAlert.networkproblemDetails);

        } else {
            new AsyncTask() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Object doInBackground(Object... params) {
                    // Reset before each request so a failure from an earlier send cannot be
                    // mistaken for this one.
                    success = 0;
                    try {

                        // Any failure here or in parsing (network error, non-JSON body, missing
                        // "success" key) is caught and leaves success at 0, which onPostExecute
                        // treats as a failed send.
                        jsonresults = Okhttphandler.POSTText("http://service.example/quiz_api/playreqpush", pushParams);

                        JSONObject mJsonObject = new JSONObject(jsonresults);
                        success = mJsonObject.getInt("success");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                // Runs on the UI thread, so it may touch the views and start sendMessage with the
                // same JSON string that was pushed.
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // the message is only sent once the push request succeeded
                    if (success == 1) {
                        try {
                            sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AlertMessage.showPopUp(context, "Message send", "Failed to send message");
                        // The input was cleared when the request started, so the typed text is
                        // recovered by parsing the JSON back and taking its text field.
                        messageInput.setText(JsonMessage.parse(message).text);
                    }
                }
            }.execute();
        }

    }

    @Override
    protected void receiveNotice(Notice notice) {
        this.notice = notice;

    }

    @Override
    protected void receiveNewMessage(IMMessage message) {

    }

    /**
     * The list is replaced with the given messages, but the scroll target is computed from
     * getMessages, so both are expected to have the same size.
     */
    @Override
    protected void refreshMessage(List<IMMessage> messages) {
        adapter.refreshList(messages);
        adapter.notifyDataSetChanged();
        listView.setSelection(getMessages().size() - 1);

    }

    /**
     * Rebinds to the current inherited list every time the screen returns to the foreground and
     * scrolls to the last row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.refreshList(getMessages());
        listView.setSelection(getMessages().size() - 1);
    }

    /**
     * Builds two row kinds: msgType 0 uses the left layout with the peer's avatar and name, any
     * other msgType uses the right layout with the current user's name. Only CMessageText is
     * handled; other types fall through each switch and return the incoming convertView unchanged.
     */
    private class MessageListAdapter extends BaseAdapter {
        private Context context;
        private List<IMMessage> items;
        String imageurl = "";
        String userName = "";
        private ListView adapterList;
        private LayoutInflater inflater;

        public MessageListAdapter(Context context, List<IMMessage> items, ListView adapterList) {
            this.context = context;
            this.items = items;
            this.adapterList = adapterList;
            inflater = LayoutInflater.from(context);
        }

        public void refreshList(List<IMMessage> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        // return the size of the ListView items
        public int getCount() {
            // Null-safe so a list that was never loaded shows as empty.
            return items == null ? 0 : items.size();
        }

        // return the related item
        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Because no view-type count is declared, the ListView may recycle a left row for a right
         * message or the reverse; the instanceof checks on the tag detect this and inflate the
         * correct layout instead. Any exception in parsing or binding is swallowed and whatever
         * convertView holds at that point is returned.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderLeftText viewHolderLeftText = null;
            ViewHolderRightText viewHolderRightText = null;

            try {
                IMMessage message = items.get(position);
                String content = message.getContent();
                JsonMessage msg = JsonMessage.parse(content);
                Log.w("msg", "msg " + msg.toString());

                if (null == convertView) {

                    if (message.getMsgType() == 0) {
                        switch (msg.messageType) {
                            case ApplicationSetting.CMessageText:
                                viewHolderLeftText = new ViewHolderLeftText();
                                try {
                                    // Inflating with a null parent means the row root's layout_
                                    // attributes are not applied.
                                    convertView = inflater.inflate(R.layout.chat_left_text, null);
                                    viewHolderLeftText.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
                                    viewHolderLeftText.leftAvatar = (CircularImageView) convertView.findViewById(R.id.image_portrait_l);
                                    viewHolderLeftText.leftNickname = (TextView) convertView.findViewById(R.id.textview_name_l);
                                    viewHolderLeftText.leftText = (TextView) convertView.findViewById(R.id.textview_content_l);
                                    displayLeftText(msg, viewHolderLeftText, position);
                                    convertView.setTag(viewHolderLeftText);

                                } catch (Exception ex) {

                                }
                                break;

                        }
                    } else {

                        switch (msg.messageType) {
                            case ApplicationSetting.CMessageText:
                                viewHolderRightText = new ViewHolderRightText();
                                try {
                                    convertView = inflater.inflate(R.layout.chat_right_text, null);
                                    viewHolderRightText.timeTV = (TextView) convertView.findViewById(R.id.textview_time_right);
                                    viewHolderRightText.rightAvatar = (CircularImageView) convertView.findViewById(R.id.image_portrait_r);
                                    viewHolderRightText.rightNickname = (TextView) convertView.findViewById(R.id.textview_name_r);
                                    viewHolderRightText.rightText = (TextView) convertView.findViewById(R.id.textview_content_r);
                                    displayRightText(msg, viewHolderRightText, position);
                                    convertView.setTag(viewHolderRightText);
                                } catch (Exception ex) {

                                }
                                break;

                        }

                    }
                }

                else {

                    if (message.getMsgType() == 0) {
                        switch (msg.messageType) {
                            case ApplicationSetting.CMessageText:
                                if (convertView.getTag() instanceof ViewHolderLeftText) {
                                    viewHolderLeftText = (ViewHolderLeftText) convertView.getTag();
                                    displayLeftText(msg, viewHolderLeftText, position);

                                } else {
                                    viewHolderLeftText = new ViewHolderLeftText();
                                    try {
                                        convertView = inflater.inflate(R.layout.chat_left_text, null);
                                        viewHolderLeftText.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
                                        viewHolderLeftText.leftAvatar = (CircularImageView) convertView.findViewById(R.id.image_portrait_l);
                                        viewHolderLeftText.leftNickname = (TextView) convertView.findViewById(R.id.textview_name_l);
                                        viewHolderLeftText.leftText = (TextView) convertView.findViewById(R.id.textview_content_l);
                                        displayLeftText(msg, viewHolderLeftText, position);

                                        convertView.setTag(viewHolderLeftText);
                                    } catch (Exception ex) {

                                    }

                                }
                                break;

                        }

                    } else {
                        switch (msg.messageType) {
                            case ApplicationSetting.CMessageText:
                                if (convertView.getTag() instanceof ViewHolderRightText) {
                                    viewHolderRightText = (ViewHolderRightText) convertView.getTag();
                                    Log.w("rightholdersdsdsdsd ", "messageType ");
                                    displayRightText(msg, viewHolderRightText, position);

                                } else {

                                    Log.w("2345678654321345 ", "messageType ");

                                    viewHolderRightText = new ViewHolderRightText();
                                    try {
                                        convertView = inflater.inflate(R.layout.chat_right_text, null);
                                        viewHolderRightText.timeTV = (TextView) convertView.findViewById(R.id.textview_time_right);
                                        viewHolderRightText.rightAvatar = (CircularImageView) convertView.findViewById(R.id.image_portrait_r);
                                        viewHolderRightText.rightNickname = (TextView) convertView.findViewById(R.id.textview_name_r);
                                        viewHolderRightText.rightText = (TextView) convertView.findViewById(R.id.textview_content_r);
                                        displayRightText(msg, viewHolderRightText, position);
                                        convertView.setTag(viewHolderRightText);

                                    } catch (Exception ex) {

                                    }

                                }
                                break;

                        }
                    }
                }
            } catch (Exception e) {
            }

            return convertView;

        }

        /**
         * Every left row shows the same peer, looked up by chatingUserId in FriendManager rather
         * than from the message itself. A non-empty profileImage is loaded with Picasso with the
         * launcher icon as placeholder; an empty one shows the default round head bitmap, decoded
         * each time a row binds.
         */
        private void displayLeftText(JsonMessage msg, ViewHolderLeftText viewHolderLeftText, int position) {
            UserInfo mUserInfo = FriendManager.getInstance(Chating.this.context).getFriend(chatingUserId);
            if (!mUserInfo.profileImage.equalsIgnoreCase("")) {
                try {
                    Picasso.with(context).load(mUserInfo.profileImage).placeholder(R.drawable.ic_launcher).into(viewHolderLeftText.leftAvatar);
                } catch (Exception e) {
                }

            } else {
                Bitmap bm = BitmapFactory
                        .decodeResource(Chating.this.getResources(), R.drawable.default_round_head);
                viewHolderLeftText.leftAvatar.setImageBitmap(bm);

            }


            Log.w("leftText.text", "are" + msg.text);
            viewHolderLeftText.leftText.setText(msg.text);
            viewHolderLeftText.leftNickname.setText(mUserInfo.userName);
            displayTime(position, viewHolderLeftText.timeTV);
        }

        /**
         * Binds text, the current user's name from the static user info and the time stamp; the
         * right avatar view is not set here, so it keeps whatever its layout or a recycled row
         * already shows.
         */
        private void displayRightText(JsonMessage msg, ViewHolderRightText viewHolderRightText, int position) {
            Log.w("msg.text", "are" + msg.text);
            UserInformation mUserInformation = AllConstant.serInformation;
            viewHolderRightText.rightText.setText(msg.text);
            viewHolderRightText.rightNickname.setText(mUserInformation.getName());
            displayTime(position, viewHolderRightText.timeTV);

        }

        /**
         * Times are strings of seconds since the epoch; the previous row's time is compared with
         * this one, and for row 0 the previous time is "0", so the gap equals the current time
         * itself. Example: current "1000", previous "950" gives a gap of 50. The stamp is
         * multiplied by 1000 for getDate, so "90" becomes 90000 ms. A non-numeric time throws
         * NumberFormatException, which is swallowed and leaves the view's previous text.
         */
        private void displayTime(int position, TextView timeTV) {

            String currentTime = items.get(position).getTime();
            String previousTime = "";
            if (position - 1 >= 0) {
                previousTime = items.get(position - 1).getTime();
            } else {
                previousTime = "0";
            }
            try {
                long time1 = Long.valueOf(currentTime);
                long time2 = Long.valueOf(previousTime);
                if (time1 - time2 >= 60) {
                    // show time
                    timeTV.setVisibility(View.VISIBLE);
                    String format = " MMM dd, yyyy ,hh:mm aa";
                    String formattedTime = getDate((Long.valueOf(currentTime) * 1000), format);
                    timeTV.setText(formattedTime);
                } else {
                    timeTV.setVisibility(View.VISIBLE);
                    String format = " MMM dd, yyyy ,hh:mm aa";
                    String formattedTime = getDate((Long.valueOf(currentTime) * 1000), format);
                    timeTV.setText(formattedTime);
                }
            } catch (Exception e) {
            }

        }

        /**
         * Caches the right row's child views in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolderRightText {
            TextView timeTV;
            CircularImageView rightAvatar;
            TextView rightNickname;
            TextView rightText;
            ProgressBar rightProgress;

        }

        /**
         * Same caching for the peer's left row; its type is also what getView tests to tell left
         * rows from right ones.
         */
        class ViewHolderLeftText {
            TextView timeTV;
            public CircularImageView leftAvatar;
            TextView leftNickname;
            TextView leftText;

        }

    }

    /**
     * Prints a fixed line only; the thread and throwable are ignored.
     */
    class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
        public void uncaughtException(Thread t, Throwable e) {
            System.out.println("[DEFAULT EXCEPTION HANDLER] Caught some exception");
        }

    }

    /**
     * Formats a millisecond timestamp with the given pattern using US month names and AM/PM
     * markers; the formatter keeps the device's default time zone because none is set on it. With
     * " MMM dd, yyyy ,hh:mm aa" the hour is 12-hour and the leading space is kept in the output.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified
        // format.

        TimeZone.getTimeZone("GMT+7:00");

        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.US);

        String time = df.format(new Date(milliSeconds));
        return time;
    }

    /**
     * Before leaving, the keyboard is hidden and the stored notice status for the inherited peer
     * id "to" is set to 0.
     */
    @Override
    public void onBackPressed() {
        closeInput();
        NoticeManager.getInstance(context).updateStatusByFrom(this.to, 0);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
