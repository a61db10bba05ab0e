package com.evdarex.quizapp.holder;

import com.evdarex.quizapp.model.AddressField;

import java.util.Vector;

/**
 * Place suggestions of the map search.
 * One shared list for the whole process: the set method adds one entry, and the
 * get method returns the live list itself.
 */
public class AllAddressField {

	private static Vector<AddressField> allAddressField = new Vector<AddressField>();

	public static Vector<AddressField> getAllAddressField() {
		return allAddressField;
	}

	public static void setAddressField(AddressField item) {
		allAddressField.add(item);
	}

	public static void revoeAllAddressField() {
		allAddressField.removeAllElements();
	}
}
