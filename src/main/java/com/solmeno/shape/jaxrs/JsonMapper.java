/*
 * Parses a JSON array of strings into a List<String>; LibraryResource and StencilResource use it
 * to read the id lists posted in request bodies.
 */
package com.solmeno.shape.jaxrs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonMapper {

	private static final Logger logger = LoggerFactory.getLogger(JsonMapper.class);

	public static List<String> toList(String json) {
		logger.debug("json={}", json);
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			CollectionType collectionType = objectMapper.getTypeFactory().constructCollectionType(List.class, String.class);
			// Any failure, such as malformed JSON, is rethrown unchecked with the original
			// exception as its cause.
			return objectMapper.readValue(json, collectionType);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
