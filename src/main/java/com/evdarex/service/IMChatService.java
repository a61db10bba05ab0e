/*
 * A background service that listens on the shared XMPP connection for chat messages, reads each
 * body as JSON and routes it by its integer messageType. Friend requests from senders not yet
 * stored, and quiz requests, go to GetData, which fetches the sender's details and a server time
 * in an AsyncTask. Its onPostExecute then drops requests 40 seconds old or more, stores friend
 * requests, broadcasts "chat.newmessage" and posts a play notification when the app is not in the
 * foreground. Any other message type is broadcast at once. Results pass through service fields and
 * the static ApplicationSetting.mIMMessage.
 */
package com.evdarex.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.message.Notice;
import com.evdarex.quizapp.database.DatabaseHandler;
import com.evdarex.quizapp.database.FriendRequest;
import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.parser.ReguestingUserInformationParser;
import com.evdarex.quizapp.ui.MainActivity;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class IMChatService extends Service {
	private NotificationManager		notificationManager;
	private ChatListener			cListener;
	private Context context;
	/**
	 * Only presence changes are logged; the other roster callbacks do nothing.
	 */
	private RosterListener			lRosterListener	= new RosterListener() {

														public void presenceChanged(Presence presence) {
															Log.w("presenceChanged",
																	presence.getFrom() + ": " + presence);

															if (!presence
																	.isAvailable()) {
															}
														}

														public void entriesUpdated(
																Collection<String> arg0) {
														}

														public void entriesDeleted(
																Collection<String> arg0) {
														}

														public void entriesAdded(
																Collection<String> arg0) {
														}
													};
	/**
	 * The fields below are written by each GetData task's onPostExecute, so a later request
	 * overwrites the values left by an earlier one.
	 */
	private String											timeMi	= "";
	String categoryName="";
	String subCategoryName="";
	long currentMilisecond=0;
	long messageMilisecond;
	long vlaueDistanceTime=0;
	 /**
	  * Replaced on every sendTypingMessage call.
	  */
	 private Chat														chat						= null;
	 

	
	
	/**
	 * Registered in initChatManager behind a chat-type filter, so only chat messages reach
	 * processPacket and the cast to Message holds.
	 */
	class ChatListener implements PacketListener {

		public void processPacket(Packet packet) {
			Message message = (Message) packet;
			Log.w("message", "are" + message);
			if (message != null) {
				// A missing body and the literal text "null" are both ignored.
				if (((message.getBody()) != null)
						&& !message.getBody().equals("null")) {
					IMMessage msg = new IMMessage();
					String time = (System.currentTimeMillis() / 1000) + "";
					msg.setTime(time);
					msg.setContent(message.getBody());
					// Error messages get type 1 and all others type 0; this msg object is the one
					// broadcast or passed on.
					if (Message.Type.error == message.getType()) {
						msg.setType(1);
					} else {
						msg.setType(0);
					}

					// Drops the resource part, so "alice@host/Smack" becomes "alice@host".
					String from = message.getFrom().split("/")[0];
					msg.setFromSubJid(from);

					Notice notice = new Notice();
					notice.setTitle("Session Information");
					notice.setNoticeType(3);
					notice.setContent(message.getBody());
					notice.setFrom(from);
					notice.setStatus(1);
					notice.setNoticeTime(time);

					Log.w("message.getBody()", message.getBody()+"");

					IMMessage newMessage = new IMMessage();
					newMessage.setMsgType(0);
					newMessage.setFromSubJid(from);
					newMessage.setContent(message.getBody());
					newMessage.setTime(time);
					newMessage.setType(0);
					String senderUserId="";
					int type=0;
					String messageTime="";
					try{
						// A body that is not JSON or has no integer messageType throws here and is
						// caught below, so the message is neither broadcast nor stored.
						// requestingTime is optional and becomes "" when absent.
						JSONObject mJSONObject=new JSONObject(newMessage.getContent());
						type=mJSONObject.getInt("messageType");

						messageTime=mJSONObject.optString("requestingTime");
						if (type==ApplicationSetting.CMessageFriendRequesr) {

							senderUserId=mJSONObject.getString("requestingUserId");
							DatabaseHandler mDatabaseHandler=new DatabaseHandler(getApplicationContext());
							// Type "2" is the type setDatabase stores, so a sender already saved
							// is skipped silently, without any broadcast.
							boolean flag=mDatabaseHandler.getContact(senderUserId,"2");

							if (flag==false) {
								HashMap<String, String> map = AllUrl.getUserdetails(PersistentUser.getUserID(context),
										senderUserId);
								String url = "http://trivia-server.example/quiz_api/userdetails";
								// Index 0 marks a friend request and 1 a quiz request;
								// onPostExecute uses it to decide whether to store the sender.
								GetData(map, url, msg, 0, messageTime);
								
							}
						}else if (type==ApplicationSetting.CMessageQuizReguest) {

							senderUserId=mJSONObject.getString("requestingUserId");
							HashMap<String, String> map = AllUrl.getUserdetails(PersistentUser.getUserID(context),
									senderUserId);
							String url = "http://trivia-server.example/quiz_api/userdetails";

							GetData(map, url, msg, 1, messageTime);
						}else{
							// Other types skip the age check and the sender lookup.
							Intent intent = new Intent(
									"chat.newmessage");
							intent.putExtra("immessage.key", msg);
							sendBroadcast(intent);
							
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}



				}
			}
		}

	}

	@Override
	public void onCreate() {
		// Set before initChatManager, because the listener's code reads context when it calls
		// PersistentUser.
		context=this;
		super.onCreate();
		initChatManager();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}



	/**
	 * If adding the roster listener fails, the exception is swallowed, and chat messages still
	 * arrive through the packet listener.
	 */
	private void initChatManager() {

		XMPPConnection conn = XmppConnectionManager.getInstance()
				.getConnection();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		cListener = new ChatListener();
		conn.addPacketListener(cListener, new MessageTypeFilter(Message.Type.chat));
		try {
			conn.getRoster().addRosterListener(lRosterListener);
		} catch (Exception e) {

		}

	}

	/**
	 * When the device is offline nothing runs, and the request is lost. The task's own fields user
	 * and inputString carry the background results to onPostExecute.
	 */
	public void GetData(HashMap<String,String> map,String url,final IMMessage msg,final int index,final String messageTime) {
		if (NetInfo.isOnline(getApplicationContext())) {
			new AsyncTask() {

				String success;
				ReguestingUserInformation user;
				// This request's own server time; empty while it can't be had.
				String inputString="";

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@SuppressWarnings("unused")
				@Override
				protected Object doInBackground(Object... params) {
					try {

						String jsonresults = Okhttphandler
								.POSTText(url, map);
						// An empty reply leaves the global user of an earlier request: it isn't taken.
						if(ReguestingUserInformationParser.connect(getApplicationContext(), jsonresults))
							user=AllConstant.mReguestingUserInformation;


						HashMap<String,String> gettime=AllUrl.gettime();
						String timeUrl = "http://trivia-server.example/quiz_api/gettime";
						// Runs only if the details request did not throw. The reply must be JSON
						// holding "time" in yyyy-MM-dd HH:mm:ss format, or parsing below fails.
						String serverTime=Okhttphandler.POSTText(timeUrl, gettime);
						JSONObject mJsonObject=new JSONObject(serverTime);
						inputString=mJsonObject.getString("time");

						Log.e("inputString","are"+inputString);



					} catch (Exception e) {

						e.printStackTrace();
					}
					return null;

				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// Without the server time the request's age is unknown: it counts as too old.
					vlaueDistanceTime=inputString.equals("")?Integer.MAX_VALUE:0;

					try{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Example: a server time of 12:00:30 and a message time of 12:00:05 give
						// 25000 ms, which is 25 s and is accepted; 12:00:50 gives 45 s and is
						// rejected. If the server time parses but messageTime does not, the value
						// stays 0, so the request counts as fresh.
						Date  dateCurrent = sdf.parse(inputString);
						currentMilisecond=dateCurrent.getTime();
						Date dateMessageTime = sdf.parse(messageTime);
						messageMilisecond=dateMessageTime.getTime();
						Log.w("currentMilisecond","are"+currentMilisecond);
						Log.w("messageMilisecond","are"+messageMilisecond);
						vlaueDistanceTime=currentMilisecond-messageMilisecond;
						vlaueDistanceTime= vlaueDistanceTime/1000;


					}catch(Exception mException){}


					// Only requests younger than 40 seconds, whose sender's details came, are handled
					int timedistance=(int)vlaueDistanceTime;
					// Integer.MAX_VALUE survives the int cast and fails the test. A negative age,
					// from a message time later than the server time, passes.
					if (40>timedistance && user!=null) {

						// Kept statically so the notification step below, and other code, can read
						// the accepted request.
						ApplicationSetting.mIMMessage=msg;
						if (index==0) {

							// Only friend requests are stored; quiz requests are only broadcast.
							setDatabase(user,inputString); 
							Intent intent = new Intent(
									"chat.newmessage");
							intent.putExtra("immessage.key", msg);
							sendBroadcast(intent);

						}else{
							Intent intent = new Intent(
									"chat.newmessage");
							intent.putExtra("immessage.key", msg);
							sendBroadcast(intent);

						}

						// The notification is only for when no process with this app's uid is at
						// foreground importance.
						boolean isForgroundApp=isAppForground();
						if (!isForgroundApp) {
							// The request JSON must hold categoryName and subCategoryName. If
							// either is missing, the fields keep whatever an earlier request left
							// there.
							String decodeMessage=ApplicationSetting.mIMMessage.getContent();
							try {
								JSONObject mJSONObject=new JSONObject(decodeMessage);
								categoryName=mJSONObject.getString("categoryName");

								subCategoryName=mJSONObject.getString("subCategoryName");


							} catch (JSONException mE) {
								mE.printStackTrace();
							}

							PersistentUser.setNotificationTime(context, messageTime);
							String notificationTitle=user.getName()+" want's to play";
							String notificationMessage=categoryName+"-"+subCategoryName;
							showPlayNotification(notificationTitle,notificationMessage);
						}
					}

				}

			}.execute();
		}
	}
	/**
	 * Tapping opens MainActivity with requestingplay=play. CLEAR_TOP with SINGLE_TOP reuses an
	 * instance already running. Notification id 0 means each new one replaces the last.
	 */
	private void showPlayNotification(String title,String text) {
		Intent notifyIntent = new Intent(this, MainActivity.class);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notifyIntent.putExtra("requestingplay", "play");
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, notifyIntent,0);
		Notification myNoti = new Notification();
		myNoti.contentIntent = pIntent;
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.icon = R.drawable.ic_launcher;
		myNoti.tickerText = "For playing quize";
		myNoti.flags |= Notification.FLAG_AUTO_CANCEL;
		myNoti.defaults |= Notification.DEFAULT_SOUND;
		myNoti.defaults |= Notification.DEFAULT_VIBRATE;
		myNoti.setLatestEventInfo(this, title, text, pIntent);
		notificationManager.notify(0, myNoti);
	}
	
	/**
	 * Opens a fresh chat to the given address on every call and sends a Gson-serialized
	 * JsonMessage with an empty file field. The send time, in seconds, goes in the immessage.time
	 * property. Send failures reach the caller.
	 */
	protected void sendTypingMessage(String messageContent,int Type,String to) throws Exception {

		 
		chat = XmppConnectionManager.getInstance()
				.getConnection().getChatManager().createChat(to, null);

		JsonMessage msg = new JsonMessage();
		msg.file = "";
		msg.messageType = Type;
		msg.text = messageContent;
		Gson	gson	= new Gson();
		String json = gson.toJson(msg);
		String time = (System.currentTimeMillis() / 1000) + "";
		Message message = new Message();
		message.setProperty("immessage.time", time);
		message.setBody(json);
		chat.sendMessage(message);
		
	}
	
	/**
	 * Saves the requester as an unread ("0") contact of type "2", stamped with the device time in
	 * seconds, which is the record the duplicate check in processPacket looks for. It then asks a
	 * running MainActivity, if there is one, to refresh its notification.
	 */
	public void setDatabase(ReguestingUserInformation requester,String messgeTime){
		String time = (System.currentTimeMillis() / 1000) + "";

		FriendRequest	contact = new FriendRequest();
		contact.setReadFlag("0");
		contact.setType("2");

		contact.setUserId(requester.getId());
		contact.setName(requester.getName());
		contact.setProfile_pic(requester.getProfile_pic());
		contact.setMessgeTime(time);
		contact.setMessgeDetails("");

		DatabaseHandler mDatabaseHandler=new DatabaseHandler(getApplicationContext());
		mDatabaseHandler.addContactList(contact);

		MainActivity mainActivity=MainActivity.getMainActivity();
		if (mainActivity!=null) {
			mainActivity.setNotification();
		}

	}
	

	/**
	 * Any failure while reading the process list returns false, which leads onPostExecute to show
	 * the notification.
	 */
	private boolean isAppForground() {
		boolean isForground=false;
		ActivityManager	mActivityManager;

		try {

			mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningAppProcessInfo> l = mActivityManager.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();

			while (i.hasNext()) {
				ActivityManager.RunningAppProcessInfo info = i.next();
				
				if((info.uid==this.getApplicationInfo().uid)&&
						info.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
					isForground=true;
					break;
				}

			}
		} catch (Exception e) {

		}
		return isForground;
	}

}
