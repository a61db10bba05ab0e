package com.evdarex.quizapp.holder;

import com.evdarex.quizapp.model.SubCategory;

import java.util.Vector;

/**
 * Subcategories filled by SubCategoryParser.
 * One shared list for the whole process: the set method adds one entry, and the
 * get method returns the live list itself.
 */
public class AllSubCategory {

	private static Vector<SubCategory> allSubCategory = new Vector<SubCategory>();

	public static Vector<SubCategory> getAllSubCategory() {
		return allSubCategory;
	}

	public static void setSubCategory(SubCategory item) {
		allSubCategory.add(item);
	}

	public static SubCategory getSubCategory(int index) {
		return allSubCategory.elementAt(index);
	}

	public static void removeAllSubCategory() {
		allSubCategory.removeAllElements();
	}
}
