/*
 * Reads shapes/libraries.json from the classpath once, at construction, into named lists of
 * library ids and libraries of shape uids, and collects every shape uid into an ordered set.
 * Lookups build shapes, libraries and lists from these maps, with titles and descriptions taken
 * from the solmeno-shape-message bundle of the locale and falling back to the key itself. Shape
 * files and gzipped JSON search indexes can be cached per filename and per locale. Stencils are
 * read from SVG files and sized from their width, height or viewBox. Unknown shapes, lists and
 * resources become ShapeException with 404, and unreadable SVG becomes 400.
 */
package com.solmeno.shape;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Serves the shape libraries, their text, stencils and files from the classpath.
 */
public class ShapeLibraryManager {

	private final ObjectMapper objectMapper = new ObjectMapper();
	/**
	 * lists maps a list id to library ids, and libraries maps a library id to shape uids, taken
	 * from the "lists" and "libraries" objects of the JSON.
	 */
	private final Map<String, List<String>> lists;
	private final Map<String, List<String>> libraries;
	/**
	 * Keeps the order of libraries and of shapes within them, storing a uid that appears in
	 * several libraries once; this order is the order of the search index.
	 */
	private final Set<String> shapeUids = new LinkedHashSet<>();
	/**
	 * computeIfAbsent on a ConcurrentHashMap runs the loader at most once per key under concurrent
	 * requests; a load that throws stores nothing and the exception reaches the caller.
	 */
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<Locale, byte[]> indexes = new ConcurrentHashMap<>();

	public ShapeLibraryManager() {
		try {
			Map<String, Map<String, List<String>>> data = objectMapper.readValue(read("shapes/libraries.json"),
					new TypeReference<Map<String, Map<String, List<String>>>>() {});
			lists = data.get("lists");
			libraries = data.get("libraries");
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Runs after the try, once libraries is assigned.
		libraries.values().forEach(shapeUids::addAll);
	}

	public byte[] getShapeFile(boolean cache, String filename) {
		// With cache false the file is re-read on each call; with cache true its bytes stay for
		// the life of the manager.
		return cache ? files.computeIfAbsent(filename, this::readShapeFile) : readShapeFile(filename);
	}

	private byte[] readShapeFile(String filename) {
		return read("shapes/files/" + filename);
	}

	public byte[] getShapeIndex(Locale locale, boolean cache) {
		// A null locale is mapped to the JVM default before the lookup, because ConcurrentHashMap
		// rejects null keys.
		Locale key = locale == null ? Locale.getDefault() : locale;
		return cache ? indexes.computeIfAbsent(key, this::buildShapeIndex) : buildShapeIndex(key);
	}

	private byte[] buildShapeIndex(Locale locale) {
		ResourceBundle messages = getMessages(locale);
		Map<String, String> index = new LinkedHashMap<>();
		// Maps each uid to its text in the locale; with German text a rectangle uid maps to
		// "Rechteck", and a uid with no text maps to itself.
		shapeUids.forEach(uid -> index.put(uid, getText(messages, uid)));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// try-with-resources closes the gzip stream before toByteArray, which writes the gzip
		// trailer; reading the bytes inside the try would give a cut-off stream.
		try (OutputStream gzip = new GZIPOutputStream(bytes)) {
			objectMapper.writeValue(gzip, index);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	public ShapeLibrary getShapeLibrary(String id, Locale locale) {
		List<String> shapes = libraries.get(id);
		if (shapes == null) {
			// Returns null rather than throwing, so a list naming an unknown library gets a null
			// entry.
			return null;
		}
		ShapeLibrary library = new ShapeLibrary();
		library.setUid(id);
		library.setTitle(getText(getMessages(locale), id));
		// The manager's own list is set on the library as it is.
		library.setShapes(shapes);
		return library;
	}

	public ShapeLibraryList getShapeLibraryList(String id, Locale locale) {
		List<String> ids = lists.get(id);
		if (ids == null) {
			throw new ShapeException(404, "Shape library list not found " + id);
		}
		ShapeLibraryList list = new ShapeLibraryList();
		list.setUid(id);
		// Libraries stay in list order.
		list.setLibraries(ids.stream().map(libraryId -> getShapeLibrary(libraryId, locale)).collect(Collectors.toList()));
		return list;
	}

	public Shape getShape(String id) {
		if (!shapeUids.contains(id)) {
			throw new ShapeException(404, "Shape not found " + id);
		}
		Shape shape = new Shape();
		shape.setUid(id);
		// The description always comes from the JVM default locale, since getMessages maps null to
		// it.
		shape.setDescription(getText(getMessages(null), id));
		return shape;
	}

	public List<Shape> getShapes(List<String> ids) {
		// Unknown ids are dropped before getShape, so they never cause a 404 here; input order and
		// duplicates are kept.
		return ids.stream().filter(shapeUids::contains).map(this::getShape).collect(Collectors.toList());
	}

	public ShapeStencil getStencil(String id) {
		// The id becomes part of the resource path; a missing SVG file gives a 404 from read.
		SvgShapeStencil stencil = getSvgShapeStencil(new String(read("shapes/stencils/" + id + ".svg"), StandardCharsets.UTF_8));
		stencil.setUid(id);
		return stencil;
	}

	public List<ShapeStencil> getStencils(List<String> ids) {
		// Only known shape uids pass the filter, but a known uid without a stencil file still
		// throws 404.
		return ids.stream().filter(shapeUids::contains).map(this::getStencil).collect(Collectors.toList());
	}

	public SvgShapeStencil getSvgShapeStencil(String svg) {
		SvgShapeStencil stencil = new SvgShapeStencil();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(svg))).getDocumentElement();
			String width = root.getAttribute("width");
			String height = root.getAttribute("height");
			// The viewBox is split on spaces or commas and its last two entries give the size,
			// used only when width or height is absent, since getAttribute returns an empty string
			// then; "0 0 30 20" gives width 30 and height 20. With neither, the split yields one
			// empty entry, the index is -1 and the call fails with 400.
			String[] viewBox = root.getAttribute("viewBox").trim().split("[\\s,]+");
			stencil.setWidth(Double.parseDouble(width.isEmpty() ? viewBox[viewBox.length - 2] : width));
			stencil.setHeight(Double.parseDouble(height.isEmpty() ? viewBox[viewBox.length - 1] : height));
		}
		catch (Exception e) {
			// Parse errors, missing sizes and non-numeric values all end here as a 400 carrying
			// the parser's message.
			throw new ShapeException(400, "Could not read SVG: " + e.getMessage());
		}
		stencil.setSvg(svg);
		return stencil;
	}

	private static ResourceBundle getMessages(Locale locale) {
		return ResourceBundle.getBundle("solmeno-shape-message", locale == null ? Locale.getDefault() : locale);
	}

	private static String getText(ResourceBundle messages, String key) {
		// Falls back to the key, so text missing from the bundle shows the raw id.
		return messages.containsKey(key) ? messages.getString(key) : key;
	}

	private static byte[] read(String path) {
		try (InputStream in = ShapeLibraryManager.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				// A null stream means the resource is absent; ShapeException is not an
				// IOException, so it leaves the catch below untouched.
				throw new ShapeException(404, "Not found " + path);
			}
			return in.readAllBytes();
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
