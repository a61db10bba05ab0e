/*
 * Shows the signed-in user's friends from the quiz server and lets the user chat with them, view
 * their profiles, start a quiz, or block, unblock or delete them. init clears the shared
 * AllFreindList vector and loadFriendList posts the first page request. The response goes to
 * Friendlistparser, and a new FriendListAdapter then reads that shared vector. Further pages load
 * from onScroll, while flag_loading keeps only one request running at a time. Opponent choices
 * pass to the next screens through AllConstant statics, not intent extras. A broadcast receiver,
 * registered in onResume and unregistered in onPause, opens the request screen for quiz requests,
 * and onResume replays a stored request if the server clock says it is under 30 seconds old.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.message.IMMessage;
import com.evdarex.quizapp.Objects.ContactList;
import com.evdarex.quizapp.holder.AllFreindList;
import com.evdarex.quizapp.model.Friendlist;
import com.evdarex.quizapp.model.MapuserList;
import com.evdarex.quizapp.model.QuestionsParser;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.Friendlistparser;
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
import com.evdarex.service.chat.FriendManager;
import com.evdarex.service.chat.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class AllContactList extends Activity 
{
	private ListView contactlist;
	private FriendListAdapter adapter;
	private Context mContext;
	private String usernumber;
	/**
	 * The signed-in user's remaining lives. Each play button refreshes it from
	 * AllConstant.serInformation before checking it; when that object is null the last value is
	 * kept, and the starting 0 blocks play.
	 */
	int playLive=0;
	private ContactList contact;
	XMPPConnection connection;
	private Chat chatRequest = null;
    
	private ImageView message_box;
	private BusyDialog mBusyDialog;
	/**
	 * Set to the newest instance in onCreate and handed out by getAllContactList.
	 */
	static  AllContactList mAllContactList;
	/**
	 * Raw response of the last friend-list or question request, written on a background thread.
	 */
	private String jsonresults;
	private Intent friendIntent; 
	/**
	 * Server time, stored request time, and their difference in seconds, all used by the index 1
	 * path of GetSubCatagoryData.
	 */
	long currentMilisecond=0;
	long messageMilisecond;
	long vlaueDistanceTime=0;
	/**
	 * Server time string from the time request. It is reset to empty before each request, so a
	 * failed request leaves it empty.
	 */
	String inputString="";
	/**
	 * True while a page request runs, or once the server count shows there are no more pages.
	 * onScroll starts no load while it is set.
	 */
	boolean flag_loading = false;
	private boolean flagOnlineOffline = false;
	 /**
	  * Title and details chosen by changeFriendship's background step and shown by its
	  * onPostExecute.
	  */
	 String messgageTitle="";
	 String messgageDetails="";
	 String msg="";
	/**
	 * The success field of the last friendship response, set to 0 after any exception. Only 1 lets
	 * the row be removed.
	 */
	private int success=0;
	
	
	public static AllContactList  getAllContactList(){
		return mAllContactList;
		
	}
	
	/**
	 * Keeps the screen on, records this instance in the static field and in mContext, then loads
	 * the first page. init needs mContext set because it reads the user ID through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.all_contacts_list);
		mContext = this;
		mAllContactList=this;
		init();

	}
/**
 * hide soft key board
 * */
	public void hideSoftKeyboard()
	{
		// The window token comes from the focused view, so nothing happens when no view has focus.
		if(getCurrentFocus()!=null)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		
	}
	
/**
 * Show keyboard
 * */
	public void showSoftKeyboard(View view)
	{
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Focus moves to the view first so the input method has a target when it is asked to
	        // show.
	        view.requestFocus();
	        imm.showSoftInput(view, 0);
	}
	
