/*
 * Registered as a JAX-RS provider, it turns any ShapeException escaping a resource into a response
 * carrying the exception's status code and JSON body.
 */
package com.solmeno.shape.jaxrs;

import com.solmeno.shape.ShapeException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class ShapeExceptionMapper implements ExceptionMapper<ShapeException> {

	@Override
	public Response toResponse(ShapeException shapeException) {
		return Response.status(shapeException.getResponseCode()).entity(shapeException.toJson()).build();
	}

}
