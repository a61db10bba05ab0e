/*
 * Parses a find-friend response into FindFriendList objects and passes each one to
 * AllFindFriendList, without calling anything to clear it first. Every key read with getString is
 * required, so one missing key throws and stops the loop, while entries passed on before it
 * remain; drawNum is the only optional key. With indexFinal 0 the signed-in user's own row is
 * filtered out by comparing ids with PersistentUser.
 */
package com.evdarex.quizapp.parser;

import android.content.Context;
import android.util.Log;

import com.evdarex.quizapp.holder.AllFindFriendList;
import com.evdarex.quizapp.model.FindFriendList;
import com.evdarex.quizapp.utils.PersistentUser;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Find friend list */

public class FindFriendListParser {
	/**
	 * result must not be null, because result.length() runs first and would throw
	 * NullPointerException. An empty string returns false without parsing; any other input returns
	 * true or throws.
	 */
	public static boolean connect(Context con, String result, int indexFinal)
			throws JSONException, IOException {

		boolean dataFound = true;

		// Checking result data
		if (result.length() < 1) {
			dataFound = false;
		} else {

			// Parsing json
			JSONObject json_ob = new JSONObject(result);
			// success flag is not read from the response
			int success = 1;

			// Because success is fixed at 1, every non-empty response must contain "results", or
			// getJSONArray throws.
			if (success == 1) {
				// Retrieving results
				JSONArray result_Array = json_ob.getJSONArray("results");

				for (int i = 0; i < result_Array.length(); i++) {
					JSONObject result_ob = result_Array.getJSONObject(i);
					FindFriendList mUserInformation = new FindFriendList();
					
					mUserInformation.setId(result_ob.getString("id"));
					mUserInformation.setName(result_ob.getString("name"));
					mUserInformation.setEmail(result_ob.getString("email"));
					mUserInformation.setProfile_pic(result_ob.getString("profilePic"));
					mUserInformation.setLat(result_ob.getString("lat"));
					mUserInformation.setLong2(result_ob.getString("long"));
					mUserInformation.setLocation(result_ob.getString("location"));
					mUserInformation.setCoin(result_ob.getString("coin"));
					mUserInformation.setGrad(result_ob.getString("grad"));
					mUserInformation.setGrad_per(result_ob.getString("gradePercentage"));
					 mUserInformation.setGrad_pic(result_ob.getString("gradPic"));
					mUserInformation.setRank(result_ob.getString("rank"));
					 mUserInformation.setRank_pic(result_ob.getString("rankPic"));
					mUserInformation.setPlayLive(result_ob.getString("playLive"));
					mUserInformation.setExamNum(result_ob.getString("examNum"));
					mUserInformation.setWinNum(result_ob.getString("winNum"));
					mUserInformation.setLossNum(result_ob.getString("lossNum"));
					mUserInformation.setCountryName(result_ob.getString("countryName"));
					mUserInformation.setCountryFlag(result_ob.getString("countryFlag"));
					 mUserInformation.setFriendShipStatus(result_ob.getString("friendShipStatus"));
				
					// wish category data add
					mUserInformation.setWishCategory(result_ob.getString("wishCategory"));
					mUserInformation.setWishCategoryName(result_ob.getString("wishCategoryName"));
					mUserInformation.setWishSubCategory(result_ob.getString("wishSubCategory"));
					mUserInformation.setWishSubCategoryName(result_ob.getString("wishSubCategoryName"));
					
					 	mUserInformation.setIsPlaying(result_ob.getString("isPlaying"));
					 	mUserInformation.setMobile(result_ob.getString("mobile"));
					 	mUserInformation.setWinPer(result_ob.getString("winPer"));
					 	mUserInformation.setLossPer(result_ob.getString("lossPer"));
					 	mUserInformation.setDrawPer(result_ob.getString("drawPer"));
					 	mUserInformation.setRemainTime(result_ob.getString("remainTime"));
           //point retrieving
            mUserInformation.setPoint(result_ob.getString("point"));
           
           	 	// A missing drawNum is logged with its stack trace and the entry is still kept,
           	 	// with setDrawNum simply not called.
           	 	try {
					mUserInformation.setDrawNum(result_ob.getString("drawNum"));
					} catch (Exception e) {
					e.printStackTrace();
					Log.w("error check", "Error" );
					}	
		 
					// Add friend list, skipping the current user when indexFinal is 0
					if (indexFinal == 0) {
						// The id match against the stored user id ignores case. For example, with
						// stored id "7" and rows "5" and "7", only "5" is passed on, while any
						// non-zero indexFinal passes both.
						if (!result_ob.getString("id").equalsIgnoreCase(
								PersistentUser.getUserID(con)))
							AllFindFriendList.setFindFriendList(mUserInformation);
					} else {
						AllFindFriendList.setFindFriendList(mUserInformation);

					}
				}

			}
		}
		return dataFound;
	}
}
