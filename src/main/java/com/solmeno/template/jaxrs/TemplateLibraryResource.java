/*
 * Serves template libraries as JSON under /templateLibraries, converting the optional locale query
 * parameter to a Locale and asking the injected TemplateManager for the library with the given id.
 */
package com.solmeno.template.jaxrs;

import com.solmeno.template.TemplateLibrary;
import com.solmeno.template.TemplateManager;

import java.util.Locale;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.LocaleUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/templateLibraries")
public class TemplateLibraryResource {

	private static final Logger logger = LoggerFactory.getLogger(TemplateLibraryResource.class);

	private final TemplateManager templateManager;

	public TemplateLibraryResource(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public TemplateLibrary getLibrary(@PathParam("id") String id, @QueryParam("locale") String locale) {
		// An absent locale parameter arrives as null, which LocaleUtils returns as a null Locale
		// for the manager to handle.
		Locale localeObject = LocaleUtils.toLocale(locale);
		return templateManager.getTemplateLibrary(id, localeObject);
	}

}
