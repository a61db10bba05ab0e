/*
 * Static, process-wide settings and shared game state: broadcast action names, chat server
 * connection values, the current message, quiz score counters, message type codes, and the
 * selected category and transfer ids. No field here is synchronized or reset, so every part of the
 * process reads and writes the same copy.
 */
package com.evdarex.config;

import com.evdarex.message.IMMessage;

public class ApplicationSetting {
	public static final String NEW_MESSAGE_ACTION = "chat.newmessage";
	public static final String GAME_ACTION_PLAY_FRIEND = "chat.newmessage.friend";
	public static final String GAME_ACTION_PLAY_ROBOT = "chat.newmessage.robot";
	public static final String NEW_MESSAGE_ACTION_REFRESH = "chat.newmessage.refresh";
	public static final String SEND_MESSAGE_ACTION = "chat.sendmessage";
	public static int SERVER_PORT =5222;
	public static String SERVER_RESOURCE="Beem";
	public static String SERVER_IP="203.0.113.10";
	public static String SERVER_NAME="quiz-server.example";
	/** The game's HTTP backend: every request goes to its URL's path on this server. */
	public static String API_SERVER="http://localhost:8080";
	public static String LOGIN_SET="LOGIN_SET";
	/**
	 * Starts null, so readers must check it before use.
	 */
	public static IMMessage mIMMessage = null;
	public static int QuizeAnsFromUser=0;
	public static int QuizeCorrectAsnown=0;
	public static int QuizeCorrectAsnUser=0;
	/**
	 * Codes for a message's messageType. The values skip 4–8, 14–19 and 21–24, so a new code must
	 * not take a number already used here.
	 */
	public static final int CMessageText = 0;
	public static final int CMessageImage = 1;
	public static final int CMessageVoice = 2;
	public static final int CMessageFriendRequesr = 3;
	public static final int CMessageQuizReguestTimeOut = 9;
	public static final int CMessageQuizReguest = 10;
	public static final int CMessageQuizAqcept = 11;
	public static final int CMessageQuizReject = 12;
	public static final int CMessageQuizReady = 13;
	public static final int CMessageQuizAns = 20;
	public static final int CMessageUSERONLINE = 25;
	public static final int CMessageOFFLINE = 26;
	public static final int CMessagePhonecallmessage = 27;
	
	public static int second=50;
	
	/**
	 * These start as empty strings rather than null, so callers can compare or concatenate them
	 * before anything is selected.
	 */
	public static String transfer_id = "";
	public static String subCategoryName = "";
	public static String categoryName = "";
	public static String categoryId = "";
	public static String subCategoryId = "";
}
