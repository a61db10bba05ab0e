/*
 * Runs the friend-list, find-friend, map-user and user-details parsers over replies built from
 * ParserJson's user record and checks the static holders they fill. The holders persist between
 * tests, so clearHolders empties all four before each one. Several cases hinge on the page index
 * passed to connect: a later index appends to what is already held, while index 0 drops rows that
 * a later page keeps.
 */
package com.evdarex.quizapp.parser;

import static com.evdarex.quizapp.parser.ParserJson.reply;
import static com.evdarex.quizapp.parser.ParserJson.user;
import static org.junit.Assert.*;

import android.content.Context;

import com.evdarex.quizapp.holder.AllFindFriendList;
import com.evdarex.quizapp.holder.AllFreindList;
import com.evdarex.quizapp.holder.AllMapuserList;
import com.evdarex.quizapp.holder.AllUserdetailsList;
import com.evdarex.quizapp.model.FindFriendList;
import com.evdarex.quizapp.model.Friendlist;
import com.evdarex.quizapp.model.MapuserList;
import com.evdarex.quizapp.utils.PersistentUser;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListParsersTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void clearHolders() {
		AllFreindList.removeAllFriendlists();
		AllFindFriendList.removeAllFindFriendList();
		AllMapuserList.removeAllMapuserLists();
		AllUserdetailsList.removeAllUserdetailsList();
	}

	/** A friend-list entry: U without lossTime/timeDuration, plus isRobot and drawNum. */
	private static JSONObject friend(String id, String status, String isRobot) throws Exception {
		// drawNum "2" and isRobot are added, and lossTime and timeDuration removed, so the friend
		// pages also show that the parser reads entries without those two keys.
		JSONObject f = user(id).put("friendShipStatus", status).put("isRobot", isRobot).put("drawNum", "2");
		f.remove("lossTime");
		f.remove("timeDuration");
		return f;
	}

	private static JSONObject robot(String name) throws Exception {
		// A robot keeps only its name and profile fields. Removing id and isPlaying lets the test
		// see what the parser fills in for them, and "Robo" replaces "name-r".
		JSONObject r = user("r").put("name", name);
		for (String key : new String[] { "id", "isPlaying", "mobile", "remainTime", "point", "lossTime", "timeDuration" })
			r.remove(key);
		return r;
	}

	private static String friendReply(int success, JSONArray robots, JSONObject... friends) throws Exception {
		// totalFriend 12 should end up in Friendlistparser.friendListCount. robotlist carries the
		// robots that the first page puts ahead of the friends.
		JSONObject o = new JSONObject(reply(success, friends)).put("totalFriend", 12);
		return o.put("robotlist", robots).toString();
	}

	@Test
	public void firstFriendPagePutsRobotsFirstAndSkipsBlockedForIndex0() throws Exception {
		// Without drawNum this row shows a missing key reading as "".
		JSONObject noDraw = friend("8", "3", "0");
		noDraw.remove("drawNum");
		String json = friendReply(1, new JSONArray().put(robot("Robo")),
				friend("5", "0", "0"), friend("6", "3", "1"), noDraw);

		// Of the three friends only 6 and 8 are kept on page 0, since user 5 has friendShipStatus
		// "0"; with the robot the list holds three rows.
		assertTrue(Friendlistparser.connect(ctx, json, 0));

		Vector<Friendlist> list = AllFreindList.getAllFriendlists();
		assertEquals(3, list.size());
		assertEquals("0", list.get(0).getId());
		assertEquals("Robo", list.get(0).getName());
		assertEquals("", list.get(0).getIsPlaying());
		// The friend flagged isRobot "1" reads id "0", the same id as the robot row, while its
		// name stays "name-6".
		assertEquals("0", list.get(1).getId());
		assertEquals("name-6", list.get(1).getName());
		assertEquals("8", list.get(2).getId());
		assertEquals("", list.get(2).getDrawNum());
		assertEquals(12, Friendlistparser.friendListCount);
	}

	@Test
	public void laterFriendPageAppendsWithoutRobotsAndKeepsBlockedForIndex1() throws Exception {
		Friendlist old = new Friendlist();
		AllFreindList.setFriendlists(old);
		JSONObject page = new JSONObject(reply(1, friend("5", "0", "0"))).put("totalFriend", 12);

		// Page 1 has no robotlist. Friend 5, with status "0", is appended after the preset entry
		// instead of being dropped.
		Friendlistparser.connect(ctx, page.toString(), 1);

		assertEquals(2, AllFreindList.getAllFriendlists().size());
		assertSame(old, AllFreindList.getAllFriendlists().get(0));
		assertEquals("2", AllFreindList.getAllFriendlists().get(1).getDrawNum());
	}

	@Test
	public void failedFriendReplyOnlyUpdatesTheTotal() throws Exception {
		Friendlistparser.friendListCount = 0;
		// A success 0 reply still sets the total and returns true; only an empty string returns
		// false.
		assertTrue(Friendlistparser.connect(ctx, "{\"success\":0,\"totalFriend\":4}", 0));
		assertEquals(4, Friendlistparser.friendListCount);
		assertTrue(AllFreindList.getAllFriendlists().isEmpty());
		assertFalse(Friendlistparser.connect(ctx, "", 0));
	}

	@Test
	public void findFriendIgnoresSuccessAndDropsSelfOnlyForIndex0() throws Exception {
		// The stored user id marks record 7 as the player's own.
		PersistentUser.setUserID(ctx, "7");
		JSONObject other = user("8").put("drawNum", "1");
		String json = reply(0, user("7"), other);

		// The success flag of 0 is ignored here: the list is filled, but page 0 leaves out the
		// player's own record 7.
		assertTrue(FindFriendListParser.connect(ctx, json, 0));
		Vector<FindFriendList> list = AllFindFriendList.getAllFindFriendList();
		assertEquals(1, list.size());
		assertEquals("8", list.get(0).getId());
		assertEquals("1", list.get(0).getDrawNum());

		// The Vector already held in list grows to 3, so page 1 appends both records, the player's
		// own included, after the one from page 0. Record 7 has no drawNum and reads "".
		FindFriendListParser.connect(ctx, json, 1);
		assertEquals(3, list.size());
		assertEquals("7", list.get(1).getId());
		assertEquals("", list.get(1).getDrawNum());
	}

	@Test
	public void mapUsersReplaceOldOnesAndFailureLeavesNone() throws Exception {
		// The preset entry must be gone after parsing, so a success reply replaces the list rather
		// than appending to it; the "long" key is read back through getLong2.
		AllMapuserList.setMapuserLists(new MapuserList());

		assertTrue(MapuserListParser.connect(ctx, reply(1, user("3").put("lat", "23.5").put("long", "90.25"))));
		MapuserList u = AllMapuserList.getAllMapuserLists().elementAt(0);
		assertEquals(1, AllMapuserList.getAllMapuserLists().size());
		assertEquals("90.25", u.getLong2());
		assertEquals("", u.getDrawNum());

		assertTrue(MapuserListParser.connect(ctx, reply(0, user("3"))));
		assertTrue(AllMapuserList.getAllMapuserLists().isEmpty());
	}

	@Test
	public void userDetailsReadSnakeCaseKeysAndFailureLeavesNone() throws Exception {
		JSONObject snake = new JSONObject();
		// Every snake_case key is set to itself plus "!", so each getter's value shows which key
		// it was read from.
		for (String key : new String[] { "id", "email", "grad", "grad_per", "grad_pic", "live", "mobile", "name", "profile_pic", "rank", "rank_pic" })
			snake.put(key, key + "!");

		assertTrue(Userdetailsparser.connect(ctx, reply(1, snake)));
		assertEquals("live!", AllUserdetailsList.getUserdetailsList(0).getLive());
		assertEquals("profile_pic!", AllUserdetailsList.getUserdetailsList(0).getProfile_pic());

		assertTrue(Userdetailsparser.connect(ctx, reply(0, snake)));
		assertTrue(AllUserdetailsList.getAllUserdetailsList().isEmpty());
	}
}
