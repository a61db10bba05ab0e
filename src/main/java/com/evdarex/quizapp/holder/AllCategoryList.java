package com.evdarex.quizapp.holder;

import com.evdarex.quizapp.model.Category;

import java.util.Vector;

/**
 * Categories filled by CategoryParser.
 * One shared list for the whole process: the set method adds one entry, and the
 * get method returns the live list itself.
 */
public class AllCategoryList {

	private static Vector<Category> allCategory = new Vector<Category>();

	public static Vector<Category> getAllCategory() {
		return allCategory;
	}

	public static void setCategory(Category item) {
		allCategory.add(item);
	}

	public static void removeAllCategory() {
		allCategory.removeAllElements();
	}
}
