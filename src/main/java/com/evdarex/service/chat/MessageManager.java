/*
 * Stores chat messages in a SQLite table and reads them back as IMMessage objects. saveIMMessage
 * inserts one row per call, getMessageListByFrom reads one page of a peer's conversation, and
 * getRecentConversations reads the latest row per peer. Both readers go through readMessages,
 * which turns rows back into IMMessage objects and closes the cursor. The manager is shared, and
 * it is rebuilt only when a different application context is passed in.
 */
package com.evdarex.service.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdarex.message.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat history in SQLite: one row per IMMessage, keyed by the peer's bare JID (fromSubJid), both
 * for messages received from the peer (msgType 0) and messages sent to it (msgType 1).
 */
public class MessageManager {
	private static final String DATABASE_NAME = "chatmessages.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_MESSAGES = "im_msg_his";
	private static final String KEY_ID = "_id";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_FROM = "msg_from";
	private static final String KEY_TIME = "msg_time";
	private static final String KEY_MSG_TYPE = "msg_type";
	private static final String KEY_TYPE = "type";

	/**
	 * Holds the shared instance together with the application context it was built for.
	 */
	private static MessageManager messageManager = null;
	private Context context;
	private MessageDatabase database;

	private static class MessageDatabase extends SQLiteOpenHelper {

		MessageDatabase(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The AUTOINCREMENT _id grows with each insert, so both queries below use it as the
			// time order instead of msg_time.
			db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_CONTENT + " TEXT, " + KEY_FROM + " TEXT, " + KEY_TIME + " TEXT, "
					+ KEY_MSG_TYPE + " INTEGER, " + KEY_TYPE + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private MessageManager(Context context) {
		this.context = context;
		database = new MessageDatabase(context);
	}

	/**
	 * One instance per application context.
	 */
	public static synchronized MessageManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// The check compares contexts by reference, so any other application context replaces the
		// instance and its database helper.
		if (messageManager == null || messageManager.context != appContext) {
			messageManager = new MessageManager(appContext);
		}
		return messageManager;
	}

	public void saveIMMessage(IMMessage msg) {
		ContentValues values = new ContentValues();
		values.put(KEY_CONTENT, msg.getContent());
		values.put(KEY_FROM, msg.getFromSubJid());
		values.put(KEY_TIME, msg.getTime());
		values.put(KEY_MSG_TYPE, msg.getMsgType());
		values.put(KEY_TYPE, msg.getType());
		// Nothing is unique, so saving the same message twice stores two rows; AChating checks its
		// pool before saving for that reason.
		database.getWritableDatabase().insert(TABLE_MESSAGES, null, values);
	}

	/**
	 * One page of the conversation with fromSubJid. Page 1 holds the newest pageSize messages,
	 * page 2 the ones before them, and so on; within a page the oldest comes first.
	 */
	public List<IMMessage> getMessageListByFrom(String fromSubJid, int pageNo, int pageSize) {
		// The limit is "offset,count": pageNo 2 with pageSize 10 gives "10,10", which is the 11th
		// to 20th newest rows.
		Cursor cursor = database.getReadableDatabase().query(TABLE_MESSAGES, null, KEY_FROM + "=?",
				new String[] { fromSubJid }, null, null, KEY_ID + " DESC", ((pageNo - 1) * pageSize) + "," + pageSize);
		List<IMMessage> messages = readMessages(cursor);
		// The rows come newest first, so this reversal puts the oldest of the page first for
		// display.
		Collections.reverse(messages);
		return messages;
	}

	/**
	 * The last message of each conversation, the most recent conversation first.
	 */
	public List<IMMessage> getRecentConversations() {
		// The subquery keeps the highest _id per msg_from. For rows 1(a), 2(b), 3(a) it keeps {3,
		// 2}, so a comes first, then b.
		Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_MESSAGES + " WHERE " + KEY_ID
				+ " IN (SELECT MAX(" + KEY_ID + ") FROM " + TABLE_MESSAGES + " GROUP BY " + KEY_FROM + ") ORDER BY "
				+ KEY_ID + " DESC", null);
		return readMessages(cursor);
	}

	private List<IMMessage> readMessages(Cursor cursor) {
		List<IMMessage> messages = new ArrayList<IMMessage>();
		// Columns are looked up by name, so this works for the query with null columns and for
		// SELECT * alike.
		while (cursor.moveToNext()) {
			IMMessage msg = new IMMessage();
			msg.setContent(cursor.getString(cursor.getColumnIndex(KEY_CONTENT)));
			msg.setFromSubJid(cursor.getString(cursor.getColumnIndex(KEY_FROM)));
			msg.setTime(cursor.getString(cursor.getColumnIndex(KEY_TIME)));
			msg.setMsgType(cursor.getInt(cursor.getColumnIndex(KEY_MSG_TYPE)));
			msg.setType(cursor.getInt(cursor.getColumnIndex(KEY_TYPE)));
			messages.add(msg);
		}
		// The cursor is closed here, so callers only get back a plain list.
		cursor.close();
		return messages;
	}
}
