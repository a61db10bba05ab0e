/*
 * Lets the current user pick an opponent from a horizontal strip and sends that user a quiz
 * challenge over XMPP, then waits for the reply. A tap builds the opponent's address from mobile
 * number and server name and opens a Chat. After one second it sends a JSON message whose text is
 * "userId,transferId,category,subCategory", stores the transfer id and starts a 30 s timeout. A
 * broadcast receiver, registered only between onResume and onPause, parses incoming chat messages
 * by type. An accept with the matching transfer id shows a wait dialog, a rejection or the timeout
 * shows a popup, and a ready message launches StartActivityByUser. The top of the screen shows the
 * user's own profile from AllConstant.serInformation.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.customview.CircularImageView;
import com.evdarex.horizontal.HorizontalListView;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.holder.AllUserdetailsList;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.model.UserdetailsList;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.quizapp.utils.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class Waitingresponsescreen extends Activity
{
	private TextView my_name;
	private TextView grade_name_my_name;
	private ProgressBar progressBar1_my_name;
	private ImageView profile_image;
	private ImageView img_grade_my_profile;
	private ImageView rank_img_my_profile;
	private TextView tv_rank_value;
	private ImageView live1, live2, live3;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private HorizontalListView horizontal_listview;
	private UserArrayAdapter mUserArrayAdapter;

	private Chat chat = null;
	private Chat chatRequest = null;
	/**
	 * Address of the tapped opponent in the form mobile@SERVER_NAME; userMobileNo keeps the same
	 * value and is passed as the "to" extra when the game starts.
	 */
	private String userId = "";
	private String userMobileNo = "";
	private Dialog dialog;
	private Dialog dialog_opnent;

	// timer
	private Timer replyTimer;
	private TimerTask replyTimeout;
	/**
	 * delay sets when the timeout first fires (30000 ms after the send). period would repeat it,
	 * but the task calls stopTimer first, so it fires only once.
	 */
	private final long period = 30000;
	private final int delay = 30000;

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Checked before any dialog or chat is created, so an offline tap only shows the
			// network popup.
			if (!NetInfo.isOnline(mContext))
			{
				AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle, "" + MessageAlert.networkproblemDetails);
				return;
			}

			// Made non-cancelable so the user cannot leave the wait. Only an accept, reject or
			// ready reply, the timeout, or a send failure dismisses it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("Please wait about 30 sec.");
			mProgressDialog.show();
			mProgressDialog.setCancelable(false);

			// The position indexes the same static list the adapter displays, so the tapped row
			// and the chosen user match.
			UserdetailsList mList = AllUserdetailsList.getUserdetailsList(position);
			userId = mList.getMobile() + "@" + ApplicationSetting.SERVER_NAME;
			userMobileNo = userId;
			Log.w("userId", "are" + userId);
			// Each tap replaces the chat field, and playRequestGame sends on whatever chat is
			// current when its delayed runnable runs.
			chat = null;
			chat = XmppConnectionManager.getInstance().getConnection().getChatManager().createChat(userId, null);
			if (chat != null)
			{
				Handler playNow = new Handler();
				// The request is sent 1 s after the chat is created, and the timeout starts only
				// after the send. If the send throws XMPPException, the wait ends with a network
				// popup instead.
				playNow.postDelayed(new Runnable()
				{
					public void run()
					{
						try
						{
							playRequestGame();
							// The timeout starts only after the send succeeds; a failed send goes
							// to the catch and never starts it.
							startTimer();
						}
						catch (XMPPException e)
						{
							e.printStackTrace();
							mProgressDialog.dismiss();
							AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle, "" + MessageAlert.networkproblemDetails);
						}
					}
				}, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.waitingresponsescreen);
		mContext = Waitingresponsescreen.this;
		initUI();
	}

	private void initUI()
	{
		my_name = (TextView) findViewById(R.id.my_name);

		grade_name_my_name = (TextView) findViewById(R.id.grade_name_my_name);

		progressBar1_my_name = (ProgressBar) findViewById(R.id.progressBar1_my_name);

		profile_image = (ImageView) findViewById(R.id.profile_image);

		img_grade_my_profile = (ImageView) findViewById(R.id.img_grade_my_profile);

		rank_img_my_profile = (ImageView) findViewById(R.id.rank_img_my_profile);

		tv_rank_value = (TextView) findViewById(R.id.tv_rank_value);

		live1 = (ImageView) findViewById(R.id.live11);
		live2 = (ImageView) findViewById(R.id.live22);
		live3 = (ImageView) findViewById(R.id.live33);

		horizontal_listview = (HorizontalListView) findViewById(R.id.horizontal_listview);
		mUserArrayAdapter = new UserArrayAdapter(mContext);
		horizontal_listview.setAdapter(mUserArrayAdapter);
		mUserArrayAdapter.notifyDataSetChanged();
		horizontal_listview.setOnItemClickListener(listener);
		setUserdata();
	}

	public void setUserdata()
	{
		UserInformation mUserInformation = AllConstant.serInformation;
		// With no stored profile, the header keeps the images and texts from its layout.
		if (null != mUserInformation)
		{
			String live = mUserInformation.getPlayLive();

			String grad_pic = mUserInformation.getGrad_pic();

			String rank_img_user = mUserInformation.getRank_pic();
			String img_user_url = mUserInformation.getProfile_pic();

			grade_name_my_name.setText(mUserInformation.getGrad());

			liveStirng(live);

			if (!grad_pic.equalsIgnoreCase(""))
			{
				try
				{
					Picasso.with(mContext).load(grad_pic).placeholder(R.drawable.default_round_head).into(img_grade_my_profile);
				}
				catch (Exception ex)
				{

				}
			}
			// Defaults to 0 when the grade percentage is not a plain integer. For example, "75"
			// gives progress 75, while "75%" fails parsing and leaves 0.
			int mProgressStatus = 0;
			String gr_per = mUserInformation.getGrad_per();
			Log.w("gr_per", "" + gr_per);
			try
			{
				mProgressStatus = Integer.parseInt(gr_per);
			}
			catch (Exception ex)
			{
			}
			Log.w("mProgressStatus", "" + mProgressStatus);
			progressBar1_my_name.setProgress(mProgressStatus);

			if (!rank_img_user.equalsIgnoreCase(""))
			{
				try
				{
					Picasso.with(mContext).load(rank_img_user).placeholder(R.drawable.default_round_head).into(rank_img_my_profile);
				}
				catch (Exception ex)
				{

				}
			}

			tv_rank_value.setText(mUserInformation.getRank());

			if (!img_user_url.equalsIgnoreCase(""))
			{
				try
				{
					Picasso.with(mContext).load(img_user_url).placeholder(R.drawable.default_round_head).into(profile_image);
				}
				catch (Exception ex)
				{

				}
			}

		}
	}

	/**
	 * Same mapping as elsewhere: "0" to "3" sets how many of the three lives show active, from the
	 * left, and any other value changes nothing.
	 */
	public void liveStirng(String index)
	{
		if (index.equalsIgnoreCase("0"))
		{
			// 0
			live1.setImageResource(R.drawable.life_deactive);
			live2.setImageResource(R.drawable.life_deactive);
			live3.setImageResource(R.drawable.life_deactive);
		}
		else if (index.equalsIgnoreCase("1"))
		{
			// 1
			live1.setImageResource(R.drawable.live_active);
			live2.setImageResource(R.drawable.life_deactive);
			live3.setImageResource(R.drawable.life_deactive);
		}
		else if (index.equalsIgnoreCase("2"))
		{
			// 2
			live1.setImageResource(R.drawable.live_active);
			live2.setImageResource(R.drawable.live_active);
			live3.setImageResource(R.drawable.life_deactive);
		}
		else if (index.equalsIgnoreCase("3"))
		{
			// 3
			live1.setImageResource(R.drawable.live_active);
			live2.setImageResource(R.drawable.live_active);
			live3.setImageResource(R.drawable.live_active);
		}
	}

	/**
	 * Builds the challenge text by joining four fields with commas, for example user "42",
	 * transfer "T1", category "Sports" and subcategory "Football" give "42,T1,Sports,Football".
	 * The receiving side splits that text by position. The text is wrapped in a JsonMessage with
	 * the request type and serialised with Gson as the XMPP message body. A send failure is thrown
	 * to the caller.
	 */
	public void playRequestGame() throws XMPPException
	{

		// 10 - game request sent by this user
		String MyuserId = PersistentUser.getUserID(mContext);
		String Transferid = ApplicationSetting.transfer_id;
		String SubCategoryName = ApplicationSetting.subCategoryName;
		String CategoryName = ApplicationSetting.categoryName;

		String textdata = MyuserId + "," + Transferid + "," + CategoryName + "," + SubCategoryName;
		Log.w("textdata", "are" + textdata);
		// Stored so the receiver can later match an accept reply against this request's transfer
		// id.
		SharedPreferencesHelper.setTransferid(mContext, Transferid);
		JsonMessage msg = new JsonMessage();
		msg.file = "";
		msg.messageType = ApplicationSetting.CMessageQuizReguest;
		msg.text = "" + textdata;

		Gson gson = new Gson();

		String json = gson.toJson(msg);

		// Send time in whole seconds since the epoch, carried as a string property beside the JSON
		// body.
		String time = (System.currentTimeMillis() / 1000) + "";

		Message message = new Message();

		message.setProperty("immessage.time", time);

		message.setBody(json);

		chat.sendMessage(message);
	}

	@Override
	protected void onPause()
	{
		// The receiver is registered only while the activity is resumed, so chat broadcasts
		// arriving while it is paused are not handled here.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("chat.newmessage");
		registerReceiver(receiver, intentFilter);
		super.onResume();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("chat.newmessage".equals(action))
			{
				// Expects the sender of the "chat.newmessage" broadcast to attach an IMMessage
				// parcelable under "immessage.key", whose content is the JSON body.
				IMMessage message = intent.getParcelableExtra("immessage.key");
				String content = message.getContent();

				JSONObject mJSONObject;
				try
				{
					mJSONObject = new JSONObject(content);
					int type = mJSONObject.getInt("messageType");

					String text = mJSONObject.getString("text");
					// Tokens are positional: 0 user id, 1 transfer id, 2 category, 3 subcategory.
					// The branches read only the indexes they need.
					String[] tokens = text.split("\\,");

					if (type == ApplicationSetting.CMessageQuizReguest)
					{
						String categoryName = tokens[2];
						String subCategoryName = tokens[3];
						// A challenge from someone else arriving on this screen opens the push
						// dialog instead of touching this user's own pending request.
						showPlayRequestDialog(mContext, categoryName, subCategoryName);
						return;
					}
					else if (type == ApplicationSetting.CMessageQuizAqcept)
					{
						// accepted
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();
						}
						// Cancels the pending timeout so its "not responding" popup does not
						// follow the reply.
						stopTimer();

						String Transferid_by_user = tokens[1];
						String storedTransferid = SharedPreferencesHelper.getTransferid(mContext);
						// The wait dialog appears only if the accept carries the transfer id
						// stored at send time. The timeout clears the stored id, so an accept that
						// arrives after the timeout is ignored.
						if (storedTransferid.length() > 0 && storedTransferid.equalsIgnoreCase(Transferid_by_user))
						{
							showMessage();
						}
						Log.w("accepted ", "request");

					}
					else if (type == ApplicationSetting.CMessageQuizReject)
					{
						// canceled
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();
						}
						stopTimer();
						AlertMessage.showPopUp(mContext, "Alert", "This user is not responding your reguest! Please try another!");
					}
					else if (type == ApplicationSetting.CMessageQuizReady)
					{

						// confirmed
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();
						}
						stopTimer();

						// A ready message starts the game with the opponent's address as "to",
						// using a slide transition.
						Intent startgame = new Intent(mContext, StartActivityByUser.class);

						startgame.putExtra("to", "" + userMobileNo);

						mContext.startActivity(startgame);
						((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Backed by the static AllUserdetailsList list, which is also what the tap listener indexes by
	 * position.
	 */
	public class UserArrayAdapter extends ArrayAdapter<UserdetailsList>
	{
		private LayoutInflater mInflater;

		public UserArrayAdapter(Context context)
		{
			super(context, R.layout.horizontal_data_view, AllUserdetailsList.getAllUserdetailsList());
			mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private class Holder
		{
			public TextView textView;
			public CircularImageView imCircularImageView;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			// A row inflated for the first time gets a Holder stored as its tag. Recycled rows
			// reuse it, so the view lookups happen once per row view.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.horizontal_data_view, parent, false);
				holder = new Holder();

				holder.textView = (TextView) convertView.findViewById(R.id.user_name);
				holder.imCircularImageView = (CircularImageView) convertView.findViewById(R.id.user_profile_image);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();

			}

			UserdetailsList mList = AllUserdetailsList.getUserdetailsList(position);
			String imageUrl = mList.getProfile_pic();
			holder.textView.setText(mList.getName());

			// The placeholder head is shown while Picasso loads the picture, and load exceptions
			// are swallowed so one row cannot break the list.
			if (!imageUrl.equalsIgnoreCase(""))
			{
				try
				{
					Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.default_round_head).into(holder.imCircularImageView);
				}
				catch (Exception ex)
				{

				}

			}

			return convertView;

		}
	}

	/**
	 * Shows push_layout as a full-screen translucent dialog that the back key dismisses.
	 */
	public void showPlayRequestDialog(Context c, String categoryName, String subCategoryName)
	{

		// Each call builds a new dialog and overwrites the dialog field.
		dialog = new Dialog(c, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.push_layout);
		dialog.setCancelable(true);
		dialog.show();

	}

	public void showPlayRequestDialog(Context c)
	{

		// Unlike the other overload, this dialog is not cancelable, so the back key does not close
		// it.
		dialog_opnent = new Dialog(c, android.R.style.Theme_Translucent);
		dialog_opnent.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_opnent.setContentView(R.layout.push_layout);
		dialog_opnent.setCancelable(false);
		dialog_opnent.show();
	}

	/**
	 * Nulls both fields after cancelling, so repeated calls from the receiver and from the timeout
	 * task itself do nothing further.
	 */
	void stopTimer()
	{
		try
		{
			if (replyTimer != null)
			{
				replyTimer.cancel();
				replyTimer = null;
			}
			if (replyTimeout != null)
			{
				replyTimeout.cancel();
				replyTimeout = null;
			}
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Creates a new Timer on each call. The task runs on the Timer's thread and moves its work to
	 * the UI thread, because dialogs and popups must be touched on the main thread.
	 */
	void startTimer()
	{
		try
		{
			replyTimer = new Timer();
			replyTimeout = new TimerTask()
			{
				@Override
				public void run()
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							stopTimer();
							if (mProgressDialog != null)
							{
								mProgressDialog.dismiss();
							}
							// Clearing the stored transfer id makes the receiver ignore an accept
							// that arrives late for this request.
							SharedPreferencesHelper.setTransferid(mContext, "");
							AlertMessage.showPopUp(mContext, "Alert", "This user is not responding your reguest! Please try another!");
						}
					});
				}
			};

			replyTimer.schedule(replyTimeout, delay, period);
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Replies to the user in AllConstant.mReguestingUserInformation with the given message type,
	 * reusing the stored request text. It does nothing when no requesting user is set. The stored
	 * text must have at least four comma-separated fields in the same order playRequestGame writes
	 * them.
	 */
	public void AcceptCanceGame(int messageType) throws XMPPException
	{
		if (AllConstant.mReguestingUserInformation != null)
		{
			String mobile_id = AllConstant.mReguestingUserInformation.getId();
			String userId_sendder = mobile_id + "@" + ApplicationSetting.SERVER_NAME;
			Log.w("userId_sendder", "" + userId_sendder);
			chatRequest = null;
			chatRequest = XmppConnectionManager.getInstance().getConnection().getChatManager().createChat(userId_sendder, null);

			String regustedData = SharedPreferencesHelper.getReguestMessage(mContext);

			String[] tokens = regustedData.split("\\,");
			String MyuserId = tokens[0];
			String Transferid = tokens[1];
			String categoryName = tokens[2];
			String subCategoryName = tokens[3];

			String textdata = MyuserId + "," + Transferid + "," + categoryName + "," + subCategoryName;
			// Adopts the requester's transfer id, so later messages in this exchange compare
			// against it.
			SharedPreferencesHelper.setTransferid(mContext, Transferid);
			JsonMessage msg = new JsonMessage();
			msg.file = "";
			msg.messageType = messageType;
			msg.text = "" + textdata;

			Gson gson = new Gson();

			String json = gson.toJson(msg);

			String time = (System.currentTimeMillis() / 1000) + "";

			Message message = new Message();

			message.setProperty("immessage.time", time);

			message.setBody(json);

			chatRequest.sendMessage(message);
		}
	}

	/**
	 * Posts to the UI thread so the receiver or any other thread can call it. It replaces
	 * mProgressDialog with a new non-cancelable dialog that the later ready message dismisses.
	 */
	public void showMessage()
	{

		runOnUiThread(new Runnable()
		{
			public void run()
			{
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage("Please wait for start quize.");
				mProgressDialog.show();
				mProgressDialog.setCancelable(false);
			}
		});

	}

}
