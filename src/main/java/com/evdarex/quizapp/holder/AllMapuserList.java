package com.evdarex.quizapp.holder;

import com.evdarex.quizapp.model.MapuserList;

import java.util.Vector;

/**
 * Players near the user filled by MapuserListParser.
 * One shared list for the whole process: the set method adds one entry, and the
 * get method returns the live list itself.
 */
public class AllMapuserList {

	private static Vector<MapuserList> allMapuserList = new Vector<MapuserList>();

	public static Vector<MapuserList> getAllMapuserLists() {
		return allMapuserList;
	}

	public static void setMapuserLists(MapuserList item) {
		allMapuserList.add(item);
	}

	public static void removeAllMapuserLists() {
		allMapuserList.removeAllElements();
	}
}
