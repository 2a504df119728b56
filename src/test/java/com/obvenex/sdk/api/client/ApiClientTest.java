/*
 * Tests ApiClient against a RecordingServer that is started fresh before each test and stopped
 * after it, using fixed credentials. Each test checks what the server recorded and the
 * HttpApiResponse the client returned. The tests cover query building, authorisation headers,
 * UTF-8 bodies for POST and PUT, how method names are mapped, and the IOException thrown on a
 * refused or reset connection.
 */
package com.obvenex.sdk.api.client;

import static org.junit.Assert.*;

import com.obvenex.sdk.RecordingServer;
import com.obvenex.sdk.oauth.common.OAuthCredentials;
import com.obvenex.sdk.oauth.connections.HttpApiResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApiClientTest {

	private RecordingServer server;
	private ApiClient client;

	@Before
	public void start() throws Exception {
		server = new RecordingServer();
		OAuthCredentials credentials = new OAuthCredentials();
		credentials.setToken_type("Bearer");
		credentials.setAccess_token("tok");
		credentials.setxVcloudAuthorization("session-1");
		// The credentials carry no apiBaseLocation, so every call passes a full URL from
		// server.url.
		client = new ApiClient(credentials);
	}

	@After
	public void stop() {
		server.close();
	}

	@Test
	public void getSendsTheFirstValueOfEachParameterAndTheCredentials() throws Exception {
		server.answer = "<items/>";
		// LinkedHashMap keeps insertion order, so the expected query can be written as a then b.
		Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
		parameters.put("a", new String[] {"1", "2"});
		parameters.put("none", null);
		parameters.put("b", new String[] {"x"});

		HttpApiResponse response = client.getApiResponse(server.url("/api/items"), "GET", null, parameters, null);

		assertEquals("GET", server.method);
		// "a" has two values but only 1 is expected, and "none", whose array is null, is expected
		// to be left out, giving a=1&b=x.
		assertEquals("/api/items?a=1&b=x", server.uri);
		assertEquals("Bearer tok", server.headers.getFirst("Authorization"));
		assertEquals("session-1", server.headers.getFirst("x-vcloud-authorization"));
		// A fixed Accept header with version 5.1 is expected, unlike the 1.5 that the login sends.
		assertEquals("application/*+xml;version=5.1", server.headers.getFirst("Accept"));
		assertEquals(200, response.getStatusCode());
		assertEquals("<items/>", response.getResponseString());
	}

	@Test
	public void postAndPutSendTheBodyAsUtf8() throws Exception {
		server.status = 201;
		server.answer = "made";
		// The lowercase "put" checks that method names match regardless of case and go out in
		// upper case.
		for (String method : new String[] {"POST", "put"}) {
			HttpApiResponse response = client.getApiResponse(server.url("/api/items"), method, "application/xml", null,
					"<name>caf\u00e9</name>");

			assertEquals(method.toUpperCase(), server.method);
			// The given "application/xml" is expected to gain "; charset=UTF-8", and é must
			// round-trip as UTF-8 bytes.
			assertEquals("application/xml; charset=UTF-8", server.headers.getFirst("Content-Type"));
			assertEquals("<name>caf\u00e9</name>", new String(server.body, StandardCharsets.UTF_8));
			assertEquals(201, response.getStatusCode());
			assertEquals("made", response.getResponseString());
		}

		// An empty body is expected to send no bytes and no Content-Type header.
		client.getApiResponse(server.url("/api/items"), "POST", "application/xml", null, "");
		assertEquals(0, server.body.length);
		assertNull(server.headers.getFirst("Content-Type"));
	}

	@Test
	public void deleteIsSentAsDeleteAndAnUnknownVerbAsGet() throws Exception {
		server.status = 204;
		HttpApiResponse response = client.getApiResponse(server.url("/api/items/1"), "DELETE", null, null, null);
		assertEquals("DELETE", server.method);
		assertEquals(204, response.getStatusCode());
		// The server's answer is "", so it sends no body, and the client is expected to give null
		// rather than an empty string.
		assertNull(response.getResponseString());

		// An unrecognised method is expected to fall back to GET rather than fail.
		client.getApiResponse(server.url("/api/items/1"), "PATCH", null, null, null);
		assertEquals("GET", server.method);
	}

	@Test
	public void aCallThatLosesItsConnectionThrows() throws Exception {
		// The URL is taken before closing, while the port is still known; afterwards nothing
		// listens there, so the connection is refused.
		String refused = server.url("/api/items");
		server.close();
		assertThrows(IOException.class, () -> client.getApiResponse(refused, "GET", null, null, null));

		// This server sends half of the promised body, then resets the connection.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The response promises 10 bytes but sends 5. The 300 ms pause lets the client start
			// reading before the connection is cut.
			new Thread(() -> {
				try (Socket connection = socket.accept()) {
					connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\n12345".getBytes());
					Thread.sleep(300);
					// A linger time of 0 makes the closing socket send a reset instead of a normal
					// close, so the client must throw rather than return a truncated body.
					connection.setSoLinger(true, 0);
				} catch (Exception e) {
				}
			}).start();
			String reset = "http://127.0.0.1:" + socket.getLocalPort() + "/api/items";
			assertThrows(IOException.class, () -> client.getApiResponse(reset, "GET", null, null, null));
		}
	}
}
