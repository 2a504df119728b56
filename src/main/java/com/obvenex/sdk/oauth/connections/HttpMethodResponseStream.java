package com.obvenex.sdk.oauth.connections;

import com.obvenex.sdk.oauth.common.OAuthCredentials;

import java.io.IOException;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;

/**
 * @apiNote This class takes HTTP response and give the HTTP Response Object
 * 			Which is further used by the consumer
 * 
 */
public class HttpMethodResponseStream {

	private HttpMethod httpMethod;
	
	/**
	 * The constructor only stores the method and does no I/O.
	 */
	public HttpMethodResponseStream(HttpMethod httpMethod) throws IOException{
		this.httpMethod = httpMethod;
	}
	
	public int getStatusCode(){
		return httpMethod.getStatusCode();
	}

	public String getHttpMethodResponseBody() throws IOException {

		byte [] responseBody = null;

		try {
			// The whole body is buffered in memory.
			responseBody = httpMethod.getResponseBody();
		} catch (IOException e1) {
			System.out.println("Error getting response body...");
			e1.printStackTrace();
			throw e1;
		}

		// The new String uses the JVM default charset, not the charset the response declares. A
		// response with no body, such as a 204, gives null.
		String responseBodyString = responseBody == null ? null : new String(responseBody);

		return responseBodyString;
	}

	public OAuthCredentials getOauthLoginResponse() throws IOException {

		OAuthCredentials oauthLoginResponse = new OAuthCredentials();

		String responseHeaderXVcloudAuthorization = getHeaderValue("x-vcloud-authorization");

		oauthLoginResponse.setxVcloudAuthorization(responseHeaderXVcloudAuthorization);

		// The token fields come from the x-JSON response header, not from the body.
		String responseHeaderXJSON = getHeaderValue("x-JSON");

		try {

			// All four fields are read before any setter runs, and a missing header, a missing key
			// or bad JSON throws.
			JSONObject json = (JSONObject) JSONSerializer.toJSON(responseHeaderXJSON);

			String access_token = json.getString("access_token");
			String token_type = json.getString("token_type");
			int expires_in = json.getInt("expires_in");
			String scope = json.getString("scope");

			oauthLoginResponse.setAccess_token(access_token);
			oauthLoginResponse.setToken_type(token_type);
			oauthLoginResponse.setExpires_in(expires_in);
			oauthLoginResponse.setScope(scope);
		}

		catch (Exception e) {
			System.err.println("Error getting access token");
			throw new IOException("Error getting access token", e);
		}

		return oauthLoginResponse;
	}

	public HttpApiResponse getHttpApiResponse() throws IOException {

		String responseBody = getHttpMethodResponseBody();			// Get the raw response string

		HttpApiResponse httpApiResponse = new HttpApiResponse();	// create response object
		httpApiResponse.setResponseString(responseBody);			// set response string in response object
		httpApiResponse.setStatusCode(httpMethod.getStatusCode());	// set status code for the request

		return httpApiResponse;
	}


	/**
	 * After this the response body can no longer be read.
	 */
	public void releaseConnection(){
		httpMethod.releaseConnection();
	}

	public String getHeaderValue(String headerName) {

		String headerValue = null;

		// Name matching ignores case, and a missing header yields null.
		Header header = httpMethod.getResponseHeader(headerName);

		if (header != null) {
			headerValue = header.getValue();
		} else {
			System.out.println("Header is null : " + headerName);
		}

		return headerValue;

	}


}
