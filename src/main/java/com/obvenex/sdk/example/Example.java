package com.obvenex.sdk.example;

import com.obvenex.sdk.api.client.ApiClient;
import com.obvenex.sdk.oauth.client.OAuthClient;
import com.obvenex.sdk.oauth.client.OAuthClientRequest;
import com.obvenex.sdk.oauth.common.OAuthCredentials;
import com.obvenex.sdk.oauth.connections.HttpApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs both jobs against a back end, such as the stand-in in stubs/: logs in, then PUTs, GETs,
 * DELETEs and GETs again one item.
 * Arguments: address user org password key secret
 */
public class Example {

	/**
	 * With fewer than six arguments this fails with ArrayIndexOutOfBoundsException while filling
	 * the request, before any network call.
	 */
	public static void main(String[] args) throws Exception {
		OAuthClientRequest request = new OAuthClientRequest();
		request.setOauthUrl(args[0] + "/oauth");
		request.setApiBaseLocation(args[0] + "/api");
		request.setUsername(args[1]);
		request.setOrgName(args[2]);
		request.setPassword(args[3]);
		request.setApiKey(args[4]);
		request.setApiSecret(args[5]);

		OAuthCredentials credentials = OAuthClient.getInstance().getOAuthToken(request);
		System.out.println("Logged in: x-vcloud-authorization=" + credentials.getxVcloudAuthorization()
				+ " access_token=" + credentials.getAccess_token() + " token_type=" + credentials.getToken_type()
				+ " expires_in=" + credentials.getExpires_in() + " scope=" + credentials.getScope());

		ApiClient apiClient = new ApiClient(credentials);
		String itemUrl = credentials.getApiBaseLocation() + "/items/1";
		Map<String, String[]> parameters = new HashMap<String, String[]>();
		// Each name maps to an array, but ApiClientTest expects only the first value to be sent,
		// here "format=xml".
		parameters.put("format", new String[] {"xml"});

		// The last GET comes after DELETE, so it shows what the server answers for a removed item.
		print("PUT", apiClient.getApiResponse(itemUrl, "PUT", "application/xml", null, "<item><name>example</name></item>"));
		print("GET", apiClient.getApiResponse(itemUrl, "GET", null, parameters, null));
		print("DELETE", apiClient.getApiResponse(itemUrl, "DELETE", null, null, null));
		print("GET", apiClient.getApiResponse(itemUrl, "GET", null, parameters, null));
	}

	/**
	 * The response string can be null when the server sends no body, which prints as "null".
	 */
	private static void print(String method, HttpApiResponse response) {
		System.out.println(method + " -> " + response.getStatusCode() + " " + response.getResponseString());
	}
}
