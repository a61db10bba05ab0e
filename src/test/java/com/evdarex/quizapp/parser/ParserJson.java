package com.evdarex.quizapp.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Builds the reply shapes of the player endpoints for the parser tests. */
class ParserJson {

	static final String[] USER_KEYS = { "id", "name", "email", "profilePic", "lat", "long", "location",
			"coin", "grad", "gradePercentage", "gradPic", "rank", "rankPic", "playLive", "examNum",
			"winNum", "lossNum", "countryName", "countryFlag", "friendShipStatus", "wishCategory",
			"wishCategoryName", "wishSubCategory", "wishSubCategoryName", "isPlaying", "mobile",
			"winPer", "lossPer", "drawPer", "remainTime", "point", "lossTime", "timeDuration" };

	/** A user record U: every key set to key + "-" + id, with id itself set to id. */
	static JSONObject user(String id) throws JSONException {
		JSONObject u = new JSONObject();
		for (String key : USER_KEYS)
			u.put(key, key + "-" + id);
		return u.put("id", id);
	}

	/** A reply {"success":success,"results":[records]}. */
	static String reply(int success, JSONObject... records) throws JSONException {
		return new JSONObject().put("success", success).put("results", new JSONArray(java.util.Arrays.asList(records))).toString();
	}
}
