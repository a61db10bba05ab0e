package com.evdarex.service.chat;

import com.evdarex.quizapp.Objects.MyprofileInfo;

/**
 * A chat partner as FriendManager keeps it. The fields are MyprofileInfo's; they start as "" so
 * callers can compare them without a null check.
 */
public class UserInfo extends MyprofileInfo {

	public UserInfo() {
		userId = "";
		userName = "";
		emailAddress = "";
		locationName = "";
		age = "";
		sex = "";
		profileImage = "";
		wallImage = "";
		regDate = "";
	}
}
