/*
 * Turns an add-coin JSON response into AddviewList objects, each with its array of AddviewTextBox
 * entries, and hands them one by one to AllAddviewList in the order of the "results" array.
 * AllAddviewList.removeAllAddviewList is called before any parsing, so it runs even when the JSON
 * then fails to parse or success is not 1; in the latter case nothing is added.
 */
package com.evdarex.quizapp.parser;

import android.content.Context;

import com.evdarex.quizapp.holder.AllAddviewList;
import com.evdarex.quizapp.model.AddviewList;
import com.evdarex.quizapp.model.AddviewTextBox;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddcoinParser {

	/** Addcoin data parsing */

	public static boolean connect(Context con, String result)
			throws JSONException, IOException {

		// Never set to false, so the method returns true whenever it finishes; bad input surfaces
		// as a JSONException instead.
		boolean dataFound = true;

		// Deleting previous Addview list
        AllAddviewList.removeAllAddviewList();

		// Parsing json data
		JSONObject json_ob = new JSONObject(result);
		int success = json_ob.getInt("success");
		if (success == 1) {
			// Retrieving results
			JSONArray result_Array = json_ob.getJSONArray("results");

			for (int i = 0; i < result_Array.length(); i++) {
				JSONObject mJsonObject = result_Array.getJSONObject(i);
				AddviewList mAddviewList = new AddviewList();
				 
				mAddviewList.setImage(mJsonObject.getString("image"));
				mAddviewList.setDetails(mJsonObject.getString("details"));
				mAddviewList.setApiFunctionName(mJsonObject.getString("apiFunctionName"));
				// Retrieve text box array
				JSONArray textBox_Array = mJsonObject.getJSONArray("textBox");

				// Sized from the textBox array so each index c receives exactly one entry; an
				// empty textBox array gives a zero-length array, not null.
				AddviewTextBox[] addArray = new AddviewTextBox[textBox_Array
						.length()];
				
				for (int c = 0; c < textBox_Array.length(); c++) {
					AddviewTextBox mAddviewTextBox = new AddviewTextBox();
					JSONObject textBoxObject = textBox_Array.getJSONObject(c);
					mAddviewTextBox.setLabel(textBoxObject
							.getString("label"));
					mAddviewTextBox.setPostkey(textBoxObject
							.getString("postkey"));
					addArray[c] = mAddviewTextBox;
				}

				mAddviewList.setmAddviewTextBox(addArray);
				
				AllAddviewList.setAllAddviewList(mAddviewList);

			}

		}
		return dataFound;
	}
}
