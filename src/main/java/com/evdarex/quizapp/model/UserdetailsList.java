package com.evdarex.quizapp.model;

/** A user record of the snake_case userdetails reply (Userdetailsparser). */
public class UserdetailsList {

	private String id = "";
	private String email = "";
	private String grad = "";
	private String grad_per = "";
	private String grad_pic = "";
	private String live = "";
	private String mobile = "";
	private String name = "";
	private String profile_pic = "";
	private String rank = "";
	private String rank_pic = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGrad() {
		return grad;
	}

	public void setGrad(String grad) {
		this.grad = grad;
	}

	public String getGrad_per() {
		return grad_per;
	}

	public void setGrad_per(String grad_per) {
		this.grad_per = grad_per;
	}

	public String getGrad_pic() {
		return grad_pic;
	}

	public void setGrad_pic(String grad_pic) {
		this.grad_pic = grad_pic;
	}

	public String getLive() {
		return live;
	}

	public void setLive(String live) {
		this.live = live;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRank_pic() {
		return rank_pic;
	}

	public void setRank_pic(String rank_pic) {
		this.rank_pic = rank_pic;
	}
}
