package com.evdarex.quizapp.holder;

import com.evdarex.quizapp.model.AddviewList;

import java.util.Vector;

/**
 * Add-coin offers filled by AddcoinParser.
 * One shared list for the whole process: the set method adds one entry, and the
 * get method returns the live list itself.
 */
public class AllAddviewList {

	private static Vector<AddviewList> allAddviewList = new Vector<AddviewList>();

	public static Vector<AddviewList> getAllAddviewList() {
		return allAddviewList;
	}

	public static void setAllAddviewList(AddviewList item) {
		allAddviewList.add(item);
	}

	public static void removeAllAddviewList() {
		allAddviewList.removeAllElements();
	}
}
