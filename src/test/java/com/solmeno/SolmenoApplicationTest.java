/*
 * Starts the real server once on a free port for all tests, then sends HTTP/1.1 requests with the
 * JDK HttpClient and compares answers with the sample resources on the test classpath. Expected
 * JSON is written with single quotes, converted by json, and compared as trees, so object key
 * order and spacing don't matter while array order does. All tests share one server, and so share
 * its managers and their caches.
 */
package com.solmeno;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.glassfish.grizzly.http.server.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Calls the endpoints of the running service over HTTP, on the sample data.
 */
class SolmenoApplicationTest {

	private static final ObjectMapper objectMapper = new ObjectMapper();
	/**
	 * HTTP/1.1 is forced so the client does not try an HTTP/2 upgrade against the plain-HTTP
	 * server.
	 */
	private static final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
	private static HttpServer server;
	private static String base;

	@BeforeAll
	static void start() throws Exception {
		// A request without a locale uses the JVM's, so the English text is asked for the same way everywhere.
		Locale.setDefault(Locale.ENGLISH);
		// Binding port 0 lets the OS choose a free port; closing the socket frees it for the
		// server to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			base = "http://localhost:" + socket.getLocalPort() + "/";
		}
		server = SolmenoApplication.start(URI.create(base).getPort());
	}

	@AfterAll
	static void stop() {
		// Stops the server at once, without waiting for open connections.
		server.shutdownNow();
	}

	@Test
	void unknownShapeAnswersNotFoundWithItsJson() throws Exception {
		// The body is ShapeException.toJson: the status and the message naming the unknown id.
		assertEquals(json("{'responseCode':404,'message':'Shape not found nope'}"), body(404, get("shapes?id=nope")));
	}

	@Test
	void shapeFileIsServedAsItIsForAYear() throws Exception {
		HttpResponse<byte[]> response = send(HttpRequest.newBuilder(URI.create(base + "libraries/basic.js")).header("Accept", "text/javascript"));
		assertArrayEquals(resource("shapes/files/basic.js"), response.body());
		// 31556900 seconds is roughly one year.
		assertTrue(response.headers().firstValue("Cache-Control").orElseThrow().contains("max-age=31556900"));
	}

	@Test
	void searchIndexIsGzippedTextOfTheLocale() throws Exception {
		HttpResponse<byte[]> response = get("libraries/index/de");
		assertEquals("gzip", response.headers().firstValue("Content-Encoding").orElseThrow());
		// HttpClient does not undo Content-Encoding, so the gzip body is unpacked here.
		byte[] index = new GZIPInputStream(new ByteArrayInputStream(response.body())).readAllBytes();
		// Keys follow the shape uid order, from the basic library and then the flowchart library.
		assertEquals(json("{'rectangle':'Rechteck','ellipse':'Ellipse','decision':'Entscheidung'}"), objectMapper.readTree(index));
	}

	@Test
	void libraryListHasItsLibrariesInTheLocale() throws Exception {
		// Both libraries of the default list appear in list order, with German titles.
		assertEquals(json("{'uid':'default','libraries':[{'uid':'basic','title':'Grundformen','shapes':['rectangle','ellipse']},"
				+ "{'uid':'flowchart','title':'Flussdiagramm','shapes':['decision']}]}"), body(200, get("libraries/list/default?locale=de")));
		// An unknown list id answers 404 from ShapeException.
		assertEquals(404, get("libraries/list/nope").statusCode());
	}

	@Test
	void libraryById() throws Exception {
		// With no locale the English default set in start applies.
		assertEquals(json("{'uid':'basic','title':'Basic shapes','shapes':['rectangle','ellipse']}"), body(200, get("libraries/basic")));
	}

	@Test
	void postedLibrariesKeepTheirOrderAndSkipUnknownIds() throws Exception {
		JsonNode list = body(200, post("libraries", "application/json", "[\"flowchart\",\"nope\",\"basic\"]"));
		// findValuesAsText collects the uid values in array order; the unknown "nope" is absent
		// and the posted order is kept.
		assertEquals(List.of("flowchart", "basic"), list.get("libraries").findValuesAsText("uid"));
	}

	@Test
	void shapeById() throws Exception {
		assertEquals(json("{'uid':'rectangle','description':'Rectangle'}"), body(200, get("shapes?id=rectangle")));
	}

	@Test
	void postedShapesAreDescribedInTheLocale() throws Exception {
		// The unknown id is dropped and the posted order kept, with German descriptions.
		assertEquals(json("[{'uid':'decision','description':'Entscheidung'},{'uid':'rectangle','description':'Rechteck'}]"),
				body(200, post("shapes?locale=de", "application/json", "[\"decision\",\"nope\",\"rectangle\"]")));
	}

	@Test
	void stencilByIdIsMeasuredFromItsSvg() throws Exception {
		// The expected stencil carries the sample SVG unchanged next to its measured size of 120
		// by 60.
		JsonNode expected = objectMapper.createObjectNode().put("uid", "rectangle").put("width", 120.0).put("height", 60.0)
				.put("svg", new String(resource("shapes/stencils/rectangle.svg"), "UTF-8"));
		assertEquals(expected, body(200, get("stencils/rectangle")));
		assertEquals(404, get("stencils/nope").statusCode());
	}

	@Test
	void postedStencilsSkipUnknownIds() throws Exception {
		assertEquals(List.of("decision"), body(200, post("stencils", "application/json", "[\"nope\",\"decision\"]")).findValuesAsText("uid"));
	}

	@Test
	void postedSvgIsMeasuredFromItsViewBoxOrRejected() throws Exception {
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 30 20\"/>";
		JsonNode stencil = body(200, post("stencils/svg", "application/svg+xml", svg));
		// The SVG has no width or height, so the last two viewBox entries, 30 and 20, give the
		// size.
		assertEquals(List.of(30.0, 20.0, svg), List.of(stencil.get("width").asDouble(), stencil.get("height").asDouble(), stencil.get("svg").asText()));
		// Text that is not XML fails to parse and answers 400.
		assertEquals(400, post("stencils/svg", "application/svg+xml", "not xml").statusCode());
	}

	@Test
	void templateLibraryHasItsTitlesInTheLocale() throws Exception {
		// Title and template titles are all in German, templates in library order.
		assertEquals(json("{'uid':'business','title':'Geschäft','templates':{'orgchart':'Organigramm','process':'Geschäftsprozess'}}"),
				body(200, get("templateLibraries/business?locale=de")));
		assertEquals(404, get("templateLibraries/nope").statusCode());
	}

	@Test
	void templateIsItsJsonNeverCached() throws Exception {
		HttpResponse<byte[]> response = get("templates/orgchart");
		assertArrayEquals(resource("templates/orgchart.json"), response.body());
		// Templates are sent with no-cache, unlike the year-long shape files.
		assertTrue(response.headers().firstValue("Cache-Control").orElseThrow().contains("no-cache"));
		assertEquals(404, get("templates/nope").statusCode());
	}

	@Test
	void templateImagesAreTheirPngs() throws Exception {
		// Preview and thumbnail follow the same path pattern, so one loop checks both images and
		// their 404.
		for (String image : List.of("preview", "thumbnail")) {
			assertArrayEquals(resource("templates/process-" + image + ".png"), get("templates/process/" + image).body());
			assertEquals(404, get("templates/nope/" + image).statusCode());
		}
	}

	private static HttpResponse<byte[]> get(String path) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(base + path)));
	}

	private static HttpResponse<byte[]> post(String path, String type, String body) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", type).POST(BodyPublishers.ofString(body)));
	}

	private static HttpResponse<byte[]> send(HttpRequest.Builder request) throws Exception {
		// Bodies are read as bytes so binary and gzipped answers can be compared exactly.
		return client.send(request.build(), BodyHandlers.ofByteArray());
	}

	/**
	 * The status is checked before parsing, so a wrong status fails on its own assertion and not
	 * on a parse error.
	 */
	private static JsonNode body(int status, HttpResponse<byte[]> response) throws Exception {
		assertEquals(status, response.statusCode());
		return objectMapper.readTree(response.body());
	}

	private static JsonNode json(String singleQuoted) throws Exception {
		// Every single quote becomes a double quote, so expected strings cannot contain an
		// apostrophe.
		return objectMapper.readTree(singleQuoted.replace('\'', '"'));
	}

	private static byte[] resource(String path) throws Exception {
		return SolmenoApplicationTest.class.getClassLoader().getResourceAsStream(path).readAllBytes();
	}

}
