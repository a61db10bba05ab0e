/*
 * Message payload that Gson fills field by field from JSON. Keys must match these field names
 * exactly, including the capitalised TransferId.
 */
package com.evdarex.message;

import com.google.gson.Gson;

public class JsonMessage {
	public String text;
	public String file;
	public String news;
	public int messageType;
	public int questionNo;
	public int questionAns;
	public String requestingTime;
	public String requestingUserId;
	public String TransferId;
	public String categoryName;
	public String categoryID;
	public String subCategoryName;
	public String subCategoryId;
	/**
	 * Gson returns null for a null or empty string and throws on malformed JSON.
	 */
	public static JsonMessage parse(String res) {
		Gson gson = new Gson();
		JsonMessage data = gson.fromJson(res, JsonMessage.class);
		return data;
	}
}
