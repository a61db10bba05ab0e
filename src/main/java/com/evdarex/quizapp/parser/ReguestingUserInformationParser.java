/*
 * Parses a JSON response of user records and publishes a single ReguestingUserInformation object
 * through the static AllConstant.mReguestingUserInformation field. Every array entry is parsed,
 * but each one replaces the previous, so only the last survives: with three results, the field
 * ends up holding the third. Unlike the list parsers, nothing is cleared beforehand, and the field
 * is overwritten on every call that gets past JSON parsing and the success read.
 */
package com.evdarex.quizapp.parser;

import android.content.Context;

import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.utils.AllConstant;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReguestingUserInformationParser {
    /**
     * Returns true whenever result is non-empty and parses, whatever the success value. It returns
     * false only for an empty string, and in that case the static field is left untouched.
     */
    public static boolean connect(Context con, String result) throws JSONException, IOException {
        boolean dataFound = false;
        // Starts as null, so if success is not 1 or the results array is empty, null is what gets
        // published below.
        ReguestingUserInformation mUserInformation = null;

        if (result.length() >= 1) {
            JSONObject json_ob = new JSONObject(result);

            int success = json_ob.getInt("success");

            if (success == 1) {
                JSONArray result_Array = json_ob.getJSONArray("results");

                for (int i = 0; i < result_Array.length(); i++) {
                    JSONObject result_ob = result_Array.getJSONObject(i);

                    // A new object is made for each entry, so fields from an earlier entry never
                    // carry over into the one that is kept.
                    mUserInformation = new ReguestingUserInformation();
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
                    mUserInformation.setPoint(result_ob.getString("point"));

                    // lossTime and timeDuration are required like every key above. A missing one
                    // throws JSONException before the static field is assigned, so the previous
                    // value stays.
                    mUserInformation.setLossTime(result_ob.getString("lossTime"));
                    mUserInformation.setTimeDuration(result_ob.getString("timeDuration"));

                }

            }
            // This runs outside the success check, so a response with success other than 1 still
            // replaces the stored value with null.
            AllConstant.mReguestingUserInformation = mUserInformation;

            dataFound = true;
        }
        return dataFound;
    }
}
