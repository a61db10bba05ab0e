/*
 * Home screen of a quiz game. It shows the signed-in player's lives, grade, rank, points, coins
 * and win, loss and draw percentages, and it offers a list of ads, a leaderboard and a start-quiz
 * button. onCreate builds the ad dialog, registers for push, connects the shared XMPP connection
 * and loads the profile with GetData(0). Background AsyncTasks fill static holders such as
 * AllConstant.serInformation, and their onPostExecute callbacks redraw the screen through
 * setUserdata. With zero lives, a server-time fetch starts a one-second Handler countdown that
 * ends in addLive. A pending pushed quiz request is checked against server time in GetData(1) and,
 * if fresh, rebroadcast to the receiver registered in onResume.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gcm.GCMRegistrar;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.customview.CircularImageView;
import com.evdarex.map.GPSTracker;
import com.evdarex.message.IMMessage;
import com.evdarex.quizapp.database.DatabaseHandler;
import com.evdarex.quizapp.holder.AllAddviewList;
import com.evdarex.quizapp.model.AddviewList;
import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.AddcoinParser;
import com.evdarex.quizapp.parser.ReguestingUserInformationParser;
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
import com.evdarex.quizapp.utils.TextProgressBar;
import com.evdarex.service.IMChatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class ChallengeActivity extends Activity {
	private BusyDialog mBusyDialog;
	private Context mContext;
	private ScrollView home_scrolview;
	private ImageView live1, live2, live3, btn_choose,main_point_EuroAdd;
	/**
	 * Set only when the GPS tracker can get a location in init; otherwise both stay null.
	 */
	Double latitude, longitude;
	GPSTracker mGPSTracker;
	private LinearLayout layout_lifetime, layout_addlife;
	private TextProgressBar progressBar_win, progressBar_loss,
			progressBar_draw;
	private CircularImageView img_user, rank_img;
	private TextView lifetime, lifetime_view, grade_name, exam_point,
			main_point, point_point, tv_rank_value, progressBar_win_text,
			progressBar_loss_text, progressBar_draw_text;
	private CircularImageView img_grade;
	private TextView usercurrentname;
	private ListView add_listview;
	private AddAdapter mAddAdapter;
	private boolean loaddata = false;
	private Dialog adDialog;
	private String jsonresults;
	private Chat chatRequest = null;
	/**
	 * Created when the activity is constructed on the main thread, so the countdown runnable
	 * posted to it runs on the UI thread and can touch views.
	 */
	private Handler mHandler = new Handler();
	private String serverCurrentTime = "";
	/**
	 * Milliseconds left until the next life. updateProgressBar sets it and mUpdateTimeTask lowers
	 * it by 1000 on each tick.
	 */
	private long previousTimeHere = 0;
	private String regId = "";
	private int coins = 0;
	private boolean flagadload = false;
	/**
	 * Result code for Buyscreen. On RESULT_OK, onActivityResult opens the ad dialog.
	 */
	private final int requestCodeAdd = 110;
	/**
	 * Result code for AddviewTextBoxActivity. On RESULT_OK, its "msg" extra is shown in a popup.
	 */
	private final int requestCodeAddMobile = 111;
	private String msg_from_server = "";
	PackageInfo pInfo;
	// db database object
	DatabaseHandler mDatabaseHandler;
	private String contentversion;
	Properties properties;
	// Image loader
	AQuery mAQuery;
	/**
	 * Passed with fileCache to AQuery when loading ad images.
	 */
	boolean memCache = true;
	boolean fileCache = true;
	long currentMilisecond = 0;
	long messageMilisecond;
	/**
	 * Age in seconds of a pending quiz request, computed in GetData's onPostExecute and compared
	 * with 30.
	 */
	long vlaueDistanceTime = 0;
	/**
	 * Server time string in "yyyy-MM-dd HH:mm:ss" form. Background tasks write it and
	 * onPostExecute callbacks read it. GetData and GetCurrentData both use it, and an empty value
	 * means the time fetch failed.
	 */
	String inputString="";
	/**
	 * Method : onCreate() Description : make object and initialized
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		setContentView(R.layout.challenge_activity);
		// Show ad dialog
		showAdViewScreen();
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// An empty registration id means this device has no push registration yet, so a new one is
		// requested.
		regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Already registered.
			}
		}
		// make object
		mDatabaseHandler = new DatabaseHandler(mContext);
		// Call init()
		init();
		// Chek and connect with xmpp connection
		connectionToServer();
		// get data and setData
		GetData(0);
		// Stores the current user id under the LOGIN_SET key in the preferences file of the same
		// name. Mode 0 is private to the app.
		SharedPreferences settings = getSharedPreferences(
				ApplicationSetting.LOGIN_SET, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ApplicationSetting.LOGIN_SET,
				PersistentUser.getUserID(mContext));
		editor.commit();
	}

	/**
	 * Method : init() Description : make object and initialized
	 * */
	private void init() {
		mAQuery = new AQuery(mContext);
		// Set progress brogress bar text
		progressBar_win_text = (TextView) findViewById(R.id.progressBar_win_text);
		progressBar_loss_text = (TextView) findViewById(R.id.progressBar_loss_text);
		progressBar_draw_text = (TextView) findViewById(R.id.progressBar_draw_text);
		main_point_EuroAdd=(ImageView) findViewById(R.id.main_point_EuroAdd);
		main_point_EuroAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		home_scrolview = (ScrollView) findViewById(R.id.home_scrolview);
		home_scrolview.setHorizontalScrollBarEnabled(false);
		home_scrolview.setVerticalScrollBarEnabled(false);
		// IMageView
		lifetime = (TextView) findViewById(R.id.lifetime);
		lifetime_view = (TextView) findViewById(R.id.lifetime_view);
		layout_lifetime = (LinearLayout) findViewById(R.id.layout_lifetime);
		layout_addlife = (LinearLayout) findViewById(R.id.layout_addlife);
		main_point = (TextView) findViewById(R.id.main_point);
		exam_point = (TextView) findViewById(R.id.exam_point);
		point_point=(TextView) findViewById(R.id.point_point);
		live1 = (ImageView) findViewById(R.id.live1);
		live2 = (ImageView) findViewById(R.id.live2);
		live3 = (ImageView) findViewById(R.id.live3);
		img_grade = (CircularImageView) findViewById(R.id.img_grade);
		grade_name = (TextView) findViewById(R.id.grade_name);
		usercurrentname = (TextView) findViewById(R.id.usercurrentname);
		rank_img = (CircularImageView) findViewById(R.id.rank_img);
		tv_rank_value = (TextView) findViewById(R.id.tv_rank_value);
		img_user = (CircularImageView) findViewById(R.id.img_user);
		// Get device GPS
		mGPSTracker = new GPSTracker(this);
		// Check GPS is enabled
		if (mGPSTracker.canGetLocation()) {
			latitude = mGPSTracker.getLatitude();
			longitude = mGPSTracker.getLongitude();
		} else {
			// Can't get user's current location
			mGPSTracker.showSettingsAlert();
		}
		progressBar_win = (TextProgressBar) findViewById(R.id.progressBar_win);
		progressBar_loss = (TextProgressBar) findViewById(R.id.progressBar_loss);
		progressBar_draw = (TextProgressBar) findViewById(R.id.progressBar_draw);
		// Opens the purchase screen with requestCodeAdd. Returning RESULT_OK from it opens the ad
		// dialog in onActivityResult.
		layout_addlife.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent start = new Intent(getApplicationContext(),
						Buyscreen.class);
				startActivityForResult(start, requestCodeAdd);
			}
		});

	}

	/**
	 * Method onActivityResult() This Method is used for Return value from
	 * different action page
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestCodeAdd) {
				// Call add dialog
				if (AllAddviewList.getAllAddviewList().size() > 0) {
					adDialog.show();
					mAddAdapter.notifyDataSetChanged();
				} else {
					// GetData Add Info
					GetLoadAddData();
				}
			} else if (requestCode == requestCodeAddMobile) {
				// AddviewTextBoxActivity is expected to return a "msg" extra. A missing extra
				// shows as the text "null" because of the string concatenation.
				String msg = data.getStringExtra("msg");
				AlertMessage.showPopUp(mContext, "Alert", "" + msg);
			}
		}
	}

	/**
	 * Method EuroAdd() Click handler, currently does nothing
	 * */
	public void EuroAdd(View v) {
	}

	/**
	 * Method toLeaderBoard() This Method is used for call leader board activity
	 * */
	public void toLeaderBoard(View v) {
		Intent intent = new Intent(mContext, LeaderBoardActivity.class);
		startActivity(intent);

	}

	/**
	 * Method CycleAdd() This Method is used for add information shown
	 * */
	public void CycleAdd(View v) {
		// Same cached-or-fetch choice as in onActivityResult: reuse the ad list when it has
		// entries, otherwise load it from the server.
		if (AllAddviewList.getAllAddviewList().size() > 0) {
			adDialog.show();
			mAddAdapter.notifyDataSetChanged();
		} else {
			// GetData Add Info
			GetLoadAddData();
		}
	}

	/**
	 * Method GetLoadAddData() This Method is used for Get ad data from server
	 * */
	public void GetLoadAddData() {
		// GetData from server with post formate
		if (!NetInfo.isOnline(mContext)) {
			AlertMessage.showPopUp(mContext, "Network Problem",
					"Please check your internet connection!");
		} else {
			// The busy dialog shown here is dismissed only in onPostExecute, after the request
			// ends.
			mBusyDialog = new BusyDialog(mContext, true);
			mBusyDialog.show();
			// Call async task
			new AsyncTask<Object, Object, Object>() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						HashMap<String, String> pushKeyDetails = AllUrl
								.getAddcoinlist(
										PersistentUser.getUserID(mContext));
						// Make server call and get result
						String results = Okhttphandler.POSTText(
								"http://trivia-server.example/quiz_api/add_coin_list",
								pushKeyDetails);
						// Any failure in the post or the parsing is only printed. onPostExecute
						// then still opens the dialog with whatever list the adapter holds.
						AddcoinParser.connect(mContext, results);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// Runs on the UI thread, so the dialog and the adapter refresh are handled
					// here and not in doInBackground.
					mBusyDialog.dismis();
					adDialog.show();
					mAddAdapter.notifyDataSetChanged();
				}
			}.execute();
		}
	}

	/**
	 * class AddAdapter show add view information list show
	 * */
	public class AddAdapter extends BaseAdapter {
		private Context context;
		public Vector<AddviewList> allAddviewList = new Vector<AddviewList>();

		public AddAdapter(Context con) {
			this.context = con;
			// The adapter reads the Vector returned by AllAddviewList.getAllAddviewList() when it
			// is constructed. getCount and getView then work on that reference.
			allAddviewList = AllAddviewList.getAllAddviewList();
		}

		@Override
		public int getCount() {
			return allAddviewList.size();
		}

		@Override
		public Object getItem(int position) {
			return allAddviewList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyViewHolder mViewHolder;
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are inflated once and then recycled through the view holder stored as the tag.
			// The freecoin view is still looked up again on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.row_add_listview, null);
				mViewHolder = new MyViewHolder();
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			// logo
			mViewHolder.freecoin = (ImageView) convertView
					.findViewById(R.id.freecoin);
			// Set image to image View
			Picasso.with(mContext)
					.load(allAddviewList.get(position).getImage().toString()
							.trim()).into(mViewHolder.freecoin);
			mAQuery.id(mViewHolder.freecoin).image(
					allAddviewList.get(position).getImage().toString().trim(),
					memCache, fileCache);
			// A tap only acts when the row's API function name is not empty. It closes the ad
			// dialog and opens AddviewTextBoxActivity with the row index as "vectorposition", and
			// the result returns under requestCodeAddMobile.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!allAddviewList.get(position).getApiFunctionName()
							.toString().trim().equalsIgnoreCase("")) {
						// Dismiss adDialog
						adDialog.dismiss();
						// Call Add screen
						Intent start = new Intent(getApplicationContext(),
								AddviewTextBoxActivity.class);
						start.putExtra("vectorposition", position);
						startActivityForResult(start, requestCodeAddMobile);
					}
				}
			});
			return convertView;
		}

		private class MyViewHolder {
			ImageView freecoin;
		}
	}

	/**
	 * Method : showAdViewScreen() Used for show add view screen
	 * */
	private void showAdViewScreen() {
		// A translucent, title-less dialog built once and reused on each show. The close button
		// only dismisses it, so it can be shown again.
		adDialog = new Dialog(mContext, android.R.style.Theme_Translucent);
		adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		adDialog.setContentView(R.layout.addviewscreen);
		add_listview = (ListView) adDialog.findViewById(R.id.add_listview);
		mAddAdapter = new AddAdapter(mContext);
		add_listview.setAdapter(mAddAdapter);
		mAddAdapter.notifyDataSetChanged();
		ImageView close = (ImageView) adDialog.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adDialog.dismiss();
			}
		});
	}

	/**
	 * Method : StartQuize() Used for start quiz
	 * */
	public void StartQuize(View v) {
		// Clears the opponent and friend left from an earlier request, so the next quiz starts as
		// a normal game from the category list.
		AllConstant.mReguestingUserInformation=null;
		AllConstant.playQuizeFriendId = "";
		AllConstant.playQuizeFriendName = "";
		UserInformation myUserInformation=AllConstant.serInformation;
		if(myUserInformation!=null){
			String live = myUserInformation.getPlayLive().toString().trim();
			// The life count arrives as text and is parsed here. A non-numeric value throws
			// NumberFormatException. With no profile loaded yet, the tap does nothing.
			int playLive = Integer.parseInt(live);
			if(playLive>0){
				Intent start = new Intent(getApplicationContext(),
						CategoryList.class);
				startActivity(start);
				overridePendingTransition(R.anim.pull_in_right,
						R.anim.push_out_left);
			
			}else{
				AlertMessage.showPopUp(mContext,MessageAlert.NoLifeOwntitles, MessageAlert.NoLifeOwnDetails);
			}
		}
	}

	/**
	 * AsyncTask GetData() This method is used for get current user data from
	 * server when activity loaded
	 * */
	public void GetData(final int index) {
		if (!NetInfo.isOnline(mContext)) {
			AlertMessage.showPopUp(mContext, "Network Problem",
					"Please check your internet connection!");
		} else {
			// Call async task
			new AsyncTask<Object, Object, Object>() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						// Reset first so that a time fetched by an earlier task is not mistaken
						// for this one. An empty value later counts as unknown server time.
						inputString = "";
						// Index 1 handles a pending pushed quiz request. Any other index loads the
						// player's own profile.
						if(index==1){
							String serverTime = Okhttphandler.POSTText(
									"http://trivia-server.example/quiz_api/gettime",
									AllUrl.gettime());
							JSONObject mJsonObject = new JSONObject(serverTime);
							inputString = mJsonObject.getString("time");
							// With no message held in memory, the request is rebuilt from the push
							// content kept in preferences.
							if(ApplicationSetting.mIMMessage==null){
								// A pushed request: GCMIntentService keeps its message
								IMMessage pushMessage = new IMMessage();
								pushMessage.setContent(SharedPreferencesHelper.getPUSHMESSAGE(mContext));
								ApplicationSetting.mIMMessage = pushMessage;
							}
							// The request's sender: starting a quiz forgets it (StartQuize), and a push keeps none in memory
							String requestingUserId = new JSONObject(ApplicationSetting.mIMMessage.getContent()).getString("requestingUserId");
							ReguestingUserInformationParser.connect(getApplicationContext(), Okhttphandler.POSTText(
									"http://trivia-server.example/quiz_api/userdetails",
									AllUrl.getUserdetails(PersistentUser.getUserID(mContext), requestingUserId)));
						}else{
							// Get current logged in user id from preference for json request
							String userId = PersistentUser.getUserID(mContext);
							// Make url for post request
							HashMap<String, String> helperuserDetails = AllUrl
									.getUserdetails(userId, userId);
							String results = Okhttphandler.POSTText(
									"http://trivia-server.example/quiz_api/userdetails",
									helperuserDetails);
							UserInformationparser.connect(mContext, results);
							// In this mode, server time is also fetched, and the requesting user's
							// details are parsed from the copy stored in preferences rather than
							// fetched again.
							if(AllConstant.apprequestuser==1000){
								String serverTime = Okhttphandler.POSTText(
										"http://trivia-server.example/quiz_api/gettime",
										AllUrl.gettime());
								JSONObject mJsonObject = new JSONObject(serverTime);
								inputString = mJsonObject.getString("time");
								String userInfromation=SharedPreferencesHelper.getReguestingUserInformation(mContext);
								ReguestingUserInformationParser.connect(getApplicationContext(), userInfromation);
							}
							
						}
						// The push key is saved on the server once. setLogin afterwards makes
						// later calls skip this block. An exception earlier in the try skips it
						// until the next call.
						if (!PersistentUser.isLogged(mContext)) {
							String userId = PersistentUser.getUserID(mContext);
							HashMap<String, String> pushKeyDetails = AllUrl
									.getPushKey(userId, regId);
							// Make server call and get result
							String results = Okhttphandler.POSTText(
									"http://trivia-server.example/quiz_api/savepushkey",
									pushKeyDetails);
							Log.w("pushKeyDetails", "" + results);
							PersistentUser.setLogin(mContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// Both the pending-request path (index 1) and the apprequestuser 1000 mode end
					// in the request-age check below.
					if(index==1||AllConstant.apprequestuser==1000){
						if(AllConstant.apprequestuser==1000){
							Log.w("ppush suppored data", "are:...");
							setUserdata();
							// Reset to 0 so that later onResume calls can start GetData(1), which
							// requires 0.
							AllConstant.apprequestuser=0;
							IMMessage newMessage = new IMMessage();
							newMessage.setMsgType(0);
							newMessage.setContent(SharedPreferencesHelper.getPUSHMESSAGE(mContext));
							ApplicationSetting.mIMMessage = newMessage;
						
						}
						String messageTime=PersistentUser.getNotificationTime(mContext);
						// An empty stored notification time means no request is pending, and
						// nothing more happens.
						if(!messageTime.equalsIgnoreCase("")){
							// Without the server time the request's age is unknown: it counts as too old.
							vlaueDistanceTime = inputString.equals("") ? Integer.MAX_VALUE : 0;
							// If either time fails to parse, vlaueDistanceTime keeps the value
							// preset above. Example: server time 10:00:20 and request time
							// 10:00:05 on the same day give 15000 ms, then 15 s, which is
							// accepted.
							try {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date mDate = sdf.parse(inputString);
								currentMilisecond =  mDate.getTime();
								Date mDate1 = sdf.parse(messageTime);
								messageMilisecond =  mDate1.getTime();
								vlaueDistanceTime=currentMilisecond-messageMilisecond;
								vlaueDistanceTime=vlaueDistanceTime/1000;
								
							} catch (Exception e) {
							}
							
							// Integer.MAX_VALUE survives the cast unchanged, so a missing server
							// time always lands in the "time over" branch.
							int timedistance=(int) vlaueDistanceTime;
							// Requests under 30 seconds old are accepted. A negative age, with the
							// request time after server time, also passes.
							if(30>timedistance){
								String fullDataInformation="";
								IMMessage mIMMessage=ApplicationSetting.mIMMessage;
								
								ReguestingUserInformation mReguestingUserInformation=AllConstant.mReguestingUserInformation;
								
							
								
								String content = mIMMessage.getContent();
								try {
									JSONObject mJSONObject = new JSONObject(
											content);
									String categoryID=PersistentUser.getPlayingCategoryID(mContext);
									String subCategoryId=PersistentUser.getPlayingSubCategoryID(mContext);
									String categoryName=mJSONObject.getString("categoryName");
									String subCategoryName=mJSONObject.getString("subCategoryName");
									// string format get gub category name and sub category name
									fullDataInformation=categoryName+"|"+categoryID+"|"+subCategoryName+"|"+subCategoryId;
								
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								// The stored entry for this requester and category is removed, and
								// then MainActivity's notification display is refreshed when that
								// activity exists.
								String userId = AllConstant.mReguestingUserInformation.getId();
								if(mDatabaseHandler.getContactByDetails(userId,fullDataInformation)){
									
									
									mDatabaseHandler.deleteContactByDetails(userId, fullDataInformation);
								}
								
								
								MainActivity mMainActivity=MainActivity.getMainActivity();
								if(mMainActivity!=null){
									mMainActivity.setNotification();
								}
								
								
								
								// This activity's own receiver handles this action and opens or
								// closes the request screen based on the message type.
								Intent intent = new Intent("chat.newmessage");
								intent.putExtra("immessage.key",
										ApplicationSetting.mIMMessage);
								sendBroadcast(intent);
								// Clearing the stored time keeps onResume from handling the same
								// request again.
								PersistentUser.setNotificationTime(mContext, "");
							}else{
								MainActivity mMainActivity=MainActivity.getMainActivity();
								if(mMainActivity!=null){
									mMainActivity.setNotification();
								}
								// Stale requests only refresh the notification display and show a
								// popup. The stored time is cleared so the check is not repeated.
								AlertMessage.showPopUp(mContext, "Error", "Sorry, time over");
								PersistentUser.setNotificationTime(mContext, "");
							}
						}
					
					}else{
						// The normal profile load simply redraws from the freshly parsed profile.
						setUserdata();
					}
				}
			}.execute();
		}
	}

	/**
	 * Method setUserdata() This method is used for show and update user data
	 * from server when activity loaded
	 * */
	public void setUserdata() {
		// get user information from parser
		UserInformation mUserInformation = AllConstant.serInformation;
		// A null profile means nothing has been parsed yet, and the screen keeps its current
		// content.
		if (mUserInformation != null) {
			// Get player live
			String live = mUserInformation.getPlayLive();
			Log.w("live", live);
			String grad_pic = mUserInformation.getGrad_pic();
			String rank_img_user = mUserInformation.getRank_pic();
			String img_user_url = mUserInformation.getProfile_pic();
			grade_name.setText(mUserInformation.getGrad());
			usercurrentname.setText(mUserInformation.getName());
			// Sets the life icons. For zero lives this also starts GetCurrentData, which later
			// fills the countdown text cleared on the next line.
			liveStirng(live);
			lifetime.setText("");
			exam_point.setText(mUserInformation.getExamNum());
			// Empty image URLs are skipped. Exceptions thrown while starting a Picasso load are
			// swallowed, and the placeholder covers the wait.
			if (!grad_pic.equalsIgnoreCase("")) {
				try {
					// Set image to image View
					Picasso.with(mContext).load(grad_pic)
							.placeholder(R.drawable.default_round_head)
							.into(img_grade);
				} catch (Exception e) {
				}
			}
			// Percentages arrive as text. A non-numeric value throws NumberFormatException before
			// any bar is set.
			int win = Integer.parseInt(mUserInformation.getWinPer());
			int loss = Integer.parseInt(mUserInformation.getLossPer());
			int draw = Integer.parseInt(mUserInformation.getDrawPer());
			progressBar_win.setProgress(win);
			progressBar_loss.setProgress(loss);
			progressBar_draw.setProgress(draw);
			// The label is written only for values above zero, so a zero keeps whatever text the
			// view had before.
			if (win > 0) {
				progressBar_win_text.setText(win + "%");
			}
			if (loss > 0) {
				progressBar_loss_text.setText(loss + "%");
			}
			if (draw > 0) {
				progressBar_draw_text.setText(draw + "%");
			}
			// Get attain point
			point_point.setText(mUserInformation.getPoint());
			main_point.setText(mUserInformation.getCoin());
			if (!rank_img_user.equalsIgnoreCase("")) {
				try {
					// Set image to imageView
					Picasso.with(mContext).load(rank_img_user)
							.placeholder(R.drawable.default_round_head)
							.into(rank_img);
				} catch (Exception e) {
				}
			}
			tv_rank_value.setText(mUserInformation.getRank());
			// Set Profile picture
			if (!img_user_url.equalsIgnoreCase("")) {
				try {
					// Set image to imageView
					Picasso.with(mContext).load(img_user_url)
							.placeholder(R.drawable.default_round_head)
							.into(img_user);
				} catch (Exception e) {
				}
			}
		
		}
	}

	/**
	 * Clock time set and player Live set with time
	 * */
	public void liveStirng(String index) {
		// Both rows are hidden first and then re-shown per case. A value other than "0" through
		// "3" leaves both hidden and the icons unchanged.
		layout_lifetime.setVisibility(View.INVISIBLE);
		layout_addlife.setVisibility(View.INVISIBLE);
		if (index.equalsIgnoreCase("0")) {
			// Zero lives: starts the server-time fetch that drives the countdown, and shows both
			// the countdown row and the add-life button.
			GetCurrentData();
			live1.setImageResource(R.drawable.life_deactive);
			live2.setImageResource(R.drawable.life_deactive);
			live3.setImageResource(R.drawable.life_deactive);
			layout_lifetime.setVisibility(View.VISIBLE);
			layout_addlife.setVisibility(View.VISIBLE);
		} else if (index.equalsIgnoreCase("1")) {
			live1.setImageResource(R.drawable.live_active);
			live2.setImageResource(R.drawable.life_deactive);
			live3.setImageResource(R.drawable.life_deactive);
			layout_addlife.setVisibility(View.VISIBLE);
		} else if (index.equalsIgnoreCase("2")) {
			live1.setImageResource(R.drawable.live_active);
			live2.setImageResource(R.drawable.live_active);
			live3.setImageResource(R.drawable.life_deactive);
			layout_addlife.setVisibility(View.VISIBLE);
		} else if (index.equalsIgnoreCase("3")) {
			live1.setImageResource(R.drawable.live_active);
			live2.setImageResource(R.drawable.live_active);
			live3.setImageResource(R.drawable.live_active);
			// At three lives there is nothing to top up, so the add-life button stays hidden.
			layout_addlife.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * method : connectionToServer() THis method for server connection
	 * */
	public void connectionToServer() {
		if (!NetInfo.isOnline(mContext)) {
			AlertMessage.showPopUp(mContext, "Network Problem",
					"Please check your internet connection!");
		} else {
			XMPPConnection connection = XmppConnectionManager.getInstance()
					.getConnection();
			// The connection from XmppConnectionManager is shared, so a connection that is already
			// up is reused. The busy dialog is dismissed in connect2xmpp's handler.
			if (!connection.isConnected()) {
				// show busy dialog
				mBusyDialog = new BusyDialog(mContext, true);
				mBusyDialog.show();
				// connect to server
				connect2xmpp();
			}
		}
	}

	/**
	 * Every second time update
	 * */
	public void updateProgressBar(String serverCurrentTime) {
		// An empty server time, meaning the time fetch failed, leaves the countdown untouched.
		if (!serverCurrentTime.equalsIgnoreCase("")) {
			UserInformation mUserInformation = AllConstant.serInformation;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// get time duration
				Integer.parseInt(mUserInformation.getTimeDuration().toString());
				Date mDate = sdf.parse(mUserInformation.getLossTime());
				long timeInMilliseconds =  mDate.getTime();
				SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date serverDate = sdf22.parse(serverCurrentTime);
				long serverInMilliseconds =  serverDate.getTime();
				// A new life is due two hours (7,200,000 ms) after the stored loss time. Example:
				// loss time 10:00:00 and server time 11:30:00 give a due time of 12:00:00 and
				// 1,800,000 ms left, shown as 00:30:00.
				long timeConvert = (2 * 60 * 60 * 1000);
				System.out.println("timeInMilliseconds"+timeInMilliseconds);
				timeInMilliseconds=timeInMilliseconds+timeConvert;
				previousTimeHere = timeInMilliseconds - serverInMilliseconds;
				System.out.println("serverInMilliseconds"+serverInMilliseconds);
				System.out.println("timeInMilliseconds"+timeInMilliseconds);
				System.out.println("previousTimeHere"+previousTimeHere);
				Log.w("timeConvert", "" + timeConvert);
				// If the due time has already passed, a life is requested at once instead of
				// starting a countdown.
				if (serverInMilliseconds >= timeInMilliseconds) {
					addLive();
				} else {
					// start adding progress bar
					lifetime.setText(getDate(previousTimeHere, "HH:mm:ss"));
					// Start a thread
					mHandler.removeCallbacks(mUpdateTimeTask);
					mHandler.postDelayed(mUpdateTimeTask, 1000);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runnable mUpdateTimeTask This runnable is used for update the life
	 * countdown. It starts with updateProgressBar() method.
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// One tick is one second. Example: 2500 ms becomes 1500 and is shown as 00:00:01; the
			// next tick reaches 500 and calls addLive.
			previousTimeHere = previousTimeHere - 1000;
			// The countdown stops at one second or less, so 00:00:00 is never displayed.
			if (1000 >= previousTimeHere) {
				// Additional player live, addLive() stops this countdown
				addLive();
			} else {
				// Add progress bar
				lifetime.setText(getDate(previousTimeHere, "HH:mm:ss"));
				// Tick again after one second
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Method addLive() This method is used additional player live. Call when
	 * one live is over. What time call that is calculate from
	 * updateProgressBar() method
	 * */
	public void addLive() {
		// ProgressBar remove
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (NetInfo.isOnline(mContext)) {
			// Call async task
			new AsyncTask<Object, Object, Object>() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						String userId = PersistentUser.getUserID(mContext);
						// The reply to the add-life call is replaced by the user-details reply.
						// Only the refreshed profile is parsed and used.
						String results = Okhttphandler.POSTText("http://trivia-server.example/quiz_api/addlive",
								AllUrl.getAddlive(userId));
						// Make url for post request
						HashMap<String, String> helperuserDetails = AllUrl
								.getUserdetails(userId, userId);
						results = Okhttphandler.POSTText("http://trivia-server.example/quiz_api/userdetails",
								helperuserDetails);
						Log.w("results", "" + results);
						UserInformationparser.connect(mContext, results);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					// setUserdata runs liveStirng again. If the server still reports zero lives,
					// GetCurrentData starts a new countdown.
					super.onPostExecute(result);
					// update portion of userData
					setUserdata();
				}
			}.execute();
		}
	}

	/**
	 * public static String getDate(long milliSeconds, String dateFormat) This
	 * method is used for show milliseconds in HH:mm:ss time format.
	 * */
	public static String getDate(long milliSeconds, String dateFormat) {
		// The dateFormat argument is not consulted. Hours are not wrapped at 24: 90,061,000 ms is
		// 90,061 s and gives 25:01:01.
		long seconds = milliSeconds / 1000;
		String secondsStr = Integer.toString((int) (seconds % 60));
		String minutesStr = Integer.toString((int) ((seconds % 3600) / 60));
		String hoursStr = Integer.toString((int) (seconds / 3600));
		// Pads each part to at least two digits. Example: 3,723,000 ms is 3723 s and gives
		// "01:02:03".
		for (int i = 0; i < 2; i++) {
			if (secondsStr.length() < 2) {
				secondsStr = "0" + secondsStr;
			}
			if (minutesStr.length() < 2) {
				minutesStr = "0" + minutesStr;
			}
			if (hoursStr.length() < 2) {
				hoursStr = "0" + hoursStr;
			}
		}
		String timeShow = hoursStr + ":" + minutesStr + ":" + secondsStr;
		return timeShow;
	}

	/**
	 * private void connect2xmpp() This method is used for connection to xmpp
	 * server
	 * */
	private void connect2xmpp() {
		// Created on the calling (main) thread, so handleMessage runs there and can show dialogs
		// after the worker thread reports.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The chat service is started before login, and only after a successful
					// connect.
					startService();
					try {
						String username = PersistentUser
								.getUserID(mContext);
						Log.w("username", "are" + username);
						// The connection logs in with the stored user id and this fixed password.
						String password = "XMPP_PASSWORD_PLACEHOLDER";
						XmppConnectionManager.getInstance().performLogin(
								username, password);
						// hide busy dialog
						if (mBusyDialog != null) {
							mBusyDialog.dismis();
						}
						// Add entry in roster
						UserInformation mUserInformation = AllConstant.serInformation;
						String nickname = "";
						if (mUserInformation != null) {
							nickname = mUserInformation.getName();
						}
						// Builds the full address user@server/android used for the roster entry.
						username = username + "@"
								+ ApplicationSetting.SERVER_NAME + "/android";
						XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
						// Roster entries are created only if the connection is still up after
						// login.
						if (connection.isConnected()) {
							// Created entry
							XmppConnectionManager.getInstance().createEntry(
									username, nickname);
							// Add entry
							XmppConnectionManager.getInstance().addEntry(
									username, nickname, "android");
						}
					} catch (XMPPException e) {
						e.printStackTrace();
						AlertMessage.showPopUp(mContext, "Error",
								"Connection faild");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				default:
					// Failed: 2, an XMPP error's code, or 0 for any other exception. Hide busy dialog
					if (mBusyDialog != null) {
						mBusyDialog.dismis();
					}
					AlertMessage.showPopUp(mContext, "Error",
							"server not connected");
					break;
				}
			}
		};
		// Connecting blocks, so it runs on a worker thread. The outcome is passed to the handler
		// in msg.what.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Connect off the UI thread and report the result to the handler
				Message msg = new Message();
				try {
					XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
					connection.connect();
					msg.what = 1;
				} catch (Exception xee) {
					// XMPP failures report 2, or the XMPP error's code when one exists. Any other
					// exception leaves what at 0. Both reach the handler's default branch.
					if (xee instanceof XMPPException) {
						XMPPException xe = (XMPPException) xee;
						XMPPError error = xe.getXMPPError();
						msg.what = 2;
						if (error != null) {
							msg.what = error.getCode();
						}
						msg.obj = xee;
					}
				}
				// Sent after success and after a caught failure, so the busy dialog is dismissed
				// either way.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * public void startService() Method : startService() Used for start xmpp
	 * service
	 * */
	public void startService() {
		Intent chatServer = new Intent(mContext, IMChatService.class);
		mContext.startService(chatServer);
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so chat broadcasts are handled only while this
		// screen is in the foreground.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Redraws from the cached profile each time the screen returns, without a network call.
		setUserdata();
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat.newmessage");
		registerReceiver(receiver, filter);
		String messageTime=PersistentUser.getNotificationTime(mContext);
		// A stored notification time signals a pending quiz request. It is checked only when
		// apprequestuser is 0, because otherwise GetData handles it in its 1000 mode.
		if(!messageTime.equalsIgnoreCase("")&&AllConstant.apprequestuser==0){
			GetData(1);
		}
		super.onResume();
	}

	/**
	 * private BroadcastReceiver Broadcast receiver
	 * */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("chat.newmessage".equals(action)) {

				IMMessage message = intent
						.getParcelableExtra("immessage.key");
				// The content is a JSON object whose "messageType" selects the action. Content
				// that is not JSON, or lacks the field, is printed and ignored.
				String content = message.getContent();
				try {
					JSONObject mJSONObject = new JSONObject(content);
					int type = mJSONObject.getInt("messageType");
					if (type == ApplicationSetting.CMessageQuizReguest) {

						// A quiz request opens the request screen, started from the receiver's
						// context.
						Intent requestScreen = new Intent(context, Rquestscreen.class);
						context.startActivity(requestScreen);

					} else if (type == ApplicationSetting.CMessageQuizReguestTimeOut) {
						// A timeout closes the open request screen if there is one. Other message
						// types are ignored.
						Rquestscreen mRequestscreen = Rquestscreen
								.getRquestscreen();
						if (mRequestscreen != null) {
							mRequestscreen.finish();
						}
						Log.w("type", "are" + type);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}
	};

	/**
	 * Method GetCurrentData() This method is used for get current server time
	 * and update the life countdown
	 * */
	public void GetCurrentData() {
		// When offline, no countdown starts and the countdown row keeps its cleared text.
		if (NetInfo.isOnline(mContext)) {
			// Call async task
			new AsyncTask<Object, Object, Object>() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						// Get server time
						String serverTime = Okhttphandler.POSTText(
								"http://trivia-server.example/quiz_api/gettime",
								AllUrl.gettime());
						JSONObject mJsonObject = new JSONObject(serverTime);
						// Written to the shared inputString, which GetData's checks also read.
						inputString = mJsonObject.getString("time");
						Log.w("inputString", "" + inputString);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);

					UserInformation mUserInformation = AllConstant.serInformation;
					// updateProgressBar ignores an empty time, so a failed fetch leaves the
					// countdown idle.
					if (mUserInformation != null) {
						updateProgressBar(inputString);
					}
				}
			}.execute();
		}
	}

	/**
	 * AsyncTask GetData() This method posts the given request and then
	 * refreshes current user data from server
	 * */
	public void GetData(final HashMap<String, String> mHTTPPostHelper) {
		// This overload posts a request built by the caller to the base API and keeps the reply's
		// "msg" in msg_from_server. It then refreshes the player's profile.
		if (!NetInfo.isOnline(mContext)) {
			AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle,
					"" + MessageAlert.networkproblemDetails);
		} else {
			// GetData from server with post formate
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			// Call async task
			new AsyncTask<Object, Object, Object>() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						jsonresults = Okhttphandler.POSTText("http://trivia-server.example/quiz_api/",
								mHTTPPostHelper);
						// A reply that is not JSON, or has no "msg", skips the profile refresh.
						// onPostExecute still dismisses the dialog and redraws from the old
						// profile.
						JSONObject msgresult = new JSONObject(jsonresults);
						msg_from_server = msgresult.getString("msg");
						// Get current logged in user id from preference for json request
						String userId = PersistentUser.getUserID(mContext);
						// Make url for post request
						HashMap<String, String> helperuserDetails = AllUrl
								.getUserdetails(userId, userId);
						String results = Okhttphandler.POSTText(
								"http://trivia-server.example/quiz_api/userdetails",
								helperuserDetails);
						UserInformationparser.connect(mContext, results);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {

					super.onPostExecute(result);
					mBusyDialog.dismis();
					setUserdata();
				}
			}.execute();
		}
	}
}
