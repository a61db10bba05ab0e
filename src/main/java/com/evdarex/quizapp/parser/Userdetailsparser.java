/*
 * Replaces the contents of the AllUserdetailsList holder with UserdetailsList objects built from a
 * JSON response's "results" array. It reads fewer fields than the other user parsers and uses
 * snake_case keys such as grad_per and profile_pic, so it expects a differently shaped response.
 */
package com.evdarex.quizapp.parser;

import android.content.Context;

import com.evdarex.quizapp.holder.AllUserdetailsList;
import com.evdarex.quizapp.model.UserdetailsList;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Userdetailsparser {

    /**
     * Returns false only for an empty string. A success value other than 1 returns true with the
     * holder left empty.
     */
    public static boolean connect(Context con, String result) throws JSONException, IOException {
        boolean dataFound = true;
        // The holder is cleared before parsing, so a JSONException midway leaves only the users
        // parsed before the failure.
        AllUserdetailsList.removeAllUserdetailsList();

        if (result.length() >= 1) {
            JSONObject json_ob = new JSONObject(result);

            int success = json_ob.getInt("success");

            if (success == 1) {
                JSONArray result_Array = json_ob.getJSONArray("results");

                for (int i = 0; i < result_Array.length(); i++) {
                    JSONObject result_ob = result_Array.getJSONObject(i);

                    UserdetailsList mUserInformation = new UserdetailsList();
                    mUserInformation.setId(result_ob.getString("id"));
                    mUserInformation.setEmail(result_ob.getString("email"));
                    mUserInformation.setGrad(result_ob.getString("grad"));
                    mUserInformation.setGrad_per(result_ob.getString("grad_per"));
                    mUserInformation.setGrad_pic(result_ob.getString("grad_pic"));
                    mUserInformation.setLive(result_ob.getString("live"));
                    mUserInformation.setMobile(result_ob.getString("mobile"));
                    mUserInformation.setName(result_ob.getString("name"));
                    mUserInformation.setProfile_pic(result_ob.getString("profile_pic"));
                    mUserInformation.setRank(result_ob.getString("rank"));
                    mUserInformation.setRank_pic(result_ob.getString("rank_pic"));

                    AllUserdetailsList.setUserdetailsList(mUserInformation);
                }

            }
        } else {
            dataFound = false;
        }
        return dataFound;
    }

}
