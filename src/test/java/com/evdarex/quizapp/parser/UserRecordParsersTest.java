/*
 * Checks the two single-user parsers. One fills AllConstant.serInformation for the player and also
 * stores it as Gson JSON in the default shared preferences; the other fills
 * AllConstant.mReguestingUserInformation for another player. Records come from ParserJson.user,
 * where each value is its key plus "-" plus the id.
 */
package com.evdarex.quizapp.parser;

import static com.evdarex.quizapp.parser.ParserJson.reply;
import static com.evdarex.quizapp.parser.ParserJson.user;
import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evdarex.quizapp.model.ReguestingUserInformation;
import com.evdarex.quizapp.model.UserInformation;
import com.evdarex.quizapp.utils.AllConstant;
import com.google.gson.Gson;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserRecordParsersTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void ownUserIsSetAndSavedAsGson() throws Exception {
		// drawNum is added by hand because user() does not set it.
		assertTrue(UserInformationparser.connect(ctx, reply(1, user("7").put("drawNum", "1"))));

		assertEquals("7", AllConstant.serInformation.getId());
		assertEquals("long-7", AllConstant.serInformation.getLong2());
		assertEquals("1", AllConstant.serInformation.getDrawNum());
		assertEquals("timeDuration-7", AllConstant.serInformation.getTimeDuration());
		// The saved JSON, read back with Gson, still carries lossTime, so the record is stored in
		// full under "UserinfromationObject".
		String json = PreferenceManager.getDefaultSharedPreferences(ctx).getString("UserinfromationObject", "");
		UserInformation saved = new Gson().fromJson(json, UserInformation.class);
		assertEquals("lossTime-7", saved.getLossTime());
	}

	@Test
	public void ownUserKeptOnFailureOrMissingKey() throws Exception {
		UserInformation before = new UserInformation();
		AllConstant.serInformation = before;

		assertTrue(UserInformationparser.connect(ctx, reply(0)));
		try {
			// Putting null for lossTime removes the key in org.json, so the record lacks it and
			// connect must throw JSONException.
			UserInformationparser.connect(ctx, reply(1, user("7").put("drawNum", "1").put("lossTime", null)));
			fail();
		} catch (JSONException expected) {
		}
		// A success 0 reply, a missing key and an empty reply (which returns false) all leave the
		// same object in serInformation.
		assertFalse(UserInformationparser.connect(ctx, ""));
		assertSame(before, AllConstant.serInformation);
	}

	@Test
	public void otherUserIsSetOnSuccessAndClearedOnFailure() throws Exception {
		assertTrue(ReguestingUserInformationParser.connect(ctx, reply(1, user("9"))));
		assertEquals("name-9", AllConstant.mReguestingUserInformation.getName());

		assertTrue(ReguestingUserInformationParser.connect(ctx, reply(0)));
		// Unlike the player's own record, a success 0 reply sets the other user to null.
		assertNull(AllConstant.mReguestingUserInformation);
	}

	@Test
	public void otherUserKeptOnMissingKey() throws Exception {
		ReguestingUserInformation before = new ReguestingUserInformation();
		AllConstant.mReguestingUserInformation = before;
		try {
			// As with lossTime, a null rankPic drops the key; the throw leaves the earlier object
			// in place.
			ReguestingUserInformationParser.connect(ctx, reply(1, user("9").put("rankPic", null)));
			fail();
		} catch (JSONException expected) {
		}
		assertSame(before, AllConstant.mReguestingUserInformation);
	}
}
