package com.evdarex.quizapp.holder;

import com.evdarex.quizapp.model.FindFriendList;

import java.util.Vector;

/**
 * Friend search and leaderboard entries filled by FindFriendListParser.
 * One shared list for the whole process: the set method adds one entry, and the
 * get method returns the live list itself.
 */
public class AllFindFriendList {

	private static Vector<FindFriendList> allFindFriendList = new Vector<FindFriendList>();

	public static Vector<FindFriendList> getAllFindFriendList() {
		return allFindFriendList;
	}

	public static void setFindFriendList(FindFriendList item) {
		allFindFriendList.add(item);
	}

	public static void removeAllFindFriendList() {
		allFindFriendList.removeAllElements();
	}
}
