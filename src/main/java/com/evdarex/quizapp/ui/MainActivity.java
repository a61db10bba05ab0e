/*
 * Hosts the app's five main tabs in a TabHost, each running its own activity: challenge, map,
 * friends, notifications and menu. initTabs adds them once in that order, so their indexes 0 to 4
 * match the ones selectedView uses. Custom layouts act as the tab buttons: onClick maps each to an
 * index, and selectedView resets all five to the inactive look, highlights the chosen one, asks
 * that tab's activity to reinitialise if it already exists and switches the tab. A static
 * reference lets other code reach this instance, for example to refresh the unread badge through
 * setNotification. On first launch a home-screen shortcut is installed once.
 */
package com.evdarex.quizapp.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.quizapp.database.DatabaseHandler;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.quizapp.utils.SharedPreferencesHelper;

import tm.quizwars.R;

public class MainActivity extends TabActivity implements View.OnClickListener
{
	/**
	 * Set in onCreate, so getMainActivity returns null until the first instance is created and
	 * afterwards the latest one.
	 */
	static MainActivity mMainActivity;
	private Context mContext;
	private TabHost tabHost;
	private FrameLayout frame; 
	private TextView notification_count;
	private LinearLayout notification_layout;
	private LinearLayout main_challenge,main_map,main_friends,main_menu;
	private RelativeLayout main_notifications;
	private ImageView main_challenge_view,main_map_view,main_friends_view,main_notifications_view,main_menu_view;
	private View tab1,tab2,tab3,tab4,tab5;
	private DatabaseHandler mDatabaseHandler;
	
	String requestingplay="";
	public static MainActivity getMainActivity()
	{
		return mMainActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_layout);
		
		mContext = this;
		mMainActivity = this;
     
		notification_layout = (LinearLayout) findViewById(R.id.notification_layout);
		// The database handler is kept for setNotification, which reads the unread list from it.
		mDatabaseHandler = new DatabaseHandler(mContext); 
		
		
		/********************************** TabMenu portion*********/
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		main_challenge= (LinearLayout) findViewById(R.id.main_challenge);
		main_map = (LinearLayout) findViewById(R.id.main_map);
		main_friends= (LinearLayout) findViewById(R.id.main_friends);
		main_notifications= (RelativeLayout) findViewById(R.id.main_notifications);
		main_menu= (LinearLayout) findViewById(R.id.main_menu);
		
		main_challenge_view = (ImageView) findViewById(R.id.main_challenge_view);
		main_map_view = (ImageView) findViewById(R.id.main_map_view);
		main_friends_view= (ImageView) findViewById(R.id.main_friends_view);
		main_notifications_view= (ImageView) findViewById(R.id.main_notifications_view);
		main_menu_view= (ImageView) findViewById(R.id.main_menu_view);
		notification_count = (TextView) findViewById(R.id.notification_count);
		tab1 = findViewById(R.id.tab1);
		tab2 = findViewById(R.id.tab2);
		tab3 = findViewById(R.id.tab3);
		tab4 = findViewById(R.id.tab4);
		tab5 = findViewById(R.id.tab5);
		
		main_challenge.setOnClickListener(this);
		main_map.setOnClickListener(this);
		main_friends.setOnClickListener(this);
		main_notifications.setOnClickListener(this);
		main_menu.setOnClickListener(this);
		
		// Tabs must exist before selectedView calls setCurrentTab, so initTabs runs first; both
		// start on the challenge tab.
		initTabs(0);
		selectedView(0);
		
		// The badge is set once at start; later refreshes depend on setNotification being called
		// again.
		setNotification();
		
		//add Persistant Settings
		SharedPreferences sharedPre =mContext.getSharedPreferences(ApplicationSetting.LOGIN_SET , 0);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(PersistentUser.getUserID(mContext), PersistentUser.getUserID(mContext));
		editor.commit();
		
