package com.solmeno.jaxb;

import java.io.Writer;

/**
 * Writes an object as text to a writer.
 */
public interface Marshaller<T> {

	void marshal(T object, Writer writer) throws Exception;

}
