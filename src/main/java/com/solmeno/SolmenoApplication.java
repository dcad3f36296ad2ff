/*
 * Builds the JAX-RS application from one shape manager and one template manager, each shared by
 * the resources that use it, and serves it with a Grizzly HTTP server on localhost. main takes the
 * port from the "port" system property, falling back to 8080, and then keeps the process alive
 * while the server threads answer requests.
 */
package com.solmeno;

import com.solmeno.shape.ShapeLibraryManager;
import com.solmeno.shape.jaxrs.LibraryResource;
import com.solmeno.shape.jaxrs.ShapeExceptionMapper;
import com.solmeno.shape.jaxrs.ShapeResource;
import com.solmeno.shape.jaxrs.StencilResource;
import com.solmeno.template.TemplateManager;
import com.solmeno.template.jaxrs.TemplateLibraryResource;
import com.solmeno.template.jaxrs.TemplateResource;

import java.net.URI;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wires the shape and template resources to their managers and serves them over HTTP.
 */
public class SolmenoApplication extends Application {

	private static final Logger logger = LoggerFactory.getLogger(SolmenoApplication.class);

	@Override
	public Set<Object> getSingletons() {
		// Each call builds new managers, so the resources returned together share one manager and
		// its caches.
		ShapeLibraryManager shapeLibraryManager = new ShapeLibraryManager();
		TemplateManager templateManager = new TemplateManager();
		return Set.of(new LibraryResource(shapeLibraryManager), new ShapeResource(shapeLibraryManager),
				new StencilResource(shapeLibraryManager), new ShapeExceptionMapper(),
				new TemplateLibraryResource(templateManager), new TemplateResource(templateManager));
	}

	public static HttpServer start(int port) {
		URI uri = URI.create("http://localhost:" + port + "/");
		// createHttpServer starts listening before it returns, so the caller owns the running
		// server and must stop it, as the test does with shutdownNow.
		HttpServer server = GrizzlyHttpServerFactory.createHttpServer(uri, ResourceConfig.forApplication(new SolmenoApplication()));
		logger.info("Serving at {}", uri);
		return server;
	}

	public static void main(String[] args) throws InterruptedException {
		start(Integer.getInteger("port", 8080));
		// Joining its own thread never returns, which keeps main blocked while the server runs.
		Thread.currentThread().join();
	}

}
