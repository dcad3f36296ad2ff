/*
 * A bean that ShapeLibraryManager.getShapeLibraryList fills with a list id and its libraries in
 * list order; an entry is null where a listed id has no library.
 */
package com.solmeno.shape;

import java.util.List;

/**
 * A list of shape libraries.
 */
public class ShapeLibraryList {

	private String uid;
	private List<ShapeLibrary> libraries;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<ShapeLibrary> getLibraries() {
		return libraries;
	}

	public void setLibraries(List<ShapeLibrary> libraries) {
		this.libraries = libraries;
	}

}
