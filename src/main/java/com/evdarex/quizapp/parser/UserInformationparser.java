/*
 * Parses one user profile from the first element of a JSON "results" array and publishes it in two
 * places. The first is the static AllConstant.serInformation field, for the running process; the
 * second is the default SharedPreferences, as a Gson-serialized string. Extra array elements are
 * ignored. Both places are written only when success is 1, so any other response leaves the
 * previous profile in place in both.
 */
package com.evdarex.quizapp.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.utils.AllConstant;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationparser {
    /**
     * Returns true for any non-empty result that parses, even when success is not 1, and false
     * only for an empty string. An empty results array makes getJSONObject(0) throw JSONException,
     * as does any missing key, and then nothing is stored.
     */
    public static boolean connect(Context con, String result) throws JSONException, IOException {
        boolean dataFound = false;

        if (result.length() >= 1) {
             JSONObject json_ob = new JSONObject(result);

            int success = json_ob.getInt("success");

            if (success == 1) {
                JSONArray result_Array = json_ob.getJSONArray("results");

                JSONObject result_ob = result_Array.getJSONObject(0);

                UserInformation mUserInformation = new UserInformation();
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
                // drawNum is required here, unlike in MapuserListParser, where its absence is
                // tolerated.
                mUserInformation.setDrawNum(result_ob.getString("drawNum"));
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

                mUserInformation.setLossTime(result_ob.getString("lossTime"));
                mUserInformation.setTimeDuration(result_ob.getString("timeDuration"));

                AllConstant.serInformation = mUserInformation;

                // The whole object is stored as one JSON string under "UserinfromationObject".
                // Code that reads it back must use that exact key, spelling included, and
                // deserialize it into a Gson-compatible UserInformation.
                SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(con);
                SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                Gson gson = new Gson();
                String json = gson.toJson(mUserInformation);
                prefsEditor.putString("UserinfromationObject", json);
                // commit writes synchronously on the calling thread and returns whether the write
                // succeeded; that result is not checked here.
                prefsEditor.commit();
            }

            dataFound = true;
        }
        return dataFound;
    }
}
