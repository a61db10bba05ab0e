package com.evdarex.quizapp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.evdarex.quizapp.model.MapuserList;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.utils.AllConstant;

/**
 * The player's own profile: UserInfoActivity's screen, shown for the player's own record.
 */
public class Profilescreen extends UserInfoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The own record, restored from preferences when the process has none yet (as Chating does).
		if (AllConstant.serInformation == null) {
			SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String json = appSharedPrefs.getString("UserinfromationObject", "");
			AllConstant.serInformation = new Gson().fromJson(json, UserInformation.class);
		}
		UserInformation own = AllConstant.serInformation;

		// UserInfoActivity shows AllConstant.selectedUser; the copy is the one the friend lists make.
		MapuserList list = new MapuserList();
		list.setName(own.getName());
		list.setProfile_pic(own.getProfile_pic());
		list.setPlayLive(own.getPlayLive());
		list.setGrad_pic(own.getGrad_pic());
		list.setGrad(own.getGrad());
		list.setRank(own.getRank());
		list.setRank_pic(own.getRank_pic());
		list.setPoint(own.getPoint());
		list.setExamNum(own.getExamNum());
		list.setWinNum(own.getWinNum());
		list.setLossNum(own.getLossNum());
		list.setDrawNum(own.getDrawNum());
		AllConstant.selectedUser = list;

		super.onCreate(savedInstanceState);
	}
}
