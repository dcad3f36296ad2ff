/*
 * Serves shapes from a ShapeLibraryManager as JSON under /shapes. A GET returns one shape by id. A
 * POST takes a JSON list of ids and returns a JSON array of shapes whose descriptions come from a
 * resource bundle for the requested locale. Both paths marshal through the same per-instance
 * marshaller and wrap marshalling failures in a RuntimeException.
 */
package com.solmeno.shape.jaxrs;

import com.solmeno.jaxb.JaxbJsonMarshaller;
import com.solmeno.jaxb.MarshalUtils;
import com.solmeno.jaxb.Marshaller;
import com.solmeno.shape.Shape;
import com.solmeno.shape.ShapeLibraryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/shapes")
public class ShapeResource {

  private static final Logger logger = LoggerFactory.getLogger(ShapeResource.class);

  private final ShapeLibraryManager shapeLibraryManager;
  private final Marshaller<Shape> marshaller = new JaxbJsonMarshaller<>(Shape.class);

  public ShapeResource(final ShapeLibraryManager shapeLibraryManager) {
    this.shapeLibraryManager = shapeLibraryManager;
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String getShape(@QueryParam("id") String id) {
    Shape shape = shapeLibraryManager.getShape(id);
    try {
      return MarshalUtils.marshal(shape, marshaller);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public String getShapes(String json, @QueryParam("locale") String locale) {
    List<String> ids = JsonMapper.toList(json);
    List<Shape> shapes = shapeLibraryManager.getShapes(ids);
    List<String> shapeString = new ArrayList<>(shapes.size());

    // A null locale yields null here, and a malformed string such as "fr-FR-x" throws
    // IllegalArgumentException before any bundle lookup.
    Locale localeObject = LocaleUtils.toLocale(locale);

    // Stays null when no bundle is found, and the loop then uses each uid as its own description.
    ResourceBundle messages = null;
    try {
      // A blank locale falls back to the JVM default locale for the bundle search.
      if (StringUtils.isBlank(locale)) messages = ResourceBundle.getBundle("solmeno-shape-message");
      else messages = ResourceBundle.getBundle("solmeno-shape-message", localeObject);
    } catch (MissingResourceException e) {
      logger.debug("Missing i18n strings.  This is OK if running shape projects / tests standalone.");
    }

    for (Shape shape : shapes) {
      try {
        try {
          // The bundle key is the shape uid; a missing key is caught below so every shape still
          // gets a description.
          if (messages != null) shape.setDescription(messages.getString(shape.getUid()));
          else shape.setDescription(shape.getUid());
        }
        catch (MissingResourceException e) {
          logger.warn("Missing shape localization: " + shape.getUid());
          shape.setDescription(shape.getUid());
        }
        shapeString.add(MarshalUtils.marshal(shape, marshaller));
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    // Joins the already-marshalled objects, so two shapes give "[{...},{...}]" and an empty id
    // list gives "[]".
    return "[" + StringUtils.join(shapeString, ',') + "]";
  }
}
