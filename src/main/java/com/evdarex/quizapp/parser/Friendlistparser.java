/*
 * Parses a friend-list response into Friendlist objects, passes them to AllFreindList and stores
 * the server's totalFriend value in friendListCount. When the holder is empty at the start of a
 * call and success is 1, entries from "robotlist" are added first with id "0", followed by the
 * "results" rows. Rows flagged isRobot also get id "0", as does the entry built by addRobotEntry,
 * so in this parser id "0" marks a robot. With indexFriend 0, result rows whose trimmed
 * friendShipStatus is "0" are skipped.
 */
package com.evdarex.quizapp.parser;

import android.content.Context;
import android.util.Log;

import com.evdarex.quizapp.holder.AllFreindList;
import com.evdarex.quizapp.model.Friendlist;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Friendlistparser */

public class Friendlistparser {
	// total friend count reported by the server
	public static int friendListCount = 0;

	/**
	 * result must not be null, since result.length() is called before anything else. Empty input
	 * returns false and leaves friendListCount and the holder untouched. Otherwise the method
	 * returns true, or throws JSONException on the first missing required key and keeps whatever
	 * was already added.
	 */
	public static boolean connect(Context con, String result, int indexFriend)
			throws JSONException, IOException {

		boolean dataFound = true;

		// Checking result data

		if (result.length() < 1) {
			dataFound = false;
		} else {

			// Counted before parsing, so the robot check reflects the holder's state on entry, not
			// the entries this call adds.
			int before = AllFreindList.getAllFriendlists().size();
			// Parsing json
			JSONObject json_ob = new JSONObject(result);
			int success = json_ob.getInt("success");
			// Read before the success check, so totalFriend must be present in every response, and
			// friendListCount is overwritten even when success is not 1.
			int	totalFriend = json_ob.getInt("totalFriend");
			// getting total friend when parsing json root data

			friendListCount = totalFriend;

			if (success == 1) {
				// for robout value add
				if (before == 0) {
					// robotlist is required only when the holder was empty on entry; on other
					// calls the key may be absent.
					JSONArray robotlist_Array = json_ob.getJSONArray(
							"robotlist");
					   
					for (int i = 0; i < robotlist_Array.length(); i++) {
						JSONObject result_ob = robotlist_Array.getJSONObject(i);
						Friendlist mUserInformation = new Friendlist();

						// Robot entries take a fixed id "0" instead of reading one. Unlike result
						// rows, they never set isPlaying, mobile, remainTime, point or drawNum.
						mUserInformation.setId("0");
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
                 
						mUserInformation.setWinPer(result_ob.getString("winPer"));
		             	mUserInformation.setLossPer(result_ob.getString("lossPer"));
		             	mUserInformation.setDrawPer(result_ob.getString("drawPer"));

						
						// Robot entries reach the holder before any results row from the same
						// response.
						AllFreindList.setFriendlists(mUserInformation);

					}

				}
				// for robout value end

				// Retrieving results
				JSONArray result_Array = json_ob.getJSONArray("results");

				for (int i = 0; i < result_Array.length(); i++) {
					JSONObject result_ob = result_Array.getJSONObject(i);
					Friendlist mUserInformation = new Friendlist();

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
            /*Draw Retrive*/
           	 	try {
              // drawNum is the only optional key in a results row: if it is missing, the error is
              // logged and the row is still added.
              mUserInformation.setDrawNum(result_ob.getString("drawNum"));
			} catch (Exception e) {
             e.printStackTrace();
              Log.w("error check", "Error" );
			}	
					
					// isRobot is required; a value of "1", compared ignoring case, replaces the id
					// already read from "id" with "0".
					String isRobot = result_ob.getString("isRobot");
					if (isRobot.equalsIgnoreCase("1")) {
						mUserInformation.setId("0");
					}
					Log.w("isRobot", "are" + isRobot);
				
					// friendShipStatus is read a second time and trimmed only for this filter; the
					// value stored on the entry above keeps any surrounding spaces.
					String friendShipStatus = result_ob
							.getString("friendShipStatus").trim();

					// with indexFriend 0, entries whose friendShipStatus is 0 are skipped
					if (indexFriend == 0) {
						// Example: with indexFriend 0, a row whose status is " 0 " trims to "0"
						// and is skipped, while "1" is added; with indexFriend 1 both are added.
						// The filter runs after the row is fully read, so a row that would be
						// skipped still throws if it has a missing key.
						if (friendShipStatus.equalsIgnoreCase("0"))
							continue;

					}// if end

					// Add data in gobar array list
					AllFreindList.setFriendlists(mUserInformation);

				}
			}
		}
		return dataFound;
	}

	/**
	 * Builds a separate robot entry named "Robut" with id "0" and empty strings for most text
	 * fields, then passes it to AllFreindList. The profile pic, setLong2, grade percentage and
	 * pics, and the wish and percentage fields are not set.
	 */
	public static void addRobotEntry() {
		Friendlist mUserInformation = new Friendlist();

		// Creating robot entry
		mUserInformation.setId("0");
		mUserInformation.setName("Robut");
		mUserInformation.setEmail("");

		mUserInformation.setLat("");
		mUserInformation.setLocation("");
		mUserInformation.setCoin("");
		mUserInformation.setGrad("");
		mUserInformation.setRank("");
		mUserInformation.setPlayLive("");
		mUserInformation.setExamNum("");
		mUserInformation.setWinNum("");
		mUserInformation.setLossNum("");
		mUserInformation.setCountryName("");
		mUserInformation.setCountryFlag("");
	mUserInformation.setFriendShipStatus("");

		// Add data in gobar array list
		AllFreindList.setFriendlists(mUserInformation);

	}
	
}
