/*
 * Feeds QuestionsParser.connect hand-built question replies and checks what it leaves in the
 * static game fields of ApplicationSetting and in the question list of QuestionsDataList. The
 * tests cover a full success, a success of 0, and replies missing a required part, where the old
 * list must survive.
 */
package com.evdarex.quizapp.model;

import static org.junit.Assert.*;

import android.content.Context;

import com.evdarex.config.ApplicationSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionsParserTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static JSONObject question(String title) throws JSONException {
		// answerPosition "2" and all four options make a full question; the bare one in the first
		// test carries only a title.
		return new JSONObject().put("questionTitle", title).put("answerPosition", "2")
				.put("optionName0", "a").put("optionName1", "b").put("optionName2", "c").put("optionName3", "d");
	}

	@Test
	public void successSetsTheGameAndQuestions() throws Exception {
		JSONObject bare = new JSONObject().put("questionTitle", "Q2");
		String json = new JSONObject().put("success", 1).put("transferID", "T1").put("categoryName", "History")
				.put("subCategoryName", "Rome").put("second", 15)
				.put("results", new JSONArray().put(question("Q1")).put(bare)).toString();

		assertTrue(QuestionsParser.connect(ctx, json));

		assertEquals("T1", ApplicationSetting.transfer_id);
		assertEquals("Rome", ApplicationSetting.subCategoryName);
		assertEquals(15, ApplicationSetting.second);
		QuesAndAnsSets q1 = QuestionsDataList.getQuesandanssets().get(0);
		assertEquals("2", q1.getAnswerPosition());
		assertEquals("d", q1.getOption3());
		QuesAndAnsSets q2 = QuestionsDataList.getQuesandanssets().get(1);
		// The title-only question reads answerPosition "0" and empty options, so only the title
		// must be present.
		assertEquals("0", q2.getAnswerPosition());
		assertEquals("", q2.getOption0());
	}

	@Test
	public void failureKeepsTheGameButReplacesQuestions() throws Exception {
		ApplicationSetting.transfer_id = "OLD";
		String json = new JSONObject().put("success", 0).put("results", new JSONArray()).toString();

		// A success of 0 still returns true. transfer_id keeps its old value, but the question
		// list is replaced by the empty one; only a null reply returns false.
		assertTrue(QuestionsParser.connect(ctx, json));

		assertEquals("OLD", ApplicationSetting.transfer_id);
		assertTrue(QuestionsDataList.getQuesandanssets().isEmpty());
		assertFalse(QuestionsParser.connect(ctx, null));
	}

	@Test
	public void missingResultsOrTitleKeepsTheOldQuestions() throws Exception {
		java.util.ArrayList<QuesAndAnsSets> old = new java.util.ArrayList<QuesAndAnsSets>();
		QuestionsDataList.setQuesandanssets(old);
		// One reply lacks the results array and one has a result without a title. Each must throw
		// JSONException, and the list set just before must still be the same object afterwards.
		for (String json : new String[] { "{\"success\":0}",
				new JSONObject().put("success", 0).put("results", new JSONArray().put(new JSONObject())).toString() }) {
			try {
				QuestionsParser.connect(ctx, json);
				fail();
			} catch (JSONException expected) {
			}
		}
		assertSame(old, QuestionsDataList.getQuesandanssets());
	}
}
