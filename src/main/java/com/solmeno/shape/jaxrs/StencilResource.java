/*
 * Exposes stencil lookups under /stencils by delegating to the injected ShapeLibraryManager.
 * Clients can fetch one stencil by path id, several by a posted JSON array of ids, or a stencil
 * built from raw SVG text.
 */
package com.solmeno.shape.jaxrs;

import com.solmeno.shape.ShapeLibraryManager;
import com.solmeno.shape.ShapeStencil;
import com.solmeno.shape.SvgShapeStencil;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/stencils")
public class StencilResource {

    private static final Logger logger = LoggerFactory.getLogger(StencilResource.class);

    private ShapeLibraryManager shapeLibraryManager;

    public StencilResource(ShapeLibraryManager shapeLibraryManager) {
        this.shapeLibraryManager = shapeLibraryManager;
    }

    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public ShapeStencil getStencil(@PathParam("id") String id) {
        return shapeLibraryManager.getStencil(id);
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public List<ShapeStencil> getStencils(String json) {
        // A body that is not a JSON string array fails in JsonMapper with a RuntimeException
        // before the manager is called.
        List<String> ids = JsonMapper.toList(json);
        return shapeLibraryManager.getStencils(ids);
    }

    @POST
    @Path("/svg")
    @Consumes("application/svg+xml")
    @Produces(MediaType.APPLICATION_JSON)
    public SvgShapeStencil getSvgStencil(String svg) {
        // The SVG document arrives as the whole request body string, accepted only with the
        // application/svg+xml content type.
        return shapeLibraryManager.getSvgShapeStencil(svg);
    }

}
