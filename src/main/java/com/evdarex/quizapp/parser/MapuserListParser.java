/*
 * Turns a JSON response into MapuserList objects and stores each one in the shared AllMapuserList
 * holder, replacing whatever it held before. The response must be an object with an integer
 * "success" and, when that is 1, a "results" array of user objects. Callers read the parsed users
 * from AllMapuserList, so connect must finish before that holder is read.
 */
package com.evdarex.quizapp.parser;

import android.content.Context;
import android.util.Log;

import com.evdarex.quizapp.holder.AllMapuserList;
import com.evdarex.quizapp.model.MapuserList;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapuserListParser {

    /**
     * Returns false only for an empty result. A response whose success is not 1 still returns true
     * but leaves the holder empty. A null result throws NullPointerException, and malformed JSON
     * or a missing required key throws JSONException.
     */
    public static boolean connect(Context con, String result) throws JSONException, IOException {
        boolean dataFound = true;
        // Clearing first means an empty or unsuccessful response never leaves users from an
        // earlier call in the holder. If a JSONException is thrown partway through the array, the
        // users added before it stay in the holder.
        AllMapuserList.removeAllMapuserLists();

        if (result.length() >= 1) {
            JSONObject json_ob = new JSONObject(result);

            int success = json_ob.getInt("success");

            if (success == 1) {
                JSONArray result_Array = json_ob.getJSONArray("results");

                for (int i = 0; i < result_Array.length(); i++) {
                    JSONObject result_ob = result_Array.getJSONObject(i);

                    MapuserList mUserInformation = new MapuserList();
                    // Each of these keys is required: getString throws when one is absent, and
                    // that aborts the whole loop, not just this user.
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

                    // drawNum is optional here. When it is absent the exception is logged and
                    // swallowed, and the user is still added with drawNum left unset.
                    try {
                        mUserInformation.setDrawNum(result_ob.getString("drawNum"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.w("error check", "Error");
                    }
                    AllMapuserList.setMapuserLists(mUserInformation);
                }

            }
        } else {
            dataFound = false;
        }
        return dataFound;
    }

}
