/*
 * Stores contact rows through DatabaseHandler on Robolectric's application and checks what its
 * read, update and delete queries return. The users helper flattens a result to user id followed
 * by type for each row, so "52 31" means user 5 of type 2 then user 3 of type 1, and one string
 * checks both which rows came back and their order.
 */
package com.evdarex.quizapp.database;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private DatabaseHandler db;

	@Before
	public void open() {
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	/**
	 * Only user, type, details and admin vary. The name is "n" plus the user id, and each row
	 * starts unread with flag "0", which later tests check back.
	 */
	private void add(String userId, String type, String details, String admin) {
		FriendRequest row = new FriendRequest();
		row.setUserId(userId);
		row.setName("n" + userId);
		row.setProfile_pic("p.png");
		row.setMessgeTime("1700000000");
		row.setMessgeDetails(details);
		row.setReadFlag("0");
		row.setType(type);
		row.setMessgeAdmin(admin);
		db.addContactList(row);
	}

	private String users(Vector<FriendRequest> rows) {
		StringBuilder s = new StringBuilder();
		for (FriendRequest r : rows)
			s.append(r.getUserId()).append(r.getType()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void allRowsComeBackInInsertionOrderWithTheirFields() {
		add("5", "2", "", "");
		add("3", "1", "hello", "");
		add("4", "3", "History|4|Rome|9", "");

		Vector<FriendRequest> rows = db.getAllContactList();
		assertEquals("52 31 43", users(rows));
		assertEquals("hello", rows.get(1).getMessgeDetails());
		assertEquals("n4", rows.get(2).getName());
		assertEquals("1700000000", rows.get(2).getMessgeTime());
	}

	@Test
	public void unreadRowsExcludeThoseMarkedRead() {
		add("5", "2", "", "");
		add("6", "1", "hi", "");
		// The first row is user 5's; flagging it "1" leaves only user 6 in the unread list.
		db.updateContact(db.getAllContactList().get(0).getId(), "1");

		assertEquals("61", users(db.getAllUnreadContactList()));
		assertEquals("1", db.getAllContactList().get(0).getReadFlag());
	}

	@Test
	public void userAndTypeSelectRowsToFindAndDelete() {
		add("5", "1", "hi", "");
		add("5", "2", "", "");

		assertTrue(db.getContact("5", "2"));
		assertFalse(db.getContact("5", "3"));
		// Only user 5's type 1 row is deleted; its type 2 row stays.
		db.deleteContactByUserId("5", "1");
		assertEquals("52", users(db.getAllContactList()));
	}

	@Test
	public void userAndDetailsSelectPlayRequests() {
		add("5", "3", "History|4|Rome|9", "");
		add("5", "3", "Art|2|Any|0", "");

		assertTrue(db.getContactByDetails("5", "Art|2|Any|0"));
		assertFalse(db.getContactByDetails("6", "Art|2|Any|0"));
		db.deleteContactByDetails("5", "History|4|Rome|9");
		assertEquals("Art|2|Any|0", db.getAllContactList().get(0).getMessgeDetails());
		assertEquals(1, db.getAllContactList().size());
	}

	@Test
	public void adminChatRowsGoButNewsAndSingleRowsStay() {
		add("653", "4", "news", "1");
		add("653", "4", "chat", "0");
		add("7", "1", "hi", "0");

		// User 653's admin "0" row goes, while its admin "1" news row and user 7's row stay,
		// giving "6534 71".
		db.deleteContactByMesssageAdmin("653", "0");
		assertEquals("6534 71", users(db.getAllContactList()));

		// Row 1 is now user 7's, so deleting it leaves the news row alone.
		db.deleteContact(db.getAllContactList().get(1));
		assertEquals("news", db.getAllContactList().get(0).getMessgeDetails());
		assertEquals(1, db.getAllContactList().size());
	}
}
