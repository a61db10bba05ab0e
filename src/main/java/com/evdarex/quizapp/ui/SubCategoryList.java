/*
 * Shows the subcategories of the category whose id arrives in the "id" intent extra, and starts
 * play or an unlock from a tapped row. The list is fetched by POST on a background task and read
 * back from the shared AllSubCategory vector. SubCategoryAdapter draws rows from that same vector.
 * A one-second Handler tick lowers each timed item's remaining milliseconds and redraws, and it
 * asks the server to unlock an item once its time runs out. flagServer is set while the list or
 * unlock task runs, and it keeps the tick from starting another unlock request meanwhile. While
 * the screen is resumed, a broadcast receiver opens the quiz request screen for matching chat
 * messages.
 */
package com.evdarex.quizapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.message.IMMessage;
import com.evdarex.quizapp.holder.AllSubCategory;
import com.evdarex.quizapp.model.QuestionsDataList;
import com.evdarex.quizapp.model.QuestionsParser;
import com.evdarex.quizapp.model.SubCategory;
import com.evdarex.quizapp.parser.SubCategoryParser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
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

public class SubCategoryList extends Activity{
	private ListView subcategorylist;
	private Context mContext;
	private String  sub_id="";
	private BusyDialog mBusyDialog;
	static NotificationActivity mNotificationActivity;
	private Chat chatRequest = null;
	long	messageMilisecond, currentMilisecond = 0;
	long vlaueDistanceTime=0;
	/**
	 * jsonresults is written from the worker threads of both the list load and the unlock task, so
	 * the last task to finish decides its value.
	 */
	private  String inputString="",jsonresults="";
	/**
	 * Keeps the lives count read on the last tap; it starts at 0, so with no server information
	 * every tap reports no lives.
	 */
	int playLive=0;
	private SubCategoryAdapter mSubCategoryAdapter;
	/**
	 * True from the start of a list or unlock request until its onPostExecute; the tick reads it
	 * before sending an unlock request.
	 */
	private boolean flagServer = false;
	private String  success="",servermsg="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.subcategorylist);
        mContext=this;
        flagServer = false;
        // getExtras() is null when the intent carries no extras, so this screen must be started
        // with an "id" extra or it throws here.
        sub_id = this.getIntent().getExtras().getString("id");		
		initUI();	
	} 

	@SuppressLint("NewApi")
	private void initUI(){            
		
		subcategorylist=(ListView)findViewById(R.id.subcategory_list);
		subcategorylist.setOnItemClickListener(listener);		
		// The first load always asks for offset 0, and the unlock task reloads at offset 0 as
		// well.
		subCategorylistPageing(0);					
	}
	public void Back(View v){
		// The tick is removed before finishing, so no further reposts reach this finished screen.
		mHandler.removeCallbacks(mUpdateTimeTask);
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	public void subCategorylistPageing(int offset) {		
			String userID = PersistentUser.getUserID(mContext);
			// The user id, category id and offset are all sent as strings, so the int offset 0
			// becomes "0".
			HashMap<String, String> mHTTPPostHelper = AllUrl.getSubcategorylist(userID, ""+sub_id, ""+offset);				
			GetSubCatagoryData(mHTTPPostHelper);		
	}

	public void GetSubCatagoryData(final HashMap<String, String> mHTTPPostHelper) {
		// When offline only a popup is shown: no busy dialog, no task, and flagServer is left
		// unchanged.
		if(!NetInfo.isOnline(mContext)){
			AlertMessage.showPopUp(mContext, ""+MessageAlert.networkproblemtitle, ""+MessageAlert.networkproblemDetails);
		}else{
          	mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			// Set before the task starts, so a tick that fires during the request skips its unlock
			// call.
			flagServer = true;
			new AsyncTask<Object, Void, Object>() {
				String success;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected Object doInBackground(Object... params) {	
					try {
						 // The network call and parse run off the UI thread; the parsed list is
						 // read back from AllSubCategory in onPostExecute.
						 jsonresults = Okhttphandler.POSTText("https://api.example/quiz_api/subcategorylist",mHTTPPostHelper);
						Log.w("jsonresults", "are" + jsonresults);														
						SubCategoryParser.connect(mContext, jsonresults,0);					
					} catch (Exception e) {e.printStackTrace(); return e;}
					return null;
				}
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					mBusyDialog.dismis();					
					// A failed request leaves no list, as offline, rather than one from stale data.
					if(result!=null){
						AlertMessage.showPopUp(mContext, ""+MessageAlert.networkproblemtitle, ""+MessageAlert.networkproblemDetails);
						flagServer = false;
						return;
					}
					// The adapter is rebuilt on each load from the list that the tick also updates
					// by position.
					mSubCategoryAdapter = new SubCategoryAdapter(mContext,AllSubCategory.getAllSubCategory(),sub_id);
					subcategorylist.setAdapter(mSubCategoryAdapter);	
					mSubCategoryAdapter.notifyDataSetChanged();
					// Restarts the countdown tick now that the adapter points at the fresh list.
					updateProgressBar(); 
					flagServer = false;
				}
			}.execute();
		}
	}

	/**
	 * Draws rows from the Vector it is given. Here that is AllSubCategory's vector, which the tick
	 * also changes, so notifyDataSetChanged is enough to redraw the countdowns.
	 */
	public class SubCategoryAdapter extends BaseAdapter { 
		private Vector<SubCategory> subcategorylist = new Vector<SubCategory>();
		private Context context;
		private ProgressDialog mProgressDialog;
		private String sub_id;
		
		public SubCategoryAdapter(Context con,Vector<SubCategory> subcategorylist, String sub_id) {			
			this.context = con;	
			this.sub_id = sub_id;
			// Only the reference is stored, so later changes to the shared vector show up in this
			// adapter without rebuilding it.
			this.subcategorylist = subcategorylist;
		}

		public int getCount() {
			return subcategorylist.size();
		}

		public Object getItem(int position) {
			return subcategorylist.get(position);
		}

		public long getItemId(int position) {
			// Row ids are positions, matching the position lookups in onItemClick.
			return position;
		}	
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewHolder mViewHolder;
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated and its child views cached in a holder only when no recycled
			// view is offered; recycled rows reuse the holder from their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.subcategory_item, null);
				mViewHolder = new MyViewHolder();
				mViewHolder.subcategory_name = (TextView) convertView.findViewById(R.id.subcategoryname);
				mViewHolder.subcategoryname_description = (TextView) convertView.findViewById(R.id.subcategoryname_description);
				mViewHolder.unlockview=(RelativeLayout)convertView.findViewById(R.id.unlockview);
				mViewHolder.time_remaining=(TextView)convertView.findViewById(R.id.time_remaining);
				mViewHolder.reaming_count=(LinearLayout)convertView.findViewById(R.id.reaming_count);
				mViewHolder.reaming_text=(TextView)convertView.findViewById(R.id.reaming_text);
				convertView.setTag(mViewHolder);				
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			mViewHolder.subcategory_name.setText(subcategorylist.get(position).getSubcategoryName());
			mViewHolder.subcategoryname_description.setText(subcategorylist.get(position).getSubcategoryDetails());
			mViewHolder.reaming_text.setText(subcategorylist.get(position).getRemaining());			
			
			// An end date of "0" shows the remaining count. Any other value shows the countdown,
			// and its text comes from getDate.
			if(subcategorylist.get(position).getEndDate().equalsIgnoreCase("0")){
				mViewHolder.unlockview.setVisibility(View.GONE);
				mViewHolder.reaming_count.setVisibility(View.VISIBLE);
			}
			else{
			   mViewHolder.reaming_count.setVisibility(View.GONE);
			   mViewHolder.unlockview.setVisibility(View.VISIBLE);
			// getPreviousTimeHere is the remaining time in milliseconds that the tick lowers by
			// 1000 each second.
			String time=getDate(subcategorylist.get(position).getPreviousTimeHere(),"HH:mm:ss",position);
			mViewHolder.time_remaining.setText(time+" Remaining");
			}	
			return convertView;
		}
		private class MyViewHolder {
			TextView subcategory_name, subcategoryname_description,reaming_text,time_remaining;
			RelativeLayout unlockview;
			LinearLayout reaming_count;
		}
	}
	/** Formats the given milliseconds as HH:mm:ss. */
	public static String getDate(long milliSeconds, String dateFormat, int position) {	
		// Works in whole seconds; for example 3725000 ms becomes 3725 s, then hour 1, minute 2 and
		// second 5.
		milliSeconds=milliSeconds/1000;
		
	    String hour=Integer.toString((int)(milliSeconds/ 60 /60));
	    
	    String minute=Integer.toString((int)((milliSeconds /60)%60));
	    String secound=Integer.toString((int)(milliSeconds%60));
	  

	    // Pads each part to at least two digits, so the example above gives "01:02:05". An hour
	    // count of 100 or more keeps all its digits.
	    for(int i=0;i<2;i++){
	      if(secound.length()<2){
	          secound="0"+secound;
	      }  
	      if(minute.length()<2){
	          minute="0"+minute;
	      }
	      if(hour.length()<2){
	         hour="0"+hour;
	      }
	    
	    }
	    String timeShow=hour+":"+minute+":"+secound;
		return timeShow;
	}
	/**
	 * Runs every second for as long as it stays posted. A timed item with more than one second
	 * left is lowered by one second and redrawn, so every item counts down with the clock. At one
	 * second or less, an unlock request is sent for that item.
	 */
	private  Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Reads each item straight from the shared vector by index, so rows and tick stay
			// aligned as long as the vector is not reloaded mid-loop.
			for (int i = 0; i < AllSubCategory.getAllSubCategory().size(); i++) {
				
				String getTiString=AllSubCategory.getAllSubCategory().elementAt(i).getTimeDuration();			
				long PreviousTimeHere =AllSubCategory.getAllSubCategory().elementAt(i).getPreviousTimeHere();
				String subcategoryID =AllSubCategory.getAllSubCategory().elementAt(i).getSubcategoryID();
				// Items whose time duration is "0" are neither counted down nor unlocked.
				if(!getTiString.equalsIgnoreCase("0")){
					
					// For example 2500 ms left becomes 1500 and then 500 on the next ticks. At
					// 500, which is not above 1000, the unlock branch is taken.
					if(PreviousTimeHere>1000){
						AllSubCategory.getAllSubCategory().elementAt(i).setPreviousTimeHere(PreviousTimeHere-1000);
						// Each lowered item triggers a redraw of the whole list within the same
						// tick.
						mSubCategoryAdapter.notifyDataSetChanged();
					}
					else{	
						// While a list or unlock request is running, the expired item is left as
						// is and checked again on the next tick.
						if (!flagServer) {
							 String userID = PersistentUser.getUserID(mContext);
							 HashMap<String, String> Buysubcategorycoin = AllUrl.getBuysubcategorycoin(userID, subcategoryID);
							 refreshSubCatagoryData(Buysubcategorycoin);
						}	
					}
				}
			}			
			// Reposts itself; only removeCallbacks (Back, GetData, onDestroy) stops the chain.
			mHandler.postDelayed(this, 1000);
		}
	};
	public void updateProgressBar() {
		// Removing before posting keeps a single tick chain however often this is called. The
		// first tick runs after 100 ms and later ones every 1000 ms.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}	
	/**
	 * Created when the activity instance is built, on the main thread, so the tick runs on the UI
	 * thread and may touch the adapter.
	 */
	private Handler mHandler = new Handler();

	public OnItemClickListener listener           = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With no server information the lives count from the previous tap, or 0, is used; a
			// non-numeric value makes parseInt throw.
			if (AllConstant.serInformation != null) {
				String live= AllConstant.serInformation.getPlayLive().toString().trim();
				playLive= Integer.parseInt(live);
			}
			if(playLive <= 0){									
				AlertMessage.showPopUp(mContext, MessageAlert.NoLifeOwntitles+"", MessageAlert.NoLifeOwnDetails+"");
			}else{
				String sendTime=AllSubCategory.getAllSubCategory().get(position).getTimeDuration();
				final String subcategoryID =AllSubCategory.getAllSubCategory().get(position).getSubcategoryID();
				// Any item with a time duration other than "0" is locked: the tap only opens the
				// unlock dialog with that item's message.
				if(!sendTime.equalsIgnoreCase("0")){					
					showAlartPopUp(mContext, subcategoryID, AllSubCategory.getAllSubCategory().get(position).getMsgBox());					
				}else{					
					// An empty friend id leads to the friend list. The robot's id "0" plays solo by
					// loading questions here. Any other id goes to PrepareGameActivity with both
					// category ids.
					if(AllConstant.playQuizeFriendId.length()>0 ){					
						if (AllConstant.playQuizeFriendId.equalsIgnoreCase("0")) {
							String subCatagoryId = AllSubCategory.getAllSubCategory().get(position).getSubcategoryID();
							String userID = PersistentUser.getUserID(mContext);
							HashMap<String, String> mHTTPPostHelper = AllUrl.getQuestionlist(userID, "" + subCatagoryId,"0");
							GetData(mHTTPPostHelper);
						}else {
							String subCatagoryId = AllSubCategory.getAllSubCategory().get(position).getSubcategoryID();
							String friendId = AllConstant.playQuizeFriendId;
							Intent friend = new Intent(mContext,PrepareGameActivity.class);
							friend.putExtra("friendId", friendId);
							friend.putExtra("cata_id", sub_id);
							friend.putExtra("subcata_id", subCatagoryId);
							mContext.startActivity(friend);
							((Activity) mContext).overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
							// Finishing after the launch takes this screen out of the back stack,
							// so its onDestroy stops the tick.
							finish();
						}
					}else{						
						String subCatagoryId = AllSubCategory.getAllSubCategory().get(position).getSubcategoryID();						
						Intent friend = new Intent(mContext,FriendListActivity.class);
						friend.putExtra("cata_id", sub_id);
						friend.putExtra("subcata_id", subCatagoryId);
						mContext.startActivity(friend);
						((Activity) mContext).overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
						finish();
					}
				}
			}
		}
	};	
	/**
	 * The dialog cannot be cancelled by back or an outside touch, so it closes only through its
	 * two buttons.
	 */
	public void showAlartPopUp(final Context context, final String subcategoryID  ,String msg) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.timealert_message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView messege_tv=(TextView)dialog.findViewById(R.id.messege_tv);
		messege_tv.setText(msg);
		ImageView getreqardbtn=(ImageView)dialog.findViewById(R.id.getreqardbtn);
		ImageView by_to_unlock=(ImageView)dialog.findViewById(R.id.by_to_unlock);
		getreqardbtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Closes the dialog without any request.
				dialog.dismiss();				
			}
		});
		by_to_unlock.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is closed before the unlock request, so the busy dialog is not hidden
				// behind it.
				buyCoin(subcategoryID);								
			}			
		});
		dialog.show();	
	}
	public void buyCoin(String subcategoryID){	
		 String userID = PersistentUser.getUserID(mContext);
		 // The same unlock request the tick sends when an item's time runs out.
		 HashMap<String, String> Buysubcategorycoin = AllUrl.getBuysubcategorycoin(userID, subcategoryID);
		 refreshSubCatagoryData(Buysubcategorycoin);
	}
	public void refreshSubCatagoryData(final HashMap<String, String> mHTTPPostHelper) {
		if(!NetInfo.isOnline(mContext)){
			AlertMessage.showPopUp(mContext, ""+MessageAlert.networkproblemtitle, ""+MessageAlert.networkproblemDetails);
		}else{
          	mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			// Blocks tick-driven unlocks until this request and its list reload finish.
			flagServer = true;
			new AsyncTask<Object, Void, Object>() {
				String success;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected Object doInBackground(Object... params) {	
					try {
						 jsonresults = Okhttphandler.POSTText("https://api.example/quiz_api/buy_subcategory_coin",mHTTPPostHelper);
						Log.w("jsonresults", "are" + jsonresults);	
						    // A "success" value other than "0" means the unlock went through. The
						    // list is then reloaded at offset 0 on the same worker thread before
						    // returning.
						    JSONObject json = new JSONObject(jsonresults);
							success = json.getString("success");	
							if(!success.equals("0")){
								String userID = PersistentUser.getUserID(mContext);
								HashMap<String, String> mHTTPPostHelper2 = AllUrl.getSubcategorylist(userID, ""+sub_id, "0");				
							    jsonresults = Okhttphandler.POSTText("https://api.example/quiz_api/subcategorylist",mHTTPPostHelper2);
							    SubCategoryParser.connect(mContext, jsonresults,0);						
							}else {
							  // On refusal the server's "msg" text is kept for the popup shown in
							  // onPostExecute.
							  servermsg = json.getString("msg");															
							} 
							
					} catch (Exception e) {
						e.printStackTrace();
						// A failed request is shown as a refusal, with the network message.
						success = "0";
						servermsg = ""+MessageAlert.networkproblemDetails;
					}
					return null;
				}
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// success is this task's own field, set on the worker thread and read here on
					// the UI thread after doInBackground returns.
					if(!success.equals("0")){
					mBusyDialog.dismis();					
					mSubCategoryAdapter = new SubCategoryAdapter(mContext,AllSubCategory.getAllSubCategory(),sub_id);
					subcategorylist.setAdapter(mSubCategoryAdapter);	
					mSubCategoryAdapter.notifyDataSetChanged();
					updateProgressBar(); 
					flagServer = false;
					}else{
						mBusyDialog.dismis();
						 // Shows the server's refusal text, or the network message after an
						 // exception; the old adapter and tick are left running.
						 AlertMessage.showPopUp(mContext, "Unlock",servermsg);
						 flagServer = false;
					}
				}
			}.execute();
		}
	}
		
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the same slide-back animation as the Back button; onDestroy then stops the tick.
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	protected void onDestroy() {
		// However the screen is left, its tick stops with it.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();
	}
	
	/**
	 * Loads the question set for solo play. Unlike the other two loaders it does not set
	 * flagServer.
	 */
	public void GetData(final HashMap<String, String> mHTTPPostHelper) {
		if(!NetInfo.isOnline(mContext)){
			AlertMessage.showPopUp(mContext, ""+MessageAlert.networkproblemtitle, ""+MessageAlert.networkproblemDetails);
		}else{
          	mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask<Object, Void, Object>() {
				String success;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected Object doInBackground(Object... params) {	
					try {
						  String jsonresults = Okhttphandler.POSTText("https://api.example/quiz_api/questionlist",mHTTPPostHelper);	
					      // Exceptions are only logged; the outcome is decided from the question
					      // set size in onPostExecute.
					      QuestionsParser.connect(mContext, jsonresults);							
					} catch (Exception e) {e.printStackTrace();}
					return null;
				}
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					mBusyDialog.dismis();
                    // With no questions the busy dialog closes and the user stays on this list
                    // with no message.
                    if(QuestionsDataList.getQuesandanssets().size()>0){
                    	
                    	// Stops the tick before leaving for the game screen.
                    	mHandler.removeCallbacks(mUpdateTimeTask);
                    	Intent subcategory = new Intent(mContext,StartActivity.class);
	    				mContext.startActivity(subcategory);
	    				((Activity) mContext).overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
	    				finish();
                    	}
				}
			}.execute();
		}
	}
	public void startService() {
		// Starts the chat service through the screen's context.
		Intent chatServer = new Intent(mContext, IMChatService.class);
		mContext.startService(chatServer);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only "chat.newmessage" broadcasts are handled; the payload is an IMMessage whose
			// content is JSON.
			if ("chat.newmessage".equals(action)) {
				IMMessage message = intent
						.getParcelableExtra("immessage.key");
				String content = message.getContent();
				try {
					JSONObject resultObject = new JSONObject(content);
					// getInt throws JSONException when "messageType" is missing, and that
					// exception is caught below.
					int messageType = resultObject.getInt("messageType");
					if (messageType == ApplicationSetting.CMessageQuizReguest) {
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
			// Pairs with the register in onResume, so quiz requests open only while this screen is
			// in the foreground.
			unregisterReceiver(receiver);
			super.onPause();
		}
	 
	 @Override
		protected void onResume() {
			// Registered on every resume and removed on every pause, so the receiver is never
			// registered twice.
			IntentFilter filter = new IntentFilter();
			filter.addAction("chat.newmessage");
			registerReceiver(receiver, filter);
			super.onResume();
		}
}
