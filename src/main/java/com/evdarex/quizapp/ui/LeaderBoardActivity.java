/*
 * Shows a paged leaderboard of ranked players and lets the user act on each row: open a profile,
 * start a quiz with that player, or block, unblock, delete or send a friend request. A background
 * POST returns JSON, and a parser loads it into the shared AllFindFriendList holder. The activity
 * copies that holder into allFriendlists, and the inner adapter reads that list for every row.
 * Friendship actions pass through the showPopUp confirmation (or go straight) into
 * changeFriendship, which posts to the server, rewrites the row's status and refreshes the list.
 * Leaving the screen tries an interstitial ad whose close or load failure finishes the activity. A
 * receiver, registered only between onResume and onPause, opens a request screen when a quiz
 * request arrives.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.holder.AllFindFriendList;
import com.evdarex.quizapp.model.FindFriendList;
import com.evdarex.quizapp.model.MapuserList;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.FindFriendListParser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.EndlessScrollListener;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.service.IMChatService;

import java.util.HashMap;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class LeaderBoardActivity extends Activity {
	private Context mContext;
	private ListView findfriend_listview;
	/**
	 * Rows the adapter draws. It is refilled wholesale from AllFindFriendList after each load, so
	 * the adapter never reads the holder directly.
	 */
	private Vector<FindFriendList> allFriendlists;
	/**
	 * Raw body of the last leaderboard response, written on the background thread and only logged
	 * and parsed there.
	 */
	private String jsonresults = "";
	/**
	 * Shared by every navigation out of a row; each tap overwrites it with a new intent.
	 */
	private Intent friendIntent;
	/**
	 * Chat opened by ReguestingFriend for the latest friend request; it is set back to null before
	 * each new attempt.
	 */
	private Chat chatRequest=null;
	long messageMilisecond;
	long currentMilisecond=0;
	long vlaueDistanceTime=0;
	
	/**
	 * One busy dialog is shared by leaderboard loads and friendship changes; each call replaces it
	 * with a new instance before showing it.
	 */
	private BusyDialog mBusyDialog;
	
   private InterstitialAd interstitial;
	
	AdRequest interstitialadRequest;
	/**
	 * Created only in loadAdapter. The scroll branch of GetSubCatagoryData and changeFriendship
	 * both call notifyDataSetChanged on it, so they rely on a first page having loaded.
	 */
	private FindfriendAdapter mAdapter;
	
	String inputString ="";
    /**
     * The player's own remaining lives. It is refreshed from AllConstant.serInformation when a
     * play button is tapped and keeps its old value when that is null; starting at 0, it blocks
     * play until user info exists.
     */
    int playLive=0;
    
    	/**
    	 * Title and detail text for the alert after a friendship change. They are written in
    	 * doInBackground and read in onPostExecute, and msg holds the server's "msg" field.
    	 */
    	String messgageTitle="";
		String messgageDetails="";
		String msg="";
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window settings must be applied before setContentView: the title bar is removed and
		// the screen stays on while this activity is visible.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.leaderboard_layout);
		mContext = LeaderBoardActivity.this;
		
    	
    	// The device id is read only so the ad request below can mark this device as a test
    	// device.
    	TelephonyManager tm = (TelephonyManager) getSystemService(mContext.TELEPHONY_SERVICE);
        final String device_id = tm.getDeviceId();
        
   
     // Create an ad.
     interstitial = new InterstitialAd(LeaderBoardActivity.this);
     interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	
     // addTestDevice makes the ad service return test ads when the request comes from this device
     // id.
     interstitialadRequest = new AdRequest.Builder()
     .addTestDevice(device_id)
     .build();
     
   
     
     // Load the interstitial ad.
     interstitial.loadAd(interstitialadRequest);


     // Set the ad listener.
     interstitial.setAdListener(new AdListener() {
    	 
         
         // A failed load and a closed ad both finish the screen, so once displayInterstitial is
         // called the user always leaves, with or without an ad.
         @Override
         public void onAdFailedToLoad(int errorCode) {
        	 gotoNextActivity();

         }

         @Override
         public void onAdClosed() {
        	 gotoNextActivity();

         }
     });
		
		// Starts the first page load; everything else on screen waits on its result.
		initUI();
		
	}
	/**
	 * Clears the shared holder and the local list, then requests offset "0" with scroll=false, so
	 * the result goes through loadAdapter and a fresh adapter is built.
	 */
	private void initUI() {
		AllFindFriendList.removeAllFindFriendList();
		allFriendlists=new Vector<FindFriendList>();
		findfriend_listview = (ListView) findViewById(R.id.leaderboard_listview);
		
		HashMap<String, String> mHTTPPostHelper= AllUrl.getViewranklistall
    			(PersistentUser.getUserID(mContext), "0");
		
		GetSubCatagoryData(mHTTPPostHelper, false);
		
	}
	
	/**
	 * Reloads from the first page, but only when rows have already been shown. onResume calls this
	 * when AllConstant.playFriendLoss is 1, and a successful load sets that flag back to 0.
	 */
	public void checkOther()
	{
		if(allFriendlists.size()>0){
    		initUI();
    	}
		
	}

	/**
	 * Same handling as the hardware back key. When online it tries the ad first; when offline it
	 * finishes at once, since no ad can have loaded.
	 */
	public void Back(View v) {
		if (isOnline()) {
			displayInterstitial();
		} else {
			gotoNextActivity();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (isOnline()) {
			displayInterstitial();
		} else {
			gotoNextActivity();
		}

	}
	
	/**
	 * Loads one leaderboard page. When offline it only shows an alert and sends nothing. Otherwise
	 * it shows a busy dialog, posts and parses off the UI thread, and updates the list in
	 * onPostExecute. The scroll flag picks between refreshing the existing adapter (later pages)
	 * and building a new one (first page).
	 */
	public void GetSubCatagoryData(final HashMap<String, String> mHTTPPostHelper, final boolean scroll) 
	{
		
		if (!NetInfo.isOnline(mContext)) {
			// Alert
			AlertMessage.showPopUp(mContext, MessageAlert.networkproblemtitle
					+ "", MessageAlert.networkproblemDetails + "");
		}
		else
        {
			 mBusyDialog=new BusyDialog(mContext, true);
			   mBusyDialog.show();
			   
			new AsyncTask() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
				}
				@Override
				protected Object doInBackground(Object... arg0) {
					try
					{
						jsonresults = Okhttphandler.POSTText("http://trivia-host.example/quiz_api/viewranklistall", mHTTPPostHelper);

						Log.w("jsonresults","leaderboard"+jsonresults);
						
						// Parsing happens here, off the UI thread, and fills AllFindFriendList.
						// Any exception from the request or the parser is returned as the task
						// result, so onPostExecute can tell failure from success.
						FindFriendListParser.connect(mContext, jsonresults, 1);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						return e;
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// The dialog is dismissed before the result check, so it closes on both the
					// failure and the success path.
					mBusyDialog.dismis();
					// A failed load is a network problem, not an empty list.
					if(result!=null)
					{
						AlertMessage.showPopUp(mContext, MessageAlert.networkproblemtitle
								+ "", MessageAlert.networkproblemDetails + "");
						return;
					}
					
					// Clearing the flag stops onResume from reloading again until some other
					// screen sets it back to 1.
					AllConstant.playFriendLoss=0;
					
					// A later page copies the whole holder back into the list and keeps the same
					// adapter, so the scroll position is kept. Earlier pages stay on screen only
					// if the holder still holds them.
					if(scroll)
					{
						allFriendlists.clear();
						allFriendlists.addAll(AllFindFriendList.getAllFindFriendList());
						
						mAdapter.notifyDataSetChanged();
					}
					else
					{
						
				    loadAdapter();
					}

					
				}
			}.execute();
        }
	}
	
	
	/**
	 * Copies the holder into the list and attaches a new adapter. It warns when the page is empty
	 * and turns on endless scrolling only when the first page looks full.
	 */
	private void loadAdapter(){
		
		allFriendlists.clear();
		allFriendlists.addAll(AllFindFriendList.getAllFindFriendList());
		
		mAdapter = new FindfriendAdapter(mContext);
		findfriend_listview.setAdapter(mAdapter);
		
		// The empty check uses the holder's size, which was just copied into allFriendlists, so
		// the two always agree here.
		int size=AllFindFriendList.getAllFindFriendList().size();
		if(size==0)
		{
			AlertMessage.showPopUp(mContext, MessageAlert.NotFoundFriendtitle + "", MessageAlert.NotFoundFriendDetails + "");
		}
		
		// More than 18 rows is taken to mean more pages may follow. Each later page is requested
		// at an offset of 20 per page: when the listener reports page 2 the offset is "20", and
		// page 3 gives "40".
		if(allFriendlists.size()>18)
		{
			findfriend_listview.setOnScrollListener(new EndlessScrollListener() {
				@Override
				public void onLoadMore(int page, int totalItemsCount) {
					HashMap<String, String> mHTTPPostHelper= AllUrl.getViewranklistall
			    			(PersistentUser.getUserID(mContext), (""+(page-1)*20));
					
					GetSubCatagoryData(mHTTPPostHelper,true);
					
				}
			});
		}
	}
	
	/**
	 * Adapter over the outer activity's allFriendlists; its item id is simply the row position.
	 */
	public class FindfriendAdapter extends BaseAdapter {
		Context context;

		public FindfriendAdapter(Context context) {
			super();
			this.context = context;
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

		/**
		 * The row view is reused through the holder tag, but child views are looked up and every
		 * listener is set again on each bind. This way a recycled row's listeners always use the
		 * position it is now showing.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			MyViewHolder mViewHolder;

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.findfriend_list_row, null);
				mViewHolder = new MyViewHolder();
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}

			mViewHolder.boardcolor = (LinearLayout) convertView.findViewById(R.id.boardcolor);
			mViewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name_contact);
			mViewHolder.grade_value = (TextView) convertView.findViewById(R.id.grade_value_contact);
			mViewHolder.rank_value = (TextView) convertView.findViewById(R.id.rank_value_contact);
			mViewHolder.user_img = (ImageView) convertView.findViewById(R.id.user_img);
			
			 // A tap on the picture copies the row's profile and score fields into a MapuserList.
			 // It passes that copy through the static AllConstant.selectedUser, not through intent
			 // extras, and then opens UserInfoActivity.
			 mViewHolder.user_img.setOnClickListener(new OnClickListener() {
	        	    public void onClick(View v) {
	        	    	FindFriendList mMapuserList = allFriendlists.elementAt(position);
						
	        	    	MapuserList list=new MapuserList();
	        	    	list.setName(mMapuserList.getName());
	        	    	list.setProfile_pic(mMapuserList.getProfile_pic());
	        	    	list.setPlayLive(mMapuserList.getPlayLive());
	        	    	list.setGrad_pic(mMapuserList.getGrad_pic());
	        	    	list.setGrad(mMapuserList.getGrad());
	        	    	list.setRank(mMapuserList.getRank());
	        	    	list.setRank_pic(mMapuserList.getRank_pic());
	        	    	list.setPoint(mMapuserList.getPoint());
	        	    	list.setExamNum(mMapuserList.getExamNum());
	        	    	list.setWinNum(mMapuserList.getWinNum());
	        	    	list.setLossNum(mMapuserList.getLossNum());
	        	    	list.setDrawNum(mMapuserList.getDrawNum());
	        	    
	        	    	   	   	    	   	    	    	 
	    			AllConstant.selectedUser=list;
	        		
		           	Intent intent = new Intent(mContext, UserInfoActivity.class);

		           	startActivity(intent);
	        	    }
	        	});
			mViewHolder.flag_img = (ImageView) convertView.findViewById(R.id.flag_img);
			mViewHolder.layoutview = (LinearLayout) convertView.findViewById(R.id.layoutview);
			mViewHolder.friend_status_btn = (ImageView) convertView.findViewById(R.id.Unblock_friend_msg_btn);
			mViewHolder.friend_playquize = (Button) convertView.findViewById(R.id.friend_playquize);
			mViewHolder.other_playquize = (Button) convertView.findViewById(R.id.other_playquize);
			mViewHolder.Block_friend_btn = (Button) convertView.findViewById(R.id.Block_friend_btn);
			mViewHolder.Topic_text = (TextView) convertView.findViewById(R.id.Topic_text);
			mViewHolder.group_text = (TextView) convertView.findViewById(R.id.group_text);
			
			
			mViewHolder.user_name.setText(allFriendlists.get(position).getName());
			mViewHolder.grade_value.setText(allFriendlists.get(position).getGrad() );
			mViewHolder.rank_value.setText(allFriendlists.get(position).getRank());
			FindFriendList mMapuserList = allFriendlists.elementAt(position);
			
			// Friendship status codes as used in this file: "0" shows Unblock and results from a
			// block; "3" lets the status button delete the friend; "4" lets it send a request and
			// results from unblock or delete; "5" means a request was already sent.
			String friendStatus=mMapuserList.getFriendShipStatus().toString().trim();
			String cata=mMapuserList.getWishCategoryName().toString().trim();
			String subcata=mMapuserList.getWishSubCategoryName().toString().trim();
			String isPlaying=mMapuserList.getIsPlaying().toString().trim();
			
			// Empty category or subcategory names are shown as "Any Group" and "Any Topic"; the
			// raw empty strings are still used below for routing.
			mViewHolder.group_text.setText(""+cata);
			mViewHolder.Topic_text.setText(""+subcata);
			if(cata.equalsIgnoreCase(""))
	    	{
				mViewHolder.group_text.setText("Any Group");
	    	}
			if(subcata.equalsIgnoreCase(""))
	    	{
				mViewHolder.Topic_text.setText("Any Topic");
	    	}
			// The action layout is reset to visible on every bind, because a recycled row may have
			// hidden it for status "4" or "5".
			mViewHolder.layoutview.setVisibility(View.VISIBLE);
			// The isPlaying "0" branch hides the whole action layout for statuses "4" and "5". The
			// other branch keeps it and shows block and both play buttons for every status except
			// "0".
			if(isPlaying.equalsIgnoreCase("0"))
        	{
				if(friendStatus.equalsIgnoreCase("0")){
					mViewHolder.friend_status_btn.setImageResource(R.drawable.ad_friend);
					mViewHolder.Block_friend_btn.setVisibility(View.GONE);
                	mViewHolder.other_playquize.setVisibility(View.GONE);
                	mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
					mViewHolder.friend_playquize.setText("Unblock");
					mViewHolder.friend_playquize.setTag("Unblock");
					mViewHolder.friend_status_btn.setVisibility(View.GONE);
					
					
				}else if(friendStatus.equalsIgnoreCase("3")){
					mViewHolder.friend_status_btn.setVisibility(View.VISIBLE);
					mViewHolder.friend_status_btn.setImageResource(R.drawable.add_friend);
					mViewHolder.Block_friend_btn.setVisibility(View.VISIBLE);
                	mViewHolder.other_playquize.setVisibility(View.VISIBLE);
                	mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
					mViewHolder.friend_playquize.setText("Play Quiz");
					mViewHolder.friend_playquize.setTag("Play Quiz");
					
				
					// The second play button is hidden only when both the category and subcategory
					// names are empty. With just one name set it stays visible, the same as with
					// both set.
					String texCata =cata;
					String textsubcatagory=subcata; 
					if(texCata.equalsIgnoreCase("") && textsubcatagory.equalsIgnoreCase("")){
						mViewHolder.other_playquize.setVisibility(View.GONE);
					}else if(!texCata.equalsIgnoreCase("") && !textsubcatagory.equalsIgnoreCase("")){
						mViewHolder.other_playquize.setVisibility(View.VISIBLE);
					}else{
						mViewHolder.other_playquize.setVisibility(View.VISIBLE);
					}
					
					
				}else if(friendStatus.equalsIgnoreCase("4")){
					mViewHolder.friend_status_btn.setVisibility(View.VISIBLE);
					mViewHolder.layoutview.setVisibility(View.GONE);
					mViewHolder.friend_status_btn.setImageResource(R.drawable.ad_friend);
					mViewHolder.friend_playquize.setText("Play Quiz");
					mViewHolder.friend_playquize.setTag("Play Quiz");
				
				}
				else if(friendStatus.equalsIgnoreCase("5")){
					mViewHolder.friend_status_btn.setVisibility(View.VISIBLE);
					mViewHolder.layoutview.setVisibility(View.GONE);
					mViewHolder.friend_status_btn.setImageResource(R.drawable.pending);
					mViewHolder.friend_playquize.setText("Play Quiz");
					mViewHolder.friend_playquize.setTag("Play Quiz");
				}
          	}else{
          		// The play buttons are first set visible here, and the status branches below then
          		// narrow that. For example, status "0" still hides the second play button and the
          		// block button.
          		mViewHolder.other_playquize.setVisibility(View.VISIBLE);
          		mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
          		
          		if(friendStatus.equalsIgnoreCase("0")){
          			mViewHolder.friend_status_btn.setImageResource(R.drawable.add_friend);
                	mViewHolder.Block_friend_btn.setVisibility(View.GONE);
                	mViewHolder.other_playquize.setVisibility(View.GONE);
                	mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
					mViewHolder.friend_playquize.setText("Unblock");
					mViewHolder.friend_playquize.setTag("Unblock");
					mViewHolder.friend_status_btn.setVisibility(View.GONE);
					
					
				}else if(friendStatus.equalsIgnoreCase("3")){
					mViewHolder.friend_status_btn.setImageResource(R.drawable.add_friend);
                	mViewHolder.Block_friend_btn.setVisibility(View.VISIBLE);
                	mViewHolder.other_playquize.setVisibility(View.VISIBLE);
                	mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
					mViewHolder.friend_playquize.setText("Play Quiz");
					mViewHolder.friend_playquize.setTag("Play Quiz");
					mViewHolder.friend_status_btn.setVisibility(View.VISIBLE);
					
					
					String texCata =cata;
					String textsubcatagory=subcata; 
				
					mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
					if(texCata.equalsIgnoreCase("") && textsubcatagory.equalsIgnoreCase("")){
						mViewHolder.other_playquize.setVisibility(View.GONE);
					}else if(!texCata.equalsIgnoreCase("") && !textsubcatagory.equalsIgnoreCase("")){
						mViewHolder.other_playquize.setVisibility(View.VISIBLE);
					}else{
						mViewHolder.other_playquize.setVisibility(View.VISIBLE);
					}
					
				}else if(friendStatus.equalsIgnoreCase("4")){
					mViewHolder.friend_status_btn.setImageResource(R.drawable.ad_friend);
					mViewHolder.friend_status_btn.setVisibility(View.VISIBLE);
					mViewHolder.Block_friend_btn.setVisibility(View.VISIBLE);
                	mViewHolder.other_playquize.setVisibility(View.VISIBLE);
                	mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
					mViewHolder.friend_playquize.setText("Play Quiz");
					mViewHolder.friend_playquize.setTag("Play Quiz");
				
					String texCata =cata;
					String textsubcatagory=subcata; 
				
					mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
					if(texCata.equalsIgnoreCase("") && textsubcatagory.equalsIgnoreCase("")){
						mViewHolder.other_playquize.setVisibility(View.GONE);
					}else if(!texCata.equalsIgnoreCase("") && !textsubcatagory.equalsIgnoreCase("")){
						mViewHolder.other_playquize.setVisibility(View.VISIBLE);
					}else{
						mViewHolder.other_playquize.setVisibility(View.VISIBLE);
					}
					
				}
				else if(friendStatus.equalsIgnoreCase("5")){
					mViewHolder.friend_status_btn.setImageResource(R.drawable.pending);
					mViewHolder.friend_status_btn.setVisibility(View.VISIBLE);
					mViewHolder.Block_friend_btn.setVisibility(View.VISIBLE);
                	mViewHolder.other_playquize.setVisibility(View.VISIBLE);
                	mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
					mViewHolder.friend_playquize.setText("Play Quiz");
					mViewHolder.friend_playquize.setTag("Play Quiz");
					
					
					String texCata =cata;
					String textsubcatagory=subcata; 
				
					mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
					if(texCata.equalsIgnoreCase("") && textsubcatagory.equalsIgnoreCase("")){
						mViewHolder.other_playquize.setVisibility(View.GONE);
					}else if(!texCata.equalsIgnoreCase("") && !textsubcatagory.equalsIgnoreCase("")){
						mViewHolder.other_playquize.setVisibility(View.VISIBLE);
					}else{
						mViewHolder.other_playquize.setVisibility(View.VISIBLE);
					}
					
				}
				
          	}
			
			 // Runs after the status branches, so on the player's own row it overrides them.
			 // There, all action controls are hidden and a different background colour marks the
			 // row.
			 String userId=allFriendlists.get(position).getId();
			 if(userId.equalsIgnoreCase(PersistentUser.getUserID(mContext))){
				 mViewHolder.friend_status_btn.setVisibility(View.GONE);
             	mViewHolder.Block_friend_btn.setVisibility(View.GONE);
             	mViewHolder.other_playquize.setVisibility(View.GONE);
             	mViewHolder.friend_playquize.setVisibility(View.GONE);
				 mViewHolder.boardcolor.setBackgroundColor(context.getResources().getColor(R.color.nevyblue2));
			 }else
			 {
				mViewHolder.boardcolor.setBackgroundColor(context.getResources().getColor(R.color.nevyblue3));
			 }
			    String img_user_url=allFriendlists.get(position).getProfile_pic();
				String countryFag=allFriendlists.get(position).getCountryFlag();
			 // An empty URL skips the load. Exceptions from the image request are swallowed so
			 // that one bad URL cannot stop the row from binding.
			 if (!img_user_url.equalsIgnoreCase(""))
	            {
	                try
	                {
	                	Picasso.with(context).load(img_user_url).placeholder(R.drawable.default_round_head).into(mViewHolder.user_img);
	                }
	                catch (Exception ex)
	                {
	                	
	                }
	            }
			 if (!countryFag.equalsIgnoreCase(""))
	            {
	                try
	                {
	                	Picasso.with(context).load(countryFag).placeholder(R.drawable.default_round_head).into(mViewHolder.flag_img);
	                }
	                catch (Exception ex)
	                {
	                	
	                }
	            }
				
				 // Second play button: both the player and the listed user must have more than 0
				 // lives. The wished category ids go as extras to CategoryList, and the opponent
				 // id goes through the static AllConstant.playQuizeFriendId.
				 mViewHolder.other_playquize.setOnClickListener(new OnClickListener() {
			           public void onClick(View v) {
			           
			        	   UserInformation myUserInformation = AllConstant.serInformation;

						   if (myUserInformation != null) {
							   String live = myUserInformation.getPlayLive().toString().trim();
							   playLive = Integer.parseInt(live);
						   }
			        	   FindFriendList mMapuserList = allFriendlists.elementAt(position);
							
			                if(playLive<=0)
			                {
			                	AlertMessage.showPopUp(mContext, MessageAlert.NoLifeOwntitles + "", MessageAlert.NoLifeOwnDetails + "");
			                }
			                else{
			                	int  friendLive= Integer.parseInt(mMapuserList.getPlayLive().toString().trim());
			                	if(friendLive<=0)
			                	{
			                		AlertMessage.showPopUp(mContext, MessageAlert.NoLifeFreidndtitles + "", MessageAlert.NoLifeFreidndDetails + "");
			                	}
			                	else{
			                		
			                		String freindId=mMapuserList.getId();
				                	String catagoryId=mMapuserList.getWishCategory();
				               		String subCatagoryId=mMapuserList.getWishSubCategory();
				               		
				               		friendIntent = new Intent(mContext, CategoryList.class);
									AllConstant.playQuizeFriendId=freindId;
									friendIntent.putExtra("cata_id", catagoryId);
									friendIntent.putExtra("subcata_id", subCatagoryId);
									mContext.startActivity(friendIntent);
									((Activity) mContext).overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
			                	}
			                }
			        	    
			           }});
								
				// Block always asks for confirmation first; index 0 tells changeFriendship to call
				// the block endpoint.
				mViewHolder.Block_friend_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						FindFriendList mMapuserList = allFriendlists.elementAt(position);
						
						String userID = PersistentUser.getUserID(mContext);
						
						HashMap<String, String> helperuserDetails = AllUrl.getFriendBlock(userID,mMapuserList.getId());
						showPopUp(mContext,	MessageAlert.BlockConformationTitle,MessageAlert.BlockConformationtails,helperuserDetails, mMapuserList,0);
						
					}
				});
				// Status button: "3" asks to confirm a delete (index 3). "4" sends a request at
				// once with no confirmation (index 5). "5" only reports that a request is pending,
				// and "0" does nothing.
				mViewHolder.friend_status_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						FindFriendList mMapuserList = allFriendlists.elementAt(position);
						
						String friendStatus=mMapuserList.getFriendShipStatus().toString().trim();
						if(friendStatus.equalsIgnoreCase("3"))
						{
							String userID = PersistentUser.getUserID(mContext);
							HashMap<String, String> helperuserDetails = AllUrl.deletefriendFriend(userID,mMapuserList.getId());
							showPopUp(mContext,	MessageAlert.DeleteConformationTitle,MessageAlert.DeleteConformationDetails,helperuserDetails,mMapuserList,3);
						}
						else if(!friendStatus.equalsIgnoreCase("0"))
						{
							if(friendStatus.equalsIgnoreCase("4"))
							{
								try {
									// The chat message is sent before the server call. If it
									// throws, changeFriendship is never reached and the row stays
									// at "4"; if it returns normally, the POST follows.
									ReguestingFriend(mMapuserList.getId());
									String userID = PersistentUser.getUserID(mContext);
		                			HashMap<String, String> helperuserDetails = AllUrl.getFriendrequest(userID,mMapuserList.getId());
	                				changeFriendship(helperuserDetails,mMapuserList,5);
									
								} catch (XMPPException e) {
									AlertMessage.showPopUp(mContext,MessageAlert.FriendRequestFaildTitle,MessageAlert.FriendRequestFaildDetails + "");
								} catch (JSONException e) {
									e.printStackTrace();
									AlertMessage.showPopUp(mContext,MessageAlert.FriendRequestFaildTitle,MessageAlert.FriendRequestFaildDetails + "");
								}
							}
							else if(friendStatus.equalsIgnoreCase("5"))
							{
								 AlertMessage.showPopUp(mContext,MessageAlert.FriendRequestAlreadysendTitle,MessageAlert.FriendRequestAlreadysendDetails + "");

							}
						}
					}
				});
				
				// The button's tag, set together with its text during binding, decides the action.
				// "Unblock" goes straight to changeFriendship with index 1 and no confirmation;
				// any other tag starts a quiz.
				mViewHolder.friend_playquize.setOnClickListener(new OnClickListener() {
					public void onClick(View v) 
					{
						String vlauestring =v.getTag().toString().trim();
						if(vlauestring.equalsIgnoreCase("Unblock")){
							FindFriendList mMapuserList = allFriendlists.elementAt(position);
							
							String userID = PersistentUser.getUserID(mContext);
							   HashMap<String, String> helperuserDetails = AllUrl.getFriendUnBlock(userID,mMapuserList.getId());
							   changeFriendship(helperuserDetails,mMapuserList,1);
						}
						else
						{
							       UserInformation myUserInformation = AllConstant.serInformation;

								   if (myUserInformation != null) {
									   String live = myUserInformation.getPlayLive().toString().trim();
									   playLive = Integer.parseInt(live);
								   }
									
									// Lives are checked in order: the player's own first, then the
									// listed user's. Only when both are above 0 does routing
									// happen.
									if (playLive <= 0) {
										AlertMessage.showPopUp(mContext,MessageAlert.NoLifeOwntitles + "",MessageAlert.NoLifeOwnDetails + "");
									} else 
									{
										FindFriendList mMapuserList = allFriendlists.elementAt(position);
										int friendLive = Integer.parseInt(mMapuserList.getPlayLive().toString().trim());
										if (friendLive <= 0) {
											AlertMessage.showPopUp(mContext,MessageAlert.NoLifeFreidndtitles + "",MessageAlert.NoLifeFreidndDetails + "");
										}
										else
										{
											String catagoryTex=mMapuserList.getWishCategoryName().toString().trim();
											String subCatagoryTex=mMapuserList.getWishSubCategoryName().toString().trim();
										 	
						                	String catagoryId=mMapuserList.getWishCategory();
						               		String subCatagoryId=mMapuserList.getWishSubCategory();
						               		String freindId=mMapuserList.getId();
						               		// Routing is decided by the category names, but the
						               		// ids are what is sent. Both names set opens
						               		// PrepareGameActivity; only a category opens
						               		// SubCategoryList with "id"; no names or only a
						               		// subcategory opens CategoryList, and the last case
						               		// also passes every extra.
						               		if(!catagoryTex.equalsIgnoreCase("") && !subCatagoryTex.equalsIgnoreCase(""))
						               		{
						               			friendIntent = new Intent(mContext, PrepareGameActivity.class);
												friendIntent.putExtra("friendId", freindId);
												friendIntent.putExtra("cata_id", catagoryId);
												friendIntent.putExtra("subcata_id", subCatagoryId);
												mContext.startActivity(friendIntent);
												((Activity) mContext).overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
						               		}
						               		else if(!catagoryTex.equalsIgnoreCase("") && subCatagoryTex.equalsIgnoreCase(""))
						               		{
						               			friendIntent = new Intent(mContext,  SubCategoryList.class);
						               			AllConstant.playQuizeFriendId=freindId;
												friendIntent.putExtra("id", catagoryId);
												mContext.startActivity(friendIntent);
												((Activity) mContext).overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
						               		}
						               		else if(catagoryTex.equalsIgnoreCase("") && subCatagoryTex.equalsIgnoreCase(""))
						               		{
						               			friendIntent = new Intent(mContext,  CategoryList.class);
						               			AllConstant.playQuizeFriendId=freindId;
												mContext.startActivity(friendIntent);
												((Activity) mContext).overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
						               		}
						               		else if(catagoryTex.equalsIgnoreCase("") && !subCatagoryTex.equalsIgnoreCase(""))
						               		{
						               			friendIntent = new Intent(mContext,  CategoryList.class);
						               			AllConstant.playQuizeFriendId=freindId;
												friendIntent.putExtra("friendId", freindId);
												friendIntent.putExtra("cata_id", catagoryId);
												friendIntent.putExtra("subcata_id", subCatagoryId);
						               			mContext.startActivity(friendIntent);
												((Activity) mContext).overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
						               		}
										}
									}							
						}
				}
				});
						

			return convertView;
		}
		

		/**
		 * Caches the row's child views on the row's tag; getView fills every field on each bind.
		 */
		private class MyViewHolder {
			LinearLayout boardcolor;
			TextView user_name;
			TextView grade_value;
			TextView rank_value;
			ImageView user_img;
			ImageView flag_img;
			ImageView friend_status_btn;
			Button friend_playquize;
			Button other_playquize;
			Button Block_friend_btn;
			LinearLayout layoutview;
			TextView Topic_text;
			TextView group_text;
			
		}

	}
	
	/**
	 * Non-cancelable confirmation dialog: Yes passes the same arguments on to changeFriendship and
	 * then closes, and No only closes. Nothing is sent until Yes is tapped.
	 */
	public  void showPopUp(Context context, String title, String message,final HashMap<String, String> helperuserDetails,
			final FindFriendList mMapuserList,final int index)
	{
       final Dialog dialog = new Dialog(context);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
               android.graphics.Color.TRANSPARENT));
       dialog.setContentView(R.layout.conformation_message);
       dialog.setCancelable(false);
       dialog.setCanceledOnTouchOutside(false);
      
       TextView title_tv = (TextView) dialog.findViewById(R.id.title_conformation);
       title_tv.setText(title);
       
       TextView details_conformation = (TextView) dialog.findViewById(R.id.details_conformation);
       details_conformation.setText(message);

       LinearLayout conformation_yes = (LinearLayout) dialog.findViewById(R.id.conformation_yes);
       LinearLayout conformation_no = (LinearLayout) dialog.findViewById(R.id.conformation_no);

       conformation_no.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
        	   dialog.dismiss();
           }
       });
       
       conformation_yes.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
            	changeFriendship(helperuserDetails,mMapuserList,index);
        	    dialog.dismiss();
           }
       });
       dialog.show();
	
	}
	/**
	 * Applies one friendship change. index picks the endpoint: 0 block, 1 unblock, 3 delete, 5
	 * friend request. When offline it only shows an alert; otherwise the request runs in the
	 * background and the result is shown on the UI thread.
	 */
	public void changeFriendship(final HashMap<String, String> helperuserDetails, final FindFriendList mMapuserList, final int index) 
	{
		
		if (!NetInfo.isOnline(mContext)) {
			// Alert
			AlertMessage.showPopUp(mContext, MessageAlert.networkproblemtitle
					+ "", MessageAlert.networkproblemDetails + "");
		}
		else
        {
			   mBusyDialog=new BusyDialog(mContext, false);
			   mBusyDialog.show();
			new AsyncTask() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
				}
				
				@Override
				protected Object doInBackground(Object... arg0) {
					try
					{
						String results = null;
						
						if(index==0)
						{
							results = Okhttphandler.POSTText("http://trivia-host.example/quiz_api/friendblock", helperuserDetails);
						}
						else if(index==1)
						{
							results = Okhttphandler.POSTText("http://trivia-host.example/quiz_api/friendunblock", helperuserDetails);
						}
						else if(index==3)
						{
							results = Okhttphandler.POSTText("http://trivia-host.example/quiz_api/deletefriend", helperuserDetails);
						}
						else if(index==5)
						{
							results = Okhttphandler.POSTText("http://trivia-host.example/quiz_api/friendrequest", helperuserDetails);
						}
						
						// The response must be JSON with an int "success" and a string "msg". A
						// missing key or unparsable body throws, and the catch below then shows
						// the network alert.
						JSONObject mJsonObject = new JSONObject(results);
						int success = mJsonObject.getInt("success");
						msg = mJsonObject.getString("msg");

						// On success the row's status is rewritten in place so the next bind shows
						// the new buttons. For example, a block sets "0" so the row offers
						// Unblock, and a request sets "5" so the status icon shows pending.
						if (success == 1) {
							if(index==0){
								messgageTitle="" + MessageAlert.BlocksuccessTitle ;
								messgageDetails="" + MessageAlert.BlocksuccessDetails;
								mMapuserList.setFriendShipStatus("0");
								}else if(index==1){
							messgageTitle="" + MessageAlert.UnBlocksuccessTitle ;
							messgageDetails="" + MessageAlert.UnBlocksuccessDetails;
								mMapuserList.setFriendShipStatus("4");
							}else if(index==3){
								messgageTitle="" + MessageAlert.DeletesuccessTitle;
								messgageDetails="" + MessageAlert.Deletesuccessdetails;
								mMapuserList.setFriendShipStatus("4");
							}else if(index==5){
								mMapuserList.setFriendShipStatus("5");
								messgageTitle="" + MessageAlert.FriendRequestsucessTitle;
								messgageDetails="" + MessageAlert.FriendRequestsucessDetails;
							}else
							{
								mMapuserList.setFriendShipStatus("0");
							}
							
						} else {
							if(index==0){
								messgageTitle="" + MessageAlert.BlockfailsTitle ;
								messgageDetails="" + MessageAlert.BlockfailsDetails;
								}else if(index==1){
							messgageTitle="" + MessageAlert.UnBlockfailsTitle ;
							messgageDetails="" + MessageAlert.UnBlockfailsDetails;
						}else if(index==3){
							messgageTitle="" + MessageAlert.DeletefailsTitle;
							messgageDetails="" + MessageAlert.Deletefaildeails;
						}
						else if(index==5){
							messgageTitle="" + MessageAlert.FriendRequestFaildTitle;
							messgageDetails="" + MessageAlert.FriendRequestFaildDetails;
						}
						else
						{
							mMapuserList.setFriendShipStatus("0");
						}
						}
				       
		                Log.w("results", "are" + results);
					}
					catch(Exception e)
					{
						// Any failure, from the network, JSON or anything else, leaves the row's
						// status unchanged and queues the network-problem alert.
						e.printStackTrace();
						messgageTitle="" + MessageAlert.networkproblemtitle;
						messgageDetails="" + MessageAlert.networkproblemDetails;
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// The dialog may not have been created on every path, hence the null check.
					// Refreshing the adapter rebinds rows with their updated status before the
					// alert appears.
					if(mBusyDialog!=null)mBusyDialog.dismis();

					mAdapter.notifyDataSetChanged();
					
					AlertMessage.showPopUp(mContext,messgageTitle,messgageDetails);
					
					
				}
			}.execute();
        }
	}
    /**
     * Sends a friend request over the open XMPP connection to id@SERVER_NAME. The body is a
     * Gson-serialised JsonMessage of the friend-request type carrying the sender's id. Both times
     * are whole seconds, so 12,345 ms becomes "12". It throws instead of catching, so the caller
     * decides what failure means.
     */
    public void ReguestingFriend(String requestingUserId) throws XMPPException, JSONException 
    {
    	String s= requestingUserId+"@"+ApplicationSetting.SERVER_NAME;
        String userId = PersistentUser.getUserID(mContext);
        
        chatRequest = null;
        chatRequest = XmppConnectionManager.getInstance().getConnection().getChatManager().createChat(s, null);
        
        if(chatRequest!=null)
        {
        	JsonMessage msg = new JsonMessage();
            msg.file ="";
            msg.messageType = ApplicationSetting.CMessageFriendRequesr;
            msg.text = "" + userId;
            
            msg.requestingUserId = PersistentUser.getUserID(mContext);
            msg.categoryName = "";
            msg.subCategoryName = "";
            msg.categoryID = "";
            msg.subCategoryId = "";
            msg.TransferId = "";
            long  currentTime=System.currentTimeMillis()/1000;
            
            msg.requestingTime = ""+currentTime;
            
            Gson gson = new Gson();
        	String json = gson.toJson(msg);

    		 String  time=""+System.currentTimeMillis()/1000;
    			
    			org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
            	message.setProperty("immessage.time", time);
            	message.setBody(json);
            	
            	chatRequest.sendMessage(message);
        }
        
        else
        {
        	// A null chat only shows an alert and does not throw, so the caller goes on to post
        	// the friend request anyway.
        	AlertMessage.showPopUp(mContext,"Status","Can not make request now due to some error, try afain ");
        }
         
	}

	/**
	 * Starts IMChatService with an explicit intent bound to this context.
	 */
	public void startService() {
		Intent chatServer = new Intent(mContext, IMChatService.class);
		mContext.startService(chatServer);
	}
    
	/**
	 * Listens for the "chat.newmessage" action. It parses the message content as JSON and opens
	 * Rquestscreen only when the type is a quiz request; other types are ignored and malformed
	 * JSON is only logged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("chat.newmessage".equals(action)) {
				
				
				IMMessage message = intent.getParcelableExtra("immessage.key");
				 String jsonContent = message.getContent();
				 try {
					 
				
					JSONObject jsonObject=new JSONObject(jsonContent);
					 int messageType = jsonObject.getInt("messageType");
					 if(messageType==ApplicationSetting.CMessageQuizReguest)
					 {
							Intent requestScreen = new Intent(context,Rquestscreen.class);
							context.startActivity(requestScreen);
						 
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	};

	
    /**
     * Pairs with the registration in onResume, so the receiver is active only while this screen is
     * in the foreground.
     */
    @Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat.newmessage");
		// The export flag constant exists from API 33 on; RECEIVER_NOT_EXPORTED keeps other apps
		// from delivering this action to the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		
		// Reloads the board when the flag is set to 1 by code outside this activity.
		if(AllConstant.playFriendLoss==1)
		{
			checkOther();
		}
		
		super.onResume();
	}
	
	/**
	 * Shows the interstitial if it is loaded, otherwise leaves the screen.
	 */
	public void displayInterstitial() {

		// show() does not finish the activity; the ad listener set in onCreate does that once the
		// ad is closed.
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();

			} else {
				gotoNextActivity();
			}
		} else {
			gotoNextActivity();
		}
	}

	/**
	 * Finishes with the left-to-right slide, the reverse of the animations used when opening
	 * screens from this one.
	 */
	private void gotoNextActivity() {

		finish();
		overridePendingTransition(R.anim.pull_in_left,
				R.anim.push_out_right);

	}
	/**
	 * Checks weather internet is available or not.
	 * */
	private boolean isOnline() {

		// Returns true as soon as any network reports CONNECTED. A null manager, a null array or
		// no connected network gives false. Only the back paths use this check; loads and
		// friendship changes use NetInfo.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo[] mNetworkInfos = mConnectivityManager
					.getAllNetworkInfo();
			if (mNetworkInfos != null) {
				for (int i = 0; i < mNetworkInfos.length; i++) {
					if (mNetworkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}



}
