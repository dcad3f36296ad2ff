/*
 * A bean holding a stencil's uid and its width and height as doubles, which SvgShapeStencil
 * extends with the markup and ShapeLibraryManager fills from the SVG.
 */
package com.solmeno.shape;

/**
 * The drawing of a shape, with its size.
 */
public class ShapeStencil {

	private String uid;
	private double width;
	private double height;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

}
