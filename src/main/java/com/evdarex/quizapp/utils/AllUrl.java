/*
 * Each public method returns a new HashMap of POST parameters for the endpoint named in its doc
 * comment. The caller passes that map with the URL to Okhttphandler.POSTText, as
 * RegistrationActivity does. The three private params overloads chain, each adding one key to the
 * map of the one before, so every map holds the base keys and each builder adds only its own
 * fields.
 */
package com.evdarex.quizapp.utils;

import java.util.HashMap;

/**
 * Builds the POST parameter map of each backend path. Every map carries securityCode and ip, as
 * AddviewTextBoxActivity does; the player is always "userID", the other player "friendID".
 */
public class AllUrl {

	/**
	 * A fresh map is built on each call, so a caller may add or change keys without touching
	 * another request. The ip value is looked up again every time and is "" when the device has no
	 * non-loopback IPv4 address.
	 */
	private static HashMap<String, String> params() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("securityCode", "YOUR_SECURITY_CODE");
		map.put("ip", AllConstant.getLocalIpAddress());
		return map;
	}

	/**
	 * Builds on params(), so a map from here has the base keys plus userID; HashMap accepts a null
	 * userID as a value.
	 */
	private static HashMap<String, String> params(String userID) {
		HashMap<String, String> map = params();
		map.put("userID", userID);
		return map;
	}

	private static HashMap<String, String> params(String userID, String friendID) {
		HashMap<String, String> map = params(userID);
		map.put("friendID", friendID);
		return map;
	}

	/** registration: a new player from a name and an e-mail. */
	public static HashMap<String, String> getRegistration(String name, String email) {
		// Starts from params() with no userID, since a new player has no id yet; the id comes back
		// in the reply.
		HashMap<String, String> map = params();
		map.put("name", name);
		map.put("email", email);
		return map;
	}

	/** gettime */
	public static HashMap<String, String> gettime() {
		return params();
	}

	/** userdetails: the other player as the first one sees him (the same id for the own record). */
	public static HashMap<String, String> getUserdetails(String userID, String otherUserId) {
		// otherUserId goes under friendID, so passing the same id twice asks for the player's own
		// record.
		return params(userID, otherUserId);
	}

	/** finishgame: gameResult 1 won, 0 lost, 3 draw; questionID is the transfer id. */
	public static HashMap<String, String> getFinishgame(String userID, String rightAns, String wrongAns,
			String gameResult, String totalQuestion, String isPlayed, String opponentID, String questionID) {
		// Each argument is stored as given under a key of the same name, so a won game sends
		// gameResult "1" and a draw sends "3". No check ties rightAns, wrongAns and totalQuestion
		// together.
		HashMap<String, String> map = params(userID);
		map.put("rightAns", rightAns);
		map.put("wrongAns", wrongAns);
		map.put("gameResult", gameResult);
		map.put("totalQuestion", totalQuestion);
		map.put("isPlayed", isPlayed);
		map.put("opponentID", opponentID);
		map.put("questionID", questionID);
		return map;
	}

	/** friendblock */
	public static HashMap<String, String> getFriendBlock(String userID, String friendID) {
		return params(userID, friendID);
	}

	/** friendunblock */
	public static HashMap<String, String> getFriendUnBlock(String userID, String friendID) {
		return params(userID, friendID);
	}

	/** deletefriend */
	public static HashMap<String, String> deletefriendFriend(String userID, String friendID) {
		return params(userID, friendID);
	}

	/** friendrequest */
	public static HashMap<String, String> getFriendrequest(String userID, String friendID) {
		return params(userID, friendID);
	}

	/** addfriend: accepts the request of friendID. */
	public static HashMap<String, String> addFriend(String userID, String friendID) {
		return params(userID, friendID);
	}

	/** rejectfriendrequest: rejects the request of friendID. */
	public static HashMap<String, String> rejectFriend(String userID, String friendID) {
		return params(userID, friendID);
	}

	/** friendlist_v1_4 */
	public static HashMap<String, String> getFriendlist(String userID, int offset) {
		// offset is an int here and becomes text by concatenation, so 20 is sent as "20". The
		// category, subcategory, find-friend and rank builders take offset as a String already.
		HashMap<String, String> map = params(userID);
		map.put("offset", "" + offset);
		return map;
	}

	/** questionlist: friendID "0" plays the robot. */
	public static HashMap<String, String> getQuestionlist(String userID, String subcategoryID, String friendID) {
		// params(userID, friendID) places friendID like any other id, so the robot's "0" needs no
		// special case here.
		HashMap<String, String> map = params(userID, friendID);
		map.put("subcategoryID", subcategoryID);
		return map;
	}

	/** gettransferquestion */
	public static HashMap<String, String> gettransferquestion(String userID, String transferID) {
		HashMap<String, String> map = params(userID);
		map.put("transferID", transferID);
		return map;
	}

	/** categorylist */
	public static HashMap<String, String> getCategorylist(String userID, String offset) {
		HashMap<String, String> map = params(userID);
		map.put("offset", offset);
		return map;
	}

	/** subcategorylist */
	public static HashMap<String, String> getSubcategorylist(String userID, String categoryID, String offset) {
		HashMap<String, String> map = params(userID);
		map.put("categoryID", categoryID);
		map.put("offset", offset);
		return map;
	}

	/** buy_subcategory_coin */
	public static HashMap<String, String> getBuysubcategorycoin(String userID, String subcategoryID) {
		HashMap<String, String> map = params(userID);
		map.put("subcategoryID", subcategoryID);
		return map;
	}

	/** findfriendv1_2 */
	public static HashMap<String, String> getFindfriend(String userID, String searchText, String offset) {
		HashMap<String, String> map = params(userID);
		map.put("searchText", searchText);
		map.put("offset", offset);
		return map;
	}

	/** viewranklistall */
	public static HashMap<String, String> getViewranklistall(String userID, String offset) {
		HashMap<String, String> map = params(userID);
		map.put("offset", offset);
		return map;
	}

	/** getusersbymap */
	public static HashMap<String, String> getUsersByMap(String userID, String lat, String lng) {
		HashMap<String, String> map = params(userID);
		map.put("lat", lat);
		// The longitude is sent under "long", while UserInformation holds it as long2.
		map.put("long", lng);
		return map;
	}

	/** playreqpush: the JsonMessage to push to friendID. */
	public static HashMap<String, String> getplayreqpush(String friendID, String message) {
		// No userID key is added here, so among the keys only friendID names a player.
		HashMap<String, String> map = params();
		map.put("friendID", friendID);
		map.put("message", message);
		return map;
	}

	/** quizsetting: "0" is Any; gamePrivacy comes back as isPlaying. */
	public static HashMap<String, String> getQuizsetting(String userID, String categoryID, String subcategoryID,
			String gamePrivacy) {
		// Each id passes through as text, so choosing Any for both sends categoryID and
		// subcategoryID as "0".
		HashMap<String, String> map = params(userID);
		map.put("categoryID", categoryID);
		map.put("subcategoryID", subcategoryID);
		map.put("gamePrivacy", gamePrivacy);
		return map;
	}

	/** add_coin_list */
	public static HashMap<String, String> getAddcoinlist(String userID) {
		// getAddcoinlist, getAddlive and getAddlivewithcoin all return the same keys, the base
		// pair plus userID; only the URL the caller uses tells the three requests apart.
		return params(userID);
	}

	/** addlive */
	public static HashMap<String, String> getAddlive(String userID) {
		return params(userID);
	}

	/** addlivewithcoin */
	public static HashMap<String, String> getAddlivewithcoin(String userID) {
		return params(userID);
	}

	/** savepushkey */
	public static HashMap<String, String> getPushKey(String userID, String pushKey) {
		HashMap<String, String> map = params(userID);
		map.put("pushKey", pushKey);
		return map;
	}
}
