package com.evdarex.quizapp.model;

/** One place suggestion of the map search: its description and its place reference. */
public class AddressField {

	private String name = "";
	private String reference = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
