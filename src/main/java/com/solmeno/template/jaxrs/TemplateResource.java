/*
 * Serves templates under /templates: template content as JSON that clients may not cache, and
 * preview and thumbnail PNG images cacheable for thirty days. Both image endpoints follow one
 * pattern: fetch a stream from the TemplateManager, read it fully into memory, and close it
 * whatever happens.
 */
package com.solmeno.template.jaxrs;

import com.solmeno.template.TemplateException;
import com.solmeno.template.TemplateManager;

import java.io.IOException;
import java.io.InputStream;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/templates")
public class TemplateResource {

	private static final Logger logger = LoggerFactory.getLogger(TemplateResource.class);

	private TemplateManager templateManager;

	public TemplateResource(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	@GET
	@Path("/{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getTemplate(@PathParam("id") String id, @Context Request request) {
		CacheControl cc = new CacheControl();
		// Together, no-cache, no-store and must-revalidate make clients fetch the template afresh
		// each time.
		cc.setNoCache(true);
		cc.setNoStore(true);
		cc.setMustRevalidate(true);
		return Response.ok(templateManager.getTemplateContent(id), MediaType.APPLICATION_JSON).cacheControl(cc).build();
	}

	@GET
	@Path("/{id}/preview")
	@Produces("image/png")
	public Response getPreviewImage(@PathParam("id") String id, @Context Request request) {
		CacheControl cc = new CacheControl();
		// 2592000 seconds is thirty days (30 × 86400).
		cc.setMaxAge(2592000);
		InputStream is = templateManager.getPreviewImage(id);
		if (is == null) {
			// A null stream means no image exists for this id, reported as a 404
			// TemplateException.
			throw new TemplateException(404, "Preview image not found " + id);
		}
		try {
			return Response.ok(IOUtils.toByteArray(is)).cacheControl(cc).build();
		}
		catch (IOException e) {
			// A read failure becomes a 500, and the original IOException is not kept as its cause.
			throw new TemplateException(500, "Could not load image " + id);
		}
		finally {
			try {
				// Closing runs whether the read succeeded or failed, and a close error is ignored
				// so it cannot replace the response or the 500.
				is.close();
			}
			catch (IOException ioe) {}
		}
	}

	@GET
	@Path("/{id}/thumbnail")
	@Produces("image/png")
	public Response getThumbnailImage(@PathParam("id") String id, @Context Request request) {
		CacheControl cc = new CacheControl();
		cc.setMaxAge(2592000);
		InputStream is = templateManager.getThumbnailImage(id);
		if (is == null) {
			throw new TemplateException(404, "Thumbnail image not found " + id);
		}
		try {
			return Response.ok(IOUtils.toByteArray(is)).cacheControl(cc).build();
		}
		catch (IOException e) {
			// Read failures map to 500 here, the same as for the preview image.
			throw new TemplateException(500, "Could not load image " + id);
		}
		finally {
			try {
				is.close();
			}
			catch (IOException ioe) {}
		}
	}

}
