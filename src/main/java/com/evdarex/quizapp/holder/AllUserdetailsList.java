package com.evdarex.quizapp.holder;

import com.evdarex.quizapp.model.UserdetailsList;

import java.util.Vector;

/**
 * Users filled by Userdetailsparser.
 * One shared list for the whole process: the set method adds one entry, and the
 * get method returns the live list itself.
 */
public class AllUserdetailsList {

	private static Vector<UserdetailsList> allUserdetailsList = new Vector<UserdetailsList>();

	public static Vector<UserdetailsList> getAllUserdetailsList() {
		return allUserdetailsList;
	}

	public static void setUserdetailsList(UserdetailsList item) {
		allUserdetailsList.add(item);
	}

	public static UserdetailsList getUserdetailsList(int index) {
		return allUserdetailsList.elementAt(index);
	}

	public static void removeAllUserdetailsList() {
		allUserdetailsList.removeAllElements();
	}
}
