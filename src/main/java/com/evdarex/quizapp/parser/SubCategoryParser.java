/*
 * Rebuilds the AllSubCategory holder from a JSON response, optionally preceded by a placeholder
 * "Any" choice. For each subcategory it also derives a millisecond countdown from three server
 * strings. Entries are added only when success is 1. The countdown is computed only when
 * timeDuration is not "0", and any failure there is swallowed so the entry is still stored.
 */
package com.evdarex.quizapp.parser;

import android.content.Context;

import com.evdarex.quizapp.holder.AllSubCategory;
import com.evdarex.quizapp.model.SubCategory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryParser {
    /**
     * Rebuilds AllSubCategory. When withAnyEntry is 1, an "Any" entry with ID "0" is added
     * first, so it stays at index 0 ahead of the server entries. It remains even when result is
     * empty and false is returned.
     */
    public static boolean connect(Context con, String result,int withAnyEntry) throws JSONException, IOException {
        boolean dataFound = true;
        AllSubCategory.removeAllSubCategory();
        if (withAnyEntry==1){
            addAnyEntry();
        }

        if (result.length() >= 1) {
            JSONObject json_ob = new JSONObject(result);

            // A success value other than 1 still returns true, leaving only the optional "Any"
            // entry in the holder.
            int success = json_ob.getInt("success");

            if (success == 1) {
                JSONArray result_Array = json_ob.getJSONArray("results");

                for (int i = 0; i < result_Array.length(); i++) {
                    JSONObject mJsonObject = result_Array.getJSONObject(i);

                    SubCategory mSubCategory = new SubCategory();
                    mSubCategory.setSubcategoryDetails(mJsonObject.getString("subcategoryDetails"));
                    mSubCategory.setSubcategoryID(mJsonObject.getString("subcategoryID"));
                    mSubCategory.setSubcategoryName(mJsonObject.getString("subcategoryName"));
                    mSubCategory.setSubcategoryPrice(mJsonObject.getString("subcategoryPrice"));

                    mSubCategory.setRemaining(mJsonObject.getString("remaining"));
                    mSubCategory.setEndDate(mJsonObject.getString("endDate"));

                    mSubCategory.setTimeDuration(mJsonObject.getString("timeDuration"));
                    mSubCategory.setMsgBox(mJsonObject.getString("msgBox"));
                    mSubCategory.setServerTime(mJsonObject.getString("serverTime"));

                    // Remaining time: end date plus duration (hours) minus server time
                    try {
                        // Both timestamps must match yyyy-MM-dd HH:mm:ss and timeDuration must be
                        // a whole number. Otherwise a ParseException or NumberFormatException
                        // lands in the empty catch, and previousTimeHere is not set for this
                        // entry.
                        String endDate = mJsonObject.getString("endDate");
                        String time = mJsonObject.getString("timeDuration");
                        String serverTime = mJsonObject.getString("serverTime");
                        if (!time.equalsIgnoreCase("0")){
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = sdf.parse(endDate);
                            long timeInMilliseconds = date.getTime();
                            int timeDuration = Integer.parseInt(time);

                            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date serverDate = serverFormat.parse(serverTime);
                            long serverTimeInMilliseconds = serverDate.getTime();
                            // The 60L makes the product a long; with int arithmetic, a duration of
                            // 600 hours (2,160,000,000 ms) would overflow. For example, a
                            // timeDuration of "2" gives 7,200,000 ms, and if serverTime equals
                            // endDate, previousTimeHere is 7,200,000. Once serverTime is later
                            // than endDate plus the duration, the result is negative.
                            long timeConvert = timeDuration*60L*60*1000;
                            System.out.println("timeInMilliseconds"+timeInMilliseconds);
                            long previousTimeHere = (timeInMilliseconds+timeConvert)-serverTimeInMilliseconds;
                            mSubCategory.setPreviousTimeHere(previousTimeHere);
                        }

                    } catch (Exception e) {

                    }

                    // The entry is added whether or not the countdown was computed.
                    AllSubCategory.setSubCategory(mSubCategory);
                }

            }
        } else {
            dataFound = false;
        }
        return dataFound;
    }

    /**
     * Appends a placeholder with ID "0" and name "Any". Only the details, ID, name and price are
     * set, so every other field keeps SubCategory's defaults. It appends rather than inserts, so
     * it lands first only when it is called right after the holder is cleared.
     */
    public static void addAnyEntry(){
        SubCategory mSubCategory = new SubCategory();
        mSubCategory.setSubcategoryDetails("");
        mSubCategory.setSubcategoryID("0");
        mSubCategory.setSubcategoryName("Any");
        mSubCategory.setSubcategoryPrice("");
        AllSubCategory.setSubCategory(mSubCategory);
    }

}
