/*
 * Shows other players on a map around a chosen point and lets the user act on them: block,
 * unblock, send a friend request or start a quiz. The point comes from GPS in initUI, or from a
 * place picked in the search box, which goes through a Places autocomplete request and then a
 * place-details request in getUserStartLocaion. GetData posts the point to the backend, and
 * MarkerShow draws one marker per user from AllMapuserList. Tapping an info window opens
 * showPopup, whose buttons call changeFriendship or start the game screens. While resumed, a
 * broadcast receiver listens for chat messages, and GetSubCatagoryData checks a stored
 * notification time against server time.
 */
package com.evdarex.quizapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evdarex.config.ApplicationSetting;
import com.evdarex.config.XmppConnectionManager;
import com.evdarex.customview.CircularImageView;
import com.evdarex.map.GPSTracker;
import com.evdarex.message.IMMessage;
import com.evdarex.message.JsonMessage;
import com.evdarex.quizapp.holder.AllAddressField;
import com.evdarex.quizapp.holder.AllMapuserList;
import com.evdarex.quizapp.model.AddressField;
import com.evdarex.quizapp.model.MapuserList;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.MapuserListParser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.service.IMChatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tm.quizwars.R;

/**
 * Lint's NewApi check is off for the whole class; the only explicit API-level branch is the
 * receiver registration in onResume.
 */
@SuppressLint("NewApi") public class MapActivity extends FragmentActivity {

	/**
	 * Stays null until initilizeMap gets it from the map fragment, and stays null if that fails;
	 * GetData checks it before drawing.
	 */
	GoogleMap googleMap;
	private AutoCompleteTextView map_searchtext;
	/**
	 * Holds the Places reference strings at the same indexes as names, so a dropdown position
	 * picks the matching reference; onPostExecute replaces both lists together to keep them
	 * aligned.
	 */
	private ArrayList<String> referenceArray;
	/**
	 * Maps each marker drawn by MarkerShow back to its user for the info window and the popup;
	 * rebuilt on every MarkerShow call.
	 */
	private HashMap<Marker, MapuserList> eventMarkerMap;
	/**
	 * Centre of the current user query, set from GPS in initUI or from place details in
	 * getUserStartLocaion; MarkerShow moves the camera here.
	 */
	Double latitude, longitude;
	ArrayList<ArrayList> alllocation = new ArrayList<ArrayList>();
	Context mContext;
	GPSTracker mGPSTracker;
	/**
	 * When true, onResume reruns initUI; set when GPS is unavailable and after leaving to start a
	 * game.
	 */
	private boolean flagReload = false;
	/**
	 * Last instance passed through onCreate, returned by getMapActivity to other screens.
	 */
	static MapActivity mMapActivity;
	private Chat chatRequest = null;
	/**
	 * Own lives count parsed in the play click handlers; keeps its previous value when
	 * AllConstant.serInformation is null, so it starts at 0.
	 */
	int playLive = 0;
	private ArrayList<String> names;
	private String[] search_text;
	private String urlSearchText = "";
	private ArrayAdapter mArrayAdapter;
	String result = "";
	/**
	 * Key of the prediction array in the autocomplete JSON response.
	 */
	private static final String TAG_RESULT = "predictions";
	private JSONObject json;
	private AddressField alAddressField;
	private BusyDialog mBusyDialog;
	/**
	 * Category name of the user in the popup shown last, emptied when missing or containing
	 * "null"; the popup click handlers read this field at click time, not a copy.
	 */
	String cataTest = "";
	String SubcataTest = "";
	Intent friendIntent;
	/**
	 * Title and details written by changeFriendship's background step and shown in its
	 * onPostExecute.
	 */
	String messgageTitle = "";
	String messgageDetails = "";
	String msg = "";
	/**
	 * Registered in onResume and unregistered in onPause, so it only reacts while this screen is
	 * in the foreground. A "chat.newmessage" broadcast whose JSON content has messageType
	 * CMessageQuizReguest opens Rquestscreen; other types are ignored, and invalid JSON is only
	 * logged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("chat.newmessage".equals(action)) {
				IMMessage msg = intent
						.getParcelableExtra("immessage.key");
				// The content must be a JSON object with an integer messageType; otherwise the
				// JSONException below is caught.
				String json = msg.getContent();
				try {

					JSONObject jsonObject = new JSONObject(json);
					int messageType = jsonObject.getInt("messageType");
					if (messageType == ApplicationSetting.CMessageQuizReguest) {
						Intent requestScreen = new Intent(context, Rquestscreen.class);
						context.startActivity(requestScreen);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	};
	String isPlaying;
	/**
	 * Epoch milliseconds of the stored notification time, parsed in GetSubCatagoryData.
	 */
	long messageMilisecond;
	long currentMilisecond = 0;
	/**
	 * Age of the stored notification in seconds, computed in GetSubCatagoryData.
	 */
	long vlaueDistanceTime = 0;
	/**
	 * Server time string fetched by GetSubCatagoryData; reset to empty before each fetch, so it
	 * stays empty when the fetch fails.
	 */
	private String inputString = "";
	private String jsonresults = "";

