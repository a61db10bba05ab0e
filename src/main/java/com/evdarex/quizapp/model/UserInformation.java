/*
 * Carries one player's profile, location, score and setting values as a flat bean of private
 * fields, each with one plain getter and setter and no logic between them. The subclasses here add
 * at most one field (UserdetailsList's live) and inherit the rest, so a field added here reaches
 * every list type. RegistrationActivity reads id, name, email, profile_pic, location, lat and
 * long2 from the stored instance into PersistentUser. Profilescreen copies twelve of the fields
 * into a MapuserList for display.
 */
package com.evdarex.quizapp.model;

/**
 * One player record as the server sends it (the signed-in user here; the opponent, map, search and
 * friend-list entries are thin subclasses). Every value travels as a String and starts as "", never
 * null. It is also saved with Gson under "UserinfromationObject", so it keeps plain fields only.
 */
public class UserInformation {
	/**
	 * RegistrationActivity saves this as the stored user id. Splash opens the main tabs only when
	 * that stored id is non-empty, so a record with an empty id sends the player to registration
	 * on the next launch.
	 */
	private String id = "";
	private String name = "";
	private String email = "";
	private String profile_pic = "";
	/**
	 * lat and long2 stay as the text received; RegistrationActivity passes them unparsed to
	 * PersistentUser.setLat and setLon.
	 */
	private String lat = "";
	/**
	 * AllUrl.getUsersByMap sends a longitude under the key "long", while a Gson copy of this
	 * object uses the field name long2 as its JSON key.
	 */
	private String long2 = "";
	private String location = "";
	/**
	 * coin, rank, point and the win, loss and draw counts are digits held as text. With the ""
	 * default, Integer.parseInt throws NumberFormatException, so any arithmetic on them needs an
	 * empty check first.
	 */
	private String coin = "";
	private String grad = "";
	private String grad_per = "";
	private String grad_pic = "";
	private String rank = "";
	private String rank_pic = "";
	/**
	 * Profilescreen copies playLive as the lives shown on the card. UserdetailsList keeps a
	 * separate live field, so on that subclass the two values can differ.
	 */
	private String playLive = "";
	private String examNum = "";
	private String winNum = "";
	private String lossNum = "";
	private String drawNum = "";
	private String countryName = "";
	private String countryFlag = "";
	private String friendShipStatus = "";
	private String wishCategory = "";
	private String wishCategoryName = "";
	private String wishSubCategory = "";
	private String wishSubCategoryName = "";
	private String isPlaying = "";
	private String mobile = "";
	private String winPer = "";
	private String lossPer = "";
	private String drawPer = "";
	private String remainTime = "";
	private String point = "";
	private String lossTime = "";
	private String timeDuration = "";

	public String getId() {
		return id;
	}

	/**
	 * The setters store what they are given without a check. Passing null replaces the "" default,
	 * and a later method call on that value, such as equalsIgnoreCase, throws
	 * NullPointerException.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProfile_pic() {
		return profile_pic;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLong2() {
		return long2;
	}

	public void setLong2(String long2) {
		this.long2 = long2;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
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

	public String getPlayLive() {
		return playLive;
	}

	public void setPlayLive(String playLive) {
		this.playLive = playLive;
	}

	public String getExamNum() {
		return examNum;
	}

	public void setExamNum(String examNum) {
		this.examNum = examNum;
	}

	public String getWinNum() {
		return winNum;
	}

	public void setWinNum(String winNum) {
		this.winNum = winNum;
	}

	public String getLossNum() {
		return lossNum;
	}

	public void setLossNum(String lossNum) {
		this.lossNum = lossNum;
	}

	public String getDrawNum() {
		return drawNum;
	}

	public void setDrawNum(String drawNum) {
		this.drawNum = drawNum;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryFlag() {
		return countryFlag;
	}

	public void setCountryFlag(String countryFlag) {
		this.countryFlag = countryFlag;
	}

	public String getFriendShipStatus() {
		return friendShipStatus;
	}

	public void setFriendShipStatus(String friendShipStatus) {
		this.friendShipStatus = friendShipStatus;
	}

	public String getWishCategory() {
		return wishCategory;
	}

	public void setWishCategory(String wishCategory) {
		this.wishCategory = wishCategory;
	}

	public String getWishCategoryName() {
		return wishCategoryName;
	}

	public void setWishCategoryName(String wishCategoryName) {
		this.wishCategoryName = wishCategoryName;
	}

	public String getWishSubCategory() {
		return wishSubCategory;
	}

	public void setWishSubCategory(String wishSubCategory) {
		this.wishSubCategory = wishSubCategory;
	}

	public String getWishSubCategoryName() {
		return wishSubCategoryName;
	}

	public void setWishSubCategoryName(String wishSubCategoryName) {
		this.wishSubCategoryName = wishSubCategoryName;
	}

	public String getIsPlaying() {
		return isPlaying;
	}

	public void setIsPlaying(String isPlaying) {
		this.isPlaying = isPlaying;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWinPer() {
		return winPer;
	}

	public void setWinPer(String winPer) {
		this.winPer = winPer;
	}

	public String getLossPer() {
		return lossPer;
	}

	public void setLossPer(String lossPer) {
		this.lossPer = lossPer;
	}

	public String getDrawPer() {
		return drawPer;
	}

	public void setDrawPer(String drawPer) {
		this.drawPer = drawPer;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getLossTime() {
		return lossTime;
	}

	public void setLossTime(String lossTime) {
		this.lossTime = lossTime;
	}

	/**
	 * remainTime, lossTime and timeDuration are not among the fields Profilescreen copies, so the
	 * MapuserList it builds keeps them at "".
	 */
	public String getTimeDuration() {
		return timeDuration;
	}

	public void setTimeDuration(String timeDuration) {
		this.timeDuration = timeDuration;
	}
}
