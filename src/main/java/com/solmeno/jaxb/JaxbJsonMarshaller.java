package com.solmeno.jaxb;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;

import java.io.Writer;

/**
 * Writes objects of one type as JSON, reading JAXB annotations as Jersey's JSON provider does.
 */
public class JaxbJsonMarshaller implements Marshaller<Object> {

	private final ObjectWriter objectWriter;

	public JaxbJsonMarshaller(Class<?> type) {
		objectWriter = new ObjectMapper().registerModule(new JaxbAnnotationModule()).writerFor(type);
	}

	@Override
	public void marshal(Object object, Writer writer) throws Exception {
		objectWriter.writeValue(writer, object);
	}

}