	/**
	 * Returns null until some instance has run onCreate.
	 */
	public static MapActivity getMapActivity() {
		return mMapActivity;
	}

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this window is visible.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.map_activity);
		mContext = this;
		// Set before initUI so that code called from it can already reach the instance.
		mMapActivity = this;
		initUI();
	}

	/**
	 * Resets the search box and the map, gets the location and requests nearby users. Runs from
	 * onCreate and again from onResume when flagReload is set or AllConstant.playFriendLoss is 1.
	 */
	public void initUI() {
		flagReload = false;
		// Map set-up comes first because GetData's onPostExecute needs googleMap to draw markers.
		initilizeMap();
		referenceArray = new ArrayList<String>();
		names = new ArrayList<String>();
		map_searchtext = (AutoCompleteTextView) findViewById(R.id.map_searchtext);
		map_searchtext.setText("");
		mGPSTracker = new GPSTracker(this);

		// check if GPS enabled
		if (mGPSTracker.canGetLocation()) {

			latitude = mGPSTracker.getLatitude();
			longitude = mGPSTracker.getLongitude();

			String userId = PersistentUser.getUserID(mContext);
			// Coordinates become strings by concatenation, for example 23.81 becomes "23.81".
			HashMap<String, String> helperuserDetails = AllUrl.getUsersByMap(userId, latitude + "", longitude + "");
			GetData(helperuserDetails);
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			mGPSTracker.showSettingsAlert();
			// Lets onResume retry initUI after the user returns from the settings screen.
			flagReload = true;
		}
		map_searchtext.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				// Runs after every edit. A query starts only when the trimmed text is not empty
				// and has no comma: "Dhaka" splits into one part and is searched, while "Dhaka,
				// Bangladesh" splits into two and nothing is sent.
				String text2 = map_searchtext.getText().toString().trim();
				if (!text2.equalsIgnoreCase("")) {
					search_text = map_searchtext.getText().toString().trim().split(",");

					if (search_text.length > 1) {

					} else {
						String arae = search_text[0];
						// Only spaces are encoded as %20; any other character goes into the query
						// as typed.
						arae = arae.replace(" ", "%20");
						urlSearchText = "https://maps.googleapis.com/maps/api/place/autocomplete/json?"
								+ "input="
								+ arae
								+ "&types=geocode"
								+ "&language=en&sensor=true&key=YOUR_API_KEY";
						// loadData clears the old suggestion lists and starts the index 0 request.
						loadData(urlSearchText);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});
		// The clicked position indexes referenceArray, which is aligned with the adapter's names.
		// The keyboard is hidden, then place details are fetched (index 1), and that task queries
		// users for the new point.
		map_searchtext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				String reference = referenceArray.get(position);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(map_searchtext.getWindowToken(), 0);
				String url_loat = "https://maps.googleapis.com/maps/api/place/details/json?" + "reference=" + reference + "&language=en"
						+ "&sensor=true&key=YOUR_API_KEY";
				// Same space encoding as the autocomplete query.
				url_loat = url_loat.replace(" ", "%20");
				getUserStartLocaion(url_loat, 1);

			}
		});
		// MainActivity.getMainActivity() must return an instance here, or buttonEnable would
		// throw.
		MainActivity mMainActivity = MainActivity.getMainActivity();
		mMainActivity.buttonEnable();
	}

	/**
	 * Looks up the fragment's map only while googleMap is null; later calls reuse it. Both
	 * branches clear old markers and apply the same map settings, so a reload starts from an empty
	 * map.
	 */
	private void initilizeMap() {
		if (googleMap == null) {
			SupportMapFragment mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			// A null result is reported with a toast and leaves googleMap null, which GetData
			// reports again after its request.
			googleMap = mSupportMapFragment.getMap();

			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			} else {
				googleMap.setMyLocationEnabled(false);
				googleMap.clear();
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);
				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setRotateGesturesEnabled(true);
				googleMap.getUiSettings().setZoomGesturesEnabled(true);

			}
		} else {
			googleMap.setMyLocationEnabled(false);
			googleMap.clear();
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
		}
	}

	/**
	 * Empties the current suggestion lists, then runs the autocomplete request (index 0); any
	 * exception is swallowed.
	 */
	public void loadData(String urlSearchText) {
		try {
			names.clear();
			referenceArray.clear();

			getUserStartLocaion(urlSearchText, 0);

		} catch (Exception e) {
		}
	}

	/**
	 * index 0 runs a Places autocomplete and fills the dropdown; index 1 reads a place's
	 * coordinates and then calls GetData. Any other index sends nothing. When offline, only the
	 * network popup is shown.
	 */
	public void getUserStartLocaion(final String url, final int index) {
		if (!NetInfo.isOnline(mContext)) {

			AlertMessage.showPopUp(mContext,""+ MessageAlert.networkproblemtitle,
					"" + MessageAlert.networkproblemDetails);
		} else {
			new AsyncTask() {
				// Per-task lists filled off the main thread and swapped into names and
				// referenceArray in onPostExecute, on the main thread.
				ArrayList<String> foundNames = new ArrayList<String>(), foundReferences = new ArrayList<String>();

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected Object doInBackground(Object... arg0) {

					try {
						if (index == 0) {
							// Empties the shared AllAddressField store, whose size onPostExecute
							// checks to decide whether to replace the dropdown.
							AllAddressField.revoeAllAddressField();
							HashMap<String, String> param = new HashMap<String, String>();
							// Uses the urlSearchText field, which afterTextChanged set just before
							// calling loadData.
							result = Okhttphandler.GETText(urlSearchText, param);
							Log.d("result", result);
							json = new JSONObject(result);

							if (json != null) {
								try {
									JSONArray contacts = json
											.getJSONArray(TAG_RESULT);
									// Each prediction adds its description and reference at the
									// same index. A missing key throws and ends the loop, keeping
									// the entries already added.
									for (int i = 0; i < contacts.length(); i++) {
										alAddressField = new AddressField();
										JSONObject c = contacts.getJSONObject(i);

										String description = c
												.getString("description");
										String reference = c
												.getString("reference");
										foundNames.add(description);
										foundReferences.add(reference);
										alAddressField
												.setName(description);
										alAddressField
												.setReference(reference);
										AllAddressField
												.setAddressField(alAddressField);
										alAddressField = null;
										Log.d("description", description);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else if (index == 1) {
							// The details request is sent with null parameters.
							String result = Okhttphandler.GETText(url, null);
							JSONObject json_res = new JSONObject(result);

							// Both coordinates come from result.geometry.location; if any key is
							// missing, the exception is caught and latitude and longitude keep
							// their previous values.
							JSONObject json_results = json_res
									.getJSONObject("result");

							// geometry
							longitude = json_results.getJSONObject("geometry")
									.getJSONObject("location").getDouble("lng");
							latitude = json_results.getJSONObject("geometry")
									.getJSONObject("location").getDouble("lat");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);

					// Runs on the main thread. For index 0 the dropdown is replaced only when at
					// least one prediction was stored; otherwise the previous suggestions stay.
					if (index == 0) {
						if (AllAddressField.getAllAddressField().size() != 0) {
							names = foundNames;
							referenceArray = foundReferences;
							mArrayAdapter = new ArrayAdapter(getApplicationContext(),
									 R.layout.spinner_item,names);
				               map_searchtext.setAdapter(mArrayAdapter);
				               mArrayAdapter.notifyDataSetChanged();
						}
					} else if (index == 1) {
						// Runs even when the details parse failed, and then queries with the
						// previous coordinates.
						String userId = PersistentUser.getUserID(mContext);
						HashMap<String, String> helperuserDetails = AllUrl.getUsersByMap(userId, latitude + "", longitude + "");
						GetData(helperuserDetails);
					}
				}

			}.execute();
		}
	}

	/**
	 * Reload checks, receiver registration and the pending-notification check happen on every
	 * return to this screen.
	 */
	protected void onResume() {
		super.onResume();
		if (flagReload) {
			initUI();
		}

		// The receiver is registered before GetSubCatagoryData, whose onPostExecute may broadcast
		// to it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat.newmessage");
		// On API 33 and above, a runtime receiver must declare its export flag;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// A non-empty stored notification time means a request is waiting; GetSubCatagoryData(1)
		// decides whether it is still fresh.
		if (!PersistentUser.getNotificationTime(mContext).equalsIgnoreCase("")) {

			GetSubCatagoryData(1);
		}
		// GetData's onPostExecute resets this flag to 0, so the extra reload happens only once.
		if (AllConstant.playFriendLoss == 1) {
			initUI();
		}
	}

	/**
	 * Posts the user and coordinate parameters to the backend, hands the reply to
	 * MapuserListParser, then on the main thread clears the map and calls MarkerShow. The busy
	 * dialog is kept in the mBusyDialog field, which changeFriendship also uses.
	 */
	public void GetData(final HashMap<String, String> helperuserDetails) 
	{
		if (!NetInfo.isOnline(mContext)) {

			AlertMessage.showPopUp(mContext,""+ MessageAlert.networkproblemtitle,
					"" + MessageAlert.networkproblemDetails);
		} else {
			mBusyDialog= new BusyDialog(mContext,true);
			mBusyDialog.show();
			new AsyncTask() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected Object doInBackground(Object... arg0) {

					try {

						String results = Okhttphandler.POSTText("http://backend.example/quiz_api/getusersbymap", helperuserDetails);
						Log.w("data---->", results);

						// MarkerShow afterwards reads the users from AllMapuserList; a failed
						// request or parse is only logged, and the map is still redrawn.
						MapuserListParser.connect(mContext, results);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					AllConstant.playFriendLoss = 0;
					if (mBusyDialog!= null) {
						mBusyDialog.dismis();
					}
					
				if (googleMap != null) {

						// Clearing first removes the markers of the previous query before the new
						// ones are drawn.
						googleMap.clear();
						MarkerShow();
					} 
				else {
						AlertMessage.showPopUp(mContext, "Map Alert",
								"Map don't able to load.please re-load again!");

					}

				}
			}.execute();

		}
	}

	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * With no users, it shows a not-found popup and leaves the camera alone. Otherwise it places
	 * one marker per user, records each in eventMarkerMap, installs the info window adapter and
	 * the click listener, and centres the camera on latitude and longitude.
	 */
	public void MarkerShow() 
	{
		int sizeUser = AllMapuserList.getAllMapuserLists().size();
		if (sizeUser == 0)
			AlertMessage.showPopUp(mContext,""+ MessageAlert.NotFoundFriendtitle,
					"" + MessageAlert.NotFoundFriendDetails);
		else 
		{
			// A new map each time, because the earlier markers were cleared in GetData.
			eventMarkerMap = new HashMap<Marker, MapuserList>();
			for (int i = 0; i < AllMapuserList.getAllMapuserLists().size(); i++) 
			{
				MapuserList mUserInformation = AllMapuserList.getAllMapuserLists().elementAt(i);
				Marker mMarker = placeMarker(mUserInformation);
				eventMarkerMap.put(mMarker,mUserInformation);

			}

			// Looks up the tapped marker's user and opens the action popup for it.
			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick(Marker marker) 
						{
							final MapuserList user = eventMarkerMap.get(marker);

							showPopup(user);
						}
					});
			// getInfoWindow returns null, so the map keeps its default frame and uses
			// getInfoContents for the inside.
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				@Override
				public View getInfoWindow(Marker arg0) {
					return null;
				}

				@Override
				public View getInfoContents(Marker marker) {

					View v = getLayoutInflater().inflate(R.layout.map_infowindows, null);

					final MapuserList mMapuserList = eventMarkerMap.get(marker);

					ImageView profile_info_image = (ImageView) v.findViewById(R.id.profile_info_image);
					TextView profile_info_name = (TextView) v.findViewById(R.id.profile_info_name);
					profile_info_name.setText(mMapuserList.getName());

					// An empty URL is still passed to Picasso; any exception is only logged, and
					// the inflated view is returned either way.
					String imageUrl = mMapuserList.getProfile_pic().toString().trim();
					try {
						Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.tranparent_bg)
								.into(profile_info_image);
					} catch (Exception e) {
						Log.w("Exception", "are" + e.getMessage());
					}

					return v;
				}
			});
			Log.w("Size ", "are" + sizeUser);

			// Zoom 16 with no tilt, centred on the query point, not on the markers.
			CameraPosition cameraPosition = new CameraPosition.Builder().target(
							new LatLng(latitude, longitude)).zoom(16).tilt(0)
					.build();

			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

	public void load() {

	}

	/**
	 * Builds the popup for one user and fills in name, category, subcategory, grade and rank. It
	 * sets button visibility from isPlaying and the friendship status ("0", "3", "4" or "5"), then
	 * wires four buttons: play from category list, block, add friend and play or unblock.
	 */
	public void showPopup(final MapuserList mMapuserList) 
	{

		final LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.mapinfowindow,
				null);
		final PopupWindow popupWindow = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that setOutsideTouchable can dismiss the popup on an
		// outside touch.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		CircularImageView mapimage = (CircularImageView) popupView.findViewById(R.id.mapimage);
		mapimage.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{	AllConstant.selectedUser = mMapuserList;
			    Intent intent = new Intent(mContext, UserInfoActivity.class);
				startActivity(intent);
			}
		});

		TextView username = (TextView) popupView.findViewById(R.id.username);
		TextView catagory = (TextView) popupView
				.findViewById(R.id.map_catagory);
		TextView subcatagory = (TextView) popupView.findViewById(R.id.map_subcatagory);
		TextView map_grad = (TextView) popupView.findViewById(R.id.map_grad);
		TextView map_rankview = (TextView) popupView.findViewById(R.id.map_rankview);
		ImageView view_addfreind = (ImageView) popupView.findViewById(R.id.view_addfreind);
		LinearLayout li_block_choose = (LinearLayout) popupView
				.findViewById(R.id.li_block_choose);
		LinearLayout block_layout = (LinearLayout) popupView
				.findViewById(R.id.block_layout);
		final TextView view_playquize = (TextView) popupView.findViewById(R.id.view_playquize);
		final Button view_block = (Button) popupView.findViewById(R.id.view_block);
		final Button other_play_quize = (Button) popupView.findViewById(R.id.other_play_quize);

		// let set the value..
		String imageUrl = mMapuserList.getProfile_pic().toString().trim();

		// With an empty URL the layout's own image is left in place.
		if (!imageUrl.equalsIgnoreCase("")) {
			try {
				Picasso.with(mContext) //
						.load(imageUrl) //
						.placeholder(R.drawable.default_round_head) //
						.into(mapimage);
			} catch (Exception e) {

			}
		}
		username.setText(mMapuserList.getName());
		catagory.setText(mMapuserList.getWishCategoryName());
		subcatagory.setText(mMapuserList.getWishSubCategoryName());
		map_grad.setText(mMapuserList.getGrad());
		map_rankview.setText(mMapuserList.getRank());
		final String isPlaying = mMapuserList.getIsPlaying().toString().trim();
		final String friendStatus = mMapuserList.getFriendShipStatus().toString().trim();
		final String cata = mMapuserList.getWishCategoryName().toString().trim();
		final String subcata = mMapuserList.getWishSubCategoryName().toString().trim();
		// Example: a category of "null" shows "Any Group" and leaves cataTest empty, which later
		// sends the play button to CategoryList.
		cataTest = cata;
		SubcataTest = subcata;
		if (cata.equalsIgnoreCase("") || cata.contains("null")) {
			catagory.setText("Any Group");
			cataTest = "";
		}
		if (subcata.equalsIgnoreCase("") || subcata.contains("null")) {
			subcatagory.setText("Any Topic");
			SubcataTest = "";
		}
		// isPlaying "0": status "0" shows only Unblock; "3" shows block and both play buttons; "4"
		// shows the add-friend icon without block controls; "5" shows the pending icon. Any other
		// status keeps the layout defaults.
		if (isPlaying.equalsIgnoreCase("0"))
		{
			Log.w("friendStatus", "are" + friendStatus);

			if (friendStatus.equalsIgnoreCase("0")) {
				li_block_choose.setVisibility(View.GONE);
				block_layout.setVisibility(View.VISIBLE);
				view_addfreind.setImageResource(R.drawable.add_friend1);
				view_addfreind.setVisibility(View.GONE);
				view_playquize.setText("Unblock");
				view_playquize.setTag("Unblock");

			} else if (friendStatus.equalsIgnoreCase("3")) {
				view_addfreind.setImageResource(R.drawable.add_friend1);
				view_addfreind.setVisibility(View.GONE);
				li_block_choose.setVisibility(View.VISIBLE);
				block_layout.setVisibility(View.VISIBLE);
				view_block.setVisibility(View.VISIBLE);
				other_play_quize.setVisibility(View.VISIBLE);
				view_playquize.setVisibility(View.VISIBLE);
				view_playquize.setText("Play Quiz");
				view_playquize.setTag("Play Quiz");

				String texCata = cataTest;
				String textsubcatagory = SubcataTest;
				// other_play_quize is hidden only when both category and subcategory are empty;
				// both later branches show it.
				if (texCata.equalsIgnoreCase("")
						&& textsubcatagory.equalsIgnoreCase("")) {

					other_play_quize.setVisibility(View.GONE);
				} else if (!texCata.equalsIgnoreCase("")
						&& !textsubcatagory.equalsIgnoreCase("")) {

					other_play_quize.setVisibility(View.VISIBLE);
				} else {
					other_play_quize.setVisibility(View.VISIBLE);
				}
			} else if (friendStatus.equalsIgnoreCase("4")) {
				view_addfreind.setImageResource(R.drawable.ad_friend);
				view_addfreind.setVisibility(View.VISIBLE);
				li_block_choose.setVisibility(View.GONE);
				block_layout.setVisibility(View.GONE);
				view_playquize.setText("Play Quiz");
				view_playquize.setTag("Play Quiz");
			} else if (friendStatus.equalsIgnoreCase("5")) {
				view_addfreind.setImageResource(R.drawable.pending);
				view_addfreind.setVisibility(View.VISIBLE);

				li_block_choose.setVisibility(View.GONE);
				block_layout.setVisibility(View.GONE);
				view_playquize.setText("Play Quiz");
				view_playquize.setTag("Play Quiz");
			}
		}
		else {
			// For any isPlaying value other than "0", statuses "3", "4" and "5" all show the block
			// and play controls. Status "4" swaps the icon without changing its visibility.
			other_play_quize.setVisibility(View.VISIBLE);
			view_playquize.setVisibility(View.VISIBLE);
			if (friendStatus.equalsIgnoreCase("0")) {
				li_block_choose.setVisibility(View.GONE);
				block_layout.setVisibility(View.VISIBLE);
				view_addfreind.setImageResource(R.drawable.add_friend);
				view_addfreind.setVisibility(View.GONE);
				view_playquize.setText("Unblock");
				view_playquize.setTag("Unblock");

			} else if (friendStatus.equalsIgnoreCase("3")) {
				view_addfreind.setImageResource(R.drawable.add_friend);
				view_addfreind.setVisibility(View.GONE);
				li_block_choose.setVisibility(View.VISIBLE);
				block_layout.setVisibility(View.VISIBLE);
				view_block.setVisibility(View.VISIBLE);
				other_play_quize.setVisibility(View.VISIBLE);
				view_playquize.setVisibility(View.VISIBLE);
				view_playquize.setText("Play Quiz");
				view_playquize.setTag("Play Quiz");

				String texCata = cataTest;
				String textsubcatagory = SubcataTest;
				if (texCata.equalsIgnoreCase("")
						&& textsubcatagory.equalsIgnoreCase("")) {

					other_play_quize.setVisibility(View.GONE);
				} else if (!texCata.equalsIgnoreCase("")
						&& !textsubcatagory.equalsIgnoreCase("")) {

					other_play_quize.setVisibility(View.VISIBLE);
				} else {
					other_play_quize.setVisibility(View.VISIBLE);
				}

			} else if (friendStatus.equalsIgnoreCase("4")) {
				view_addfreind.setImageResource(R.drawable.ad_friend);
				li_block_choose.setVisibility(View.VISIBLE);
				block_layout.setVisibility(View.VISIBLE);
				view_block.setVisibility(View.VISIBLE);
				other_play_quize.setVisibility(View.VISIBLE);
				view_playquize.setVisibility(View.VISIBLE);
				view_playquize.setText("Play Quiz");
				view_playquize.setTag("Play Quiz");

				String texCata = cataTest;
				String textsubcatagory = SubcataTest;
				if (texCata.equalsIgnoreCase("")
						&& textsubcatagory.equalsIgnoreCase("")) {

					other_play_quize.setVisibility(View.GONE);
				} else if (!texCata.equalsIgnoreCase("")
						&& !textsubcatagory.equalsIgnoreCase("")) {

					other_play_quize.setVisibility(View.VISIBLE);
				} else {
					other_play_quize.setVisibility(View.VISIBLE);
				}

			} else if (friendStatus.equalsIgnoreCase("5")) {

				view_addfreind.setImageResource(R.drawable.pending);
				view_addfreind.setVisibility(View.VISIBLE);
				li_block_choose.setVisibility(View.VISIBLE);
				block_layout.setVisibility(View.VISIBLE);
				view_block.setVisibility(View.VISIBLE);
				other_play_quize.setVisibility(View.VISIBLE);
				view_playquize.setVisibility(View.VISIBLE);
				view_playquize.setText("Play Quiz");
				view_playquize.setTag("Play Quiz");

				String texCata = cataTest;
				String textsubcatagory = SubcataTest;
				if (texCata.equalsIgnoreCase("")
						&& textsubcatagory.equalsIgnoreCase("")) {

					other_play_quize.setVisibility(View.GONE);
				} else if (!texCata.equalsIgnoreCase("")
						&& !textsubcatagory.equalsIgnoreCase("")) {

					other_play_quize.setVisibility(View.VISIBLE);
				} else {
					other_play_quize.setVisibility(View.VISIBLE);
				}

			}
		}

		// Requires both the user's and the friend's lives to parse as integers above 0; parseInt
		// throws on non-numeric text. It then opens CategoryList with the friend's wish category
		// ids and passes the friend id through AllConstant.playQuizeFriendId.
		other_play_quize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInformation myUserInformation = AllConstant.serInformation;
				if (myUserInformation != null) {
					String live = myUserInformation.getPlayLive().toString()
							.trim();
					playLive = Integer.parseInt(live);
				}
				if (playLive <= 0) {
					AlertMessage.showPopUp(mContext,""+ MessageAlert.NoLifeOwntitles,
							"" + MessageAlert.NoLifeOwnDetails);
				} else {
					String Live = mMapuserList.getPlayLive().toString().trim();
					int friendLive = Integer.parseInt(Live);
					Log.w("friendLive", "are");
					if (friendLive <= 0) {
						AlertMessage.showPopUp(mContext,""+ MessageAlert.NoLifeFreidndtitles,
								"" + MessageAlert.NoLifeFreidndDetails);
					} else {
						popupWindow.dismiss();
						String freindId = mMapuserList.getId();
						String catagoryId = mMapuserList.getWishCategory();
						String subCatagoryId = mMapuserList.getWishSubCategory();
						friendIntent = new Intent(mContext, CategoryList.class);
						AllConstant.playQuizeFriendId = freindId;

						friendIntent.putExtra("cata_id", catagoryId);
						friendIntent.putExtra("subcata_id",
								subCatagoryId);
						mContext.startActivity(friendIntent);
						((Activity) mContext).overridePendingTransition(
								R.anim.pull_in_right, R.anim.push_out_left);
					}
				}
			}
		});
		// Asks for confirmation with index 0 (block); the popup closes whatever the user answers.
		view_block.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = PersistentUser.getUserID(mContext);
				HashMap<String, String> helperuserDetails = AllUrl.getFriendBlock(userId, mMapuserList.getId());
				showPopUp(mContext, MessageAlert.BlockConformationTitle,
						MessageAlert.BlockConformationtails,
						helperuserDetails, mMapuserList, 0);
				popupWindow.dismiss();
			}
		});
		// Reads the status at click time. Only "4" sends a request: first the XMPP chat message,
		// then the backend call with index 3, which sets the status to "5" on success.
		view_addfreind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String friendStatus = mMapuserList.getFriendShipStatus().toString().trim();
				if (friendStatus.equalsIgnoreCase("3")) {

					AlertMessage.showPopUp(mContext, MessageAlert.FriendRequestAlreadysendTitle,
							"" + MessageAlert.FriendRequestAlreadysendDetails);

				} else if (friendStatus.equalsIgnoreCase("0")) {

					AlertMessage.showPopUp(mContext, MessageAlert.FriendblockedTitle,
							"" + MessageAlert.FriendblockedDetails);

				} else if (friendStatus.equalsIgnoreCase("4")) {
					try {
						// If the chat message throws, the popup stays open and the backend request
						// is not sent.
						ReguestingFriend(mMapuserList.getId());
						popupWindow.dismiss();
						String userId = PersistentUser.getUserID(mContext);
						HashMap<String, String> helperuserDetails = AllUrl.getFriendrequest(userId, mMapuserList.getId());
						changeFriendship(helperuserDetails, mMapuserList, 3);
					} catch (XMPPException e) {
						AlertMessage.showPopUp(mContext, MessageAlert.FriendRequestFaildTitle,
								"" + MessageAlert.FriendRequestFaildDetails);
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						AlertMessage.showPopUp(mContext, MessageAlert.FriendRequestFaildTitle,
								"" + MessageAlert.FriendRequestFaildDetails);
					}
				} else if (friendStatus.equalsIgnoreCase("5")) {
					AlertMessage.showPopUp(mContext, MessageAlert.FriendRequestAlreadysendTitle,
							"" + MessageAlert.FriendRequestAlreadysendDetails);
				}
			}
		});
		// The popup closes first. The "Unblock" tag calls changeFriendship with index 1 without
		// confirmation. Otherwise, after the lives checks, the route follows cataTest and
		// SubcataTest: both set opens PrepareGameActivity, category only opens SubCategoryList,
		// and neither or subcategory only opens CategoryList. Every route sets flagReload, so the
		// map reloads on return.
		view_playquize.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				if (view_playquize.getTag().toString().trim() .equalsIgnoreCase("Unblock")) 
				{
					String userId = PersistentUser .getUserID(mContext);
					HashMap<String, String> helperuserDetails = AllUrl .getFriendUnBlock(userId, mMapuserList
									.getId());
					changeFriendship(helperuserDetails, mMapuserList, 1);
				}
				else {
					UserInformation myUserInformation = AllConstant.serInformation;
					if (myUserInformation != null) {
						String live = myUserInformation.getPlayLive().toString().trim();
						playLive = Integer.parseInt(live);
					}
					if (playLive <= 0) {
						AlertMessage.showPopUp(mContext,""+ MessageAlert.NoLifeOwntitles,
								"" + MessageAlert.NoLifeOwnDetails);
					} else {
						String Live = mMapuserList.getPlayLive().toString().trim();
						int friendLive = Integer.parseInt(Live);
						Log.w("friendLive", "are");
						if (friendLive <= 0) {
							AlertMessage.showPopUp(mContext,""+ MessageAlert.NoLifeFreidndtitles,
									"" + MessageAlert.NoLifeFreidndDetails);
						} else {

							String catagoryTex = cataTest;
							String subCatagoryTex = SubcataTest;
							String catagoryId = mMapuserList.getWishCategory();
							String subCatagoryId = mMapuserList .getWishSubCategory();
							String freindId = mMapuserList.getId();
							if (!catagoryTex.equalsIgnoreCase("")
									&& !subCatagoryTex.equalsIgnoreCase("")) {

								friendIntent = new Intent(mContext,
										PrepareGameActivity.class);
								friendIntent.putExtra(
										"friendId",
										freindId);
								friendIntent
										.putExtra("cata_id",
												catagoryId);
								friendIntent.putExtra("subcata_id",
										subCatagoryId);
								mContext.startActivity(friendIntent);
								((Activity) mContext).overridePendingTransition(
										R.anim.pull_in_right, R.anim.push_out_left);
								
								flagReload = true;
							} else if (!catagoryTex.equalsIgnoreCase("")
									&& subCatagoryTex
											.equalsIgnoreCase("")) {

								friendIntent = new Intent(mContext,
										SubCategoryList.class);
								AllConstant.playQuizeFriendId = freindId;
								friendIntent
										.putExtra("id", catagoryId);
								mContext.startActivity(friendIntent);
								((Activity) mContext).overridePendingTransition(
										R.anim.pull_in_right, R.anim.push_out_left);
								
								flagReload = true;

							} else if (catagoryTex
									.equalsIgnoreCase("")
									&& subCatagoryTex
											.equalsIgnoreCase("")) {

								friendIntent = new Intent(mContext,
										CategoryList.class);
								AllConstant.playQuizeFriendId = freindId;
								mContext.startActivity(friendIntent);
								((Activity) mContext).overridePendingTransition(
										R.anim.pull_in_right, R.anim.push_out_left);
								
								flagReload = true;

							} else if (catagoryTex
									.equalsIgnoreCase("")
									&& !subCatagoryTex
											.equalsIgnoreCase("")) {

								friendIntent = new Intent(mContext,CategoryList.class);
								 AllConstant.playQuizeFriendId = freindId;
								 friendIntent.putExtra("friendId",freindId);
								friendIntent.putExtra( "cata_id",
												catagoryId);
								friendIntent.putExtra("subcata_id",
										subCatagoryId);
								mContext.startActivity(friendIntent);
								((Activity) mContext).overridePendingTransition(
										R.anim.pull_in_right, R.anim.push_out_left);
								
								flagReload = true;

							}
						}
					}
				 }
				}
		});
	}

	/**
	 * Shows a confirmation dialog that only its two buttons can close. Yes runs changeFriendship
	 * with the stored arguments and then dismisses; No only dismisses.
	 */
	public void showPopUp(Context context, final String title,
			final String message,
			final HashMap<String, String> helperuserDetails,
			final MapuserList mMapuserList, final int index) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.conformation_message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView title_tv = (TextView) dialog
				.findViewById(R.id.title_conformation);
		title_tv.setText(title);

		TextView details_conformation = (TextView) dialog
				.findViewById(R.id.details_conformation);
		details_conformation.setText(message);

		LinearLayout conformation_yes = (LinearLayout) dialog
				.findViewById(R.id.conformation_yes);

		LinearLayout conformation_no = (LinearLayout) dialog
				.findViewById(R.id.conformation_no);

		conformation_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		conformation_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeFriendship(helperuserDetails, mMapuserList, index);
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * index 0 blocks, 1 unblocks and 3 sends a friend request, each to its own backend endpoint.
	 * Any other index leaves results null, so parsing throws and the network-problem message is
	 * shown. The reply must hold an integer "success" and a "msg" string.
	 */
	public void changeFriendship(final HashMap<String, String> helperuserDetails,
			final MapuserList mMapuserList, final int index) {
		if (!NetInfo.isOnline(mContext)) {

			AlertMessage.showPopUp(mContext,""+ MessageAlert.networkproblemtitle,
					"" + MessageAlert.networkproblemDetails);
		} else {
			mBusyDialog= new BusyDialog(mContext,false);
			mBusyDialog.show();
			new AsyncTask() {
				String success;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... arg0) {

					try {
						String results = null;

						if (index == 0) {
							results = Okhttphandler.POSTText("http://backend.example/quiz_api/friendblock",helperuserDetails);
						} else if (index == 1) {
							results = Okhttphandler.POSTText("http://backend.example/quiz_api/friendunblock",helperuserDetails);
						} else if (index == 3) {
							results = Okhttphandler.POSTText("http://backend.example/quiz_api/friendrequest",helperuserDetails);
						}
						JSONObject mJsonObject = new JSONObject(results);
						int success = mJsonObject.getInt("success");
						// "msg" is read before "success" is checked, so a reply without it also
						// ends in the network-problem message.
						msg = mJsonObject.getString("msg");
						// On success the user's local status changes (block to "0", unblock to
						// "4", request to "5"). The object is the one stored in eventMarkerMap, so
						// the next popup for that marker shows the new state.
						if (success == 1) {
							if (index == 0) {
								messgageTitle = "" + MessageAlert.BlocksuccessTitle;
								messgageDetails = "" + MessageAlert.BlocksuccessDetails;
								mMapuserList.setFriendShipStatus("0");
							} else if (index == 1) {
								mMapuserList.setFriendShipStatus("4");
								messgageTitle = "" + MessageAlert.UnBlocksuccessTitle;
								messgageDetails = "" + MessageAlert.UnBlocksuccessDetails;

							} else if (index == 3) {
								mMapuserList.setFriendShipStatus("5");
								messgageTitle = ""+ MessageAlert.FriendRequestsucessTitle;
								messgageDetails = "" + MessageAlert.FriendRequestsucessDetails;
							}

							else {
								mMapuserList.setFriendShipStatus("0");
							}
						} else if (success == 0) {
							if (index == 0) {
								messgageTitle = "" + MessageAlert.BlockfailsTitle;
								messgageDetails = "" + MessageAlert.BlockfailsDetails;
							} else if (index == 1) {
								messgageTitle = "" + MessageAlert.UnBlockfailsTitle;
								messgageDetails = "" + MessageAlert.UnBlockfailsDetails;
							} else if (index == 3) {
								messgageTitle = ""+ MessageAlert.FriendRequestFaildTitle;
								messgageDetails = "" + MessageAlert.FriendRequestFaildDetails;
							}
						}

						Log.w("results", "are" + results);

					} catch (Exception e) {
						e.printStackTrace();
						// On any exception the status is left unchanged and the network-problem
						// message is shown.
						messgageTitle = "" + MessageAlert.networkproblemtitle;
						messgageDetails = "" + MessageAlert.networkproblemDetails;
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					if (mBusyDialog!= null) {
						mBusyDialog.dismis();
					}
					AlertMessage.showPopUp(mContext, messgageTitle,messgageDetails);
				}
			}.execute();
		}
	}

	/**
	 * Latitude and longitude are stored as strings and parsed with Double.parseDouble, for example
	 * "23.81" and "90.41"; non-numeric text throws NumberFormatException and stops MarkerShow's
	 * loop.
	 */
	public Marker placeMarker(MapuserList mUserInformation) 
	{	
		Marker m = googleMap.addMarker(new MarkerOptions().position(
						new LatLng(Double.parseDouble(mUserInformation.getLat()),Double.parseDouble(mUserInformation.getLong2())))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
		return m;
	}

	/**
	 * Opens a chat with "<id>@" plus ApplicationSetting.SERVER_NAME and sends a Gson-encoded
	 * JsonMessage of type CMessageFriendRequesr whose text is the own user id. Exceptions from
	 * sending go to the caller, which shows the failure popup.
	 */
	public void ReguestingFriend(String requestingUserId) throws XMPPException, JSONException {

		String userName = requestingUserId + "@" + ApplicationSetting.SERVER_NAME;
		String userId = PersistentUser.getUserID(mContext);
		chatRequest = null;
		chatRequest = XmppConnectionManager.getInstance().getConnection().getChatManager().createChat(userName, null);
		if (chatRequest == null) {
			AlertMessage.showPopUp(mContext,"Status", "Faild to request!");
		} else {
			JsonMessage msg = new JsonMessage();
			msg.file = "";
			msg.messageType = ApplicationSetting.CMessageFriendRequesr;
			msg.text = userId + "";
			msg.requestingUserId = PersistentUser.getUserID(mContext);
			msg.categoryName = "";
			msg.subCategoryName = "";
			msg.categoryID = "";
			msg.subCategoryId = "";
			msg.TransferId = "";
			// Epoch seconds by integer division, for example 5123 ms gives 5; the property time
			// below is taken separately and can differ by one second.
			long currentTime = System.currentTimeMillis() / 1000;
			msg.requestingTime = "" + currentTime;
			Gson gson = new Gson();
			String json = gson.toJson(msg);
			String time = System.currentTimeMillis() / 1000 + "";
			Message message = new Message();
			message.setProperty("immessage.time", time);
			message.setBody(json);
			chatRequest.sendMessage(message);
		}
	}

	public void startService() {
		Intent chatServer = new Intent(mContext, IMChatService.class);
		mContext.startService(chatServer);
	}

	/**
	 * Matches the registration in onResume; the receiver is registered only between onResume and
	 * onPause.
	 */
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	/**
	 * With index 1, fetches the server time in the background. On the main thread it compares that
	 * time with the stored notification time: a request less than 30 s old is broadcast again as
	 * "chat.newmessage" with ApplicationSetting.mIMMessage, otherwise an expiry popup is shown.
	 * The stored time is cleared in both cases.
	 */
	public void GetSubCatagoryData(final int index)
	{
		if (!NetInfo.isOnline(mContext)) {

			AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle,
					"" + MessageAlert.networkproblemDetails);
		} else 
		{
			// A local dialog, separate from the mBusyDialog field used by GetData and
			// changeFriendship.
			final BusyDialog mBusyDialog= new BusyDialog(mContext,false);
			mBusyDialog.show();
			new AsyncTask() 
			{
				String success;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected Object doInBackground(Object... arg0) 
				{

					try
					{	
						if (index == 1) 
						{
							 inputString = "";
							 String serverTime =Okhttphandler.POSTText("http://backend.example/quiz_api/gettime",AllUrl.gettime());
							 JSONObject mJsonObject = new JSONObject(serverTime);
							   inputString = mJsonObject.getString("time");
						}
					} catch (Exception e) 
					{
						e.printStackTrace();

					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) 
				{
					super.onPostExecute(result);
					mBusyDialog.dismis();
					if (index == 1) 
					{
						String messageTime =PersistentUser.getNotificationTime(mContext);
						if (!messageTime.equalsIgnoreCase("")) 
						{
							 // Without the server time the request's age is unknown: it counts as too old.
							 vlaueDistanceTime = inputString.equals("") ? Integer.MAX_VALUE : 0;
							 // Both strings must match yyyy-MM-dd HH:mm:ss; a parse failure leaves
							 // vlaueDistanceTime at the value set above.
							 try
							 {
								 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date dateCurrent = sdf.parse(inputString);
									currentMilisecond = dateCurrent.getTime(); // For
																				// Current
																				// time
									Date dateMessageTime = sdf.parse(messageTime);
									messageMilisecond = dateMessageTime.getTime(); // For
																					// Message
																					// time
									vlaueDistanceTime = (currentMilisecond) - (messageMilisecond);
									// Integer division truncates: a difference of 29999 ms gives
									// 29 s, which still counts as fresh.
									vlaueDistanceTime = vlaueDistanceTime / 1000; // change
																					// milisecond
																					// tio
																					// second
							 } catch(Exception e)
							 {}
							// Integer.MAX_VALUE survives the cast and counts as expired. A
							// negative age, with the message later than the server time, is below
							// 30 and is broadcast again.
							int timedistance = (int) vlaueDistanceTime;
							// Example: server 10:00:20 and message 10:00:00 give 20 s and a
							// rebroadcast; a 45 s gap shows the expiry popup.
							if (30 > timedistance)
							{
								Intent intent = new Intent("chat.newmessage");
								intent.putExtra("immessage.key",ApplicationSetting.mIMMessage);
								sendBroadcast(intent);
								PersistentUser.setNotificationTime(mContext,"");

							} else 
							{
								PersistentUser.setNotificationTime(mContext,"");
								AlertMessage.showPopUp(mContext,"Status", "Sorry, requesting time over");
							}

							
						}
					}
				}

			}.execute();

		}

	}
}
