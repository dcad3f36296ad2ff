package com.solmeno.shape;

import java.util.List;

/**
 * A shape library: its title and the uids of its shapes, in order.
 */
public class ShapeLibrary {

	private String uid;
	private String title;
	private List<String> shapes;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getShapes() {
		return shapes;
	}

	public void setShapes(List<String> shapes) {
		this.shapes = shapes;
	}

}
