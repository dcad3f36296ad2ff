package com.solmeno.shape;

/**
 * A shape of a library, with its description.
 */
public class Shape {

	private String uid;
	private String description;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
