/*
 * Shows the category list for the signed-in user and opens a category's subcategory screen on tap.
 * Creating the activity requests the first page at offset 0. The stored user ID and the offset
 * become POST parameters, a background task posts them and passes the reply to CategoryParser, and
 * back on the UI thread a new adapter reads its rows from AllCategoryList. Each row, and the arrow
 * inside it, opens SubCategoryList with that category's ID and closes this screen. While the
 * screen is resumed, a receiver watches chat broadcasts and opens the request screen when a quiz
 * request arrives.
 */
package com.evdarex.quizapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.message.IMMessage;
import com.evdarex.quizapp.holder.AllCategoryList;
import com.evdarex.quizapp.model.Category;
import com.evdarex.quizapp.parser.CategoryParser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.service.IMChatService;

import java.util.HashMap;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class CategoryList extends Activity{
	private ListView categorylist;
	private SettingsCategoryAdapter mSettingsCategoryAdapter;
	private Context mContext;
	private BusyDialog mBusyDialog;
	String inputString = "";
	private Chat chatRequest = null;
	long messageMilisecond;
	long currentMilisecond = 0;
	long vlaueDistanceTime = 0;
	private String jsonresults = "";
	static NotificationActivity mNotificationActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.categorylist);
		mContext = this;
		initUI();
	}
	@SuppressLint("NewApi")
	private void initUI() {

		categorylist = (ListView) findViewById(R.id.category_list);

		categorylistPageing(0);
		
	}
	public void Back(View v){
		finish();
		overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right); 

	}
	// pagination
	public void categorylistPageing(int offset) {
		

		// The offset is sent as decimal text, so the first call, categorylistPageing(0), sends
		// "0". The user ID is read from local storage.
		String userID = PersistentUser.getUserID(mContext);
		HashMap<String, String> mHTTPPostHelper = AllUrl.getCategorylist(userID,
				offset + "");
		
		GetData(mHTTPPostHelper);
	}

	public void GetData(final HashMap<String, String> mHTTPPostHelper) {
		// Without a connection only the network popup appears: no request is made, no busy dialog
		// is shown, and the list keeps whatever adapter it already had.
		if (!NetInfo.isOnline(mContext)) {

			AlertMessage.showPopUp(mContext, MessageAlert.networkproblemtitle
					+ "", MessageAlert.networkproblemDetails + "");

		} else {
			// A new dialog is created for each request, and onPostExecute dismisses it whichever
			// way the task ends.
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			AsyncTask fetch = new AsyncTask() {
				String success;


				protected void onPreExecute() {
					super.onPreExecute();
				}

				// Runs off the UI thread. Any exception from the POST or from parsing is returned
				// as the result, and null means both steps finished; onPostExecute uses null as
				// its success signal.
				protected Object doInBackground(Object... params) {
					try {

						// The raw reply is kept in the activity field jsonresults and logged
						// before it is handed to the parser.
						jsonresults = Okhttphandler.POSTText("http://trivia-server.example/quiz_api/categorylist",
								mHTTPPostHelper);
						
						Log.w("categorylist",""+ jsonresults);
						CategoryParser.connect(mContext, jsonresults,0);

						
					} catch (Exception e) {
						e.printStackTrace();
						return e;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
				
					// The dialog is dismissed before the result is checked, so it closes on
					// failure as well as on success.
					mBusyDialog.dismis();
					// A failed post and a failed parse both end here with the same network popup,
					// and any earlier adapter stays in place.
					if (result != null) {
						AlertMessage.showPopUp(mContext, MessageAlert.networkproblemtitle
								+ "", MessageAlert.networkproblemDetails + "");
						return;
					}
					// A fresh adapter is built after every successful load, so it reads the
					// category collection as it stands after this parse.
					mSettingsCategoryAdapter = new SettingsCategoryAdapter(
							mContext);
					categorylist.setAdapter(mSettingsCategoryAdapter);
					mSettingsCategoryAdapter.notifyDataSetChanged();

				}
			};
			fetch.execute();
		}
	}
	/**
	 * Lists the categories returned by AllCategoryList. Each row shows a category's name and
	 * details, and a row's position also serves as its item ID.
	 */
	public class SettingsCategoryAdapter extends BaseAdapter {
		private Context context;
		public Vector<Category> allCategories = new Vector<Category>();

		public SettingsCategoryAdapter(Context con) {
			this.context = con;
			// Replaces the empty Vector from the field initializer with what
			// AllCategoryList.getAllCategory returns; getCount, getItem and getView all read from
			// that collection.
			allCategories = AllCategoryList.getAllCategory();
		}

		@Override
		public int getCount() {
			return allCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return allCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			MyViewHolder mViewHolder;
			// New rows are inflated and tagged with a holder, and recycled rows get their holder
			// back from the tag. The child views are looked up again in both cases.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.category_item,
						null);
				mViewHolder = new MyViewHolder();
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			mViewHolder.category_name = (TextView) convertView
					.findViewById(R.id.categoryname_name);
			mViewHolder.categoryname_description = (TextView) convertView
					.findViewById(R.id.categoryname_description);
			mViewHolder.arrow = (ImageView) convertView
					.findViewById(R.id.arrow);
			
			mViewHolder.category_name
					.setText(allCategories.get(position).getCategoryName());
			mViewHolder.categoryname_description
					.setText(allCategories.get(position).getCategoryDetails());
			
			// Listeners are set on every bind so that the captured position matches the row's
			// current item, even when a recycled view now shows another position.
			mViewHolder.arrow
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent subcategory = new Intent(context,
									SubCategoryList.class);
							subcategory.putExtra("id", allCategories.get(
									position).getCategoryID());
							context.startActivity(subcategory);
							((Activity) context).overridePendingTransition(
									R.anim.pull_in_right,
									R.anim.push_out_left);
							// Finishing here removes the list from the back stack behind
							// SubCategoryList.
							CategoryList.this.finish();
						}
					});
			
			// Tapping anywhere on the row does the same as tapping the arrow: it opens
			// SubCategoryList with this category's ID and finishes the list.
			convertView.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					Intent subcategory = new Intent(context,
							SubCategoryList.class);
					subcategory.putExtra("id", allCategories.get(
							position).getCategoryID());
					context.startActivity(subcategory);
					((Activity) context).overridePendingTransition(
							R.anim.pull_in_right,
							R.anim.push_out_left);
					CategoryList.this.finish();
				}
			});
			return convertView;
		}

		private class MyViewHolder {
			TextView category_name, categoryname_description;
			ImageView category_image, arrow;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse slide animations mirror the ones played when a subcategory is opened.
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	public void startService(){
		Intent chatServer = new Intent(mContext,IMChatService.class);
		mContext.startService(chatServer);
	}
	/**
	 * Acts only on "chat.newmessage" broadcasts. The message content must be JSON with an integer
	 * messageType; otherwise the JSONException is printed and the broadcast is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("chat.newmessage".equals(action) ) {
				IMMessage mIMMessage = intent.getParcelableExtra(
						"immessage.key");
				String content;
				content = mIMMessage.getContent();
				try {
					JSONObject jsonobject = new JSONObject(content);
					int messageType =jsonobject.getInt("messageType");
					// Other message types are ignored on this screen.
					if (messageType == ApplicationSetting.CMessageQuizReguest) { // request
						Intent requestScreen = new Intent(context, Rquestscreen.class);
						context.startActivity(requestScreen);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};
	@Override
	protected void onPause() {
		// Registration in onResume and removal here form a pair, so the receiver fires only while
		// the screen is in the foreground. Unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		unregisterReceiver(receiver);
		super.onPause();
	}
	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat.newmessage");
		registerReceiver(receiver, filter);
		super.onResume();
	}
}
