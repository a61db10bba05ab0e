/*
 * Registers a new player in three steps: Register checks the fields, AllUrl.getRegistration builds
 * the POST map, and Registration sends it on an AsyncTask while a non-cancelable BusyDialog blocks
 * the screen. The background step leaves its outcome in the fields success and jsonresults.
 * onPostExecute, on the main thread, reads success and either saves the record and opens
 * MainActivity or shows a failure popup.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.parser.UserInformationparser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllConstant;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;
import com.evdarex.quizapp.utils.ValidateEmail;

import java.util.HashMap;

import org.json.JSONObject;

import tm.quizwars.R;

/**
 * The player registers with a name and an e-mail. The server's record (the same as userdetails)
 * becomes the stored user, the user id first, and the main tabs open.
 */
public class RegistrationActivity extends Activity {

	private Context mContext;
	private BusyDialog mBusyDialog;
	private EditText registration_name, registration_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_layout);
		mContext = this;

		registration_name = (EditText) findViewById(R.id.registration_name);
		registration_email = (EditText) findViewById(R.id.registration_email);
	}

	/**
	 * The checks run in order and stop at the first failure. For example, a name of "  " trims to
	 * "" and shows registration_no_name even when the e-mail is also bad. A request is sent only
	 * when both checks pass.
	 */
	public void Register(View v) {
		String name = registration_name.getText().toString().trim();
		String email = registration_email.getText().toString().trim();

		if (name.equalsIgnoreCase("")) {
			AlertMessage.showPopUp(mContext, getString(R.string.registration_title), getString(R.string.registration_no_name));
		} else if (!ValidateEmail.validateEmail(email)) {
			AlertMessage.showPopUp(mContext, getString(R.string.registration_title), getString(R.string.registration_bad_email));
		} else {
			Registration(AllUrl.getRegistration(name, email));
		}
	}

	/**
	 * Both fields are written in doInBackground and read in onPostExecute. AsyncTask runs the
	 * second only after the first returns, so no lock is used.
	 */
	private String jsonresults = "";
	int success = 0;

	public void Registration(final HashMap<String, String> mHTTPPostHelper) {
		// This check runs before any dialog or task starts. NetInfo only sees a connected network,
		// not whether the server answers.
		if (!NetInfo.isOnline(mContext)) {
			AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle, "" + MessageAlert.networkproblemDetails);
		} else {
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask() {

				@Override
				protected Object doInBackground(Object... params) {
					try {
						// The reset comes first, so a throw from POSTText, the JSON parse or
						// getInt leaves 0, never a 1 left from an earlier attempt.
						success = 0;
						jsonresults = Okhttphandler.POSTText("http://api.example/quiz_api/registration", mHTTPPostHelper);
						JSONObject mJsonObject = new JSONObject(jsonresults);
						success = mJsonObject.getInt("success");
						if (success == 1) {
							// Fills AllConstant.serInformation and its copy in preferences.
							UserInformationparser.connect(mContext, jsonresults);
						}
					} catch (Exception e) {
						// A reply without a numeric "success" key makes getInt throw, lands here
						// and counts as a failure.
						success = 0;
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					mBusyDialog.dismis();
					if (success == 1) {
						UserInformation mUserInformation = AllConstant.serInformation;
						// The user id is also the XMPP user name; the server made that account.
						PersistentUser.setUserID(mContext, mUserInformation.getId());
						PersistentUser.setUserName(mContext, mUserInformation.getName());
						PersistentUser.setUserEmail(mContext, mUserInformation.getEmail());
						PersistentUser.setProfileImage(mContext, mUserInformation.getProfile_pic());
						PersistentUser.setLocation(mContext, mUserInformation.getLocation());
						PersistentUser.setLat(mContext, mUserInformation.getLat());
						PersistentUser.setLon(mContext, mUserInformation.getLong2());

						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						// finish takes registration off the back stack, so Back from the main tabs
						// does not return here.
						finish();
					} else {
						AlertMessage.showPopUp(mContext, getString(R.string.registration_title), getString(R.string.registration_failed));
					}
				}
			}.execute();
		}
	}
}
