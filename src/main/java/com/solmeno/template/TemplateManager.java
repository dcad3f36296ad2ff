/*
 * Reads templates/libraries.json once at construction into a map from library id to template ids.
 * getTemplateLibrary builds a library whose title and template titles come from the
 * solmeno-template-message bundle of the locale, falling back to the ids. The other methods read a
 * template's JSON as UTF-8 text and open its preview or thumbnail PNG, all from the classpath
 * under templates/. Unknown libraries and templates throw TemplateException with 404.
 */
package com.solmeno.template;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Serves the template libraries, their text, diagrams and images from the classpath.
 */
public class TemplateManager {

	private final Map<String, List<String>> libraries;

	public TemplateManager() {
		try (InputStream in = getResource("templates/libraries.json")) {
			libraries = new ObjectMapper().readValue(in, new TypeReference<Map<String, List<String>>>() {});
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public TemplateLibrary getTemplateLibrary(String id, Locale locale) {
		List<String> templateIds = libraries.get(id);
		if (templateIds == null) {
			throw new TemplateException(404, "Template library not found " + id);
		}
		ResourceBundle messages = ResourceBundle.getBundle("solmeno-template-message", locale == null ? Locale.getDefault() : locale);
		Map<String, String> templates = new LinkedHashMap<>();
		for (String key : templateIds) {
			// The map keeps the library's order; a template with no text in the bundle is titled
			// with its id.
			templates.put(key, messages.containsKey(key) ? messages.getString(key) : key);
		}
		TemplateLibrary library = new TemplateLibrary();
		library.setUid(id);
		library.setTitle(messages.containsKey(id) ? messages.getString(id) : id);
		library.setTemplates(templates);
		return library;
	}

	public String getTemplateContent(String id) {
		try (InputStream in = getResource("templates/" + id + ".json")) {
			if (in == null) {
				// A null stream means the template is absent; TemplateException is not an
				// IOException, so it is not turned into the 500 below.
				throw new TemplateException(404, "Template not found " + id);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			throw new TemplateException(500, "Could not load template " + id);
		}
	}

	public InputStream getPreviewImage(String id) {
		// Returns null when the PNG is absent; the caller must check for null and close the
		// stream.
		return getResource("templates/" + id + "-preview.png");
	}

	public InputStream getThumbnailImage(String id) {
		return getResource("templates/" + id + "-thumbnail.png");
	}

	private static InputStream getResource(String path) {
		return TemplateManager.class.getClassLoader().getResourceAsStream(path);
	}

}
