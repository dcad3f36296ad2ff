package com.solmeno.jaxb;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;

import java.io.Writer;

/**
 * Writes objects of one type as JSON, reading JAXB annotations as Jersey's JSON provider does.
 */
public class JaxbJsonMarshaller<T> implements Marshaller<T> {

	private final ObjectWriter objectWriter;

	public JaxbJsonMarshaller(Class<T> type) {
		objectWriter = new ObjectMapper().registerModule(new JaxbAnnotationModule()).writerFor(type);
	}

	@Override
	public void marshal(T object, Writer writer) throws Exception {
		objectWriter.writeValue(writer, object);
	}

}
