package com.solmeno.template;

import javax.ws.rs.WebApplicationException;

/**
 * An error of the template services, answered with its own HTTP status.
 */
public class TemplateException extends WebApplicationException {

	public TemplateException(int responseCode, String message) {
		super(message, responseCode);
	}

}
