package com.solmeno.shape;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

/**
 * An error of the shape services, carrying the HTTP status to answer with.
 */
public class ShapeException extends RuntimeException {

	private final int responseCode;

	public ShapeException(int responseCode, String message) {
		super(message);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String toJson() {
		return JsonNodeFactory.instance.objectNode().put("responseCode", responseCode).put("message", getMessage()).toString();
	}

}
