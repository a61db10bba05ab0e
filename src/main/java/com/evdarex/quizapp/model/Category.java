/*
 * Holds the data of one quiz category, with getters and setters and no logic. Every field is a
 * String that starts as an empty string, so the ID and the price are text as well.
 */
package com.evdarex.quizapp.model;

/** One quiz category; the "Any" entry has ID "0". */
public class Category {

	private String categoryID = "";
	private String categoryName = "";
	private String categoryDetails = "";
	/**
	 * Stored as text, so it must be parsed before any arithmetic or numeric comparison.
	 */
	private String categoryPrice = "";

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryDetails() {
		return categoryDetails;
	}

	public void setCategoryDetails(String categoryDetails) {
		this.categoryDetails = categoryDetails;
	}

	public String getCategoryPrice() {
		return categoryPrice;
	}

	public void setCategoryPrice(String categoryPrice) {
		this.categoryPrice = categoryPrice;
	}
}
