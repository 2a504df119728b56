/*
 * Tests OAuthClient.getOAuthToken against a RecordingServer that always answers with an
 * x-vcloud-authorization header. logIn fills every request field and calls the shared instance.
 * The success test puts the token JSON into an x-JSON response header and checks both the login
 * request headers and the parsed credentials. The failure test checks the two error messages.
 */
package com.obvenex.sdk.oauth.client;

import static org.junit.Assert.*;

import com.obvenex.sdk.RecordingServer;
import com.obvenex.sdk.oauth.common.OAuthCredentials;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OAuthClientTest {

	private RecordingServer server;

	@Before
	public void start() throws Exception {
		server = new RecordingServer();
		server.answerHeaders.put("x-vcloud-authorization", "session-1");
	}

	@After
	public void stop() {
		server.close();
	}

	private OAuthCredentials logIn() throws Exception {
		OAuthClientRequest request = new OAuthClientRequest();
		request.setOauthUrl(server.url("/oauth"));
		request.setUsername("u");
		request.setOrgName("o");
		request.setPassword("p");
		request.setApiKey("key");
		request.setApiSecret("secret");
		request.setApiBaseLocation("http://base/api");
		// Each call builds a new request but uses the same client from getInstance.
		return OAuthClient.getInstance().getOAuthToken(request);
	}

	@Test
	public void logInPostsTheLoginHeadersAndReadsTheCredentials() throws Exception {
		// The token fields come from JSON in this response header, not from the body, which stays
		// empty.
		server.answerHeaders.put("x-JSON",
				"{\"access_token\":\"tok\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"scope\":\"api\"}");

		OAuthCredentials credentials = logIn();

		assertEquals("POST", server.method);
		assertEquals("/oauth", server.uri);
		// Both values are Base64 of the login fields; Authorization carries the "Basic " scheme,
		// while x-id-sec has no prefix.
		assertEquals("Basic dUBvOnA=", server.headers.getFirst("Authorization"));
		assertEquals("a2V5OnNlY3JldA==", server.headers.getFirst("x-id-sec"));
		assertEquals("application/*+xml;version=1.5", server.headers.getFirst("Accept"));
		assertEquals("session-1", credentials.getxVcloudAuthorization());
		assertEquals("tok", credentials.getAccess_token());
		assertEquals("Bearer", credentials.getToken_type());
		assertEquals(3600, credentials.getExpires_in());
		assertEquals("api", credentials.getScope());
		assertEquals("http://base/api", credentials.getApiBaseLocation());
	}

	@Test
	public void aLoginThatGivesNoTokenThrows() throws Exception {
		server.status = 401;
		// A non-200 status is expected to fail with the response's status line in the message.
		assertEquals("Login failed: HTTP/1.1 401 Unauthorized", assertThrows(IOException.class, this::logIn).getMessage());

		// A 200 that has the session header but no x-JSON header is still expected to fail, with a
		// different message.
		server.status = 200;
		assertEquals("Error getting access token", assertThrows(IOException.class, this::logIn).getMessage());
	}
}
