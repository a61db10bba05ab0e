/*
 * Stores and reads per-user settings and session values as strings and booleans in one private
 * SharedPreferences file, through static getter and setter pairs that each take a Context. Every
 * method opens that same file by name, so a value written by any setter is visible to the matching
 * getter and to any other code opening the file. Each setter writes one key and calls commit, and
 * each getter returns a fixed default when its key is absent. A LOGIN boolean tracks the signed-in
 * state, and resetAllData blanks the account fields without touching that flag.
 */
package com.evdarex.quizapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Has no instance state; all data lives in the preferences file, so results depend only on what
 * was last committed there.
 */
public class PersistentUser {
    private static final String CHARTBOOST_OR_ADCOLONY = "chartboostoradcolony";
    private static final String PREFS_FILE_NAME = "jenkoAppPreferences";
    private static final String PASSWORD = "password";
    private static final String ACCESSTOKEN = "accesstoken";
    private static final String USERID = "uid";
    private static final String USERNAME = "username";
    private static final String USEREMAIL = "useremail";
    private static final String USERDETAILS = "userdetails";
    private static final String USERPROFILE = "userprofile";
    private static final String TOTALLIKE = "totallike";
    private static final String USERLOCATION = "location";
    private static final String USERLAT = "lat";
    private static final String BUTTONSOUND = "buttonsound";
    private static final String USERLONG = "long";
    private static final String USERMOBILE = "mobile";


    /**
     * Keys for the category and sub-category currently being played; changing these stored strings
     * would leave values already saved on a device unreachable.
     */
    private static final String CAEGORYID = "categotuy_id";
    private static final String SUBCATEGORYID = "sub_categotuy_id";

    public static void setCHARTBOOST_OR_ADCOLONY(Context context, boolean isCHARTBOOST_OR_ADCOLONY) {
        // Mode 0 equals Context.MODE_PRIVATE, so this opens the same private file as logOut,
        // setLogin and isLogged, which pass the constant by name.
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CHARTBOOST_OR_ADCOLONY, isCHARTBOOST_OR_ADCOLONY);
        // commit writes synchronously on the calling thread, as in every setter here, so the call
        // waits for storage before returning.
        editor.commit();
    }

    public static boolean isCHARTBOOST_OR_ADCOLONY(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        // Reads false until the setter has stored a value.
        return settings.getBoolean(CHARTBOOST_OR_ADCOLONY, false);
    }

    public static void setButtonsound(Context context, String ButtonSound) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(BUTTONSOUND, ButtonSound);
        editor.commit();
    }

    public static String getButtonsound(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        // Falls back to "sound" when nothing has been stored, so a fresh install gets that value.
        return settings.getString(BUTTONSOUND, "sound");
    }

    public static String getPlayingCategoryID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        // Returns "" when no category has been stored.
        return settings.getString(CAEGORYID, "");
    }


    /**
     * Overwrites any earlier category ID; there is one slot, not a history.
     */
    public static void setPlayingCategoryID(Context context, String cat_id) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CAEGORYID, cat_id);
        editor.commit();
    }

    public static String getPlayingSubCategoryID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(SUBCATEGORYID, "");
    }

    public static void setPlayingSubCategoryID(Context context, String subCategoryId) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SUBCATEGORYID, subCategoryId);
        editor.commit();
    }

    // The notification time is kept under the "mobile" key.
    public static String getNotificationTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(USERMOBILE, "");
    }

    public static void setNotificationTime(Context context, String NotificationTime) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERMOBILE, NotificationTime);
        editor.commit();
    }

    /**
     * Longitude is kept as a String, not a number, so no parsing happens here.
     */
    public static String getLon(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(USERLONG, "");
    }

    public static void setLon(Context context, String lon) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERLONG, lon);
        editor.commit();
    }

    public static String getLat(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(USERLAT, "");
    }

    /**
     * Latitude and longitude use separate keys and separate commits, so a read between setLat and
     * setLon can see a new latitude with the old longitude.
     */
    public static void setLat(Context context, String lat) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERLAT, lat);
        editor.commit();
    }

    public static String getLocation(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(USERLOCATION, "");
    }

    /**
     * Location text is independent of the lat and long keys; nothing here keeps them in step.
     */
    public static void setLocation(Context context, String location) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERLOCATION, location);
        editor.commit();
    }

    public static String getProfileImage(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(USERPROFILE, "");
    }

    public static void setProfileImage(Context context, String profileImage) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERPROFILE, profileImage);
        editor.commit();
    }

    /**
     * The like count is kept as a String, so any arithmetic needs parsing by the caller, and an
     * unset count comes back as "".
     */
    public static String getTotalLike(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(TOTALLIKE, "");
    }

    public static void setTotalLike(Context context, String numberoflike) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TOTALLIKE, numberoflike);
        editor.commit();
    }

    public static String getAccessToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(ACCESSTOKEN, "");
    }

    /**
     * Reads PASSWORD from this class's file; the "password" key in SharedPreferencesHelper lives
     * in another file, so the two hold separate values with different defaults.
     */
    public static String getPassword(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(PASSWORD, "");
    }

    /**
     * The user ID is a String under the key "uid", returned as "" when unset.
     */
    public static String getUserID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(USERID, "");
    }

    public static void setPassword(Context context, String password) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    /**
     * Overwrites the stored token; resetAllData passes "" through here to blank it.
     */
    public static void setAccessToken(Context context, String access_token) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ACCESSTOKEN, access_token);
        editor.commit();
    }

    public static void setUserID(Context context, String uid) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERID, uid);
        editor.commit();
    }

    public static String getUserName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(USERNAME, "");
    }

    public static String getUserEmail(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(USEREMAIL, "");
    }

    /**
     * User details are one opaque String; any structure inside it is the caller's to encode and
     * decode.
     */
    public static String getUserDetails(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        return settings.getString(USERDETAILS, "");
    }

    public static void setUserEmail(Context context, String email) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USEREMAIL, email);
        editor.commit();
    }

    public static void setUserName(Context context, String name) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERNAME, name);
        editor.commit();
    }

    public static void setUserDetails(Context context, String data) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERDETAILS, data);
        editor.commit();
    }

    public static void logOut(Context c) {
        // Only the LOGIN flag is cleared here; stored user fields stay until resetAllData is
        // called.
        SharedPreferences prefs = c.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // The key is written inline rather than as a constant, so it must match the string in
        // setLogin and isLogged exactly.
        prefs.edit().putBoolean("LOGIN", false).commit();
    }

    public static void setLogin(Context c) {
        // Sets LOGIN to true without storing any user field; the setters above do that separately.
        SharedPreferences prefs = c.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("LOGIN", true).commit();
    }

    public static boolean isLogged(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // False when the flag was never written, so a fresh install counts as logged out.
        return prefs.getBoolean("LOGIN", false);
    }

    /**
     * Blanks name, ID, email, details and access token through five separate commits, each its own
     * storage write; password, location, profile, like count and the LOGIN flag keep their values.
     */
    public static void resetAllData(Context context) {
        setUserName(context, "");
        setUserID(context, "");
        setUserEmail(context, "");
        setUserDetails(context, "");
        setAccessToken(context, "");
    }

}
