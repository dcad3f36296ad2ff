/*
 * Serves shape libraries over HTTP under /libraries by turning path and query parameters into
 * calls on the injected ShapeLibraryManager, returning its results as JSON or raw bytes. Locale
 * strings are converted with LocaleUtils before each lookup. The two byte endpoints mark their
 * responses cacheable for about a year. The POST endpoint gathers several libraries by id into one
 * list.
 */
package com.solmeno.shape.jaxrs;

import com.solmeno.shape.ShapeLibrary;
import com.solmeno.shape.ShapeLibraryList;
import com.solmeno.shape.ShapeLibraryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.LocaleUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/libraries")
public class LibraryResource {

    private static final Logger logger = LoggerFactory.getLogger(LibraryResource.class);

    private final ShapeLibraryManager shapeLibraryManager;

    public LibraryResource(ShapeLibraryManager shapeLibraryManager) {
        this.shapeLibraryManager = shapeLibraryManager;
    }

    @GET
    @Path("/{filename}")
    public Response getShapeFile(@PathParam("filename") String filename) {
        CacheControl cc = new CacheControl();
        // 31556900 seconds is roughly one year (365.24 days × 86400), so clients may keep the file
        // long term.
        cc.setMaxAge(31556900);
        byte[] file = shapeLibraryManager.getShapeFile(true, filename);
        return Response.ok().entity(file).cacheControl(cc).header("Content-Type", "text/javascript").build();
    }

    @GET
    @Path("/index/{locale}")
    public Response getSearchIndex(@PathParam("locale") String locale) {
        CacheControl cc = new CacheControl();
        cc.setMaxAge(31556900);
        // LocaleUtils throws IllegalArgumentException for a malformed locale string.
        Locale localeObject = LocaleUtils.toLocale(locale);
        byte[] index = shapeLibraryManager.getShapeIndex(localeObject, false);
        // The index bytes are passed through untouched while labelled gzip, so they must already
        // be gzip-compressed for clients to decode them.
        return Response.ok().entity(index).cacheControl(cc).header("Content-Type", "application/javascript")
                .header("Content-Encoding", "gzip").build();
    }

    @GET
    @Path("/list/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public ShapeLibraryList getShapeLibraryList(@PathParam("id") String id, @QueryParam("locale") String locale) {
        Locale localeObject = LocaleUtils.toLocale(locale);
        return shapeLibraryManager.getShapeLibraryList(id, localeObject);
    }

    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public ShapeLibrary getLibrary(@PathParam("id") String id, @QueryParam("locale") String locale) {
        Locale localeObject = LocaleUtils.toLocale(locale);
        return shapeLibraryManager.getShapeLibrary(id, localeObject);
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ShapeLibraryList getLibraries(String json, @QueryParam("locale") String locale) {
        Locale localeObject = LocaleUtils.toLocale(locale);

        ShapeLibraryList list = new ShapeLibraryList();
        list.setUid(null);
        list.setLibraries(new ArrayList<ShapeLibrary>());

        // Libraries keep the order of the posted array, and ids the manager returns null for are
        // dropped. For example, ["a","x"] with x unknown yields a list holding only a's library,
        // and an empty array yields an empty list.
        List<String> ids = JsonMapper.toList(json);
        for (String id : ids) {
            ShapeLibrary library = shapeLibraryManager.getShapeLibrary(id, localeObject);
            if (library != null) {
                list.getLibraries().add(library);
            }
        }
        return list;
    }

}
