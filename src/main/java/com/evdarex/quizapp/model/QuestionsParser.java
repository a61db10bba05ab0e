/*
 * Parses the server's question response into QuesAndAnsSets objects and publishes them to
 * QuestionsDataList. When success is 1 it first writes the transfer id, category names and second
 * count into static ApplicationSetting fields, then reads the questions. The new list is published
 * only after every entry has been read. A parse failure therefore leaves the previous question
 * list in place, while any ApplicationSetting values already written stay changed.
 */
package com.evdarex.quizapp.model;

import android.content.Context;

import com.evdarex.config.ApplicationSetting;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**Parse json in QuesAndAnsSets model */
public class QuestionsParser {
    /**
     * Returns false only when result is null or empty, and touches no shared state in that case;
     * otherwise it returns true or throws JSONException.
     */
    public static boolean connect(Context con, String result)
            throws JSONException, IOException {

        boolean hasData = true;

        //Empty data checking
        if (result == null || result.length() < 1) {
            hasData = false;
        } else {

            // json tag and value assigning
            JSONObject json_ob = new JSONObject(result);
            int success = json_ob.getInt("success");

			/* data retrieving */
            if (success == 1) {
                ApplicationSetting.transfer_id = json_ob.getString("transferID");
                ApplicationSetting.subCategoryName = json_ob.getString("subCategoryName");
                ApplicationSetting.categoryName = json_ob.getString("categoryName");
                ApplicationSetting.second =json_ob.getInt("second");
            }
			/* question and answer retrieving */
            // "results" must be present even when success is not 1, or the parse throws.
            JSONArray queansarray = json_ob.getJSONArray("results");


            ArrayList<QuesAndAnsSets> QuesAndAnsSetslist = new ArrayList<QuesAndAnsSets>();
            QuesAndAnsSetslist.clear();
            if (queansarray.length() > 0) {
                for (int i = 0; i < queansarray.length(); i++) {
                    JSONObject mObject = queansarray.getJSONObject(i);
                    QuesAndAnsSets mQuesAndAnsSets = new QuesAndAnsSets();
                    // questionTitle is required: a missing key throws out of the method, and
                    // nothing is published.
                    mQuesAndAnsSets.setQuestion_title(mObject.getString("questionTitle"));
                    // The answer position and the four options are optional. A missing or
                    // unreadable key is swallowed, and that setter is simply not called for this
                    // question.
                    try {
                        mQuesAndAnsSets.setAnswerPosition(mObject.getString("answerPosition"));
                    } catch (Exception ex) {
                    }
                    try {
                        mQuesAndAnsSets.setOption0(mObject.getString("optionName0"));
                    } catch (Exception ex) {
                    }
                    try {
                        mQuesAndAnsSets.setOption1(mObject.getString("optionName1"));
                    } catch (Exception ex) {
                    }
                    try {
                        mQuesAndAnsSets.setOption2(mObject.getString("optionName2"));
                    } catch (Exception ex) {
                    }
                    try {
                        mQuesAndAnsSets.setOption3(mObject.getString("optionName3"));
                    } catch (Exception ex) {
                    }
                    QuesAndAnsSetslist.add(mQuesAndAnsSets);
                }
            }

            QuestionsDataList.setQuesandanssets(QuesAndAnsSetslist);

        }
        return hasData;
    }
}
