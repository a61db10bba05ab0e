/*
 * Android screen that fetches the subcategories of the category named in its launch intent and
 * returns the one the user taps to its caller. onCreate reads the category extras, and initUI
 * wires the list click listener and requests the first page at offset 0. The request runs in an
 * AsyncTask: doInBackground posts the parameters and hands the JSON reply to SubCategoryParser,
 * then onPostExecute binds the list from AllSubCategory.getAllSubCategory() to the ListView. The
 * click listener reads that same shared list by position.
 */
package com.evdarex.quizapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdarex.quizapp.adapters.SubCategoryAdapter;
import com.evdarex.quizapp.holder.AllSubCategory;
import com.evdarex.quizapp.parser.SubCategoryParser;
import com.evdarex.quizapp.utils.AlertMessage;
import com.evdarex.quizapp.utils.AllUrl;
import com.evdarex.quizapp.utils.BusyDialog;
import com.evdarex.quizapp.utils.MessageAlert;
import com.evdarex.quizapp.utils.NetInfo;
import com.evdarex.quizapp.utils.Okhttphandler;
import com.evdarex.quizapp.utils.PersistentUser;

import java.util.HashMap;

import tm.quizwars.R;

public class Settingsubcatagoryscreen extends Activity {

	private Context mContext;
	private ListView settingsubscategory_list;
	private String jsonresults = "";
	private BusyDialog mBusyDialog;
	private String catagoryId = "";
	private String catagoryName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.settingssubcatagory_layout);
		mContext = this;
		// If the caller omitted this extra the field is null, and the "" + catagoryId
		// concatenation later sends the text "null" as the category.
		catagoryId = getIntent().getStringExtra("catagoryId");
		catagoryName = getIntent().getStringExtra("catagoryName");
		initUI();
	}

	private void initUI() {
		settingsubscategory_list = (ListView) findViewById(R.id.settingsubscategory_list);
		settingsubscategory_list.setOnItemClickListener(listener);
		subCategorylistPageing(0);
	}

	public void Back(View v) {
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	// Returns the chosen subcategory to the caller
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		// Position indexes the shared AllSubCategory list directly, so it matches the tapped row
		// only while the adapter was built from that same list in the same order.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String subCatagoryId = AllSubCategory.getAllSubCategory()
					.get(position).getSubcategoryID();
			String subCatagoryName = AllSubCategory.getAllSubCategory()
					.get(position).getSubcategoryName();

			// Reusing the launching intent means the result also carries back the catagoryId and
			// catagoryName extras the caller sent in.
			Intent mIntent = getIntent();
			mIntent.putExtra("subCatagoryName", subCatagoryName);
			mIntent.putExtra("subCatagoryId", subCatagoryId);
			Settingsubcatagoryscreen.this.setResult(RESULT_OK, mIntent);
			finish();

		}
	};

	/**
	 * The offset is sent as text; initUI only ever requests offset 0.
	 */
	public void subCategorylistPageing(int offset) {
		String userID = PersistentUser.getUserID(mContext);
		HashMap<String, String> mHTTPPostHelper = AllUrl.getSubcategorylist(
				userID, "" + catagoryId, "" + offset);
		GetSubCatagoryData(mHTTPPostHelper);

	}

	public void GetSubCatagoryData(final HashMap<String, String> mHTTPPostHelper) {

		if (NetInfo.isOnline(mContext)) {
			// The dialog is created here but dismissed in onPostExecute on both success and
			// failure.
			mBusyDialog = new BusyDialog(mContext, false);
			mBusyDialog.show();
			new AsyncTask() {
				String success;

				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected Object doInBackground(Object... params) {
					try {
						jsonresults = Okhttphandler.POSTText(
								"http://api.example/quiz_api/subcategorylist",
								mHTTPPostHelper);
						Log.w("jsonresults", "are" + jsonresults);
						SubCategoryParser.connect(mContext, jsonresults, 1);

					} catch (Exception e) {
						e.printStackTrace();
						// Returning the exception instead of null is the only signal onPostExecute
						// uses to tell a failed request from a successful one.
						return e;
					}

					return null;
				}

				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					mBusyDialog.dismis();
					// A failed request leaves no list, as offline, rather than one from stale data.
					if (result != null) {
						AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle, "" + MessageAlert.networkproblemDetails);
						return;
					}

					SubCategoryAdapter adapter = new SubCategoryAdapter(
							mContext, AllSubCategory.getAllSubCategory(),
							catagoryId);

					settingsubscategory_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}.execute();

		} else {
			// When offline no request is made and no adapter is set, so the list stays empty.
			AlertMessage.showPopUp(mContext, "" + MessageAlert.networkproblemtitle, "" + MessageAlert.networkproblemDetails);
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same animation pair as Back, so both ways out of the screen slide alike.
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

}
