/*
 * Shows the signed-in user's friend list for a chosen quiz category, lets them start a game
 * against a friend or the robot entry, and answers incoming play requests. The list is paged:
 * onScroll asks GetData for the next page when the last row shows, and each load rebuilds
 * ListContactAdapter over the shared AllFreindList store, with flag_loading keeping a second load
 * from starting. Network calls run in AsyncTasks that post to the quiz API through Okhttphandler,
 * parse on the background thread and update the UI or open the next screen in onPostExecute. While
 * resumed, a receiver listens for "chat.newmessage" broadcasts, and a quiz request opens a dialog
 * whose buttons reply over XMPP through AcceptCanceGame and, on accept, fetch the transferred
 * questions. onResume also checks a stored notification time against the server clock and replays
 * the stored request only if it is under 30 seconds old.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.customview.CircularImageView;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.holder.AllFreindList;
import com.evdarex.quizapp.model.Friendlist;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.model.QuestionsParser;
import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.parser.Friendlistparser;
import com.evdarex.quizapp.parser.UserInformationparser;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class FriendListActivity extends Activity {
	private Context mContext;
	private ListView friend_list;
	private BusyDialog mBusyDialog;
	/**
	 * sub_id holds the "cata_id" extra and subcata_id the "subcata_id" extra; both are forwarded
	 * to PrepareGameActivity, and subcata_id also selects the question list for a robot game.
	 */
	private String subcata_id = "", sub_id = "";
	private ListContactAdapter mListContactAdapter;
	private Chat chatRequest = null;
	/**
	 * currentMilisecond, vlaueDistanceTime and messageMilisecond are scratch values for the
	 * request-age check in GetSubCatagoryData: server time and stored message time in epoch
	 * milliseconds, and their gap in seconds.
	 */
	long currentMilisecond = 0;
	long vlaueDistanceTime = 0;
	/**
	 * Server time text from the gettime call, written on the background thread and read in
	 * onPostExecute; reset to "" before each call so a failed call leaves it empty.
	 */
	private String inputString = "";
	/**
	 * True while a friend-list page is loading, or once no more pages remain; onScroll starts no
	 * load while it is set.
	 */
	private boolean flag_loading = false;
	long messageMilisecond;
	static NotificationActivity mNotificationActivity;
	/**
	 * The play-request dialog currently shown; both button handlers dismiss it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 // requestWindowFeature must run before setContentView, or Android throws because content
		 // has already been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.friendlist_activity);
		mContext = this;
		// Both extras are read unchecked, so the launching Intent must carry extras, or
		// getExtras() returns null and this line throws.
		sub_id = getIntent().getExtras().getString("cata_id");
		subcata_id = getIntent().getExtras().getString("subcata_id");
		initUI();
	}

	
	
	/*
	 * Init UI Items
	 */
	private void initUI() {
		String userID = PersistentUser.getUserID(mContext);
		// Clearing the shared list first makes the first page start from an empty list rather than
		// adding to rows left by an earlier screen.
		AllFreindList.removeAllFriendlists();
		friend_list = (ListView) findViewById(R.id.friend_list);
		friend_list.setOnItemClickListener(listener);
		friend_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Fires on every scroll step; a load is triggered only when the last row is visible
			// and the list is not empty.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount != 0) {
					if (NetInfo.isOnline(mContext) && !flag_loading) {
						// offset is the current row count and countWillbe that count minus 5, so
						// the next request starts five rows back. Example: with 20 rows loaded,
						// countWillbe is 15; if Friendlistparser.friendListCount is 30, a page
						// from 15 is requested and the list is then positioned at row 17.
						int offset = AllFreindList.getAllFriendlists().size();
						int countWillbe = AllFreindList.getAllFriendlists()
								.size();
						countWillbe = countWillbe - 5;
						Log.w("offset", "are" + offset);
						if (Friendlistparser.friendListCount > countWillbe) {
							String userID = PersistentUser
									.getUserID(mContext);
							HashMap<String, String> mHTTPPostHelper = AllUrl
									.getFriendlist(userID, countWillbe);
							GetData(mHTTPPostHelper, offset - 3);

						} else {
							// Once the reported total is no more than countWillbe, setting the
							// flag stops every later scroll load until initUI resets it.
							flag_loading = true;
						}

					}
				}
			}
		});
		// Reset before the first request so the guard starts open; GetData sets it again for the
		// length of the load.
		flag_loading = false;
		HashMap<String, String> mHTTPPostHelper = AllUrl.getFriendlist(userID,
				0);
		// The first page starts at offset 0, and the list is positioned at row 1 after it arrives.
		GetData(mHTTPPostHelper, 1);
	}

	/*
	 * On Screen Back button Clicked .
	 */
	public void Back(View v) {
		// finish comes first and the transition override after it, so the closing screen slides
		// out to the right.
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	/**
	 * Handles a tap by the row's position in AllFreindList, the same Vector the adapter is built
	 * from.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String name = AllFreindList.getAllFriendlists().get(position)
					.getName();
			final String userId = AllFreindList.getAllFriendlists()
					.get(position).getId();

			// A row counts as the robot when its name equals "Robut" ignoring case or its id is
			// "0"; getView uses the same test to pick the robot layout.
			if (name.equalsIgnoreCase("Robut") || userId.equalsIgnoreCase("0")) {
				Friendlist mMapuserList = AllFreindList.getAllFriendlists()
						.get(position);
				// The chosen robot entry is stored in AllConstant.playFriendlist, then the
				// question list for subcata_id is fetched with "0" as the last argument.
				AllConstant.playFriendlist = mMapuserList;
				String userID = PersistentUser.getUserID(mContext);
				HashMap<String, String> mHTTPPostHelper = AllUrl
						.getQuestionlist(userID, subcata_id, "0");
				GetQuestionsData(mHTTPPostHelper);

			} else {

				final String friendId = AllFreindList.getAllFriendlists()
						.get(position).getId();
				// getPlayLive must hold an integer string after trimming; any other text makes
				// parseInt throw a NumberFormatException on the UI thread.
				int playlive  = Integer.parseInt(AllFreindList.getAllFriendlists()
						.get(position).getPlayLive().toString().trim());
				// A friend with zero or fewer lives cannot be challenged, so only a popup is shown
				// and the screen stays open.
				if(playlive <=0){
					AlertMessage.showPopUp(mContext, ""+MessageAlert.NoLifeFreidndtitles , ""+MessageAlert.NoLifeFreidndDetails);
				}else{
				// Otherwise PrepareGameActivity gets the friend id plus both category extras, and
				// this screen finishes so Back does not return to it.
				Intent friend = new Intent(mContext,
						PrepareGameActivity.class);
				friend.putExtra("friendId", friendId);
				friend.putExtra("cata_id", sub_id);
				friend.putExtra("subcata_id", subcata_id);
				mContext.startActivity(friend);
				((Activity) mContext).overridePendingTransition(
						R.anim.pull_in_right, R.anim.push_out_left);
				finish();
				}
				

			}

		}
	};

	/*
	 * On Screen Win Button Clicked.
	 */
	public void Win(View v) {
		// Reports a fixed result through playGame; see that method for the values sent.
		playGame();
	}

	/*
	 * Get User Friend List
	 */

	public void GetData(final HashMap<String, String> mHTTPPostHelper,
			final int selection) {
		// Loads one friend-list page and rebuilds the list; offline, only a popup is shown and
		// flag_loading is left as it was. The raw response goes into the shared jsonresults field
		// and is parsed by Friendlistparser.connect on the background thread; exceptions there are
		// only printed, so onPostExecute still runs and shows whatever AllFreindList holds.
		if (!NetInfo.isOnline(mContext)) {
			AlertMessage.showPopUp(mContext,
					"" + MessageAlert.networkproblemtitle, ""
							+ MessageAlert.networkproblemDetails);
		} else {
			// Set before the task starts, so scroll events during the load cannot start a second
			// request; onPostExecute clears it.
			flag_loading = true;
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask<Object, Object, Object>() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected Object doInBackground(Object... params) {
					try {

						jsonresults = Okhttphandler.POSTText(
								"http://api.example/quiz_api/friendlist_v1_4", mHTTPPostHelper);
						Friendlistparser.connect(mContext, jsonresults, 0);

					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					mBusyDialog.dismis();
					// A new adapter is attached on every load rather than updating the old one,
					// which resets the scroll position; setSelection below puts the list back near
					// where the new page begins.
					mListContactAdapter = new ListContactAdapter(mContext,
							AllFreindList.getAllFriendlists());
					friend_list.setAdapter(mListContactAdapter);
					mListContactAdapter.notifyDataSetChanged();

					friend_list.setSelection(selection);
					flag_loading = false;
				}
			}.execute();

		}
	}

	/*
	 * Get questions for a game against the robot
	 */

	public void GetQuestionsData(final HashMap<String, String> mHTTPPostHelper) {
		// Fetches questions for a robot game; offline it shows a message with showMessage instead
		// of the popup used elsewhere.
		if (!NetInfo.isOnline(mContext)) {
			AlertMessage.showMessage(mContext, "Status",
					"Please check internet Connection");
		} else {
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask<Object, Object, Object>() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						String jsonresults = Okhttphandler.POSTText(
								"http://api.example/quiz_api/questionlist",
								mHTTPPostHelper);
						QuestionsParser.connect(mContext, jsonresults);

					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					mBusyDialog.dismis();
					// The next screen opens only when QuestionsDataList holds at least one set;
					// with none, the busy dialog closes and the user stays on the list with no
					// message.
					if (QuestionsDataList.getQuesandanssets().size() > 0) {
						Intent subcategory = new Intent(mContext,
								StartActivity.class);
						mContext.startActivity(subcategory);
						((Activity) mContext).overridePendingTransition(
								R.anim.pull_in_right, R.anim.push_out_left);
						finish();
					}
				}
			}.execute();

		}
	}

	/**
	 * Binds Friendlist entries to contact_list_row views. It keeps the Vector it is given rather
	 * than copying it, so the rows shown are whatever that Vector holds when getView runs.
	 */
	public class ListContactAdapter extends BaseAdapter {
		Context context;
		Vector<Friendlist> allFriendlists = new Vector<Friendlist>();

		public ListContactAdapter(Context context,
				Vector<Friendlist> allFriendlists) {
			this.context = context;

			this.allFriendlists = allFriendlists;
		}

		@Override
		public int getCount() {
			return allFriendlists.size();
		}

		@Override
		public Object getItem(int position) {
			return allFriendlists.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder mViewHolder;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row already carries its MyViewHolder as its tag; only a new row is
			// inflated and tagged.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.contact_list_row, null);
				mViewHolder = new MyViewHolder();
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}

			// The child lookups run on every call, recycled or not, so the holder's fields always
			// point at the current row's views.
			mViewHolder.friend_robot_layout = (RelativeLayout) convertView
					.findViewById(R.id.friend_robot_layout);
			mViewHolder.freind_userlist = (RelativeLayout) convertView
					.findViewById(R.id.freind_userlist);
			mViewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			mViewHolder.grade_value = (TextView) convertView.findViewById(R.id.grade_value);
			mViewHolder.rank_value = (TextView) convertView.findViewById(R.id.rank_value);
			mViewHolder.user_img = (ImageView) convertView.findViewById(R.id.user_img);
			mViewHolder.flag_img = (ImageView) convertView.findViewById(R.id.flag_img);

			mViewHolder.freind_robot = (ImageView) convertView
					.findViewById(R.id.freind_robot);
			mViewHolder.freind_robot_name = (TextView) convertView
					.findViewById(R.id.freind_robot_name);
			allFriendlists.get(position)
					.getFriendShipStatus().toString().trim();

			final Friendlist mFriendlist = allFriendlists
					.get(position);
			String name = mFriendlist.getName();
			final String userId = mFriendlist.getId();

			if (name.equalsIgnoreCase("Robut") || userId.equalsIgnoreCase("0")) {
				// Both layouts are set on every bind, because a recycled row may last have shown
				// the other kind.
				mViewHolder.friend_robot_layout.setVisibility(View.VISIBLE);
				mViewHolder.freind_userlist.setVisibility(View.GONE);
				// robot entry

				String img_user_url = allFriendlists.get(position)
						.getProfile_pic();
				// Picasso throws on an empty path, so an empty URL skips the load and leaves the
				// layout's image; other load errors are caught and ignored.
				if (!img_user_url.equalsIgnoreCase("")) {
					try {
						Picasso.with(context)
								.load(img_user_url)
								.placeholder(R.drawable.default_round_head)
								.into(mViewHolder.freind_robot);
					} catch (Exception e) {
					}
				}
				mViewHolder.freind_robot_name.setText(allFriendlists.get(
						position).getName());
			} else {
				mViewHolder.friend_robot_layout.setVisibility(View.GONE);
				mViewHolder.freind_userlist.setVisibility(View.VISIBLE);
				mViewHolder.user_name.setText(allFriendlists.get(position)
						.getName());
				mViewHolder.grade_value.setText(allFriendlists.get(position)
						.getGrad());
				mViewHolder.rank_value.setText(allFriendlists.get(position)
						.getRank());
				String img_user_url = allFriendlists.get(position)
						.getProfile_pic();
				String countryFag = allFriendlists.get(position)
						.getCountryFlag();

				// Same empty check as for the robot image; the profile picture and the country
				// flag each show the default round head placeholder while loading.
				if (!img_user_url.equalsIgnoreCase("")) {
					try {
						Picasso.with(context)
								.load(img_user_url)
								.placeholder(R.drawable.default_round_head)
								.into(mViewHolder.user_img);
					} catch (Exception e) {
					}
				}

				if (!countryFag.equalsIgnoreCase("")) {
					try {
						Picasso.with(context)
								.load(countryFag)
								.placeholder(R.drawable.default_round_head)
								.into(mViewHolder.flag_img);
					} catch (Exception e) {
					}
				}
			}

			return convertView;
		}

		/**
		 * Holds a row's views; each row carries both the robot layout and the friend layout, and
		 * getView shows one of them.
		 */
		private class MyViewHolder {
			TextView user_name, grade_value, rank_value, freind_robot_name;

			ImageView flag_img, user_img, freind_robot;

			RelativeLayout freind_userlist, friend_robot_layout;

		}
	}

	/**
	 * Reports a win with fixed numbers: 10 questions, 9 right and therefore 1 wrong, result 1, win
	 * "1" and opponent "0", for ApplicationSetting.transfer_id, which AcceptCanceGame sets.
	 */
	public void playGame() {

		String questionID = ApplicationSetting.transfer_id;
		String totalQuestion = "10";
		int gameResult = 1;
		int rightans = 9;
		int wronans = 10 - rightans;
		String win = "1";
		String opponentID = "0";
		String userID = PersistentUser.getUserID(mContext);
		HashMap<String, String> mHTTPPostHelper = AllUrl.getFinishgame(userID,
				"" + rightans, "" + wronans, "" + gameResult, "" + totalQuestion, "" + win,
				opponentID, questionID);
		// This is the one-argument GetData overload, which posts to the finish-game endpoint, not
		// the friend-list loader.
		GetData(mHTTPPostHelper);

	}

	
	public void GetData(final HashMap<String, String> mHTTPPostHelper) {

		// Offline, nothing is sent and no popup is shown, unlike the two-argument overload. The
		// response is handed to UserInformationparser.connect on the background thread; the UI
		// step only dismisses the busy dialog.
		if (NetInfo.isOnline(mContext)) {
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask<Object, Object, Object>() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						String jsonresults = Okhttphandler.POSTText(
								"http://api.example/quiz_api/finishgame", mHTTPPostHelper);

						UserInformationparser.connect(mContext, jsonresults);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					mBusyDialog.dismis();

				}
			}.execute();
		}
	}

	/*
	 * Start Chat Service
	 */

	public void startService() {
		// Starts IMChatService with no extras.
		Intent chatServer = new Intent(mContext, IMChatService.class);
		mContext.startService(chatServer);
	}

	/**
	 * Unregisters the receiver registered in onResume, so play requests are handled only while
	 * this screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	// BroadcastReceiver to call if Broadcast Received/////////
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Handles "chat.newmessage" broadcasts. The IMMessage content must be a JSON object with
		// an integer messageType; only CMessageQuizReguest opens the request dialog, any other
		// type is ignored, and bad JSON is only printed.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("chat.newmessage".equals(action)) {
				IMMessage message = intent
						.getParcelableExtra("immessage.key");

				String content = message.getContent();

				try {
					final JSONObject mJSONObject = new JSONObject(
							content);
					int messageType = mJSONObject.getInt("messageType");
					switch (messageType) {

					case ApplicationSetting.CMessageQuizReguest:
						showPlayRequestDialog(mContext, mJSONObject);
						break;
					default:
						break;
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

		}
	};

	/**
	 * Registers the receiver each time the screen resumes, matching the unregister in onPause.
	 */
	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat.newmessage");

		// From API 33 the flagged overload is used with RECEIVER_NOT_EXPORTED, so broadcasts from
		// other apps are not delivered to this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		String notification_time = PersistentUser
				.getNotificationTime(mContext);
		// A stored notification time means a play request arrived earlier; index 1 fetches the
		// server time and decides whether to replay it. The null map is fine because index 1
		// builds its own parameters.
		if (!notification_time.equalsIgnoreCase("")) {
			GetSubCatagoryData(null, 1);
		}

		super.onResume();
	}

	/*
	 * Shows the incoming play request dialog
	 */
	private String categoryName = "", subCategoryName = "", friendId = "";
	/**
	 * Raw response text shared by the friend-list and transferred-question tasks; each overwrites
	 * it.
	 */
	private String jsonresults = "";

	/**
	 * Shows a non-cancelable dialog for an incoming request. The requester's profile comes from
	 * AllConstant.mReguestingUserInformation, which must be set before this runs, while category
	 * names and the requester id come from the message JSON.
	 */
	public void showPlayRequestDialog(final Context c, final JSONObject mJSONObject) {

		ReguestingUserInformation mUserInformation = AllConstant.mReguestingUserInformation;
		dialog = new Dialog(c, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.push_layout);
		dialog.setCancelable(false);
		dialog.show();
		TableRow push_Disagree = (TableRow) dialog.findViewById(R.id.push_Disagree);
		TableRow push_agree = (TableRow) dialog.findViewById(R.id.push_agree);
		TextView user_name = (TextView) dialog.findViewById(R.id.push_username);
		TextView push_catagory = (TextView) dialog
				.findViewById(R.id.push_catagory);
		TextView push_subcatagory = (TextView) dialog
				.findViewById(R.id.push_subcatagory);
		CircularImageView push_img_user = (CircularImageView) dialog
				.findViewById(R.id.push_img_user);
		TextView tv_rank_value = (TextView) dialog.findViewById(R.id.tv_rank_value);
		CircularImageView rank_img = (CircularImageView) dialog.findViewById(R.id.rank_img);
		TextView grade_name = (TextView) dialog.findViewById(R.id.grade_name);
		CircularImageView img_grade = (CircularImageView) dialog
				.findViewById(R.id.img_grade);
		ImageView live1_user = (ImageView) dialog.findViewById(R.id.live1);
		ImageView live2_user = (ImageView) dialog.findViewById(R.id.live2);
		ImageView live3_user = (ImageView) dialog.findViewById(R.id.live3);
		// A lives value from "0" to "3" lights that many of the three icons; any other value
		// leaves the images as the layout defines them.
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

		String grad_pic = mUserInformation.getGrad_pic();
		String rank_img_user = mUserInformation.getRank_pic();
		String img_user_url = mUserInformation.getProfile_pic();
		mUserInformation.getCountryFlag();
		String name = mUserInformation.getName();

		user_name.setText("" + name + " wants to \n play with you");
		grade_name.setText(mUserInformation.getGrad());
		mUserInformation.getGrad_per();

		// Each image URL is loaded only when non-empty, for the same reason as in the adapter.
		if (!grad_pic.equalsIgnoreCase("")) {
			try {
				Picasso.with(mContext).load(grad_pic)
						.placeholder(R.drawable.default_round_head)
						.into(img_grade);
			} catch (Exception e) {
			}
		}
		if (!rank_img_user.equalsIgnoreCase("")) {
			try {
				Picasso.with(mContext).load(rank_img_user)
						.placeholder(R.drawable.default_round_head)
						.into(rank_img);
			} catch (Exception e) {
			}
		}
		tv_rank_value.setText(mUserInformation.getRank());

		if (!img_user_url.equalsIgnoreCase("")) {
			try {
				Picasso.with(mContext).load(img_user_url)
						.placeholder(R.drawable.default_round_head)
						.into(push_img_user);
			} catch (Exception e) {
			}
		}

		// A missing key stops the reads at that point and the remaining fields keep their earlier
		// values; friendId is used later as the "to" extra when the transferred game starts.
		try {
			categoryName = mJSONObject.getString("categoryName");
			subCategoryName = mJSONObject.getString("subCategoryName");
			friendId = mJSONObject.getString("requestingUserId");

		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		push_catagory.setText("" + categoryName);
		push_subcatagory.setText("" + subCategoryName);

		push_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The accept message is sent before the questions are fetched; if
					// AcceptCanceGame or the TransferId read throws, the fetch is skipped but the
					// dialog is still dismissed.
					AcceptCanceGame(mJSONObject, ApplicationSetting.CMessageQuizAqcept);
					String userID = PersistentUser.getUserID(mContext);

					String transferQuestionID = mJSONObject
							.getString("TransferId");
					HashMap<String, String> mHTTPPostHelper = AllUrl
							.gettransferquestion(userID, transferQuestionID);
					GetSubCatagoryData(mHTTPPostHelper, 0);
				} catch (XMPPException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();

			}
		});
		push_Disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					try {
						// Sends the reject reply; whether or not it throws, the dialog is
						// dismissed.
						AcceptCanceGame(mJSONObject, ApplicationSetting.CMessageQuizReject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (XMPPException e) {
					e.printStackTrace();
				}
				dialog.dismiss();

			}
		});

	}

	/*
	 * Get the server time (index 1) or the transferred questions
	 */

	public void GetSubCatagoryData(final HashMap<String, String> mHTTPPostHelper,
			final int index) {
		// With index 1 the task fetches the server time and checks the stored request's age; with
		// any other index it fetches the transferred questions for the given params. Offline, only
		// a popup is shown.
		if (!NetInfo.isOnline(mContext)) {
			AlertMessage.showPopUp(mContext,
					"" + MessageAlert.networkproblemtitle, ""
							+ MessageAlert.networkproblemDetails);
		} else {
			// A local busy dialog, not the field, so this task closes its own dialog even if
			// another task replaces mBusyDialog meanwhile.
			final BusyDialog mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask<Object, Object, Object>() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						if (index == 1) {
							inputString = "";
							HashMap<String, String> mHTTPPostHelper = AllUrl
									.gettime();
							String jsonresululttime = Okhttphandler.POSTText(
									"http://api.example/quiz_api/gettime", mHTTPPostHelper);
							JSONObject mJsonObject = new JSONObject(
									jsonresululttime);
							// The server time must come in the "time" field as "yyyy-MM-dd
							// HH:mm:ss", the format parsed in onPostExecute.
							inputString = mJsonObject.getString("time");

						} else {
							jsonresults = Okhttphandler.POSTText(
									"http://api.example/quiz_api/gettransferquestion",
									mHTTPPostHelper);
							QuestionsParser.connect(mContext, jsonresults);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);

					mBusyDialog.dismis();
					if (index == 1) {
						String messageTime = PersistentUser
								.getNotificationTime(mContext);
						if (!messageTime.equalsIgnoreCase("")) {
							// Without the server time the request's age is unknown: it counts as too old.
							vlaueDistanceTime = inputString.equals("") ? Integer.MAX_VALUE : 0;
							try {
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date dateCurrent = sdf.parse(inputString);
								currentMilisecond = dateCurrent.getTime();

								Date dateMessageTime = sdf.parse(messageTime);
								messageMilisecond = dateMessageTime.getTime();
								Log.w("currentMilisecond", "are"
										+ currentMilisecond);
								Log.w("messageMilisecond", "are"
										+ messageMilisecond);
								// The age is the server time minus the stored message time, in
								// whole seconds after the division. Example: a gap of 20,000 ms
								// gives 20.
								vlaueDistanceTime = currentMilisecond
										- messageMilisecond;
								vlaueDistanceTime = vlaueDistanceTime / 1000;
							} catch (Exception e) {
							}

							// Integer.MAX_VALUE survives the cast, so an empty server time always
							// reaches the timeout popup; if the server time is present but does
							// not parse, the value stays 0 and the request counts as fresh.
							int timedistance = (int) vlaueDistanceTime;
							// Under 30 seconds, the stored ApplicationSetting.mIMMessage is
							// rebroadcast on "chat.newmessage", which this screen's own receiver
							// turns into the request dialog, and the stored time is cleared so the
							// next onResume does not replay it.
							if (30 > timedistance) {
								Intent intent = new Intent(
										"chat.newmessage");
								intent.putExtra(
										"immessage.key",
										ApplicationSetting.mIMMessage);
								sendBroadcast(intent);
								PersistentUser
										.setNotificationTime(mContext, "");
							} else {
								AlertMessage.showPopUp(mContext, "Status",
										"Sorry,requesting time out");
							}

						}
					} else {
						// Any non-empty question set opens StartActivityByUser aimed at the
						// requester; an empty one shows a popup and finishes this screen.
						if (QuestionsDataList.getQuesandanssets().size() > 0) {
							Intent subcategory = new Intent(mContext,
									StartActivityByUser.class);
							subcategory.putExtra("to",friendId);
							mContext.startActivity(subcategory);
							((Activity) mContext).overridePendingTransition(
									R.anim.pull_in_right, R.anim.push_out_left);
						} else {
							AlertMessage.showPopUp(mContext, "Status",
									"No question found");
							finish();
						}
					}
				}
			}.execute();
		}
	}

	/*
	 * Send Accept cancel request to request sender
	 */

	public void AcceptCanceGame(JSONObject mJSONObject, int messageType)
			throws XMPPException, JSONException {

		// getString throws JSONException for a missing key; the sender id is read first, so
		// without it nothing is sent. The reply goes to the requester's XMPP address, the id
		// joined to ApplicationSetting.SERVER_NAME with "@".
		String userId_sendder = mJSONObject.getString("requestingUserId");

		String userId = userId_sendder + "@" + ApplicationSetting.SERVER_NAME;
		chatRequest = null;
		chatRequest = XmppConnectionManager.getInstance().getConnection()
				.getChatManager()
				.createChat(userId, null);
		// A null chat means no reply can be sent; the user gets a popup asking to try again.
		if (chatRequest == null) {
			AlertMessage.showPopUp(mContext, "Status",
					"Failed to sending request, try again");
		} else {
			// The reply echoes the request's category, subcategory and TransferId, with this
			// user's id as requestingUserId and the message type the caller picked, accept or
			// reject.
			JsonMessage msg = new JsonMessage();
			msg.file = "";
			msg.messageType = messageType;
			msg.text = "";
			msg.requestingUserId = PersistentUser.getUserID(mContext);
			msg.categoryName = "" + mJSONObject.getString("categoryName");
			msg.subCategoryName = ""
					+ mJSONObject.getString("subCategoryName");
			msg.categoryID = "" + mJSONObject.getString("categoryID");
			msg.subCategoryId = ""
					+ mJSONObject.getString("subCategoryId");
			msg.TransferId = ""
					+ mJSONObject.getString("TransferId");

			// requestingTime is whole seconds since the epoch.
			long currentTime = System.currentTimeMillis() / 1000L;

			msg.requestingTime = "" + currentTime;

			// The category names and transfer id are also stored in ApplicationSetting, and the
			// transfer id in SharedPreferencesHelper; playGame reads transfer_id. These are
			// written before sending, so a failed send still leaves them updated.
			ApplicationSetting.subCategoryName = ""
					+ mJSONObject.getString("subCategoryName");

			ApplicationSetting.categoryName = ""
					+ mJSONObject.getString("categoryName");

			ApplicationSetting.transfer_id = ""
					+ mJSONObject.getString("TransferId");

			Gson gson = new Gson();
			String json = gson.toJson(msg);

			String Transferid = mJSONObject.getString("TransferId");
			SharedPreferencesHelper.setTransferid(mContext, Transferid);

			String time = "" + System.currentTimeMillis() / 1000L;
			// The Gson JSON goes in the body, with the send time in seconds as the
			// "immessage.time" property; any XMPPException from sendMessage reaches the caller,
			// where the dialog handlers print it.
			Message message = new Message();
			message.setProperty("immessage.time", time);
			message.setBody(json);
			chatRequest.sendMessage(message);
		}
	}

}
