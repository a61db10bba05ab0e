/*
 * Stores notification rows in one SQLite table with SQLiteOpenHelper. Each public method opens the
 * database, runs a single insert, query, update or delete, and closes it again before returning.
 * Filters are always passed as bound "?" arguments, and the private exists, query and delete
 * helpers share the table name and the connection handling.
 */
package com.evdarex.quizapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * The notifications store: one table of FriendRequest rows (chat messages, friend requests, play
 * requests and admin messages). Lists come back in insertion order.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade drop the table, which deletes every stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "quizNotification";
	private static final String TABLE_CONTACTS = "friendRequest";

	private static final String KEY_ID = "id";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_NAME = "name";
	private static final String KEY_PROFILE_PIC = "profile_pic";
	private static final String KEY_MESSGE_TIME = "messgeTime";
	private static final String KEY_MESSGE_DETAILS = "messgeDetails";
	private static final String KEY_READ_FLAG = "readFlag";
	private static final String KEY_TYPE = "type";
	private static final String KEY_MESSGE_ADMIN = "messgeAdmin";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except id is TEXT, so flags such as readFlag and type are compared as
		// strings: "0" matches, and the number 0 would not.
		db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_USER_ID + " TEXT,"
				+ KEY_NAME + " TEXT," + KEY_PROFILE_PIC + " TEXT,"
				+ KEY_MESSGE_TIME + " TEXT," + KEY_MESSGE_DETAILS + " TEXT,"
				+ KEY_READ_FLAG + " TEXT," + KEY_TYPE + " TEXT,"
				+ KEY_MESSGE_ADMIN + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This keeps no data: the table is recreated empty under the new schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		onCreate(db);
	}

	/** Adds one row. */
	public void addContactList(FriendRequest contact) {
		// This opens its own writable database and closes it after the insert, so callers need no
		// setup or cleanup.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ID, contact.getUserId());
		values.put(KEY_NAME, contact.getName());
		values.put(KEY_PROFILE_PIC, contact.getProfile_pic());
		values.put(KEY_MESSGE_TIME, contact.getMessgeTime());
		values.put(KEY_MESSGE_DETAILS, contact.getMessgeDetails());
		values.put(KEY_READ_FLAG, contact.getReadFlag());
		values.put(KEY_TYPE, contact.getType());
		values.put(KEY_MESSGE_ADMIN, contact.getMessgeAdmin());
		db.insert(TABLE_CONTACTS, null, values);
		db.close();
	}

	/** Whether a row of this user and type exists. */
	public boolean getContact(String userId, String type) {
		// The method name starts with "get", but it only reports whether at least one matching row
		// exists.
		return exists(KEY_USER_ID + "=? AND " + KEY_TYPE + "=?", new String[] { userId, type });
	}

	/** Whether a row of this user and details exists. */
	public boolean getContactByDetails(String userId, String details) {
		return exists(KEY_USER_ID + "=? AND " + KEY_MESSGE_DETAILS + "=?", new String[] { userId, details });
	}

	/** All rows, oldest first. */
	public Vector<FriendRequest> getAllContactList() {
		return query(null, null);
	}

	/** The rows whose readFlag is "0", oldest first. */
	public Vector<FriendRequest> getAllUnreadContactList() {
		return query(KEY_READ_FLAG + "=?", new String[] { "0" });
	}

	/** Sets the readFlag of the row with this id. */
	public void updateContact(int id, String readFlag) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_READ_FLAG, readFlag);
		db.update(TABLE_CONTACTS, values, KEY_ID + "=?", new String[] { String.valueOf(id) });
		db.close();
	}

	/** Deletes the row with the id of this contact. */
	public void deleteContact(FriendRequest contact) {
		// Only the id counts. A FriendRequest that was never read back from query still has id 0,
		// which AUTOINCREMENT never assigns, so nothing is deleted.
		delete(KEY_ID + "=?", new String[] { String.valueOf(contact.getId()) });
	}

	/** Deletes the rows of this user and type. */
	public void deleteContactByUserId(String userId, String type) {
		delete(KEY_USER_ID + "=? AND " + KEY_TYPE + "=?", new String[] { userId, type });
	}

	/** Deletes the rows of this user and messgeAdmin flag. */
	public void deleteContactByMesssageAdmin(String userId, String messgeAdmin) {
		delete(KEY_USER_ID + "=? AND " + KEY_MESSGE_ADMIN + "=?", new String[] { userId, messgeAdmin });
	}

	/** Deletes the rows of this user and details. */
	public void deleteContactByDetails(String userId, String details) {
		delete(KEY_USER_ID + "=? AND " + KEY_MESSGE_DETAILS + "=?", new String[] { userId, details });
	}

	private boolean exists(String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Only the id column is fetched, because this method needs just the row count.
		Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID }, selection, selectionArgs, null, null, null);
		// True if at least one row matches. Duplicates still give true.
		boolean found = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return found;
	}

	private Vector<FriendRequest> query(String selection, String[] selectionArgs) {
		Vector<FriendRequest> contactList = new Vector<FriendRequest>();
		SQLiteDatabase db = this.getReadableDatabase();
		// A null selection returns every row. Ordering by the AUTOINCREMENT id gives insertion
		// order, since ids only grow.
		Cursor cursor = db.query(TABLE_CONTACTS, null, selection, selectionArgs, null, null, KEY_ID + " ASC");
		while (cursor.moveToNext()) {
			FriendRequest contact = new FriendRequest();
			// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so a
			// schema change must keep these names.
			contact.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
			contact.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_ID)));
			contact.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
			contact.setProfile_pic(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PROFILE_PIC)));
			contact.setMessgeTime(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MESSGE_TIME)));
			contact.setMessgeDetails(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MESSGE_DETAILS)));
			contact.setReadFlag(cursor.getString(cursor.getColumnIndexOrThrow(KEY_READ_FLAG)));
			contact.setType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TYPE)));
			contact.setMessgeAdmin(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MESSGE_ADMIN)));
			contactList.add(contact);
		}
		cursor.close();
		db.close();
		return contactList;
	}

	private void delete(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CONTACTS, whereClause, whereArgs);
		db.close();
	}
}
