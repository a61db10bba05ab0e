package com.evdarex.quizapp.holder;

import com.evdarex.quizapp.model.Friendlist;

import java.util.Vector;

/**
 * Friends and robots filled by Friendlistparser.
 * One shared list for the whole process: the set method adds one entry, and the
 * get method returns the live list itself.
 */
public class AllFreindList {

	private static Vector<Friendlist> allFriendlist = new Vector<Friendlist>();

	public static Vector<Friendlist> getAllFriendlists() {
		return allFriendlist;
	}

	public static void setFriendlists(Friendlist item) {
		allFriendlist.add(item);
	}

	public static void removeAllFriendlists() {
		allFriendlist.removeAllElements();
	}
}
