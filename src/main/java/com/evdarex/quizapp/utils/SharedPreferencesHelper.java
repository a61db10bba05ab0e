/*
 * Keeps app-wide values such as user information, push and request messages, the category data
 * set, a content version, a chat user ID and two flags in a private SharedPreferences file
 * separate from the one PersistentUser uses. Most values have a static getter and setter keyed by
 * a private constant; setters commit synchronously and getters return a per-key default when
 * nothing is stored. String keys mostly default to an empty string, while the password defaults to
 * a fixed value and both boolean flags default to true.
 */
package com.evdarex.quizapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Declared final with only static members, so it cannot be subclassed.
 */
public final class SharedPreferencesHelper {
    /**
     * A different file name from PersistentUser, so the two classes never see each other's keys
     * even where the key strings match.
     */
    private static final String PREFS_FILE_NAME = "quizapp";

    /**
     * Only read in this class, through getDefault_password; no method here writes it.
     */
    private static final String PASSWORD = "password";
    private static final String CHAT_USER_ID = "chat_user_id";
    private static final String UserInformation = "userInformation";
    private static final String ReguestingUserInformation = "reguestinguserinformation";
    private static final String PUSHMESSAGE = "pushmessage";
    private static final String TRANSFERID = "transferid";
    private static final String ReguestMessage = "requestmessge";
    /**
     * Holds the combined category and sub-category data as one string.
     */
    private static final String LIST_DATASET = "LIST_DATASET";
    private static final String CONTENTVERSION = "contentversion";
    private static final String AdPERIORITY = "ad_periority";
    /**
     * The parameter of setFirstTime shares this name, so that method qualifies the constant with
     * the class name.
     */
    private static final String isFirstTime = "isFirstTime";


    public static String getUserInformation(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(UserInformation, "");
    }

    public static void setUserInformation(Context context, String UserInformationValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(UserInformation, UserInformationValue);
        editor.commit();
    }


    public static String getReguestingUserInformation(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(ReguestingUserInformation, "");
    }

    public static void setReguestingUserInformation(Context context, String requestingUserInformation) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ReguestingUserInformation, requestingUserInformation);
        editor.commit();
    }

    public static String getPUSHMESSAGE(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(PUSHMESSAGE, "");
    }


    public static void setPUSHMESSAGE(Context context, String PushMessge) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PUSHMESSAGE, PushMessge);
        editor.commit();
    }


    public static String getTransferid(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(TRANSFERID, "");
    }


    public static void setTransferid(Context context, String Transferid) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TRANSFERID, Transferid);
        editor.commit();
    }

    public static String getReguestMessage(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(ReguestMessage, "");
    }


    public static void setReguestMessage(Context context, String reguestmessge) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ReguestMessage, reguestmessge);
        editor.commit();
    }


    public static String getCategoryAndSubcategoryData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        // Returns the whole stored data set as one string, or "" when none has been saved.
        return settings.getString(LIST_DATASET, "");
    }


    public static void setCategoryAndSubcategoryData(Context context, String data) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LIST_DATASET, data);
        editor.commit();
    }

    public static String getContentVersion(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        // Kept as a String, so any numeric comparison of versions needs parsing first.
        return settings.getString(CONTENTVERSION, "");
    }


    public static void setContentVersion(Context context, String contentversion) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CONTENTVERSION, contentversion);
        editor.commit();
    }

    public static String getDefault_password(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        // Unlike the other string getters, this one falls back to "123456" rather than "" when no
        // password was stored.
        return settings.getString(PASSWORD, "123456");
    }


    public static void setChatUserId(Context context, String chatUserId) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CHAT_USER_ID, chatUserId);
        // commit writes synchronously, as in every setter of this class.
        editor.commit();
    }

    public static String getChatUserId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(CHAT_USER_ID, "");
    }

    public static void setAdPERIORITY(Context context, boolean isAdPERIORITY) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(AdPERIORITY, isAdPERIORITY);
        editor.commit();
    }

    public static boolean isAdPERIORITY(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        // Defaults to true, so the flag reads as set until false is explicitly stored.
        return settings.getBoolean(AdPERIORITY, true);
    }

    public static void setFirstTime(Context context, boolean isFirstTime) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Qualified with the class name because the boolean parameter isFirstTime hides the key
        // constant of the same name; unqualified, the call would not compile since putBoolean
        // needs a String key.
        editor.putBoolean(SharedPreferencesHelper.isFirstTime, isFirstTime);
        editor.commit();
    }

    public static boolean isFirstTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        // Here isFirstTime names the String constant, since a method name does not shadow a field;
        // returns true until a false value is stored.
        return settings.getBoolean(isFirstTime, true);
    }


}
