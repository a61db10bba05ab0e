/*
 * A settings screen where the user chooses a preferred quiz category, subcategory, privacy level
 * and button sound. On start it fetches the user's details, and once the background parse fills
 * AllConstant.serInformation, setInfromation copies the stored category, subcategory and playing
 * value into the fields and widgets. Category and subcategory are picked in separate screens whose
 * replies arrive through onActivityResult. Submit posts the current ids with the spinner position
 * and, when the server reports success, fetches the details again so the screen shows what was
 * saved. While the screen is resumed, a receiver watches chat messages and opens the request
 * screen for quiz requests.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdarex.config.ApplicationSetting;
import com.evdarex.message.IMMessage;
import com.evdarex.quizapp.parser.UserInformationparser;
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

import org.jivesoftware.smack.Chat;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

public class QiuzeSettingscreen extends Activity {

	private Context mContext;

	private Intent mIntent;
	private BusyDialog mBusyDialog;

	private ImageView sound_on_off;
	private RelativeLayout setting_catagory, setting_subcatagory;

	private Spinner spiner_privacey;
	private TextView settings_categoryname, susettings_subcategoryname;

	/**
	 * These codes tell onActivityResult which picker is replying.
	 */
	private final int PICK_CATAGORY_REQUEST = 111;
	private final int PICK_SUBCATAGORY_REQUEST = 222;

	/**
	 * These hold the current selection and start empty, so a Submit before any load or pick sends
	 * empty ids.
	 */
	private String catagoryId = "", catagoryName = "", subCatagoryId = "",
			subCatagoryName = "";
	private Intent friendIntent;

	long messageMilisecond;
	long currentMilisecond = 0;
	long vlaueDistanceTime = 0;
	String inputString = "";
	int playLive = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.quizesettings_layout);
		mContext = this;

		initUI();

	}

	// ============ initUI ==========================
	private void initUI() {
		sound_on_off = (ImageView) findViewById(R.id.sound_on_off);
		setting_catagory = (RelativeLayout) findViewById(R.id.setting_catagory);
		setting_subcatagory = (RelativeLayout) findViewById(R.id.setting_subcatagory);

		setting_catagory.setOnClickListener(listener);
		setting_subcatagory.setOnClickListener(listener);

		settings_categoryname = (TextView) findViewById(R.id.settings_categoryname);
		susettings_subcategoryname = (TextView) findViewById(R.id.susettings_subcategoryname);

		spiner_privacey = (Spinner) findViewById(R.id.spiner_privacey);

		Drawable sound_on = getResources().getDrawable(R.drawable.sound_on);
		Drawable sound_off = getResources().getDrawable(R.drawable.sound_off);

		// An empty stored value means sound off and any other value means on, so "sound" shows the
		// on image.
		if (PersistentUser.getButtonsound(mContext).equalsIgnoreCase("")) {
			sound_on_off.setBackgroundDrawable(sound_off);
		} else {
			sound_on_off.setBackgroundDrawable(sound_on);
		}
		String userId = PersistentUser.getUserID(mContext);
		HashMap<String, String> helperuserDetails = AllUrl.getUserdetails(
				userId, userId);
		// Index 0 only runs the user details GET, whose parsed result fills the selectors through
		// setInfromation.
		GetData(helperuserDetails, 0);
	}

	public void Sound(View v) {
		Drawable sound_on = getResources().getDrawable(R.drawable.sound_on);
		Drawable sound_off = getResources().getDrawable(R.drawable.sound_off);
		// Toggles between "" and "sound", the same rule initUI reads, so the two stay in
		// agreement.
		if (PersistentUser.getButtonsound(mContext).equalsIgnoreCase("")) {
			PersistentUser.setButtonsound(mContext, "sound");
			sound_on_off.setBackgroundDrawable(sound_on);
		} else {
			PersistentUser.setButtonsound(mContext, "");
			sound_on_off.setBackgroundDrawable(sound_off);
		}
	}

	// =================== bk click ============================
	public void Back(View v) {
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	// ============= submit click=================
	public void Submit(View v) {

		// The spinner position is sent as the privacy value, and setInfromation later selects the
		// spinner by the stored playing value, so the spinner order must match the server's
		// values: position 2 goes out as "2" and comes back as position 2.
		int gamePrivacy = spiner_privacey.getSelectedItemPosition();
		String userID = PersistentUser.getUserID(mContext);
		HashMap<String, String> mHTTPPostHelper = AllUrl.getQuizsetting(userID,
				catagoryId, subCatagoryId, gamePrivacy + "");
		GetData(mHTTPPostHelper, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_CATAGORY_REQUEST) {

			// On cancel the earlier selection is kept, and the extra keys must match what the
			// picker screen puts in.
			if (resultCode == Activity.RESULT_OK) {
				catagoryName = data.getStringExtra("catagoryName");
				catagoryId = data.getStringExtra("catagoryid");
				settings_categoryname.setText(catagoryName);
			}
		} else if (requestCode == PICK_SUBCATAGORY_REQUEST) {

			if (resultCode == Activity.RESULT_OK) {
				subCatagoryName = data.getStringExtra("subCatagoryName");
				subCatagoryId = data.getStringExtra("subCatagoryId");
				susettings_subcategoryname.setText(subCatagoryName);
			}
		}
	}

	public OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.setting_catagory:
				mIntent = new Intent(mContext, Settingcatagoryscreen.class);
				mIntent.putExtra("position", 0);
				startActivityForResult(mIntent, PICK_CATAGORY_REQUEST);
				break;

			case R.id.setting_subcatagory:

				// Reads the shown label rather than the field, so a name set either by the load or
				// by the picker counts, while a blank label or "Any" blocks picking a subcategory.
				catagoryName = settings_categoryname.getText().toString().trim();

				if (catagoryName.equalsIgnoreCase("")
						|| catagoryName.equalsIgnoreCase("Any")) {
					AlertMessage.showPopUp(mContext, "Alert",
							"Please set catagory");

				} else {
					mIntent = new Intent(mContext,
							Settingsubcatagoryscreen.class);
					mIntent.putExtra("position", 0);
					// The subcategory picker gets the current category id so it can list that
					// category's subcategories.
					mIntent.putExtra("catagoryId", catagoryId);
					mIntent.putExtra("catagoryName", catagoryName);
					startActivityForResult(mIntent, PICK_SUBCATAGORY_REQUEST);

				}
				break;

			}
		}
	};

	private String jsonresults = "";
	int success = 0;

	/**
	 * Written on the background thread in doInBackground and read afterwards in onPostExecute for
	 * the result popup.
	 */
	String messgageTitle = "", messgageDetails = "";

	public void GetData(final HashMap<String, String> mHTTPPostHelper,
			final int index) {

		// When offline no request is made and no dialog is shown, so the selectors keep whatever
		// they held.
		if (!NetInfo.isOnline(mContext)) {
			AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle,
					"" + MessageAlert.networkproblemDetails);
		} else {
			// The dialog is shown before the task starts and dismissed in onPostExecute whatever
			// the outcome.
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						// Index 0 is the initial details load; any other index posts the settings
						// and then reloads details on success.
						if (index == 0) {
							String results = Okhttphandler.GETText(
									"http://api.example/quiz_api/userdetails",
									mHTTPPostHelper);

							UserInformationparser.connect(mContext, results);

						} else {
							jsonresults = Okhttphandler
									.POSTText(
											"http://api.example/quiz_api/quizsetting",
											mHTTPPostHelper);

							// A reply that is not JSON or has no "success" key throws here and is
							// returned below as a failure.
							JSONObject mJsonObject = new JSONObject(jsonresults);
							success = mJsonObject.getInt("success");

							// Only 1 counts as success; any other value sets the failure text but
							// still returns null, so the selectors refresh and the failure popup
							// shows.
							if (success == 1) {
								messgageTitle = "Setting Update ";
								messgageDetails = "Your QuizWars setting update successfully.";
								// get updated information
								String userId = PersistentUser
										.getUserID(mContext);
								HashMap<String, String> userDetailsParams = AllUrl
										.getUserdetails(userId, userId);
								String userDetailsResults = Okhttphandler
										.GETText(
												"http://api.example/quiz_api/userdetails",
												userDetailsParams);

								UserInformationparser.connect(mContext,
										userDetailsResults);
							} else {
								messgageTitle = "Setting Update Failed";
								messgageDetails = "Your QuizWars setting update Failed. Please try again.";
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
						// Returning the exception rather than null is how onPostExecute learns the
						// request failed.
						return e;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					if (mBusyDialog != null)
						mBusyDialog.dismis();
					// A failed request shows the network popup and leaves the screen as it is.
					if (result != null) {
						AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle,
								"" + MessageAlert.networkproblemDetails);
						return;
					}

					// Reads the shared user information that the parser filled on the background
					// thread, so it must run after doInBackground finishes.
					setInfromation();
					// Only the submit path shows the outcome popup; the initial load refreshes the
					// screen silently.
					if (index == 1) {
						AlertMessage.showPopUp(mContext, messgageTitle,
								messgageDetails);

					}
				}
			}.execute();

		}
	}

	public void setInfromation() {
		catagoryName = AllConstant.serInformation.getWishCategoryName();
		catagoryId = AllConstant.serInformation.getWishCategory();
		subCatagoryName = AllConstant.serInformation.getWishSubCategoryName();
		subCatagoryId = AllConstant.serInformation.getWishSubCategory();
		settings_categoryname.setText(catagoryName);
		susettings_subcategoryname.setText(subCatagoryName);
		// Trimming lets a value such as " 1" parse to spinner position 1.
		String isPlayingText = AllConstant.serInformation.getIsPlaying()
				.trim();
		int privacyPosition = Integer.parseInt(isPlayingText);
		spiner_privacey.setSelection(privacyPosition);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "chat.newmessage" action is handled, and its content is expected to be JSON
			// carrying a messageType.
			if ("chat.newmessage".equals(action)) {
				IMMessage message = intent.getParcelableExtra("immessage.key");
				String textMessage = message.getContent();

				try {
					JSONObject mJsonObject = new JSONObject(textMessage);
					int messageType = mJsonObject.getInt("messageType");

					// Only quiz requests open the request screen; other message types are ignored,
					// and content that is not JSON is only logged.
					if (messageType == ApplicationSetting.CMessageQuizReguest) {

						Intent mintent = new Intent(context, Rquestscreen.class);

						context.startActivity(mintent);

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	};

	private Chat chatRequest = null;

	public void startService() {
		// Starts the chat service, which is what sends the "chat.newmessage" broadcasts this
		// screen listens for.
		Intent chatServer = new Intent(mContext, IMChatService.class);
		mContext.startService(chatServer);
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with registering in onResume, so the receiver runs only while
		// the screen is in front and is never registered twice.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat.newmessage");
		// From API 33 the overload takes an export flag, and RECEIVER_NOT_EXPORTED limits delivery
		// to broadcasts sent from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		super.onResume();
	}

}
