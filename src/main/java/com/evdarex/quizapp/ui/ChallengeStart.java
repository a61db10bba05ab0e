/*
 * Runs the pre-game screen where the local player and an opponent both signal readiness over XMPP
 * before a game starts. Both players' profiles are drawn from AllConstant when the screen is
 * created. Tapping start waits one second, sets iamready, and sends a quiz-ready JSON message to
 * the opponent through a chat opened on the shared XMPP connection. The receiver sets
 * myfriendready when the opponent's ready message arrives. Whichever of playReadyGame or
 * checkReady sees both flags at 1 opens StartActivityByUser with the opponent's ID and closes this
 * screen.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.customview.CircularImageView;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.quizapp.utils.SharedPreferencesHelper;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class ChallengeStart extends Activity{
	private ImageView user_img, my_img, rank_img, img_my_grader, user_rank_img,user_grade_img;
	private TextView my_name, my_grade_name, tv_rank_value, user_name,
	user_grade_name, user_rank_value;
	private ProgressBar progressBar1, progressBar1_user;
	private Context mContext;
	CircularImageView start;
	private ImageView live1_my,live1_user;
	private ImageView live2_my,live2_user;
	private ImageView live3_my,live3_user;
	private ImageView user_flag;
	private ImageView my_flag;
	private Chat chat = null;
	private String friendId = "";
	/**
	 * Set to 1 just before this player's ready message is sent, and reset to 0 if sending fails;
	 * it is read together with myfriendready.
	 */
	public int iamready = 0;
	/**
	 * Set to 1 by the receiver when the opponent's ready message arrives; this class only ever
	 * assigns it 1.
	 */
	public int myfriendready = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.challenge_start);
	
		// The launching intent must carry extras with a "friendId" string. Without any extras,
		// getExtras() returns null and this line throws.
		friendId= getIntent().getExtras().getString("friendId");
		mContext = this;
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		// 1F is full window brightness, which overrides the system brightness setting while this
		// window is shown.
		layout.screenBrightness = 1F;
		getWindow().setAttributes(layout);
		init();
	}

	private void init() {
		my_name = (TextView) findViewById(R.id.my_name);
		my_grade_name = (TextView) findViewById(R.id.my_grade_name);
		tv_rank_value = (TextView) findViewById(R.id.tv_rank_value);
		my_name = (TextView) findViewById(R.id.my_name);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		img_my_grader = (ImageView) findViewById(R.id.img_my_grader);
		my_img = (ImageView) findViewById(R.id.my_img);
		my_flag = (ImageView) findViewById(R.id.my_flag);
		live1_my = (ImageView) findViewById(R.id.live1_my);
		live2_my = (ImageView) findViewById(R.id.live2_my);
		live3_my = (ImageView) findViewById(R.id.live3_my);
		rank_img = (ImageView) findViewById(R.id.rank_img);

		user_name = (TextView) findViewById(R.id.user_name);
		user_grade_name = (TextView) findViewById(R.id.user_grade_name);
		user_rank_value = (TextView) findViewById(R.id.user_rank_value);
		user_img = (ImageView) findViewById(R.id.user_img);
		user_flag = (ImageView) findViewById(R.id.user_flag);
		user_grade_img = (ImageView) findViewById(R.id.user_grade_img);
		user_rank_img = (ImageView) findViewById(R.id.user_rank_img);
		live1_user = (ImageView) findViewById(R.id.live1_user);
		live2_user = (ImageView) findViewById(R.id.live2_user);
		live3_user = (ImageView) findViewById(R.id.live3_user);
		progressBar1_user = (ProgressBar) findViewById(R.id.progressBar1_user);
		start = (CircularImageView) findViewById(R.id.img_start);
		start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One ready message: later taps would start the game again.
				start.setClickable(false);
				setReady();
				
			}
		});
		// split("\\,")[0] yields the text before the first comma, or the whole string when there
		// is no comma.
		String s = SharedPreferencesHelper.getReguestMessage(mContext).split("\\,")[0];

		// The local player fills the "my" views and the requesting opponent fills the "user"
		// views.
		showMyInformation();

		showMyInformationUser();
	}
	public void setReady(){
		Toast.makeText(mContext,"Please wait for a while", Toast.LENGTH_LONG).show();
		// The opponent's XMPP address is their ID, then "@", then SERVER_NAME; for example,
		// friendId "42" becomes "42@" followed by the server name.
		String userId = friendId+"@"+ApplicationSetting.SERVER_NAME;
		chat = null;
		// The chat is opened on the connection held by XmppConnectionManager.getInstance(), with
		// no message listener attached.
		chat = XmppConnectionManager.getInstance().getConnection()
				.getChatManager().createChat(userId, null);
		if (chat != null) {

			// The click creates this Handler on the UI thread, so the delayed run happens on that
			// thread and can touch views and start activities.
			Handler playNow = new Handler();
			// Sending begins 1000 ms after the tap.
			playNow.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						// The flag is set before sending so that playReadyGame's own check can
						// start the game if the opponent was already ready.
						iamready = 1;
						playReadyGame();
					} catch (Exception e) {
						e.printStackTrace();
						// The opponent got no ready message: the player is told and may tap again.
						iamready = 0;
						start.setClickable(true);
						AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle, "" + MessageAlert.networkproblemDetails);
					}

				}
			}, 1000);

		}
		
	}
	// Sends the "ready" message to the opponent
	public void playReadyGame() throws XMPPException{
		
		String userId = PersistentUser.getUserID(mContext);
		JsonMessage msg = new JsonMessage();
		msg.file = "";
		// Only the type, sender ID, category and subcategory names, transfer ID and time carry
		// values; all other fields are empty strings.
		msg.messageType = ApplicationSetting.CMessageQuizReady;
		msg.text = "";
		msg.requestingUserId = userId;
		msg.categoryName =""+ApplicationSetting.categoryName;
		msg.subCategoryName =""+ApplicationSetting.subCategoryName;
		msg.categoryID = "";
		msg.subCategoryId = "";
		msg.TransferId = ""+ApplicationSetting.transfer_id;
		// Times are whole seconds: the milliseconds are divided by 1000, so 12,345 ms becomes 12.
		long currentTime =System.currentTimeMillis() / 1000;
		msg.requestingTime = ""+currentTime;
		Gson gson = new Gson();
		// Gson turns the JsonMessage fields into the JSON body, and the receiving side reads its
		// messageType from that body.
		String json = gson.toJson(msg);
		String time = (System.currentTimeMillis() / 1000) + "";
		Message message = new Message();
		// The send time also travels as the "immessage.time" message property, separate from the
		// requestingTime field inside the JSON.
		message.setProperty("immessage.time", time);
		message.setBody(json);
		// On failure this throws XMPPException, which reaches the catch in setReady and leaves
		// this player not ready.
		chat.sendMessage(message);
	
		
		
		// This covers the case where the opponent's ready message came first. For example,
		// myfriendready is already 1, this send finishes with iamready at 1, and the game starts
		// from here instead of from checkReady.
		if (iamready == 1 && myfriendready == 1) {
			
			Intent start = new Intent(mContext, StartActivityByUser.class);
			start.putExtra("to", ""+friendId);
			startActivity(start);
			finish();
			
		}
	}


	



	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}



	public void showMyInformation() {
		// Each panel reads a static profile object from AllConstant; when that object is null, its
		// views keep the layout's defaults.
		UserInformation mUserInformation = AllConstant.serInformation;
		if (mUserInformation != null) {
			String live = mUserInformation.getPlayLive();
			String grad_pic = mUserInformation.getGrad_pic();
			String rank_img_user = mUserInformation.getRank_pic();
			String img_user_url = mUserInformation.getProfile_pic();
			my_grade_name.setText(mUserInformation.getGrad());

			tv_rank_value.setText(mUserInformation.getRank());
			my_name.setText(mUserInformation.getName());

			// The life icons follow the playLive text; see liveStirng.
			liveStirng(live);
			/**
			 * Show Grader Image 
			 */
			if (!grad_pic.equalsIgnoreCase("")) {
				// Picasso shows the round placeholder until the image loads. Any exception from
				// starting the load is dropped so the screen still opens.
				try {
					Picasso.with(mContext).load(grad_pic)
					.placeholder(R.drawable.default_round_head)
					.into(img_my_grader);
				} catch (Exception e) {
				}

			}

			/**
			 * grade percentage
			 */
			int mProgressStatus = 0;
			String gr_per = mUserInformation.getGrad_per();
			Log.w("gr_per", "" + gr_per);
			try {
				// The grade percentage must be an integer string: "45" sets the bar to 45, while
				// "45.5", empty text or null fail to parse and leave it at 0.
				mProgressStatus = Integer.parseInt(gr_per);
				
			} catch (Exception e) {
			}
			Log.w("mProgressStatus", "" + mProgressStatus);
			progressBar1.setProgress(mProgressStatus);
			/**
			 * show rank image 
			 */
			if (!rank_img_user.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(rank_img_user)
					.placeholder(R.drawable.default_round_head)
					.into(rank_img);
				} catch (Exception e) {
				}

			}
			/**
			 * show rank number 
			 */
			tv_rank_value.setText(mUserInformation.getRank());

			/**
			 * Player image show
			 */
			if (!img_user_url.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(img_user_url)
					.placeholder(R.drawable.default_round_head)
					.into(my_img);
				} catch (Exception e) {
				}

			}
		}

	}



	/**
	 * Maps a lives count given as text to the three life icons; for example, "2" lights the first
	 * two and dims the third. Text other than "0" to "3" leaves the icons unchanged, and a null
	 * index throws.
	 */
	public void liveStirng(String index){
		if(index.equalsIgnoreCase("0")){
			live1_my.setImageResource(R.drawable.life_deactive);
			live2_my.setImageResource(R.drawable.life_deactive);
			live3_my.setImageResource(R.drawable.life_deactive);

		}else if(index.equalsIgnoreCase("1")){
			live1_my.setImageResource(R.drawable.live_active);
			live2_my.setImageResource(R.drawable.life_deactive);
			live3_my.setImageResource(R.drawable.life_deactive);

		}else if(index.equalsIgnoreCase("2")){
			live1_my.setImageResource(R.drawable.live_active);
			live2_my.setImageResource(R.drawable.live_active);
			live3_my.setImageResource(R.drawable.life_deactive);

		}else if( index.equalsIgnoreCase("3")){
			live1_my.setImageResource(R.drawable.live_active);
			live2_my.setImageResource(R.drawable.live_active);
			live3_my.setImageResource(R.drawable.live_active);
		}
	}
	public void showMyInformationUser() {
		// The opponent panel is filled from the requesting user's profile, following the same
		// rules as showMyInformation.
		ReguestingUserInformation mUserInformation = AllConstant.mReguestingUserInformation;
		if (mUserInformation != null) {
			String live = mUserInformation.getPlayLive();
			String grad_pic = mUserInformation.getGrad_pic();
			String rank_img_user = mUserInformation.getRank_pic();
			String img_user_url = mUserInformation.getProfile_pic();

			user_grade_name.setText(mUserInformation.getGrad());

			user_rank_value.setText(mUserInformation.getRank());
			user_name.setText(mUserInformation.getName());
			
			liveStirngUser(live);
			/**
			 * Show Grader Image 
			 */
			if (!grad_pic.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(grad_pic)
					.placeholder(R.drawable.default_round_head)
					.into(user_grade_img);
				} catch (Exception e) {
				}

			}

			/**
			 * grade percentage
			 */
			int mProgressStatus = 0;
			String gr_per = mUserInformation.getGrad_per();
			try {
				// Same parsing rule as the local bar: text that is not an integer leaves the
				// opponent's bar at 0.
				mProgressStatus = Integer.parseInt(gr_per);
			} catch (Exception e) {
			}
			Log.w("mProgressStatus", "" + mProgressStatus);
			progressBar1_user.setProgress(mProgressStatus);
			/**
			 * show rank image 
			 */
			if (!rank_img_user.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(rank_img_user)
					.placeholder(R.drawable.default_round_head)
					.into(user_rank_img);
				} catch (Exception e) {
				}

			}
			/**
			 * show rank number 
			 */
			user_rank_value.setText(mUserInformation.getRank());

			/**
			 * Player image show
			 */
			if (!img_user_url.equalsIgnoreCase("")) {
				try {
					Picasso.with(mContext).load(img_user_url)
					.placeholder(R.drawable.default_round_head)
					.into(user_img);
				} catch (Exception e) {
				}

			}
		}

	}


	/**
	 * Same mapping as liveStirng, applied to the opponent's three life icons.
	 */
	public void liveStirngUser(String index){
		if(index.equalsIgnoreCase("0")){
			live1_user.setImageResource(R.drawable.life_deactive);
			live2_user.setImageResource(R.drawable.life_deactive);
			live3_user.setImageResource(R.drawable.life_deactive);

		}else if(index.equalsIgnoreCase("1")){
			live1_user.setImageResource(R.drawable.live_active);
			live2_user.setImageResource(R.drawable.life_deactive);
			live3_user.setImageResource(R.drawable.life_deactive);

		}else if(index.equalsIgnoreCase("2")){
			live1_user.setImageResource(R.drawable.live_active);
			live2_user.setImageResource(R.drawable.live_active);
			live3_user.setImageResource(R.drawable.life_deactive);

		}else if( index.equalsIgnoreCase("3")){
			live1_user.setImageResource(R.drawable.live_active);
			live2_user.setImageResource(R.drawable.live_active);
			live3_user.setImageResource(R.drawable.live_active);


		}
	}

	@Override
	protected void onPause() {
		// Paired with the registration in onResume; ready messages broadcast while this screen is
		// paused are not received here.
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
	/**
	 * Reacts only to "chat.newmessage" broadcasts whose JSON content has a messageType equal to
	 * the quiz-ready value. Other messages are ignored, and content that cannot be parsed is
	 * ignored after its exception is printed.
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
					if (messageType == ApplicationSetting.CMessageQuizReady) { // opponent is ready
						// The flag is set before checkReady runs, so a later playReadyGame also
						// sees the opponent as ready.
						myfriendready = 1;
						checkReady();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};
	/**
	 * Starts the game only when both flags are 1. For example, if the opponent's message arrives
	 * while this player's send is still in its one-second delay, iamready is 0 and nothing starts
	 * yet.
	 */
	public void checkReady(){
		if (iamready == 1 && myfriendready == 1) {
			
			Intent start = new Intent(mContext, StartActivityByUser.class);
			start.putExtra("to", ""+friendId);
			startActivity(start);
			finish();
			
		
		}else{
			// Keeps the opponent marked ready, so playReadyGame completes the handshake after this
			// player's message is sent.
			myfriendready = 1;
			
		}
	}
}
