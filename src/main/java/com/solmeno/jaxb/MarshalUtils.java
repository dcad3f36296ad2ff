/*
 * Runs a marshaller into an in-memory StringWriter and returns the text it wrote, passing on any
 * exception the marshaller throws.
 */
package com.solmeno.jaxb;

import java.io.StringWriter;

/**
 * Runs a Marshaller into a String.
 */
public class MarshalUtils {

	public static <T> String marshal(T object, Marshaller<T> marshaller) throws Exception {
		StringWriter writer = new StringWriter();
		marshaller.marshal(object, writer);
		return writer.toString();
	}

}
