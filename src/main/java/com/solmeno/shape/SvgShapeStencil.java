package com.solmeno.shape;

/**
 * A stencil drawn in SVG, with its markup.
 */
public class SvgShapeStencil extends ShapeStencil {

	private String svg;

	public String getSvg() {
		return svg;
	}

	public void setSvg(String svg) {
		this.svg = svg;
	}

}