/**
 * initialized data
 * */
	public void init()
	{
		// The shared list is emptied first so the page loaded below starts at offset 0 and old
		// entries do not show twice.
		AllFreindList.removeAllFriendlists();	
		contactlist=(ListView) findViewById(R.id.contact_list);
		connection = XmppConnectionManager.getInstance().getConnection();
		String userID= PersistentUser.getUserID(mContext);
		
		contactlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

			    // True when the last visible row is the last row of a non-empty list. For example,
			    // with 20 rows and rows 12 to 19 visible, 12 + 8 equals 20.
			    if(firstVisibleItem+visibleItemCount==totalItemCount && totalItemCount!=0)
			    { 
			        if(NetInfo.isOnline(mContext))
			        {	
			        	
			        	if(flag_loading==false)
			        	{
			           int offset=AllFreindList.getAllFriendlists().size();

			           // The next request starts five rows before the end. With 20 rows loaded,
			           // countWillbe is 15, a load runs only while
			           // Friendlistparser.friendListCount is above 15, and the list then moves to
			           // row 17. Otherwise flag_loading stays true and no more pages are requested
			           // until init resets it.
			           int countWillbe=AllFreindList.getAllFriendlists().size();
				       countWillbe=countWillbe-5;
				       Log.w("offset", "are"+offset);
			           
			           if(Friendlistparser.friendListCount>countWillbe)
			           {
			        	     String  userID= PersistentUser.getUserID(mContext);
			        	    HashMap<String,String >  mHTTPPostHelper=AllUrl.getFriendlist(userID, countWillbe);
				        	loadFriendList(mHTTPPostHelper,offset-3);  

			           }
			           else
			           {
			        	   flag_loading=true;
			           }
			           
		           
		           
			          
			        }
			        }
			    }
			}
		});
			// Cleared before the first request so a flag left true at the end of an earlier list
			// does not block paging after a reload from onResume.
			flag_loading=false;
		    HashMap<String,String >  mHTTPPostHelper=AllUrl.getFriendlist(userID,0);
			// Selection 1 keeps the list near its top once the first page is shown.
			loadFriendList(mHTTPPostHelper,1);
	
	}
	/**
	 * Posts the request on a background thread and rebuilds the adapter on the UI thread. When
	 * offline it only shows a popup and leaves flag_loading unchanged. selection is the row the
	 * list moves to afterwards.
	 */
	public void loadFriendList(final HashMap<String,String> mHTTPPostHelper,final  int selection)
	{
		
		if(NetInfo.isOnline(mContext)==false)
		{
			AlertMessage.showPopUp(mContext, ""+MessageAlert.networkproblemtitle+"",
					""+MessageAlert.networkproblemDetails+"");
		}
		else
		{
			// Set before the task starts so scroll events that arrive during the request do not
			// start a second one.
			flag_loading=true;
			mBusyDialog = new BusyDialog(mContext, true);
			mBusyDialog.show();
			new AsyncTask() {
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				
				@Override
				protected Object doInBackground(Object... params) {
					
					
					try {		
						
						    	 jsonresults = Okhttphandler.POSTText("http://trivia-server.example/quiz_api/friendlist_v1_4", mHTTPPostHelper);
						    	 
						    
						     
						    Log.w("jsonresults","are"+jsonresults);
						    // Exceptions from the request or the parsing are only printed, so
						    // onPostExecute still runs and shows whatever the shared list holds.
						    Friendlistparser.connect(mContext,jsonresults,1);
						
						} catch (Exception e) {
						    e.printStackTrace();
						}
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					mBusyDialog.dismis();
					
				
					// Resetting playFriendLoss keeps onResume from reloading again until something
					// sets it back to 1.
					AllConstant.playFriendLoss=0;
					// A new adapter is built for every page. Setting an adapter resets the scroll
					// position, so the list is moved to selection afterwards.
					adapter = new FriendListAdapter(mContext);
					contactlist.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					contactlist.setSelection(selection);
					flag_loading=false;
					
					
				}
			}.execute();
		}
	}
	
	/**
	 * Binds each Friendlist in the shared vector to a row that shows either a robot opponent or a
	 * real friend, and wires every row button to its action. Click handlers look up the entry by
	 * position in friends when clicked, not when bound.
	 */
	class FriendListAdapter extends ArrayAdapter<Friendlist>
	{
		Context context;
		
		/**
		 * Taken from the same accessor the super constructor receives. The position lookups and
		 * the size guard use this reference.
		 */
		Vector<Friendlist> friends = AllFreindList.getAllFriendlists();
		FriendListAdapter(Context context)
		{
			super(context, R.layout.friendcontact_list_row, AllFreindList.getAllFriendlists());
			
			this.context = context;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// A row is inflated only when no recycled view is given. The holder is rebuilt on
			// every call, so a visibility set by an earlier binding carries over unless a branch
			// below sets it again.
			if(convertView==null)
			{
				LayoutInflater inflater=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView=inflater.inflate(R.layout.friendcontact_list_row, null);
			}
			
		
			
				// A position past the end of the vector leaves the row unbound and without click
				// handlers.
				if(position <friends.size())
				{
					
				final MyViewHolder mViewHolder=new MyViewHolder();
				
				mViewHolder.user_name=((TextView) convertView.findViewById(R.id.user_name_contact));
				mViewHolder.grade_value=((TextView) convertView.findViewById(R.id.grade_value_contact));
				mViewHolder.rank_value=((TextView) convertView.findViewById(R.id.rank_value_contact));
				mViewHolder.user_img=((ImageView) convertView.findViewById(R.id.user_img));
				mViewHolder.flag_img=((ImageView) convertView.findViewById(R.id.flag_img));
				mViewHolder.friend_status_btn=((ImageView) convertView.findViewById(R.id.Unblock_friend_msg_btn));
				mViewHolder.friend_playquize=((Button) convertView.findViewById(R.id.friend_playquize));
				mViewHolder.other_playquize=((Button) convertView.findViewById(R.id.other_playquize));
				mViewHolder.Block_friend_btn=((Button) convertView.findViewById(R.id.Block_friend_btn));
				mViewHolder.friend_layout=((RelativeLayout) convertView.findViewById(R.id.friend_layout));
				mViewHolder.robot_layout=((RelativeLayout) convertView.findViewById(R.id.robot_layout));
				mViewHolder.robot_playquiz=((Button) convertView.findViewById(R.id.robot_playquiz));
				mViewHolder.message_box=((ImageView) convertView.findViewById(R.id.message_box));
				mViewHolder.robut_image=((ImageView) convertView.findViewById(R.id.robut_image));
				// Copies the profile and score fields into a MapuserList and hands it to
				// UserInfoActivity through AllConstant.selectedUser, which is set before the
				// activity starts.
				mViewHolder.robut_image.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v) 
					{
						Friendlist mMapuserList=friends.elementAt(position);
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
						Intent intent=new Intent(mContext,UserInfoActivity.class);
						startActivity(intent);	
					}
					
					
				});
				// The same profile hand-off as for the robot image, done for a friend's picture.
				mViewHolder.user_img.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v) 
					{
						Friendlist mMapuserList=friends.elementAt(position);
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
						Intent intent=new Intent(mContext,UserInfoActivity.class);
						startActivity(intent);	
					}
					
					
				});
				mViewHolder.robotname=((TextView) convertView.findViewById(R.id.robotname));
				mViewHolder.Topic_name=((TextView) convertView.findViewById(R.id.Topic_name));
				mViewHolder.Group_name=((TextView) convertView.findViewById(R.id.Group_name));
				convertView.setTag(mViewHolder);
				
				
				final Friendlist mMapuserList=friends.elementAt(position);
				
				mViewHolder.user_name.setText(mMapuserList.getName());
				mViewHolder.grade_value.setText(mMapuserList.getGrad());
				mViewHolder.rank_value.setText(mMapuserList.getRank());
				
				// Status, wish names and the playing flag are trimmed so surrounding spaces do not
				// change the string checks below.
				final String friendStatus=mMapuserList.getFriendShipStatus().toString().trim();
			    
				final String cata=mMapuserList.getWishCategoryName().toString().trim();
				final String subcata=mMapuserList.getWishSubCategoryName().toString().trim();
				String isPlaying=mMapuserList.getIsPlaying().toString().trim();
			    // An empty wish category or subcategory is shown as Any Group or Any Topic.
			    if(cata.equalsIgnoreCase(""))
			    {
			    	mViewHolder.Group_name.setText("Any Group");
			    }
			    else
			    {
			    	mViewHolder.Group_name.setText(""+cata+"");
			    }
			    if(subcata.equalsIgnoreCase(""))
			    {
			    	mViewHolder.Topic_name.setText("Any Topic");
			    }
			    else
			    {
			    	mViewHolder.Topic_name.setText(""+subcata+"");
			    }
				 String name=mMapuserList.getName();
				 String userId=mMapuserList.getId();
				// A row counts as the robot when its name is Robut or its id is 0, compared
				// case-insensitively. Only the robot layout is then shown.
				if(name.equalsIgnoreCase("Robut") || userId.equalsIgnoreCase("0") )
				{
					mViewHolder.friend_layout.setVisibility(View.GONE);
					mViewHolder.robot_layout.setVisibility(View.VISIBLE);
					 String img_user_url=mMapuserList.getProfile_pic().toString().trim();
					 String countryFag=mMapuserList.getCountryFlag().toString().trim();
					 
					 // Picasso is asked to load only non-empty URLs. The catch keeps a failure to
					 // start the load from breaking the binding.
					 if(!img_user_url.equalsIgnoreCase(""))
					 {
							 try{
							 	 
									 Picasso.with(context).load(img_user_url)
									 .placeholder(R.drawable.default_round_head)
									 .into(mViewHolder.robut_image);
								 
								 
						 		} 
						    catch(Exception e)
						    {
						    	
						    }
					 }
					
					mViewHolder.robotname.setText(name);
					
					
				}
				else 
				{   

					mViewHolder.friend_layout.setVisibility(View.VISIBLE);
					mViewHolder.robot_layout.setVisibility(View.GONE);
					
					// Status 0 shows a single Unblock button. Status 3 shows the block button, the
					// status button (which asks to delete) and Play Quiz, plus the wish-based
					// button unless both wish names are empty. The tag set on friend_playquize is
					// what its click handler reads to choose between unblocking and playing.
					if(isPlaying.equalsIgnoreCase("0"))
					{
						
						if(friendStatus.equalsIgnoreCase("0"))
						{
							mViewHolder.friend_status_btn.setImageResource(R.drawable.add_friend);
							mViewHolder.Block_friend_btn.setVisibility(View.GONE);
							mViewHolder.other_playquize.setVisibility(View.GONE);
							mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
							mViewHolder.friend_playquize.setText("Unblock");
							mViewHolder.friend_playquize.setTag("Unblock");
						    
						}
						else if(friendStatus.equalsIgnoreCase("3"))
						{  
							mViewHolder.friend_status_btn.setImageResource(R.drawable.add_friend);
							mViewHolder.Block_friend_btn.setVisibility(View.VISIBLE);
					
							mViewHolder.other_playquize.setVisibility(View.VISIBLE);
							mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
							mViewHolder.friend_playquize.setText("Play Quiz");
							mViewHolder.friend_playquize.setTag("Play Quiz");
							
							 String   texCata=cata;
							 String    textsubcatagory=subcata;		
					 		 // Only when both names are empty is the second play button hidden; if
					 		 // one or both are set it shows.
					 		 if(texCata.equalsIgnoreCase("") &&  textsubcatagory.equalsIgnoreCase(""))
							 {
					 			mViewHolder.other_playquize.setVisibility(View.GONE);
							 }
					 		 else if(texCata.equalsIgnoreCase("") ||  textsubcatagory.equalsIgnoreCase(""))
							 {
					 			mViewHolder.other_playquize.setVisibility(View.VISIBLE);
							 }
					 		 else
						     {
					 			mViewHolder.other_playquize.setVisibility(View.VISIBLE);
						     }	
							 
							
						}
						
					}
					else
					{
						    // When isPlaying is not 0, both play buttons are first made visible,
						    // so a status other than 0 or 3 leaves them showing. When isPlaying is
						    // 0, such a status leaves them as the row view already had them.
						    mViewHolder.other_playquize.setVisibility(View.VISIBLE);
							mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
							if(friendStatus.equalsIgnoreCase("0"))
							{
								mViewHolder.friend_status_btn.setImageResource(R.drawable.add_friend);
								mViewHolder.Block_friend_btn.setVisibility(View.GONE);
								mViewHolder.other_playquize.setVisibility(View.GONE);
								mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
								mViewHolder.friend_playquize.setText("Unblock");
								mViewHolder.friend_playquize.setTag("Unblock");
							}
							else  if(friendStatus.equalsIgnoreCase("3"))
							{  
								mViewHolder.friend_status_btn.setImageResource(R.drawable.add_friend);
								mViewHolder.Block_friend_btn.setVisibility(View.VISIBLE);
						
								mViewHolder.other_playquize.setVisibility(View.VISIBLE);
								mViewHolder.friend_playquize.setVisibility(View.VISIBLE);
								mViewHolder.friend_playquize.setText("Play Quiz");
								mViewHolder.friend_playquize.setTag("Play Quiz");
								
								 String   texCata=cata;
								 String    textsubcatagory=subcata;			
						 		if(texCata.equalsIgnoreCase("") &&  textsubcatagory.equalsIgnoreCase(""))
								 {
						 			mViewHolder.other_playquize.setVisibility(View.GONE);
								 }
						 		else if(texCata.equalsIgnoreCase("") ||  textsubcatagory.equalsIgnoreCase(""))
								 {
						 			mViewHolder.other_playquize.setVisibility(View.VISIBLE);
								 }
						 		else
							     {
						 			mViewHolder.other_playquize.setVisibility(View.VISIBLE);
							     }	
							}
						 
					   
					}
					
				    
						
				    
					 
					 String img_user_url=mMapuserList.getProfile_pic().toString().trim();
					 String countryFag=mMapuserList.getCountryFlag().toString().trim();
					 Log.w("countryFag","are"+countryFag+"");
					 if(!img_user_url.equalsIgnoreCase(""))
					 {
						 try{
						 	 
								 Picasso.with(context).load(img_user_url)
								 .placeholder(R.drawable.default_round_head)
								 .into(mViewHolder.user_img);
							 
							 
					 		} 
					    catch(Exception e)
					    {
					    	
					    }
					 }
					 // The flag image loads with the same round-head placeholder as the profile
					 // picture.
					 if(!countryFag.equalsIgnoreCase(""))
					 {
						 try{
						 	 
								 Picasso.with(context).load(countryFag)
								 .placeholder(R.drawable.default_round_head)
								 .into(mViewHolder.flag_img);
							
							 
					 		} 
					    catch(Exception e)
					    {
					    	
					    }
					 }
					 
					
							
						
					
					
			  }
			    // Saves the friend through FriendManager, then opens Chating with the address
			    // id@BASE_XMPP_SERVER_NAME; for example, id 42 gives 42@ followed by that server
			    // name. Any exception is swallowed.
			    mViewHolder.message_box.setOnClickListener(new OnClickListener() {
		
					@Override
					public void onClick(View v) {
						try
						{
							Friendlist mMapuserList = friends.elementAt(position);
							UserInfo mUserInfo = new UserInfo();
							mUserInfo.userName = "" + mMapuserList.getName();
							mUserInfo.userId = "" + mMapuserList.getId();
							mUserInfo.profileImage = ""	+ mMapuserList.getProfile_pic();
							mUserInfo.locationName = "" + mMapuserList.getLocation();
							FriendManager.getInstance(mContext).saveOrUpdateFriend(mUserInfo);
							
							Intent friend = new Intent(mContext, Chating.class);
							friend.putExtra("to", (mMapuserList.getId() + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME));
							friend.putExtra("userName", "" + mMapuserList.getName());
							mContext.startActivity(friend);
							((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
							
						}
						catch(Exception e)
						{
							
						}
						
					}
				});
			    
			    
			    
			    // Always goes through CategoryList to pick a topic, whatever the friend's wish.
			    // Both the player's and the friend's lives must be above 0.
			    mViewHolder.other_playquize.setOnClickListener(new OnClickListener() 
				{
				@Override
				public void onClick(View v) {
					
				UserInformation myUserInformation = AllConstant.serInformation;
			    if(myUserInformation!=null)
			    {
			    	// Lives arrive as strings and are parsed on each click.
			    	String live=myUserInformation.getPlayLive().toString().trim();
			    	playLive=Integer.parseInt(live);
			    }
				                                                   
			    if(playLive<=0)
			    {
			    	AlertMessage.showPopUp(mContext, ""+MessageAlert.NoLifeOwntitles+"",
							""+MessageAlert.NoLifeOwnDetails+"");
			    	
			    }
			    else
			    {
			    	
			    	
			    	
			    	
					Friendlist mMapuserList=friends.elementAt(position);
					int friendLive=Integer.parseInt(mMapuserList.getPlayLive().toString().trim());
					
					if(friendLive<=0)
					{
						AlertMessage.showPopUp(mContext, ""+MessageAlert.NoLifeFreidndtitles+"",
								""+MessageAlert.NoLifeFreidndDetails+"");
					}
					else
					{
						String freindId=mMapuserList.getId();
						mMapuserList.getWishCategory();
						mMapuserList.getWishSubCategory();
						
						// The friend's id and name travel through AllConstant statics, not intent
						// extras, so they are set before CategoryList starts.
						friendIntent=new Intent(mContext,CategoryList.class);
						AllConstant.playQuizeFriendId=freindId;
						AllConstant.playQuizeFriendName=mMapuserList.getName();
						mContext.startActivity(friendIntent);
						((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					}
			    }
					
				}
				
				});
				
				// Deletion is confirmed first. Index 3 selects the delete request in
				// changeFriendship.
				mViewHolder.friend_status_btn.setOnClickListener(new OnClickListener() 
				{
				@Override
				public void onClick(View v) 
				{
					Friendlist mMapuserList=friends.elementAt(position);
					String  userID= PersistentUser.getUserID(mContext);
					HashMap<String,String> helperuserDetails=AllUrl.deletefriendFriend(userID,mMapuserList.getId());
					showPopUp(mContext,MessageAlert.DeleteConformationTitle,MessageAlert.DeleteConformationDetails,helperuserDetails,mMapuserList,3);
					 
				}
				
				});
				// Blocking is confirmed first. Index 0 selects the block request.
				mViewHolder.Block_friend_btn.setOnClickListener(new OnClickListener() 
				{
				@Override
				public void onClick(View v) 
				{
					Friendlist mMapuserList=friends.elementAt(position);
					String  userID= PersistentUser.getUserID(mContext);
					HashMap<String,String> helperuserDetails=AllUrl.getFriendBlock(userID,mMapuserList.getId());
					showPopUp(mContext,MessageAlert.BlockConformationTitle,MessageAlert.BlockConformationtails,helperuserDetails,mMapuserList,0);
					 
				}
				
				});
				
				// A robot game needs only the player's lives. The opponent id is fixed to 0 and
				// the name to Robut, and the row itself is passed in AllConstant.playFriendlist.
				mViewHolder.robot_playquiz.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					 {
						UserInformation myUserInformation = AllConstant.serInformation;
				        if(myUserInformation!=null)
				        {
				    	    String live=myUserInformation.getPlayLive().toString().trim();
				    	    playLive=Integer.parseInt(live);
				        }
					    if(playLive<=0)
					    {
					    	AlertMessage.showPopUp(mContext, ""+MessageAlert.NoLifeOwntitles+"",
									""+MessageAlert.NoLifeOwnDetails+"");
					    	
					    }
					    else
					    {
					    
							Friendlist mMapuserList=friends.elementAt(position);
							friendIntent=new Intent(mContext,CategoryList.class);
							AllConstant.playQuizeFriendId="0";
							AllConstant.playQuizeFriendName="Robut";
							AllConstant.playFriendlist=mMapuserList;
							mContext.startActivity(friendIntent);
							((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					    }
					}
				});
				
				
				mViewHolder.friend_playquize.setOnClickListener(new OnClickListener() 
				{
				@Override
				public void onClick(View v) 
				{
					 // The tag written during binding decides the action. Unblock runs index 1 at
					 // once, without a confirmation dialog.
					 String  texStatus=v.getTag().toString().trim();						
				    if(texStatus.equalsIgnoreCase("Unblock"))
				    {
				    	
				    	Friendlist mMapuserList=friends.elementAt(position);
				    	String  userID= PersistentUser.getUserID(mContext);
				    	HashMap<String,String> helperuserDetails=AllUrl.getFriendUnBlock(userID,mMapuserList.getId());
				    	changeFriendship(helperuserDetails,mMapuserList,1);
				    }
				    else
				    {
					
					
								// The same own-lives check as the other play buttons, followed by
								// the friend's lives.
								UserInformation myUserInformation = AllConstant.serInformation;
							    if(myUserInformation!=null)
							    {
							    	String live=myUserInformation.getPlayLive().toString().trim();
							    	playLive=Integer.parseInt(live);
							    }	 
							    
								Friendlist mMapuserList=friends.elementAt(position);
								
							    if(playLive<=0)
							    {
							    	AlertMessage.showPopUp(mContext, ""+MessageAlert.NoLifeOwntitles+"",
											""+MessageAlert.NoLifeOwnDetails+"");
							    	
							    }
							    else
							    {
							    	
							    	    
										int friendLive=Integer.parseInt(mMapuserList.getPlayLive().toString().trim());
										
										if(friendLive<=0)
										{
											AlertMessage.showPopUp(mContext, ""+MessageAlert.NoLifeFreidndtitles+"",
													""+MessageAlert.NoLifeFreidndDetails+"");
										}
										else
										{
											String catagoryTex=mMapuserList.getWishCategoryName().toString().trim();
											String subCatagoryTex=mMapuserList.getWishSubCategoryName().toString().trim();
											String catagoryId=mMapuserList.getWishCategory();
											String subCatagoryId=mMapuserList.getWishSubCategory();
											String freindId=mMapuserList.getId();
											
											
											// Routes by which wish names are set. Both set starts
											// PrepareGameActivity with the friend id and both
											// category ids as extras. Both empty goes to
											// CategoryList. Only the category goes to
											// SubCategoryList with the category id. Only the
											// subcategory goes to CategoryList. The checks use the
											// names, while the extras carry the ids.
											if(!catagoryTex.equalsIgnoreCase("") && !subCatagoryTex.equalsIgnoreCase(""))
											{
											 friendIntent=new Intent(mContext,PrepareGameActivity.class);
											 friendIntent.putExtra("friendId", freindId);
											 friendIntent.putExtra("cata_id",catagoryId);
											 friendIntent.putExtra("subcata_id",subCatagoryId);
											 mContext.startActivity(friendIntent);
											 ((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
											}
											else if(catagoryTex.equalsIgnoreCase("") && subCatagoryTex.equalsIgnoreCase(""))
											{
												 friendIntent=new Intent(mContext,CategoryList.class);
												 AllConstant.playQuizeFriendId=freindId;
												 AllConstant.playQuizeFriendName= mMapuserList.getName();
												 friendIntent.putExtra("cata_id",catagoryId);
												 friendIntent.putExtra("subcata_id",subCatagoryId);
												 mContext.startActivity(friendIntent);
												 ((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
												
											}
											else if(!catagoryTex.equalsIgnoreCase("") && subCatagoryTex.equalsIgnoreCase(""))
											{
												 friendIntent=new Intent(mContext,SubCategoryList.class);
												 AllConstant.playQuizeFriendId=freindId;
												 friendIntent.putExtra("id",catagoryId);
											
												 mContext.startActivity(friendIntent);
												 ((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
												
											}
											else if(catagoryTex.equalsIgnoreCase("") && !subCatagoryTex.equalsIgnoreCase(""))
											{
												 friendIntent=new Intent(mContext,CategoryList.class);
												 AllConstant.playQuizeFriendId=freindId;
												 friendIntent.putExtra("cata_id",catagoryId);
												 friendIntent.putExtra("subcata_id",subCatagoryId);
												 mContext.startActivity(friendIntent);
												 ((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
												
											}
											
											
											
											
										} 
							    }
				    }
				}
			});
			
				}
			
				
				return convertView;
			}
			
			/**
			 * Groups a row's views for one binding. It is stored as the row's tag, but getView
			 * looks the views up again each time.
			 */
			class MyViewHolder
			{
				TextView user_name;
				TextView grade_value;
				TextView rank_value;
				TextView robotname;
				TextView Topic_name;
				TextView Group_name;
				Button Block_friend_btn;
				
				ImageView user_img;
				ImageView flag_img;
				ImageView friend_status_btn,message_box;
				Button    friend_playquize,other_playquize;
				RelativeLayout friend_layout,robot_layout;
				ImageView robut_image;
				Button robot_playquiz;
			}
		}
	
	
	/**
	 * Shows a modal confirmation that back and outside touches cannot cancel, so only its two
	 * buttons close it. Yes runs changeFriendship with the given request and index before
	 * dismissing.
	 */
	public void showPopUp( Context context, String title,String message, final HashMap<String,String> helperuserDetails, final Friendlist mMapuserList, final int index )
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.conformation_message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);	

		TextView title_tv=(TextView) dialog.findViewById(R.id.title_conformation);
		title_tv.setText(title);
		
		TextView details_conformation=(TextView) dialog.findViewById(R.id.details_conformation);
		details_conformation.setText(message);
		
		LinearLayout conformation_yes=(LinearLayout) dialog.findViewById(R.id.conformation_yes);
		LinearLayout conformation_no=(LinearLayout) dialog.findViewById(R.id.conformation_no);
		
		conformation_no.setOnClickListener(new OnClickListener() 
		{
		@Override
		public void onClick(View v) {
			
			dialog.dismiss();
		}
		
		});
		
		conformation_yes.setOnClickListener(new OnClickListener() 
		{
		@Override
		public void onClick(View v) {
			  changeFriendship(helperuserDetails,mMapuserList,index);
			  dialog.dismiss();
		}
		
		});
		dialog.show();
	
	}

	/**
	 * 
	 * Block, UnBlock or delete a friend
	 * */
	
public void changeFriendship(final HashMap<String,String> helperuserDetails, final Friendlist mMapuserList, final int index)
{
		// index picks the action: 0 blocks, 1 unblocks, 3 deletes. When offline it only shows a
		// popup. When online it posts on a background thread and records success and the popup
		// text in activity fields for onPostExecute.
		if(NetInfo.isOnline(mContext)==false)
		{
			AlertMessage.showPopUp(mContext, ""+MessageAlert.networkproblemtitle+"",
					""+MessageAlert.networkproblemDetails+"");
		}
		else
		{
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask() {
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				
				@Override
				protected Object doInBackground(Object... params) {
					String jsonresults=null;
					
					
					try {		
						
						    // Only indexes 0, 1 and 3 send a request; any other index leaves
						    // jsonresults null.
						    if(index == 0)
						    {
						    	 jsonresults = Okhttphandler.POSTText("http://trivia-server.example/quiz_api/friendblock", helperuserDetails);
						    
						     
						    }
						    else if(index == 1)
						    {
						    	 jsonresults = Okhttphandler.POSTText("http://trivia-server.example/quiz_api/friendunblock", helperuserDetails);
						    }
						    else if(index == 3)
						    {
						    	jsonresults = Okhttphandler.POSTText("http://trivia-server.example/quiz_api/deletefriend", helperuserDetails);
						    	
						    }
						 
						   
						
						     
						    // The response must be a JSON object with an integer success and a
						    // string msg. A missing key or a bad body throws and falls into the
						    // network-problem branch below.
						    JSONObject mJsonObject=new JSONObject(jsonresults);
						    success=mJsonObject.getInt("success");
						    msg=mJsonObject.getString("msg");
						    
						    // A success of 1 chooses the success text for the action; any other
						    // value chooses the failure text.
						    if(success==1)
						    {
						    	if(index == 1)
						    	{
						    	    messgageTitle=""+MessageAlert.UnBlocksuccessTitle+"";
						    	    messgageDetails=""+MessageAlert.UnBlocksuccessDetails+"";
						    	}
						    	else if(index == 3)
						    	{
						    		messgageTitle=""+MessageAlert.DeletesuccessTitle+"";
						    		messgageDetails=""+MessageAlert.Deletesuccessdetails+"";
						    		
						    	
						    	}
						    	else if(index == 0)
						    	{
						    		
						    		messgageTitle=""+MessageAlert.BlocksuccessTitle+"";
						    	    messgageDetails=""+MessageAlert.BlocksuccessDetails+"";
						    	    
						    	    
						      	}
						    }
						    else
						    {
						    	if(index == 0)
						    	{
						    	     messgageTitle=""+MessageAlert.BlockfailsTitle+"";
						             messgageDetails=""+MessageAlert.BlockfailsDetails+"";
						    	}
						    	else if(index == 1)
						    	{
							    	 messgageTitle=""+MessageAlert.UnBlockfailsTitle+"";
							         messgageDetails=""+MessageAlert.UnBlockfailsDetails+"";
						    	}
						    	else if(index == 3)
						    	{
						    		   messgageTitle=""+MessageAlert.DeletefailsTitle+"";
								       messgageDetails=""+MessageAlert.Deletefaildeails+"";
						    		
						    	}
						    	
						    }
						   
						} 
						catch (Exception e) {
						    // Any exception, including a failed request, forces success to 0 so no
						    // row is removed.
						    e.printStackTrace();
						    success=0;
						    messgageTitle=""+MessageAlert.networkproblemtitle+"";
						    messgageDetails=""+MessageAlert.networkproblemDetails+"";
						}
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					if(mBusyDialog!=null)
					{
						mBusyDialog.dismis();
					}
					// A blocked or deleted friend leaves the list here, on the thread that shows it.
					if(success==1&&index!=1)
					{
						AllFreindList.getAllFriendlists().remove(mMapuserList);
					}
					// Redraws from the shared vector. The adapter already exists, because the row
					// buttons that lead here come from it.
					adapter.notifyDataSetChanged();
				    AlertMessage.showPopUp(mContext, messgageTitle,messgageDetails);
				}
			}.execute();
			  
		}
	}
	
	

	/**
	 * Starts IMChatService with an explicit intent on the activity context.
	 */
	public void startService()
	{
		
		Intent chatServer = new Intent(mContext, IMChatService.class);
		mContext.startService(chatServer);
		
		
	}
	
 /*
  * Getting Notification 
  * */
	private BroadcastReceiver receiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Only chat.newmessage broadcasts are handled. The IMMessage extra's content is parsed
			// as JSON, and a messageType equal to ApplicationSetting.CMessageQuizReguest opens
			// Rquestscreen. Content that is not JSON or has no messageType is only logged.
			final String action = intent.getAction();
			if ("chat.newmessage".equals(action))
			{
				IMMessage message = intent.getParcelableExtra("immessage.key");
				String content = message.getContent();
				try {
					JSONObject obj = new JSONObject(content);
					int mMessageType = obj.getInt("messageType");
					if(mMessageType==ApplicationSetting.CMessageQuizReguest)
					{
						
						Intent requestScreen=new Intent(context,Rquestscreen.class);
						context.startActivity(requestScreen);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
		      
			}
			
		}
	};
	/**
	 * Register the Notification event
	 * */
	

	
	@Override
	protected void onResume() 
	{
	    // Registering here pairs with unregisterReceiver in onPause, so the receiver only hears
	    // messages while this screen is in front.
	    IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("chat.newmessage");
		// API 33 and later take an export flag. RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app, such as the one GetSubCatagoryData sends.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
		// A stored notification time means a quiz request was saved earlier. Index 1 checks its
		// age against the server clock.
		if(PersistentUser.getNotificationTime(mContext).equalsIgnoreCase("")==false)
		{
			GetSubCatagoryData( null,1);
		}	
		
		// A playFriendLoss of 1 asks for a fresh friend list; init empties it and loads page one
		// again.
		if(AllConstant.playFriendLoss==1)
		{
			    init();
		}
		
		hideSoftKeyboard();
		super.onResume();
	}
	
	
	/**
	 * Index 1 fetches the server time and then, on the UI thread, replays a stored quiz request if
	 * it is young enough. Any other index posts mHTTPPostHelper and hands the response to
	 * QuestionsParser, with nothing done afterwards. When offline nothing happens.
	 */
	public void GetSubCatagoryData(final HashMap<String, String> mHTTPPostHelper,final  int index)
	{
		if(NetInfo.isOnline(mContext))
		{
			new AsyncTask() 
			{
				String success;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				
				@Override
				protected Object doInBackground(Object... params) 
				{
					try 
					{		
						if(index==1)
						{	
							inputString="";
							String   jsonresults = Okhttphandler.POSTText("http://trivia-server.example/quiz_api/gettime", AllUrl.gettime());	
							JSONObject mJsonObject=new JSONObject(jsonresults);
							inputString=mJsonObject.getString("time");	
						}
					    else
					    {
					    // This path writes the activity's jsonresults field, not a local.
					    jsonresults = Okhttphandler.POSTText("http://trivia-server.example/quiz_api/", mHTTPPostHelper);
				        QuestionsParser.connect(mContext,jsonresults);	
					    }
					} catch (Exception e) {
					    e.printStackTrace();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Object result) 
				{
					super.onPostExecute(result);
					if(index==1)
					{  
						// Read again on the UI thread; an empty value means there is nothing to
						// replay.
						String messgageTime=PersistentUser.getNotificationTime(mContext);
						if(messgageTime.equalsIgnoreCase("")==false)
						{
							// Without the server time the request's age is unknown: it counts as too old.
							vlaueDistanceTime=inputString.equals("")?Integer.MAX_VALUE:0;
							try
							{
							   // Both times use the same pattern. With the server at 10:00:20 and
							   // the request stored at 10:00:05, the difference is 15000 ms, or 15
							   // seconds, so the request is replayed. If the server time parses
							   // but the stored time does not, the value stays 0 and the request
							   // counts as fresh.
							   SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							   Date dateCurrent=sdf.parse(inputString);
							    currentMilisecond=dateCurrent.getTime();
							      
							   Date dateMessageTime=sdf.parse(messgageTime);
							   messageMilisecond=dateMessageTime.getTime();
							    
							   Log.w("currentMilisecond","are"+currentMilisecond+"");
							   Log.w("messageMilisecond","are"+messageMilisecond+"");
							    
							   vlaueDistanceTime=currentMilisecond-messageMilisecond;						    
							  vlaueDistanceTime=vlaueDistanceTime/1000;
							     
							} catch (Exception pe) {
							}
							
							// Integer.MAX_VALUE survives the cast unchanged, so a missing server
							// time always reaches the toast. A stored time later than the server
							// time gives a negative value, which passes the check.
							int timedistance=(int) vlaueDistanceTime;
							
							// a request is only shown again if it is less than 30 seconds old
							if(30>timedistance)
							{
								// The stored ApplicationSetting.mIMMessage is sent again as
								// chat.newmessage, so the receiver above opens the request screen.
								// The stored time is then cleared so the same request is not
								// replayed a second time.
								Intent intent = new Intent("chat.newmessage");
	                        	intent.putExtra("immessage.key", ApplicationSetting.mIMMessage);
								sendBroadcast(intent);
								PersistentUser.setNotificationTime(mContext, "");							
							}
							else
							{
								Toast.makeText(mContext, "Sorry,requesting time over", Toast.LENGTH_LONG).show();
							}
						}
				   }
					
				}
			}.execute();
		}
	}
	
	

	
	
	@Override
	protected void onDestroy() {
		// Empties the shared list and the adapter, and clears the paging flag.
		AllFreindList.removeAllFriendlists();
		flag_loading=false;	
		if(adapter!=null)
		{
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() 
	{
	    // Matches the registration in onResume. Unregistering a receiver that is not registered
	    // throws IllegalArgumentException.
	    unregisterReceiver(receiver);
	    super.onPause();
	}
	@Override
	public void onBackPressed() 
	{
        // Ends the whole app process, not just this screen, when back is pressed.
        android.os.Process.killProcess(android.os.Process.myPid());
		super.onBackPressed();
	}


}
