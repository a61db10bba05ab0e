package com.evdarex.service.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Chat partners, kept in their own preferences file as Gson JSON under the bare user id.
 */
public class FriendManager {
	private static final String PREFS_FILE_NAME = "chatFriends";
	private static FriendManager friendManager = null;
	private Context context;
	private SharedPreferences preferences;
	private Gson gson = new Gson();

	private FriendManager(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application context.
	 */
	public static synchronized FriendManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (friendManager == null || friendManager.context != appContext) {
			friendManager = new FriendManager(appContext);
		}
		return friendManager;
	}

	/**
	 * Stores the partner under userInfo.userId, replacing what was stored before.
	 */
	public void saveOrUpdateFriend(UserInfo userInfo) {
		preferences.edit().putString(userInfo.userId, gson.toJson(userInfo)).commit();
	}

	/**
	 * Never null: an unknown id gives a UserInfo whose fields are all "".
	 */
	public UserInfo getFriend(String userId) {
		String json = preferences.getString(userId, "");
		if (json.equals("")) {
			return new UserInfo();
		}
		return gson.fromJson(json, UserInfo.class);
	}
}
