package com.evdarex.quizapp.database;

/**
 * One row of the notifications table. type is "1" chat message, "2" friend request, "3" play
 * request (details "category|categoryID|subCategory|subCategoryId"), "4" admin message.
 * readFlag is "0" unread or "1" read, messgeTime is epoch seconds, messgeAdmin is "1" for admin
 * news and "0" otherwise. id is the row id, set when the row is read back.
 */
public class FriendRequest {

	private int id = 0;
	private String userId = "";
	private String name = "";
	private String profile_pic = "";
	private String messgeTime = "";
	private String messgeDetails = "";
	private String readFlag = "";
	private String type = "";
	private String messgeAdmin = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfile_pic() {
		return profile_pic;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}

	public String getMessgeTime() {
		return messgeTime;
	}

	public void setMessgeTime(String messgeTime) {
		this.messgeTime = messgeTime;
	}

	public String getMessgeDetails() {
		return messgeDetails;
	}

	public void setMessgeDetails(String messgeDetails) {
		this.messgeDetails = messgeDetails;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessgeAdmin() {
		return messgeAdmin;
	}

	public void setMessgeAdmin(String messgeAdmin) {
		this.messgeAdmin = messgeAdmin;
	}
}
