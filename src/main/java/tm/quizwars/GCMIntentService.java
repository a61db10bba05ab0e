/*
 * Receives GCM push messages and turns each one into local records and a status-bar notification.
 * onMessage parses the "data" extra as JSON. A text message (messageType equal to
 * ApplicationSetting.CMessageText) saves the sender as a friend and is broadcast to the chat
 * screen; when that screen is not on top, it is also stored with a contact-list row and a
 * notification. Any other type is a play request: GetData fetches the requester's details and the
 * server time in the background, then records a type "3" row and shows a notification that opens
 * Splash. The registration, deletion and error callbacks log and pass a text to
 * CommonUtilities.displayMessage.
 */
package tm.quizwars;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.Gson;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.IMMessage;
import com.evdarex.quizapp.database.DatabaseHandler;
import com.evdarex.quizapp.database.FriendRequest;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.notification.CommonUtilities;
import com.evdarex.quizapp.ui.MainActivity;
import com.evdarex.quizapp.ui.Splash;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.quizapp.utils.SharedPreferencesHelper;
import com.evdarex.service.chat.Chating;
import com.evdarex.service.chat.FriendManager;
import com.evdarex.service.chat.MessageManager;
import com.evdarex.service.chat.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	String body, from, orderid, sentfrom, tophoneno, purpose;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	/**
	 * inputString holds the server time text written by GetData's background step and parsed in
	 * its post-execute step; a failed time request leaves it as it was, which starts as empty.
	 */
	String successflag = "", successflagtext = "", inputString = "";
	String playUserName = "", playingMessage = "";
	/**
	 * Set from the two parsed times in GetData, with the gap kept in seconds: a server time of
	 * 10:00:30 and a message time of 10:00:00 on the same day give 30000 ms, stored as 30.
	 */
	long currentMilisecond = 0, messageMilisecond;
	long vlaueDistanceTime = 0;

	/**
	 * Called by the GCM base class once registration succeeds; the id is only logged here, and a
	 * fixed text is displayed.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context, "Your device registred with GCM");

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
	}

	/**
	 * Only the "data" extra drives the work; a missing or empty value ends the call with nothing
	 * stored or shown.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		intent.getExtras().getString("price");
		String data = intent.getExtras().getString("data");
		if (data != null && !data.equalsIgnoreCase("")) {
			Log.w("data", "" + data);
			try {
				JSONObject mJsonObject = new JSONObject(data);
				// "messageType":0,
				String messageTime = mJsonObject.getString("requestingTime");
				int messageType = mJsonObject.getInt("messageType");
				if (messageType == ApplicationSetting.CMessageText) {
					UserInfo mUserInfo = new UserInfo();
					// For a text message, categoryName carries the sender's display name and
					// subCategoryName the profile image.
					mUserInfo.userName = "" + mJsonObject.getString("categoryName");
					mUserInfo.userId = "" + mJsonObject.getString("requestingUserId");
					mUserInfo.profileImage = "" + mJsonObject.getString("subCategoryName");
					mUserInfo.locationName = "";
					// The friend record is saved before the top-activity check, so it exists
					// whichever branch runs.
					FriendManager.getInstance(context).saveOrUpdateFriend(mUserInfo);
					IMMessage msg = new IMMessage();

					// Whole seconds; 1234567 ms becomes "1234".
					String time = "" + System.currentTimeMillis() / 1000;

					msg.setTime(time);

					// The whole JSON payload is stored as the content, not only its "text" field.
					msg.setContent(data);
					// Sender JID is the requesting user id plus "@" and the XMPP server name, for
					// example 42 becomes "42@" followed by that name.
					String from = mJsonObject.getString("requestingUserId") + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME;
					msg.setFromSubJid(from);

					ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
					// An empty list (no task of the app's own running) means no screen of the app is on top.
					ComponentName componentInfo = taskInfo.isEmpty() ? new ComponentName(context, "") : taskInfo.get(0).topActivity;
					componentInfo.getPackageName();

					String activityname = componentInfo.getClassName();

					Log.w("topActivity", "" + activityname);

					String messageText = mJsonObject.getString("text");

					// With the chat screen on top, the message is only broadcast for that screen
					// to show; otherwise it is also saved, listed and notified, and the same
					// broadcast is still sent.
					if (activityname.equalsIgnoreCase("com.evdarex.service.chat.Chating")) {
						Intent intent1 = new Intent("chat.newmessage");
						intent1.putExtra("immessage.key", msg);
						sendBroadcast(intent1);
					} else {
						SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						Gson gson = new Gson();
						String json = appSharedPrefs.getString("UserinfromationObject", "");
						// Gson returns null for the empty default, so with nothing stored obj is
						// null.
						UserInformation obj = gson.fromJson(json, UserInformation.class);
						// The static is filled only when empty, so a value already set is not
						// replaced.
						if (AllConstant.serInformation == null) {
							AllConstant.serInformation = obj;
						}

						// The message is saved only in this branch, not when the chat screen is on
						// top.
						MessageManager.getInstance(context).saveIMMessage(msg);

						DatabaseHandler mDatabaseHandler = new DatabaseHandler(getApplicationContext());

						String friendsId = mJsonObject.getString("requestingUserId");
						String news = mJsonObject.getString("news");

						String senderName = mUserInfo.userName;

						FriendRequest mFriendRequest = new FriendRequest();

						// Admin messages, matched by the name "Admin" in any case or the id "653",
						// get type "4". The news flag picks the name: news "1" gives "1@Admin"
						// with admin flag "1", and any other value, "0" included, gives "0@Admin"
						// with flag "0".
						if (senderName.equalsIgnoreCase("Admin") || friendsId.equalsIgnoreCase("653")) {
							mFriendRequest.setType("4");

							if (news.equalsIgnoreCase("1")) {

								senderName = "1" + "@" + "Admin";

								mFriendRequest.setMessgeAdmin("1");
							} else {

								mFriendRequest.setMessgeAdmin("0");
								senderName = "0" + "@" + "Admin";

							}

						} else {
							// An existing type "1" row for this sender is deleted first, so the
							// row added below takes its place.
							boolean isType = mDatabaseHandler.getContact(friendsId, "1");
							if (isType) {
								mDatabaseHandler.deleteContactByUserId(friendsId, "1");

							}

							mFriendRequest.setType("1");

						}

						// The title uses the original sender name, but the extra passed on to
						// Chating is senderName, which admin messages have rewritten.
						sendNotification(mUserInfo.userName + " send to message", messageText, from, senderName);

						mFriendRequest.setReadFlag("0");
						mFriendRequest.setUserId(friendsId);
						mFriendRequest.setName(senderName);
						mFriendRequest.setProfile_pic(mJsonObject.getString("subCategoryName"));
						mFriendRequest.setMessgeTime("" + messageTime);

						mFriendRequest.setMessgeDetails(messageText);
						// The row is written after the notification has been posted.
						mDatabaseHandler.addContactList(mFriendRequest);
						MainActivity mMainActivity = MainActivity.getMainActivity();
						// getMainActivity can return null; setNotification is called only on an
						// instance it returns.
						if (mMainActivity != null) {
							mMainActivity.setNotification();
						}

						Intent intent1 = new Intent("chat.newmessage");
						intent1.putExtra("immessage.key", msg);
						sendBroadcast(intent1);
					}
				} else {

					// Play request: the raw JSON is stored through setPUSHMESSAGE before the rest
					// of it is read.
					SharedPreferencesHelper.setPUSHMESSAGE(context, data);

					String userId = mJsonObject.getString("requestingUserId");
					String categoryName = mJsonObject.getString("categoryName");
					String subCategoryName = mJsonObject.getString("subCategoryName");
					// The ids are stored and then read back, so fullDataInformation is built from
					// the stored values, for example "History|12|Ancient|34".
					PersistentUser.setPlayingCategoryID(getApplicationContext(), mJsonObject.getString("categoryID"));
					PersistentUser.setPlayingSubCategoryID(getApplicationContext(), mJsonObject.getString("subCategoryId"));
					String categoryID = PersistentUser.getPlayingCategoryID(getApplicationContext());
					String subCategoryId = PersistentUser.getPlayingSubCategoryID(getApplicationContext());
					String fullDataInformation = categoryName + "|" + categoryID + "|" + subCategoryName + "|" + subCategoryId;

					// The lookup parameters are built from this device's user id and the
					// requester's id.
					HashMap<String, String> getUserdetails = AllUrl.getUserdetails(PersistentUser.getUserID(context), userId);

					String url = "http://trivia-server.example/api/userdetails";
					// The lookup runs asynchronously, so onMessage returns before any row or
					// notification exists.
					GetData(getUserdetails, url, 1, messageTime, categoryName, subCategoryName, fullDataInformation, userId);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One static generator is shared by every call to generatePin.
	 */
	private static final Random generator = new Random();

	public static int generatePin() {
		// Milliseconds within the current second, 0 to 999, are added to a random 0 to 899999, so
		// results run from 0 to 900998. Time ending in 437 and a draw of 500000 give 500437.
		// Values can repeat.
		long mTime = System.currentTimeMillis() % 1000;
		int mInt = (int) mTime;
		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = mInt + generator.nextInt((999999 - 100000) + 1);

		return randomNum;
	}

	/**
	 * Opens Chating with the userName and "to" extras. A fresh generatePin request code keeps each
	 * PendingIntent separate, so one message's extras do not replace another's. FLAG_ONE_SHOT lets
	 * each PendingIntent be used once.
	 */
	private void sendNotification(String title, String text, String from, String userName) {

		// Construct an Intent as normal

		Intent resultIntent = new Intent(this, Chating.class);

		resultIntent.putExtra("userName", userName);
		resultIntent.putExtra("to", from);

		// Create the PendingIntent

		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, generatePin(), resultIntent, PendingIntent.FLAG_ONE_SHOT);

		// Build the notification

		/* Invoking the default notification service */

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle("" + title).setContentText("" + text).setSmallIcon(R.drawable.ic_launcher);

		/* Setting the pendingintent */

		mNotifyBuilder.setContentIntent(resultPendingIntent);

		int defaults = 0;

		// Lights, vibration and sound all use the device defaults.
		defaults = defaults | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;

		defaults |= Notification.DEFAULT_SOUND;

		mNotifyBuilder.setDefaults(defaults);

		/* Setting the content text into the builder */

		mNotifyBuilder.setContentText(text);

		/* Setting the autocancel property of the builder */

		mNotifyBuilder.setAutoCancel(true);

		/* Invoking the notify method of the notification manager */

		mNotificationManager.notify(generatePin(), mNotifyBuilder.build());

	}

	/**
	 * Method called on receiving a deleted message
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		// total is the number of messages the GCM server discarded, inserted into the gcm_deleted
		// string.
		Log.i(TAG, "Received deleted messages notification");
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
	}

	/**
	 * Does nothing when NetInfo reports no connection: then no row and no notification are made.
	 * The two POSTs run one after the other off the main thread, and onPostExecute then runs on
	 * the main thread.
	 */
	public void GetData(final HashMap<String, String> getUserdetails, final String url, final int index, final String messageTime, final String categoryName, final String subCategoryName, final String fullDataInformation, final String userId) {

		if (NetInfo.isOnline(getApplicationContext())) {

			new AsyncTask() {
				protected void onPreExecute() {
					super.onPreExecute();
				};

				String success;

				@Override
				protected Object doInBackground(Object... params) {

					try {
						// A failed request leaves no earlier sender's details behind.
						SharedPreferencesHelper.setReguestingUserInformation(getApplicationContext(), "");

						// The reply is kept in preferences and read back in onPostExecute rather
						// than passed as the task's result.
						String jsonresults = Okhttphandler.POSTText(url, getUserdetails);

						SharedPreferencesHelper.setReguestingUserInformation(getApplicationContext(), jsonresults);

						HashMap<String, String> gettime = AllUrl.gettime();
						String timeUrl = "http://trivia-server.example/api/gettime";
						// The second request fetches the server time, whose "time" field is read
						// as text in the "yyyy-MM-dd HH:mm:ss" form parsed later.
						String serverTime = Okhttphandler.POSTText(timeUrl, gettime);

						JSONObject mJsonObject = new JSONObject(serverTime);

						inputString = mJsonObject.getString("time");

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;

				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					try {
						// A parse failure is swallowed, and the previous millisecond values stay.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date dateCurrent = sdf.parse(inputString);
						currentMilisecond = dateCurrent.getTime();
						Date dateMessageTime = sdf.parse(messageTime);
						messageMilisecond = dateMessageTime.getTime();
						Log.w("currentMilisecond", "are" + currentMilisecond);
						Log.w("messageMilisecond", "are" + messageMilisecond);
						vlaueDistanceTime = currentMilisecond - messageMilisecond;

						// Integer division truncates toward zero, so 1500 ms becomes 1; a message
						// time later than the server time gives a negative value.
						vlaueDistanceTime = vlaueDistanceTime / 1000;

					} catch (Exception e) {

					}

					// Reset so that a failed lookup below leaves an empty title.
					playingMessage = "";
					try {

						String jsonresultsData = SharedPreferencesHelper.getReguestingUserInformation(getApplicationContext());

						// Expects {"results":[{...}]} and reads only the first element's name and
						// profilePic.
						JSONObject resultsObject = new JSONObject(jsonresultsData).getJSONArray("results").getJSONObject(0);
						playUserName = resultsObject.getString("name");
						playingMessage = playUserName + " wants to play";
						String profilePic = resultsObject.getString("profilePic");
						// The row is stamped with device time in seconds, not with requestingTime.
						String time = "" + System.currentTimeMillis() / 1000;

						// notification
						FriendRequest mFriendRequest = new FriendRequest();

						mFriendRequest.setReadFlag("0");
						mFriendRequest.setType("3");
						mFriendRequest.setUserId(userId);
						mFriendRequest.setName(playUserName);
						mFriendRequest.setProfile_pic(profilePic);
						mFriendRequest.setMessgeTime("" + time);
						mFriendRequest.setMessgeDetails(fullDataInformation);

						DatabaseHandler mDatabaseHandler = new DatabaseHandler(getApplicationContext());
						// A row is added only when none exists for the same user and the same
						// category string, so a repeated request adds no second row, though it is
						// still notified.
						boolean checkData = mDatabaseHandler.getContactByDetails(userId, fullDataInformation);

						if (!checkData)
							mDatabaseHandler.addContactList(mFriendRequest);

					} catch (Exception e) {

					}

					// The stored notification time is the message's requestingTime, not the device
					// time.
					PersistentUser.setNotificationTime(getApplicationContext(), messageTime);
					// This notification is shown even if the lookup failed; playingMessage is then
					// empty.
					generateNotification(getApplicationContext(), playingMessage, categoryName + " -" + subCategoryName);

				}
			}.execute();

		}

	}

	/**
	 * Method called on Error
	 */
	@Override
	public void onError(Context context, String errorId) {
		// Logs the error id and passes it to the gcm_error string for display.
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		// Returns the base class's answer on whether to retry.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	@SuppressWarnings("deprecation")
	private static void generateNotification(Context context, String title, String text) {
		// Notification id 0, request code 0 and flags 0 mean each new play-request notification
		// replaces the previous one. The title is playingMessage and the text reads "category
		// -subcategory".
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notifyIntent = new Intent(context, Splash.class);
		// Splash receives requestingplay set to 1000.
		notifyIntent.putExtra("requestingplay", 1000);

		PendingIntent pIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
		Notification myNoti = new Notification();
		myNoti.contentIntent = pIntent;
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.icon = R.drawable.ic_launcher;
		myNoti.tickerText = "For playing quize";
		myNoti.flags |= Notification.FLAG_AUTO_CANCEL;
		myNoti.defaults |= Notification.DEFAULT_SOUND;
		myNoti.defaults |= Notification.DEFAULT_VIBRATE;
		myNoti.setLatestEventInfo(context, title, text, pIntent);

		notificationManager.notify(0, myNoti);

	}

	private void sendNotification(String title, String text) {

	}

	@SuppressWarnings("deprecation")
	private void Notify(String notificationTitle, String notificationMessage) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// A fixed id of 9999 means each call replaces the previous notification from this method.
		Notification notification = new Notification(R.drawable.ic_launcher, notificationTitle, System.currentTimeMillis());

		Intent notificationIntent = new Intent(this, MainActivity.class);

		PendingIntent.getActivity(this, 0, notificationIntent, 0);

		notification.icon = R.drawable.ic_launcher;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify(9999, notification);
	}
}
