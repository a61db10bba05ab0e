/*
 * Shows the notifications stored in the local database (chat messages, friend requests, play
 * requests and admin messages) as one list, with the last rows returned by the database at the
 * top. The adapter picks one of four row layouts by each row's type string. Tapping a row opens a
 * chat, starts a game, sends an accept or reject to the server, or opens a popup. After the action
 * the row is deleted or marked read, and MainActivity is told to refresh. While the screen is
 * resumed, a receiver rebuilds the list on "chat.newmessage" broadcasts, and onResume checks a
 * stored play request against server time so it is replayed only when it is less than 30 seconds
 * old.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.IMMessage;
import com.evdarex.quizapp.database.DatabaseHandler;
import com.evdarex.quizapp.database.FriendRequest;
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
import com.evdarex.service.chat.Chating;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class NotificationActivity extends Activity {
	private Context mContext;
	private EditText proffile_usename;
	private ListView notification_listview;
	private NotificationAdapter mNotificationAdapter;
	private DatabaseHandler mDatabaseHandler;
	BusyDialog mBusyDialog;
	/**
	 * currentMilisecond and messageMilisecond hold epoch milliseconds parsed in
	 * GetSubCatagoryData; vlaueDistanceTime ends up as their difference in seconds.
	 */
	long currentMilisecond=0, messageMilisecond,vlaueDistanceTime=0;
	/**
	 * Server time string, written by GetSubCatagoryData's background step and read later in its
	 * onPostExecute on the UI thread.
	 */
	String inputString = "";
	private Chat chatRequest=null;
	/**
	 * Result fields for answerFriendRequest. The background step writes them and onPostExecute
	 * reads them, so overlapping requests share one copy.
	 */
	String msg = "";int success=0;
	/**
	 * Assigned in onCreate, so it holds the most recently created instance of this activity.
	 */
	static NotificationActivity mNotificationActivity;

	/**
	 * Returns null until an instance has run onCreate.
	 */
	public static NotificationActivity getNotificationActivity() {
		return mNotificationActivity;
	}
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.notification_activity);
		mContext = this;
		// Published before initUi runs, so other classes can reach this instance through
		// getNotificationActivity.
		mNotificationActivity=this;
		// Must exist before initUi, because initUi queries it straight away.
		mDatabaseHandler = new DatabaseHandler(mContext);
		initUi();

	}

	/**
	 * Builds the list from the database. When there are no rows it only shows an informational
	 * popup and creates no adapter, so an earlier adapter, if any, stays on the ListView. The
	 * receiver also calls this method when a text message arrives.
	 */
	public void initUi() {
		notification_listview = (ListView) findViewById(R.id.notification_listview);

		if(mDatabaseHandler.getAllContactList().size()<1){
	
			AlertMessage.showPopUp(mContext, ""+ MessageAlert.NotificationTitle,""+MessageAlert.NotificationDetails);
		}else{
		Vector<FriendRequest> allFriendlists = mDatabaseHandler.getAllContactList();
		// Reversing the Vector puts the last row returned by getAllContactList at the top of the
		// list.
		Collections.reverse(allFriendlists);
		mNotificationAdapter = new NotificationAdapter(mContext,
				allFriendlists);
		notification_listview.setAdapter(mNotificationAdapter);
		mNotificationAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Wraps a Vector of FriendRequest rows. The click handlers remove rows from this same Vector
	 * and then call notifyDataSetChanged, so the list shrinks without a reload.
	 */
	public class NotificationAdapter extends BaseAdapter {
		Context context;
		Vector<FriendRequest> allFriendlists = new Vector<FriendRequest>();

		public NotificationAdapter(Context context,
				Vector<FriendRequest> allFriendRequest) {
			this.context = context;
			// Keeps the caller's Vector itself, so later removals change the caller's list as
			// well.
			this.allFriendlists = allFriendRequest;
		}

		public int getCount() {
			return allFriendlists.size();
		}

		public Object getItem(int position) {

			return allFriendlists.get(position);
		}

		/**
		 * The row id is just the position, so it changes whenever an earlier row is removed.
		 */
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Reuses convertView when the ListView passes one. Views are looked up again on every
		 * call, and then exactly one of the four sections is shown for the row's type. A type
		 * other than "1" to "4" leaves all sections hidden, which gives an empty row.
		 */
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			MyViewHolder mViewHolder;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A holder is created only when a row is inflated. Its fields are reassigned below on
			// every call, so a recycled holder never keeps stale references.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.notification_row_list,
						null);
				mViewHolder = new MyViewHolder();
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			mViewHolder.layout_view_message = (RelativeLayout) convertView
					.findViewById(R.id.layout_view_message);
			mViewHolder.layout_view_requstfreind = (RelativeLayout) convertView
					.findViewById(R.id.layout_view_requstfreind);
			mViewHolder.request_play_try = (RelativeLayout) convertView
					.findViewById(R.id.request_play_try);
			
			mViewHolder.request_admin_message=(RelativeLayout) convertView
					.findViewById(R.id.request_admin_message);
			
			// All four sections are hidden first because a recycled row may still show the section
			// of a different type.
			mViewHolder.layout_view_message.setVisibility(View.GONE);
			mViewHolder.layout_view_requstfreind.setVisibility(View.GONE);
			mViewHolder.request_play_try.setVisibility(View.GONE);
			mViewHolder.request_admin_message.setVisibility(View.GONE);

			// USer message
			mViewHolder.requesting_friendimage_message = (ImageView) convertView
					.findViewById(R.id.requesting_friendimage_message);
			mViewHolder.requesting_friendimage_viewmessge = (ImageView) convertView
					.findViewById(R.id.requesting_friendimage_viewmessge);
			mViewHolder.message_click = (LinearLayout) convertView
					.findViewById(R.id.message_click);
			mViewHolder.text_message_users = (TextView) convertView
					.findViewById(R.id.text_message_users);
			mViewHolder.text_message_details = (TextView) convertView
					.findViewById(R.id.text_message_details);
			mViewHolder.text_message_time = (TextView) convertView
					.findViewById(R.id.text_message_time);

			// requested friend
			mViewHolder.requesting_friendimage_requested = (ImageView) convertView
					.findViewById(R.id.requesting_friendimage_requested);
			mViewHolder.view_accepted = (LinearLayout) convertView
					.findViewById(R.id.view_accepted);
			mViewHolder.view_rejected = (LinearLayout) convertView
					.findViewById(R.id.view_rejected);
			mViewHolder.request_message_users = (TextView) convertView
					.findViewById(R.id.request_message_users);
			mViewHolder.request_message_time = (TextView) convertView
					.findViewById(R.id.request_message_time);

			// playrequest

			mViewHolder.requesting_friendimage_reagain = (ImageView) convertView
					.findViewById(R.id.requesting_friendimage_reagain);
			mViewHolder.play_message_time = (TextView) convertView
					.findViewById(R.id.play_message_time);
			mViewHolder.play_message_users = (TextView) convertView
					.findViewById(R.id.play_message_users);
			mViewHolder.viw_layout_right_02 = (LinearLayout) convertView.findViewById(R.id.viw_layout_right_02);
			
			//Layout admin_message
			mViewHolder.li_admin=(LinearLayout) convertView.findViewById(R.id.li_admin);
			mViewHolder.admin_profile=(ImageView) convertView.findViewById(R.id.admin_profile);
			mViewHolder.admin_message=(TextView) convertView.findViewById(R.id.admin_message);
			mViewHolder.admin_message_time=(TextView) convertView.findViewById(R.id.admin_message_time);
			mViewHolder.admin_right_message=(LinearLayout) convertView.findViewById(R.id.admin_right_message);
			mViewHolder.admin_right_message_chat=(ImageView) convertView.findViewById(R.id.admin_right_message_chat);

			FriendRequest mFriendRequest = allFriendlists.get(position);
			// Prefixing "" turns the value into a string, and the trim means a blank URL is
			// treated as empty, so no Picasso load is made for it.
			String profileImage = ""
					+ mFriendRequest.getProfile_pic().toString().trim();

			// Type "1" is a user chat message. The type is compared as a string, ignoring case.
			if (mFriendRequest.getType().equalsIgnoreCase("1")) {

				String colorWillbe = "#7252ca";
				String theFirstName = "" + mFriendRequest.getName();
				// The sender name is HTML-escaped before it goes into the markup, so a name
				// containing < or & displays as text and does not alter the coloured span.
				String htmlText = "<body>"
						+ " <font color=\""
						+ colorWillbe
						+ "\""
						+ ">"
						+ TextUtils.htmlEncode(theFirstName)
						+ "</font>"
						+ " send a message"
						+ "</body>";
				mViewHolder.text_message_users.setText(Html.fromHtml(htmlText));
				mViewHolder.text_message_details.setText(mFriendRequest.getMessgeDetails());
				mViewHolder.layout_view_message.setVisibility(View.VISIBLE);
				
				String time = ""+ mFriendRequest.getMessgeTime().toString().trim();
				// The stored time is in seconds and Date needs milliseconds. For example, "120"
				// becomes 120000 ms.
				long total = Long.parseLong(time)*1000;
				Log.w("total", "are" + total);
		           try
		           {
		           // The pattern gives the day without padding, a short month name, the year and a
		           // 12-hour time with AM/PM, using the device's default locale and time zone.
		           SimpleDateFormat sdf=new SimpleDateFormat("d MMM yyyy h:mm a");   
		           
		            String dateString = sdf.format(new Date(total));
		            mViewHolder.text_message_time.setText(dateString.toString().trim());}catch(Exception e){}
				
				// With no image URL, Picasso is skipped and the ImageView keeps the image it
				// already has.
				if (!profileImage.equalsIgnoreCase("")) {
					try {
						Picasso.with(context)
								.load(profileImage)
								.placeholder(R.drawable.default_round_head)
								.into(mViewHolder.requesting_friendimage_message);
					} catch (Exception e) {
					}
				}

				// Opens Chating with the address userId@BASE_XMPP_SERVER_NAME and the sender's
				// name. Then the notification is deleted from the database and from the adapter's
				// Vector, because a message row is consumed once it is opened.
				mViewHolder.message_click
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The row is fetched again by position at click time, so it
								// matches the Vector's current contents even after earlier
								// removals.
								FriendRequest mFriendRequest = allFriendlists
										.get(position);
								Intent friend = new Intent(mContext,
										Chating.class);
								friend.putExtra(
										"to",
										mFriendRequest.getUserId()
												+ "@"
												+ XmppConnectionManager.BASE_XMPP_SERVER_NAME);
								friend.putExtra("userName", ""
										+ mFriendRequest.getName());
								mContext.startActivity(friend);
								((Activity) mContext).overridePendingTransition(
										R.anim.pull_in_right,
										R.anim.push_out_left);

								mDatabaseHandler
										.deleteContact(mFriendRequest);
								allFriendlists.removeElement(mFriendRequest);
								// Without this call the ListView would keep the old count and
								// could read past the shrunken Vector.
								mNotificationAdapter.notifyDataSetChanged();

								MainActivity mMainActivity = MainActivity
										.getMainActivity();
								// MainActivity.getMainActivity can return null, and
								// setNotification is skipped in that case.
								if (mMainActivity != null) {
									mMainActivity.setNotification();
								}
							}
						});
				
				
			} else if (mFriendRequest.getType().equalsIgnoreCase("2")) {
				// Type "2" is an incoming friend request, with accept and reject buttons.
				mViewHolder.layout_view_requstfreind.setVisibility(View.VISIBLE);
				
				
				String colorWillbe = "#7252ca";
				String theFirstName = "" + mFriendRequest.getName();
				String htmlText = "<body>"
						+ " <font color=\""
						+ colorWillbe
						+ "\""
						+ ">"
						+ TextUtils.htmlEncode(theFirstName)
						+ "</font>"
						+ " send a friend request"
						+ "</body>";
				mViewHolder.request_message_users.setText(Html.fromHtml(htmlText));
				
				String time = ""+ mFriendRequest.getMessgeTime().toString().trim();
				
		       long total = Long.parseLong(time)*1000;
				Log.w("total", "are" + time);
		           try
		           {
		           SimpleDateFormat sdf=new SimpleDateFormat("d MMM yyyy h:mm a");   
		           
		            String dateString = sdf.format(new Date(total));
		            mViewHolder.request_message_time.setText(dateString.toString().trim());}catch(Exception e){}
				
				
				if (!profileImage.equalsIgnoreCase("")) {
					try {
						Picasso.with(context)
								.load(profileImage)
								.placeholder(R.drawable.default_round_head)
								.into(mViewHolder.requesting_friendimage_requested);
					} catch (Exception e) {
					}
				}

				// Accept and reject only start a server request. The row changes only when the
				// server replies with success 1 (see answerFriendRequest).
				mViewHolder.view_accepted
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								FriendRequest mFriendRequest = allFriendlists.get(position);
								acceptedFriend(mFriendRequest);
								

							}
						});
				mViewHolder.view_rejected
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								FriendRequest mFriendRequest = allFriendlists
										.get(position);
								rejectFriend(mFriendRequest);
							}
						});
			} else if (mFriendRequest.getType().equalsIgnoreCase("3")) {

				// Type "3" is a play request. Its details hold '|'-separated fields: fields 0 and
				// 2 are shown, and fields 1 and 3 are passed to PrepareGameActivity, so at least
				// four fields are expected.
				mViewHolder.request_play_try.setVisibility(View.VISIBLE);				
				String values=mFriendRequest.getMessgeDetails();
				// The -1 limit keeps trailing empty fields. For example, "Art|7||9" splits into
				// ["Art","7","","9"] rather than dropping the empty third field.
				String[] array = values.split("\\|", -1);
				Log.w("values", "are" +values);
				Log.w("array[0]", "are" +array[0]);
				Log.w("array[2]", "are" +array[2]);
				 String colorWillbe = "#7252ca";
					String theFirstName = "" + mFriendRequest.getName();
					String htmlText = "<body>"
							+ " <font color=\""
							+ colorWillbe
							+ "\""
							+ ">"
							+ TextUtils.htmlEncode(theFirstName)
							+ "</font>"
							+ " want's tp play"
							+ " <font color=\""
							+ colorWillbe
							+ "\""
							+ ">"
							+ TextUtils.htmlEncode(array[0])
							+ " | "
							+ TextUtils.htmlEncode(array[2])
							+ "\""
							+ "</font>"
							+ "</body>";
					mViewHolder.play_message_users.setText(Html.fromHtml(htmlText));
					
					 String time = ""+ mFriendRequest.getMessgeTime().toString().trim();
					 
				       long total = Long.parseLong(time)*1000;
						Log.w("total", "are" + time);
				           try
				           {
				           SimpleDateFormat sdf=new SimpleDateFormat("d MMM yyyy h:mm a");   
				           
				            String dateString = sdf.format(new Date(total));
				           // The formatted date is followed by a red "Time out" label.
				           String colorWillbe1 = "Red";
							String htmlText1 = "<body>" 
						        	+ dateString 
						            + " <font color="
						            + "\""
						            + colorWillbe1
						            + "\""
						            + ">"
						            + "Time out"
						            + "</font>"
						            + ""
						            + "</body>";
							mViewHolder.play_message_time.setText(Html.fromHtml(htmlText1));
							
							}catch(Exception e){}
					
					
				if (!profileImage.equalsIgnoreCase("")) {
					try {
						Picasso.with(context)
								.load(profileImage)
								.placeholder(R.drawable.default_round_head)
								.into(mViewHolder.requesting_friendimage_reagain);
					} catch (Exception e) {
					}
				}

				// Starts PrepareGameActivity with the sender's id as friendId and fields 1 and 3
				// as cata_id and subcata_id. The notification is then deleted, as in the message
				// case.
				mViewHolder.viw_layout_right_02.setOnClickListener(new OnClickListener() {

					
					@Override
					public void onClick(View v) {
						FriendRequest mFriendRequest = allFriendlists.get(position);
						String values=mFriendRequest.getMessgeDetails();
						String[] array = values.split("\\|", -1);
						String friendId=mFriendRequest.getUserId();
						
						Intent friend = new Intent(mContext, PrepareGameActivity.class);
						friend.putExtra("friendId", friendId);
						friend.putExtra("cata_id",array[1]);
						friend.putExtra("subcata_id",""+array[3]);
		            	  
		                mContext.startActivity(friend);

						((Activity) mContext).overridePendingTransition(
									R.anim.pull_in_right, R.anim.push_out_left);
						
						
						mDatabaseHandler
										.deleteContact(mFriendRequest);
								allFriendlists.removeElement(mFriendRequest);
								mNotificationAdapter.notifyDataSetChanged();

								MainActivity mMainActivity = MainActivity
										.getMainActivity();
								if (mMainActivity != null) {
									mMainActivity.setNotification();
								}
								
						
					}
				});
			}else if (mFriendRequest.getType().equalsIgnoreCase("4")) {
				// Type "4" is an admin message. The first character of the name field decides how
				// it behaves: "1" means it opens in a popup, and anything else means it opens as a
				// chat.
				mViewHolder.request_admin_message.setVisibility(View.VISIBLE);
				// Concatenating with "" turns a null name into "null", so its first character is
				// 'n' and not "1".
				String theFirstNameCheck= ""+mFriendRequest.getName();
				
				theFirstNameCheck=theFirstNameCheck.substring(0,1);
			
				// For "1"-prefixed admin rows the chat icon on the right is hidden, because
				// tapping those rows opens a popup and not a chat.
				if (theFirstNameCheck.equalsIgnoreCase("1")) {
					mViewHolder.admin_right_message
					.setVisibility(View.GONE);
				} else {
					 mViewHolder.admin_right_message
					.setVisibility(View.VISIBLE);
				}
           
				
				String colorWillbe = "#7252ca";
				// The sender label is fixed text, and only the message details are HTML-escaped.
				String theFirstName = "Quiz Wars ";
				String htmlText = "<body>"
						+ " <font color=\""
						+ colorWillbe
						+ "\""
						+ ">"
						+ theFirstName
						+ "</font>"
						+ " "
						+ TextUtils.htmlEncode("" + mFriendRequest.getMessgeDetails())
						+ "</body>";
				
				mViewHolder.admin_message.setText(Html.fromHtml(htmlText));
				
				
				String time = ""+ mFriendRequest.getMessgeTime().toString().trim();
				
			       long total = Long.parseLong(time)*1000;
					Log.w("total", "are" + time);
			           try
			           {
			           SimpleDateFormat sdf=new SimpleDateFormat("d MMM yyyy h:mm a");   
			           
			            String dateString = sdf.format(new Date(total));
			            mViewHolder.admin_message_time.setText(dateString.toString().trim());}catch(Exception e){}
				
				if (!profileImage.equalsIgnoreCase("")) {
					try {
						Picasso.with(context)
								.load(profileImage)
								.placeholder(R.drawable.default_round_head)
								.into(mViewHolder.admin_profile);
					} catch (Exception e) {
					}
				}
			    
				// A read flag of "0" gets the unread background, and every other value gets the
				// read background. showDataAll sets the flag to "1" and refreshes, which switches
				// the background.
				String readFlag=""+mFriendRequest.getReadFlag().toString().trim();
				Drawable myIcon;
				if (readFlag.equalsIgnoreCase("0")) {
					 myIcon = getResources().getDrawable( R.drawable.unread_bg );
				} else {
					 myIcon = getResources().getDrawable( R.drawable.read_messag_bg );
				}
			mViewHolder.request_admin_message.setBackground(myIcon);
				
				
				

				// "1"-prefixed rows open the text in a popup and stay in the list, only marked
				// read. Other admin rows open a chat and are deleted, just like type "1" messages.
				mViewHolder.request_admin_message
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								FriendRequest mFriendRequest = allFriendlists
										.get(position);
								if((""+mFriendRequest.getName()).substring(0,1).equalsIgnoreCase("1")){
			    					showDataAll(mFriendRequest);
			    					
			    				}else{
								Intent friend = new Intent(mContext,
										Chating.class);
								friend.putExtra(
										"to",
										mFriendRequest.getUserId()
												+ "@"
												+ XmppConnectionManager.BASE_XMPP_SERVER_NAME);
								friend.putExtra("userName", ""
										+ mFriendRequest.getName());
								mContext.startActivity(friend);
								((Activity) mContext).overridePendingTransition(
										R.anim.pull_in_right,
										R.anim.push_out_left);

								mDatabaseHandler
										.deleteContact(mFriendRequest);
								allFriendlists.removeElement(mFriendRequest);
								mNotificationAdapter.notifyDataSetChanged();

								MainActivity mMainActivity = MainActivity
										.getMainActivity();
								if (mMainActivity != null) {
									mMainActivity.setNotification();
								}}
							}
						});
			}
			return convertView;
		}

		/**
		 * Holds the views of all four sections, since one recycled row can show any type.
		 */
		private class MyViewHolder {
			private RelativeLayout layout_view_message,
					layout_view_requstfreind, request_play_try,request_admin_message;
			// user Message
			private LinearLayout message_click;
			private ImageView requesting_friendimage_message;
			private ImageView requesting_friendimage_viewmessge;
			private TextView text_message_users;
			private TextView text_message_details;
			private TextView text_message_time;
			// request
			private ImageView requesting_friendimage_requested;
			private LinearLayout view_accepted;
			private LinearLayout view_rejected;
			private TextView request_message_users;
			private TextView request_message_time;
			// replay
			private ImageView requesting_friendimage_reagain;
			private TextView play_message_time;
			private TextView play_message_users;
			private LinearLayout viw_layout_right_02;
			
			//Admin message layout
			private LinearLayout li_admin; LinearLayout admin_right_message;
			private ImageView admin_profile; ImageView admin_right_message_chat;
			private TextView admin_message,admin_message_time;

		}
	}

	
	/**
	 * Marks an unread admin row as read in both the database and the in-memory object, then
	 * refreshes the list and MainActivity. The popup is shown whether or not the row was already
	 * read.
	 */
	public void showDataAll(FriendRequest mFriendRequest) {
		
		
		if(mFriendRequest.getReadFlag().equalsIgnoreCase("0")){
			
			mDatabaseHandler.updateContact(mFriendRequest.getId(), "1");
			mFriendRequest.setReadFlag("1");
			// The adapter redraws the row here, so its background changes to the read drawable.
			mNotificationAdapter.notifyDataSetChanged();
			
			  MainActivity mMainActivity=MainActivity.getMainActivity();
  		      if(mMainActivity!=null){
  		        mMainActivity.setNotification();
  		       }
		}
		showPopUp(mContext, "Quiz Wars", mFriendRequest.getMessgeDetails());

	}
	/**
	 * Builds a title-less dialog with a transparent window from the alert_message layout. It
	 * cannot be closed with back or by touching outside, so only getreqardbtn closes it.
	 */
	public void showPopUp(Context context, String title, String message) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.alert_message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView title_tv = (TextView) dialog.findViewById(R.id.title);
		title_tv.setText(title);

		TextView messege_tv = (TextView) dialog.findViewById(R.id.messege_tv);
		messege_tv.setText(message);

		ImageView getreqardbtn = (ImageView) dialog
				.findViewById(R.id.getreqardbtn);
		// Close Dialog
		getreqardbtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	/**
	 * Index 0 tells answerFriendRequest to call the reject endpoint.
	 */
	public void rejectFriend(FriendRequest mFriendRequest) {

		String userID = PersistentUser.getUserID(mContext);
		HashMap<String, String> mHTTPPostHelper = AllUrl.rejectFriend(userID,
				mFriendRequest.getUserId());
		int index = 0;
		answerFriendRequest(mHTTPPostHelper, mFriendRequest, index);

	}

	/**
	 * Index 1 tells answerFriendRequest to call the add-friend endpoint.
	 */
	public void acceptedFriend(FriendRequest mFriendRequest) {

		String userID = PersistentUser.getUserID(mContext);
		HashMap<String, String> mHTTPPostHelper = AllUrl.addFriend(userID,
				mFriendRequest.getUserId());
		int index = 1;
		answerFriendRequest(mHTTPPostHelper, mFriendRequest, index);
	}

	/**
	 * Posts the accept or reject on a background thread, then updates the UI in onPostExecute.
	 * When offline it does nothing and shows no message.
	 */
	public void answerFriendRequest(final HashMap<String, String> mHTTPPostHelper,
			final FriendRequest mFriendRequest, final int index) {
		if (!NetInfo.isOnline(mContext)) {

		} else {
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask<Object, Void, Object>() {
				protected void onPreExecute() {
					super.onPreExecute();
				}

				protected Object doInBackground(Object... name) {
					String jsonresults = null;
					// Reset first, so a network or JSON failure in this request leaves 0 and the
					// list stays unchanged.
					success = 0;

					try {
						if (index == 0) {
							jsonresults = Okhttphandler.POSTText(
									"http://appserver.example/quiz_api/rejectfriendrequest",
									mHTTPPostHelper);
						} else if (index == 1) {
							jsonresults = Okhttphandler.POSTText(
									"http://appserver.example/quiz_api/addfriend", mHTTPPostHelper);
						}

						// Reads "success" and "msg" from the reply. Any exception here is caught
						// below and leaves success at 0.
						JSONObject mJsonObject = new JSONObject(jsonresults);
						success = mJsonObject.getInt("success");
						msg = mJsonObject.getString("msg");
						Log.w("jsonresults", "are" + jsonresults);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				protected void onPostExecute(Object unused) {
					super.onPostExecute(unused);
					if (mBusyDialog != null) {
						mBusyDialog.dismis();
					}
                // index==1 for Accepted index==0 for reject
					if (index == 1) {
						if (success == 1) {
							AlertMessage.showPopUp(mContext, ""+ MessageAlert.AddFriendTitle,""+MessageAlert.AddFriendDetails);
							// The user id is passed together with "2", the same string getView
							// uses for the friend-request type.
							mDatabaseHandler.deleteContactByUserId(mFriendRequest.getUserId(), "2");
							
							// The list is reloaded and a new adapter is set, instead of removing
							// one element, because the delete can match more than one row.
							Vector<FriendRequest> allFriendlists = mDatabaseHandler.getAllContactList();
							Collections.reverse(allFriendlists);
							mNotificationAdapter = new NotificationAdapter(mContext,allFriendlists);
							notification_listview.setAdapter(mNotificationAdapter);
							mNotificationAdapter.notifyDataSetChanged();
							
							MainActivity mMainActivity=MainActivity.getMainActivity();
				    		if(mMainActivity!=null){
				    		mMainActivity.setNotification();}
						}

					} else {

						if (success == 1) {
							// Reject follows the same steps as accept and differs only in the
							// popup text.
							AlertMessage.showPopUp(mContext, ""+ MessageAlert.RejectFriendTitle,""+MessageAlert.RejectFriendDetails);
                            mDatabaseHandler.deleteContactByUserId(mFriendRequest.getUserId(), "2");
							
							Vector<FriendRequest> allFriendlists = mDatabaseHandler.getAllContactList();
							Collections.reverse(allFriendlists);
							mNotificationAdapter = new NotificationAdapter(mContext,allFriendlists);
							notification_listview.setAdapter(mNotificationAdapter);
							mNotificationAdapter.notifyDataSetChanged();
							
		 					MainActivity mMainActivity=MainActivity.getMainActivity();
				    		                
				    		if(mMainActivity!=null){
				    		mMainActivity.setNotification();}
						}

					}

				}
			}.execute();

		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Starts IMChatService. Only the XMPP connect handler calls this, once the connection
	 * succeeds.
	 */
	public void startService() {
		Intent chatServer = new Intent(mContext, IMChatService.class);

		mContext.startService(chatServer);
	}

	/**
	 * Handles "chat.newmessage" broadcasts. The IMMessage content is JSON with a messageType. A
	 * friend request reloads the list, a quiz request opens Rquestscreen, and a text message runs
	 * initUi again. Other types are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.w("action", "are" + action);

			if ("chat.newmessage".equals(action)) {
				IMMessage mMessage = intent
						.getParcelableExtra("immessage.key");
				String content = mMessage.getContent();

				try {
					JSONObject json = new JSONObject(content);
					// getInt throws JSONException when messageType is missing or not numeric, and
					// the catch below only prints it.
					int type = json.getInt("messageType");
					if (type == ApplicationSetting.CMessageFriendRequesr) {

						Vector<FriendRequest> allFriendlists = mDatabaseHandler.getAllContactList();
						Collections.reverse(allFriendlists);
						mNotificationAdapter = new NotificationAdapter(mContext,allFriendlists);
						notification_listview.setAdapter(mNotificationAdapter);
						mNotificationAdapter.notifyDataSetChanged();

					} else if (type == ApplicationSetting.CMessageQuizReguest) {
						Intent requestScreen = new Intent(mContext, Rquestscreen.class);
						mContext.startActivity(requestScreen);
					}

					else if (type == ApplicationSetting.CMessageText) {
						// show data
						initUi();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}

	};

	protected void onPause() {
		// Pairs with the registration in onResume, so broadcasts reach this screen only while it
		// is resumed.
		unregisterReceiver(receiver);
		super.onPause();
	}

	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat.newmessage");
		// From API 33 a receiver must declare whether it is exported. NOT_EXPORTED still receives
		// the broadcast this activity sends itself in GetSubCatagoryData.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		// check the server time only when a notification time is stored
		if (!PersistentUser.getNotificationTime(mContext).equalsIgnoreCase("")) {
			// Index 1 selects the server-time request in GetSubCatagoryData.
			int index = 1;
			GetSubCatagoryData(index);
		}

		super.onResume();
	}

	/**
	 * Fetches the server time and compares it with the time stored by
	 * PersistentUser.setNotificationTime. Under 30 seconds, the stored
	 * ApplicationSetting.mIMMessage is sent again as "chat.newmessage", which the receiver
	 * registered earlier in onResume handles. The stored time is cleared in both branches, so the
	 * check runs only once.
	 */
	public void GetSubCatagoryData(final int index) {

		if (!NetInfo.isOnline(mContext)) {
			// Offline, the network popup is shown and the stored notification time stays as it is.
			AlertMessage.showPopUp(mContext, ""+ MessageAlert.networkproblemtitle,""+MessageAlert.networkproblemDetails);
		} else {
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask<Object, Void, Object>() {
				String success;

				protected void onPreExecute() {
					super.onPreExecute();

				}

				protected Object doInBackground(Object... name) {
					String jsonresults = null;

					try {
						if (index == 1) {
							// Cleared before the request, so a failed fetch or parse leaves "" for
							// onPostExecute.
							inputString = "";
							jsonresults = Okhttphandler.POSTText("http://appserver.example/quiz_api/gettime", AllUrl.gettime());
							JSONObject mJsonObject = new JSONObject(jsonresults);
							inputString = mJsonObject.getString("time");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				protected void onPostExecute(Object unused) {
					super.onPostExecute(unused);
					// Dismissed without a null check. mBusyDialog was assigned just before this
					// task started, but a later request can replace the field.
					mBusyDialog.dismis();

					if (index == 1) {
						String messageTime = PersistentUser
								.getNotificationTime(mContext);
						if (!messageTime.equalsIgnoreCase("")) {
							// Without the server time the request's age is unknown: it counts as too old.
							vlaueDistanceTime = inputString.equals("") ? Integer.MAX_VALUE : 0;
							// Both times are parsed with the same pattern and default time zone,
							// and the difference is converted to seconds. For example, a server
							// time of 12:00:40 against a stored 12:00:15 gives 25000 ms, then 25
							// s. If the server time is present but a parse fails, the value stays
							// 0 and the request counts as fresh.
							try {
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date dateCurrent = sdf.parse(inputString);
								currentMilisecond = dateCurrent.getTime();

								Date dateMessageTime = sdf.parse(messageTime);
								messageMilisecond = dateMessageTime.getTime();

								vlaueDistanceTime = (currentMilisecond - messageMilisecond);
								vlaueDistanceTime = (vlaueDistanceTime / 1000);
							} catch (Exception e) {
							}

							// A negative difference, where the stored time is later than the
							// server time, is also below 30 and so counts as fresh.
							// Integer.MAX_VALUE is kept exactly by the int cast.
							int timedistance = (int) vlaueDistanceTime;
							if (30 > timedistance) {
								Intent intent = new Intent(
										"chat.newmessage");
								intent.putExtra("immessage.key",
										ApplicationSetting.mIMMessage);
								// The receiver gets this because it was registered in onResume
								// before this task was started.
								sendBroadcast(intent);
								PersistentUser.setNotificationTime(mContext, "");
							} else {
								PersistentUser.setNotificationTime(mContext, "");

								AlertMessage.showPopUp(mContext,
										"server not connected",
										"Sorry,requesting time over");
							}
						}
					}

				}
			}.execute();
		}
	}

	/**
	 * Shows a network popup when offline. When a connection exists but is not connected, it shows
	 * a busy dialog and connects in the background. An already connected session is left alone.
	 */
	public void connectionToServer() {
		if (!NetInfo.isOnline(mContext))

		{
			AlertMessage.showPopUp(mContext, "Network Problem",
					"Please check your internet connection!");
		}

		else {

			XMPPConnection connection = XmppConnectionManager.getInstance()
					.getConnection();
			if (!connection.isConnected()) {
				// connect
				mBusyDialog = new BusyDialog(mContext, true);
				mBusyDialog.show();

				connect2xmpp();

			}
		}

	}

	/**
	 * connect() runs on a new thread. The result comes back as a Message to a Handler created on
	 * the calling thread, so the Handler's login and dialog work run on that thread. A what of 1
	 * means connected, and any other value goes to the error branch.
	 */
	private void connect2xmpp() {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startService();
					try {
						String username = PersistentUser
								.getUserID(mContext);
						Log.w("username", "are" + username);
						String password = "<xmpp-password>";
						XmppConnectionManager.getInstance().performLogin(
								username, password);

						if (mBusyDialog != null) {
							mBusyDialog.dismis();
						}
						UserInformation mUserInformation = AllConstant.serInformation;
						String nickname = "";
						if (mUserInformation != null) {
							nickname = mUserInformation.getName();
						}

						// Login used the bare user id. The roster entries use the full address,
						// for example "42" becomes "42@" + SERVER_NAME + "/android".
						username += "@" + ApplicationSetting.SERVER_NAME
								+ "/android";

						XMPPConnection connection = XmppConnectionManager
								.getInstance().getConnection();

						// Roster entries are added only if the connection is still up after login.
						if (connection.isConnected()) {
							XmppConnectionManager.getInstance().addEntry(
									username, nickname, "android");
							/* create subscribe */
							XmppConnectionManager.getInstance().createEntry(
									username, nickname);
						}
					} catch (XMPPException e) {
						e.printStackTrace();
						AlertMessage.showPopUp(mContext, "Error",
								"Connection faild!");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					if (mBusyDialog != null) {
						mBusyDialog.dismis();
					}
					AlertMessage.showPopUp(mContext, "Error",
							"server not connected!");

					break;
				}

			};
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				// A new Message starts with what 0, so a failure that is not an XMPPException also
				// reaches the default branch.
				Message msg = new Message();
				try {
					XMPPConnection connection = XmppConnectionManager
							.getInstance().getConnection();
					connection.connect();

					msg.what = 1;

				} catch (Exception xee) {
					if (xee instanceof XMPPException) {
						XMPPException xe = (XMPPException) xee;
						final XMPPError error = xe.getXMPPError();
						// 2 is used when the exception carries no XMPPError. Any code other than 1
						// goes to the handler's error branch.
						int errorCode = 2;
						if (error != null) {
							errorCode = error.getCode();
						}
						msg.what = errorCode;
						msg.obj = xee;
					}
				}
				// A message is sent on success and on failure alike, so the handler always either
				// continues the login or dismisses the busy dialog.
				handler.sendMessage(msg);

			}
		}).start();
	}

}