		// installShortCut clears the first-time flag itself, so the shortcut is requested only on
		// the first launch.
		if (SharedPreferencesHelper.isFirstTime(mContext)) 
	    {
			installShortCut();	    
	    }
		
	}
	/********************************** TabMenu portion*********/
	private void initTabs(int index) 
	{
		Intent intent = new Intent().setClass(this, ChallengeActivity.class);
	    // Every tab intent gets FLAG_ACTIVITY_SINGLE_TOP, and the order of addTab fixes the tab
	    // indexes, so reordering these blocks changes what each button opens.
	    TabHost.TabSpec spec = tabHost.newTabSpec("00_challenge")
	        .setIndicator("", null)
	        .setContent(intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	    tabHost.addTab(spec);
	    
		intent = new Intent().setClass(this, MapActivity.class);
	    spec = tabHost.newTabSpec("01_map")
	        .setIndicator("", null)
	        .setContent(intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, AllContactList.class);
	    spec = tabHost.newTabSpec("02_friends")
	        .setIndicator("", null)
	        .setContent(intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));	
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, NotificationActivity.class);
	    spec = tabHost.newTabSpec("03_notifications")
	        .setIndicator("", null)
	        .setContent(intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));	
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, Menu.class);
	    spec = tabHost.newTabSpec("04_menu")
	        .setIndicator("", null)
	        .setContent(intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	    tabHost.addTab(spec);
	    
	    tabHost.setCurrentTab(index);
	    
	    
	}
	/************** Notification Show Portion***********/
	public void setNotification()
	{
		// Posting to the UI thread lets callers on other threads refresh the badge without
		// touching views directly.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				int unreadCount = mDatabaseHandler.getAllUnreadContactList().size();
				// With zero unread the badge becomes INVISIBLE, keeping its space, and its text is
				// still set, to "0".
				if (unreadCount > 0) 
				{
					notification_layout.setVisibility(View.VISIBLE);
				} 
				else 
				{
					notification_layout.setVisibility(View.INVISIBLE);
				}
				notification_count.setText(""+unreadCount);
			}
		});
	}
	 public void onClick(View v) 
	 {
		 switch (v.getId()) 
		 {
			case R.id.main_challenge:
				selectedView(0);
				break;
				
			case R.id.main_map:
				// Tapping the map disables all five buttons; they stay unclickable until
				// buttonEnable is called.
				buttonDisable();
				selectedView(1);
				break;
				
			case R.id.main_friends:
				selectedView(2);
				break;
				
			case R.id.main_notifications:
				selectedView(3);
				break;
				
			case R.id.main_menu:
				selectedView(4);
				break;

			default:
				break;
		 }
	 }
	 
	 public void buttonDisable()
	 {
		 main_challenge.setClickable(false);
		 main_map.setClickable(false);
		 main_friends.setClickable(false);
		 main_notifications.setClickable(false);
		 main_menu.setClickable(false);
	 }
	 public void buttonEnable()
	 {
		 main_challenge.setClickable(true);
		 main_map.setClickable(true);
		 main_friends.setClickable(true);
		 main_notifications.setClickable(true);
		 main_menu.setClickable(true);
	 }
	 
	 /**
	  * Every button is first reset to the inactive look, then only the chosen index is
	  * highlighted; an index outside 0 to 4 leaves all five inactive and does not change the tab.
	  */
	 public void selectedView(int index)
	 {
		Drawable active = getResources().getDrawable(R.drawable.active_view);
		Drawable deactive = getResources().getDrawable(R.drawable.deactive);
		main_challenge.setBackgroundDrawable(deactive);
		main_map.setBackgroundDrawable(deactive);
		main_friends.setBackgroundDrawable(deactive);
		main_notifications.setBackgroundDrawable(deactive);
		main_menu.setBackgroundDrawable(deactive);
		
		tab1.setBackgroundColor(Color.parseColor("#e7e7e7"));// gray
		tab2.setBackgroundColor(Color.parseColor("#e7e7e7"));// gray
		tab3.setBackgroundColor(Color.parseColor("#e7e7e7"));// gray
		tab4.setBackgroundColor(Color.parseColor("#e7e7e7"));// gray
		tab5.setBackgroundColor(Color.parseColor("#e7e7e7"));// gray
		
		main_challenge_view.setImageDrawable(getResources().getDrawable(R.drawable.home_deactive));
		main_map_view.setImageDrawable(getResources().getDrawable(R.drawable.map_deactive));
		main_friends_view.setImageDrawable(getResources().getDrawable(R.drawable.friend_deactive));
		main_notifications_view.setImageDrawable(getResources().getDrawable(R.drawable.notification_deactive));
		main_menu_view.setImageDrawable(getResources().getDrawable(R.drawable.menu_deactive));
		
		if (index == 0) 
		{
			tab1.setBackgroundColor(Color.parseColor("#7252ca"));// purple
			main_challenge.setBackgroundDrawable(active);
			main_challenge_view.setImageDrawable(getResources().getDrawable(R.drawable.home_active));
			tabHost.setCurrentTab(index);
		} 
		else if (index == 1)
		{
			// The static getter returns null until the map activity has been created, so the first
			// visit skips initUI and the tab builds itself on creation.
			MapActivity mMapActivity = MapActivity.getMapActivity();
			if (mMapActivity != null) 
			{
				mMapActivity.initUI();
			}
			tab2.setBackgroundColor(Color.parseColor("#7252ca"));// purple
			main_map.setBackgroundDrawable(active);
			main_map_view.setImageDrawable(getResources().getDrawable(R.drawable.map_active));
			tabHost.setCurrentTab(index);
		} 
		else if (index == 2)
		{
			// As with the map, the friends list is reinitialised only when its activity already
			// exists.
			AllContactList mAllContactList = AllContactList.getAllContactList();
			
			if (mAllContactList != null)
			{
				mAllContactList.init();
			}
			tab3.setBackgroundColor(Color.parseColor("#7252ca"));// purple
			main_friends.setBackgroundDrawable(active);
			main_friends_view.setImageDrawable(getResources().getDrawable(R.drawable.friend_active));
			tabHost.setCurrentTab(index);
		} 
		else if (index == 3) 
		{
			// The notifications screen is refreshed on each selection when it already exists,
			// before the tab switch.
			NotificationActivity mNotificationActivity = NotificationActivity.getNotificationActivity();
			if (mNotificationActivity != null)
			{
				mNotificationActivity.initUi();
			}
			tab4.setBackgroundColor(Color.parseColor("#7252ca"));// purple
			main_notifications.setBackgroundDrawable(active);
			main_notifications_view.setImageDrawable(getResources().getDrawable(R.drawable.notification_active));
			tabHost.setCurrentTab(index);
		} 
		else if (index == 4)
		{
			// The menu tab has no refresh step; it is only highlighted and shown.
			tab5.setBackgroundColor(Color.parseColor("#7252ca"));// purple
			main_menu.setBackgroundDrawable(active);
			main_menu_view.setImageDrawable(getResources().getDrawable(R.drawable.menu_active));
			tabHost.setCurrentTab(index);
		}
	 }
	 /**
	  * Sends the launcher's INSTALL_SHORTCUT broadcast with an intent that starts Splash, the app
	  * name and the launcher icon, then records that the first launch is done.
	  */
	 private void installShortCut() 
	 {
				Intent shortcutIntent = new Intent(getApplicationContext(),
						Splash.class);
				shortcutIntent.setAction(Intent.ACTION_MAIN);


				Intent intent = new Intent();
				// put inside extra the intented shortcut intent
				intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);


				// Give it the name of your shortcut
				intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));

				// Set the icon of your shortcut
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(getApplicationContext(),
								R.drawable.ic_launcher));

				// what action will your shortcut trigger?
				intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");


				// Finaly: Send broadcast to the launcher
				getApplicationContext().sendBroadcast(intent);


				// Set first time usage preference to false: not the first time
				SharedPreferencesHelper.setFirstTime(mContext, false);
			}
		}
