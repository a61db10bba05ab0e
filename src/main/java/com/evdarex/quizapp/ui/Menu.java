/*
 * Main menu screen that, on creation, seeds a welcome message from the Admin contact into local
 * message storage when none is stored yet. It then connects and logs in to the XMPP server on a
 * worker thread and hands the result to a main-thread Handler, which starts IMChatService and adds
 * the user's roster entry. Button handlers open the other screens with a slide transition, and
 * logout goes through a confirmation dialog that ends the session. While resumed, a receiver for
 * the "chat.newmessage" broadcast opens the request screen for quiz-request messages.
 * GetSubCatagoryData can send that broadcast itself after checking a stored notification time
 * against the server time.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.service.IMChatService;
import com.evdarex.service.chat.FriendManager;
import com.evdarex.service.chat.MessageManager;
import com.evdarex.service.chat.UserInfo;
import com.evdarex.service.chat.WeChat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class Menu extends Activity{
	/**
	 * Set to this activity in onCreate; the handlers below use it both as a Context and, by cast,
	 * as an Activity.
	 */
	private Context mContext;
	private static  XMPPConnection xmppConnection=null;
	private BusyDialog mBusyDialog;
	private Chat chatRequest=null;
	private String jsonresults="";
	/**
	 * Server time and stored notification time in milliseconds since the epoch, filled in by
	 * GetSubCatagoryData's onPostExecute.
	 */
	long currentMilisecond=0,messageMilisecond;
	/**
	 * Age of the stored request in seconds once that method has subtracted and divided; its start
	 * value is set on each run by the empty-string check.
	 */
	long vlaueDistanceTime=0;
	/**
	 * Server time string written by the background thread and read in onPostExecute; it is reset
	 * to empty at the start of each fetch, so a failed fetch leaves it empty.
	 */
	String inputString="";
	private String LOG_TAG = "RosterEntry";
	private Roster userRoster;
	
	/**
	 * Replaced in onCreate by the stored messages from the Admin contact; only its size is used
	 * here.
	 */
	protected List<IMMessage> message_pool = new ArrayList<IMMessage>();  // for pool
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.menu);
		
		mContext=this;
		SharedPreferences sharedPre = mContext.getSharedPreferences(ApplicationSetting.LOGIN_SET, Context.MODE_PRIVATE);		
		// Reads a value keyed by the current user ID from the login preferences; it is only
		// logged.
		String databaseName=sharedPre.getString(PersistentUser.getUserID(mContext), "");
		Log.w("databaseName", "are"+databaseName);
		 // Full address of the Admin contact, id 653 on the XMPP server; used both as the lookup
		 // key and as the sender of the seeded message.
		 String userIdForAdmin="653"+"@"+XmppConnectionManager.BASE_XMPP_SERVER_NAME;
		 
		 UserInfo mUserInfo=new UserInfo();
		 mUserInfo.userName="Admin";
		 mUserInfo.userId="653";
		 mUserInfo.profileImage="http://chatapi.example/quiz_api/logo/logo.png";
		 mUserInfo.locationName="Bangladesh";
		 // Runs on every launch, before the message check below.
		 FriendManager.getInstance(mContext).saveOrUpdateFriend(mUserInfo);
		 
		 message_pool=MessageManager.getInstance(mContext).getMessageListByFrom(userIdForAdmin, 1, 10);
		// Seeds only when no stored message from Admin comes back, so relaunches do not add a
		// second welcome message.
		if(message_pool.size()==0)
		{
			
		/** Save messaged into in Database*/
		 String time = ""+System.currentTimeMillis()/1000;
		 JsonMessage msg=new JsonMessage();
		 msg.file="";
		 msg.messageType=ApplicationSetting.CMessageText;
		 msg.requestingUserId=userIdForAdmin;
		 msg.text="Thanks for using Quiz Wars";
		 msg.categoryName="Admin";
		 msg.subCategoryName="";
		 msg.requestingTime=""+time;
		 
		 Gson gson = new Gson();
		 // The IMMessage content is this JSON text, the same form the receiver below parses for
		 // its messageType field.
		 String json = gson.toJson(msg); // json stirng
		 
         IMMessage newMessage = new IMMessage();
         newMessage.setTime(time);
         newMessage.setContent(json);
    	 newMessage.setFromSubJid(userIdForAdmin);
    	 MessageManager.getInstance(mContext).saveIMMessage(newMessage);
    	 
		}
		 
		// Logs the size from before seeding, since the saved message is not added to message_pool.
		Log.w("message_pool", "are"+message_pool.size());
		 
		 
		connectionToServer();
	}
	/**
	 * Each navigation handler takes a View to fit the signature Android requires for a layout
	 * onClick handler, and sets the slide transition right after startActivity, where Android
	 * applies it.
	 */
	public void Findfriend(View v){
		
		Intent friend=new Intent(mContext,FindfriendActivity.class);
		mContext.startActivity(friend);
		((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}
	public void Profile(View v){
		
		Intent friend=new Intent(mContext,Profilescreen.class);
		mContext.startActivity(friend);
		((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}

	public void QiuzeSettings(View v){
		
		Intent friend=new Intent(mContext,QiuzeSettingscreen.class);
		mContext.startActivity(friend);
		((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}
	public void Information(View v){
		
		Intent friend=new Intent(mContext,ContactusActivity.class);
		mContext.startActivity(friend);
		((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	
	}
	public void LeaderBoard(View v){
		
		Intent friend=new Intent(mContext,LeaderBoardActivity.class);
		mContext.startActivity(friend);
		((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	
	}
	public void Message(View v){
		
		Intent friend=new Intent(mContext,WeChat.class);
		mContext.startActivity(friend);
		((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	
	}
	public void ContactUs(View v){
		
	}
	public void Logout(View v){
		// Only asks for confirmation; the logout itself runs in the dialog's yes handler.
		showPopUp(mContext, MessageAlert.LogOutTitle, MessageAlert.LogOutdetails);
		
	
	}
	//-------------Popup Message------------------//
	public void showPopUp(Context context, String titile, String messages) {
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.conformation_message);
		// With both cancel paths off, the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		
		
		TextView title_tv= (TextView) dialog.findViewById(R.id.title_conformation);
		title_tv.setText(titile);
		TextView details_conformation= (TextView) dialog.findViewById(R.id.details_conformation);
		details_conformation.setText(messages);
		
		LinearLayout conformation_yes= (LinearLayout) dialog.findViewById(R.id.conformation_yes);
		LinearLayout conformation_no= (LinearLayout) dialog.findViewById(R.id.conformation_no);
		
		conformation_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		conformation_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Order: clear the saved user ID, disconnect, stop the chat service, then open
				// registration and finish this screen so back does not return to the menu.
				dialog.dismiss();
				PersistentUser.setUserID(mContext, "");
				XmppConnectionManager.getInstance().getConnection().disconnect();
				// The disconnect drops the chat service's listener: the next login creates the service afresh.
				stopService(new Intent(mContext, IMChatService.class));
				Intent registration = new Intent(mContext,RegistrationActivity.class);
				startActivity(registration);
				finish();
				
			}
		});
		
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onPause() {
		// Pairs with registerReceiver in onResume, so the receiver is registered only while the
		// screen is in front; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		unregisterReceiver(receiver);
		super.onPause();
	}
	@Override
	protected void onResume() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("chat.newmessage");
        registerReceiver(receiver, intentfilter);
        String requestTime	=PersistentUser.getNotificationTime(mContext);
        if(!requestTime.equalsIgnoreCase("")){
		}
		super.onResume();
		
	}
	
	/**
	 * Only index 1 does any work: the background step fetches the server time and onPostExecute
	 * compares it with the stored notification time. Nothing runs when offline.
	 */
	public void GetSubCatagoryData(final HashMap <String,String> mHTTPPostHelper,final int index) { 
		if(NetInfo.isOnline(mContext))
		{
		  new AsyncTask() {
			
			String success;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {

				try {

					
					if (index==1) {
						
						inputString="";
						String serverTime = Okhttphandler.POSTText("http://gameserver.example/quiz_api/gettime",AllUrl.gettime());
						JSONObject mJsonObject=new JSONObject(serverTime);
						// Expects a JSON object with a "time" string; a failed request or parse is
						// only printed, which leaves inputString empty.
						inputString=mJsonObject.getString("time");	
						
					}
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
					
				} 
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			
				if (index==1) {
					String messageTime=PersistentUser.getNotificationTime(mContext);
					// With no stored notification time nothing happens, and the stored value is
					// left as it is.
					if(!messageTime.equalsIgnoreCase(""))
					{
					// Without the server time the request's age is unknown: it counts as too old.
					vlaueDistanceTime=inputString.equals("")?Integer.MAX_VALUE:0;
					try 
					{
						
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Both times must use the yyyy-MM-dd HH:mm:ss pattern, e.g. server
						// 12:00:25 and message 12:00:00 give 25000 ms, then 25 s.
						Date dateCurrent = sdf.parse(inputString);
						currentMilisecond=dateCurrent.getTime();
						Date dateMessageTime = sdf.parse(messageTime);
						messageMilisecond=dateMessageTime.getTime();
						Log.w("currentMilisecond", "are"+currentMilisecond);
						Log.w("messageMilisecond", "are"+messageMilisecond);
					
						// If the request's own time can't be parsed, vlaueDistanceTime stays 0.
						vlaueDistanceTime=(currentMilisecond-messageMilisecond);
						//converting millisecond into second
						vlaueDistanceTime=vlaueDistanceTime/1000;
					
					} catch (Exception e) {
					}
					// Under 30 seconds, the saved ApplicationSetting.mIMMessage is re-sent as
					// chat.newmessage, which this activity's own receiver picks up. A message time
					// later than the server time gives a negative age and also passes, while
					// Integer.MAX_VALUE casts back unchanged and fails. Both branches clear the
					// stored time, so each request is handled once.
					int timedistance=(int)vlaueDistanceTime;
					if(30>timedistance){
					
						  Intent intent = new Intent("chat.newmessage");
					      intent.putExtra("immessage.key",ApplicationSetting.mIMMessage);
					      sendBroadcast(intent); 
					      PersistentUser.setNotificationTime(mContext, "");
					}
				else{
					PersistentUser.setNotificationTime(mContext, "");
					AlertMessage.showPopUp(mContext, "Status", "Sorry, requesting time over");
				     }
					}
				}
				
			}
		}
		.execute();

	}
	}
	/**
	 * Registered in onResume. For chat.newmessage it reads the IMMessage extra, parses its content
	 * as JSON and opens Rquestscreen only when messageType equals CMessageQuizReguest; other types
	 * are ignored and bad JSON is only printed.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context,Intent intent) {
		    final String action = intent.getAction();
		    if ("chat.newmessage".equals(action)) {
		 IMMessage message = intent.getParcelableExtra("immessage.key");
	     String content=message.getContent();
	     try{
	     JSONObject mJsonObject=new JSONObject(content);
	     int messageType=mJsonObject.getInt("messageType");
	     if(messageType==ApplicationSetting.CMessageQuizReguest)
	     {
	    	 Intent requestScreen=new Intent(context,Rquestscreen.class);
	    		context.startActivity(requestScreen);
	     }
	     }
	     catch(JSONException e)
	     {
	    	 e.printStackTrace();
	     }
		   } 
		 }
	};
	/**
	 * When offline it shows an alert and stops. A live connection is reused with no dialog.
	 * Otherwise the busy dialog is shown, and connect2xmpp's handler dismisses it on either
	 * outcome.
	 */
	public void connectionToServer(){
		if (!NetInfo.isOnline(mContext)) {
			AlertMessage.showPopUp(mContext, "Network Problem", "Please check your internet connection!");
			return;
		}else{
			XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
			if(connection.isConnected()){ 
				
			}else{
				 mBusyDialog=new BusyDialog(mContext, true);
				 mBusyDialog.show();
				 connect2xmpp();
				
				
				
			}
		}
	}
	private void connect2xmpp(){
		// Built on the main thread, so handleMessage runs there and can show dialogs. The worker
		// thread below connects and logs in, and only posts its result.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				int flag = msg.what;
				switch (flag) {							
				// The chat service is started once logged in.
				case 1: // connected and logged in
					
					// Started before the roster steps, so the service runs even if they throw.
					startService();
					try{
					String username=PersistentUser.getUserID(mContext);
					Log.w("username", "are"+username);
					if(mBusyDialog!=null)
						mBusyDialog.dismis();
					/** Current User Information*/
					
					UserInformation mUserInformation=AllConstant.serInformation;
					// Stays empty when AllConstant.serInformation is null.
					String nickname="";
					if(mUserInformation!=null){				
						nickname=mUserInformation.getName();
						
					}
					
					// For example, user 42 becomes 42@ plus SERVER_NAME plus /android, the form
					// passed to both roster calls.
					username=username+"@"+ApplicationSetting.SERVER_NAME+"/android";
					XMPPConnection xmppConnection = XmppConnectionManager.getInstance().getConnection();
					// The roster calls are skipped if the connection is no longer up when this
					// message is handled.
					if (xmppConnection.isConnected()) {
						XmppConnectionManager.getInstance().addEntry(username,nickname,"android");
						
						/** Add new friend into Roaster List*/
						XmppConnectionManager.getInstance().createEntry(username,nickname);
					}
					
					
				}catch (XMPPException xe) {
				    xe.printStackTrace();
				    // Only an XMPPException from the roster calls shows an alert; other exceptions
				    // are printed and the menu stays as it is.
				    AlertMessage.showPopUp(mContext, "Network Problem", "Connection faild!");
				    
				}catch (Exception e) {
				    e.printStackTrace();
				}
					break;
				// Any value other than 1 is an error: 2, an XMPP error's own code, or 0.
				case 2: // error
				default:
					if(mBusyDialog!=null)
						mBusyDialog.dismis();
					AlertMessage.showPopUp(mContext, "server not connected", "Connection faild!");
					break;
				}
			}
		};
		
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				
				// This stays 0 when connect or login throws anything that is not an XMPPException.
				int what = 0; 
				try{
					XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
					connection.connect();
					String password="XMPP_PASSWORD_PLACEHOLDER";
					XmppConnectionManager.getInstance().performLogin(PersistentUser.getUserID(mContext),password);
					what = 1;
				}catch(Exception xee){
					if(xee instanceof XMPPException){
						XMPPException xe = (XMPPException) xee;
						XMPPError error = xe.getXMPPError();
						// An XMPPException with no XMPPError gives 2; one carrying error code 401
						// sends 401, which the handler's default branch treats like 2.
						int errorCode = 2;
						if(error != null) errorCode = error.getCode();
						what = errorCode;
						msg.obj = xee;
					}
				}
				
				msg.what = what;
				// The handler reads only msg.what; msg.obj is set for XMPP errors but is not read
				// there.
				handler.sendMessage(msg);
			}			
		});
		t.start();
	}
	/**
	 * Uses mContext, this activity; called from the handler after a successful login.
	 */
	public void startService() {
		
		
		Intent chatServer = new Intent(mContext, IMChatService.class);
		mContext.startService(chatServer);
		
		
	}
}
