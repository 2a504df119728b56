/*
 * An HTTP server on a free loopback port whose single handler saves the method, URI, headers and
 * body of the latest request in public fields. It answers with status, answer and answerHeaders,
 * which a test sets before a call and reads afterwards. The recorded fields stay null until the
 * first request.
 */
package com.obvenex.sdk;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A server on 127.0.0.1 for the tests: it records the last request and answers as the test tells it.
 */
public class RecordingServer implements AutoCloseable {

	public String method;
	public String uri;
	public Headers headers;
	public byte[] body;

	public int status = 200;
	public String answer = "";
	public Map<String, String> answerHeaders = new HashMap<String, String>();

	private HttpServer server;

	public RecordingServer() throws IOException {
		// Port 0 lets the system pick a free port; url() reads it back, so tests never hard-code
		// one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			uri = exchange.getRequestURI().toString();
			headers = exchange.getRequestHeaders();
			// Each request overwrites these fields, so only the last one can be checked.
			body = exchange.getRequestBody().readAllBytes();
			answerHeaders.forEach(exchange.getResponseHeaders()::add);
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpExchange there is no body, so the default empty answer
			// sends none.
			exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Stopping with no delay frees the port at once; url() still returns the old address, which
	 * ApiClientTest uses to provoke a refused connection.
	 */
	public void close() {
		server.stop(0);
	}
}
