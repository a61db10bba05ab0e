package com.evdarex.quizapp.model;

/** A user record of the snake_case userdetails reply (Userdetailsparser); its lives come as "live". */
public class UserdetailsList extends UserInformation {

	private String live = "";

	public String getLive() {
		return live;
	}

	public void setLive(String live) {
		this.live = live;
	}
}
