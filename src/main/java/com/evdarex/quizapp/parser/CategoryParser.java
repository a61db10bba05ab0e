package com.evdarex.quizapp.parser;

import android.content.Context;

import com.evdarex.quizapp.holder.AllCategoryList;
import com.evdarex.quizapp.model.Category;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parse Category data from server */

public class CategoryParser {
	/**
	 * When withAnyEntry is 1, an "Any" entry is put first. Returns false only for an empty result; null input
	 * throws.
	 */
	public static boolean connect(Context con, String result, int withAnyEntry)
			throws JSONException, IOException {

		boolean dataFound = true;

		// Deleting previous Category list
		AllCategoryList.removeAllCategory();
		// Added right after clearing, so the entry is in the list even when parsing fails later.
		if (withAnyEntry == 1)
			addExtra();

		// Checking result data
		if (result.length() < 1) {
			dataFound = false;
		} else {

			// Parsing json
			JSONObject json_ob = new JSONObject(result);
			// A success value other than 1 leaves the list holding only the "Any" entry, or
			// nothing, and still returns true.
			int success = json_ob.getInt("success");

			// Checking success and procced to parse result arrow
			if (success == 1) {
				// Retrieving results
				JSONArray result_Array = json_ob.getJSONArray("results");
				for (int i = 0; i < result_Array.length(); i++) {
					JSONObject mJsonObject = result_Array.getJSONObject(i);
					Category mCategory = new Category();

					mCategory.setCategoryDetails(mJsonObject
							.getString("categoryDetails"));
					mCategory.setCategoryID(mJsonObject
							.getString("categoryID"));
					mCategory.setCategoryName(mJsonObject
							.getString("categoryName"));
					 mCategory.setCategoryPrice(mJsonObject.getString("categoryPrice"));
					 
					// Add categoty list
					AllCategoryList.setCategory(mCategory);
				}
			}
		}
		return dataFound;

	}

	/**
	 * Appends a category named "Any" with ID "0", details "0" and an empty price to the shared
	 * list.
	 */
	public static void addExtra() {
		Category mCategory = new Category();
		// Creating category data Any
		mCategory.setCategoryDetails("0");
		mCategory.setCategoryID("0");
		mCategory.setCategoryName("Any");

		mCategory.setCategoryPrice("");

		// Add categoty list
		AllCategoryList.setCategory(mCategory);
	}

}
