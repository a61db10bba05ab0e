/*
 * Checks the parsers for categories, subcategories and coin offers, each filling a static holder
 * from a reply built by reply() and sub(). On success the category and subcategory lists start
 * with an "Any" entry ahead of the parsed ones. A success 0 reply shrinks or empties each list
 * instead of keeping the previous one.
 */
package com.evdarex.quizapp.parser;

import static org.junit.Assert.*;

import android.content.Context;

import com.evdarex.quizapp.holder.AllAddviewList;
import com.evdarex.quizapp.holder.AllCategoryList;
import com.evdarex.quizapp.holder.AllSubCategory;
import com.evdarex.quizapp.model.AddviewList;
import com.evdarex.quizapp.model.SubCategory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogueParsersTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static String reply(int success, JSONObject... results) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject r : results)
			a.put(r);
		// Wraps the records as {"success":success,"results":[...]}, so calls differ only in the
		// flag and the records.
		return new JSONObject().put("success", success).put("results", a).toString();
	}

	/**
	 * Every subcategory gets price "5", remaining "3" and msgBox "Buy it"; only the id, end time,
	 * duration and server time vary, as these feed the lock countdown.
	 */
	private static JSONObject sub(String id, String endDate, String duration, String serverTime) throws Exception {
		return new JSONObject().put("subcategoryID", id).put("subcategoryName", "S" + id)
				.put("subcategoryDetails", "").put("subcategoryPrice", "5").put("remaining", "3")
				.put("endDate", endDate).put("timeDuration", duration).put("msgBox", "Buy it")
				.put("serverTime", serverTime);
	}

	@Test
	public void categoriesWithAnyFirstAndOnlyAnyOnFailure() throws Exception {
		JSONObject history = new JSONObject().put("categoryID", "4").put("categoryName", "History")
				.put("categoryDetails", "Old times").put("categoryPrice", "0");

		assertTrue(CategoryParser.connect(ctx, reply(1, history), 1));
		assertEquals(2, AllCategoryList.getAllCategory().size());
		assertEquals("Any", AllCategoryList.getAllCategory().elementAt(0).getCategoryName());
		assertEquals("0", AllCategoryList.getAllCategory().elementAt(0).getCategoryID());
		assertEquals("Old times", AllCategoryList.getAllCategory().elementAt(1).getCategoryDetails());

		// With success 0 the same reply leaves one entry instead of two. An empty string returns
		// false and leaves the list empty.
		assertTrue(CategoryParser.connect(ctx, reply(0, history), 1));
		assertEquals(1, AllCategoryList.getAllCategory().size());
		assertFalse(CategoryParser.connect(ctx, "", 0));
		assertTrue(AllCategoryList.getAllCategory().isEmpty());
	}

	@Test
	public void subcategoriesGetTheirLockCountdown() throws Exception {
		// The first topic has end time and duration "0"; the second ends at 10:00 with duration
		// "2" while the server reads 10:30.
		String json = reply(1, sub("1", "0", "0", "2024-01-01 10:00:00"),
				sub("2", "2024-01-01 10:00:00", "2", "2024-01-01 10:30:00"));

		assertTrue(SubCategoryParser.connect(ctx, json, 1));

		assertEquals(3, AllSubCategory.getAllSubCategory().size());
		assertEquals("Any", AllSubCategory.getSubCategory(0).getSubcategoryName());
		assertEquals(0, AllSubCategory.getSubCategory(1).getPreviousTimeHere());
		SubCategory locked = AllSubCategory.getSubCategory(2);
		// 5400000 ms is 90 minutes, the gap from the server's 10:30 to two hours after the 10:00
		// end time; the open topic before it reads 0.
		assertEquals(5400000L, locked.getPreviousTimeHere());
		assertEquals("Buy it", locked.getMsgBox());
	}

	@Test
	public void failedSubcategoryReplyLeavesNone() throws Exception {
		// A leftover entry is set first, so an empty list shows that a success 0 reply clears it
		// rather than leaving it untouched.
		AllSubCategory.setSubCategory(new SubCategory());
		assertTrue(SubCategoryParser.connect(ctx, reply(0, sub("1", "0", "0", "")), 0));
		assertTrue(AllSubCategory.getAllSubCategory().isEmpty());
	}

	@Test
	public void coinOffersWithTheirTextBoxesAndFailureLeavesNone() throws Exception {
		JSONObject offer = new JSONObject().put("image", "http://img/1.png").put("details", "Free coins")
				.put("apiFunctionName", "promo").put("textBox", new JSONArray()
						.put(new JSONObject().put("label", "Code").put("postkey", "code")));

		// The textBox array becomes the offer's text boxes, the first with postkey "code"; a
		// success 0 reply then empties the offer list.
		assertTrue(AddcoinParser.connect(ctx, reply(1, offer)));
		AddviewList a = AllAddviewList.getAllAddviewList().elementAt(0);
		assertEquals("promo", a.getApiFunctionName());
		assertEquals("code", a.getmAddviewTextBox()[0].getPostkey());

		assertTrue(AddcoinParser.connect(ctx, reply(0, offer)));
		assertTrue(AllAddviewList.getAllAddviewList().isEmpty());
	}
}
