/*
 * Logs in to the OAuth endpoint and turns the reply into OAuthCredentials. getOAuthToken builds a
 * POST carrying a Basic Authorization header and a Base64 key:secret header from the two static
 * encoders, sends it through HttpClientWrapper, and rejects any status but 200. On success
 * HttpMethodResponseStream reads the token from the response headers, and the request's API base
 * location is copied onto the result. One shared instance is reached through getInstance.
 */
package com.obvenex.sdk.oauth.client;

import com.obvenex.sdk.oauth.common.ClientUtils;
import com.obvenex.sdk.oauth.common.OAuthCredentials;
import com.obvenex.sdk.oauth.connections.HttpClientWrapper;
import com.obvenex.sdk.oauth.connections.HttpMethodResponseStream;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

public class OAuthClient {
	
	/**
	 * Created once when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static OAuthClient instance = new OAuthClient();
	
	private OAuthClient(){
		
	}
	
	public static OAuthClient getInstance(){
		return instance;
	}
	
	public OAuthCredentials getOAuthToken(OAuthClientRequest request) throws IOException, Exception {

		HttpClientWrapper wrapperClient = new HttpClientWrapper();

		System.out.println("Calling " + request.getOauthUrl());
		HttpMethod httpMethod = new PostMethod(request.getOauthUrl());

		String encodedAuthString = getBase64AuthString(request);
		String encodedXidSec = getBase64XIdSecString(request);

		httpMethod = addOAuthLoginHeaders(httpMethod, encodedAuthString, encodedXidSec);

		httpMethod = wrapperClient.executeMethod(httpMethod);

		HttpMethodResponseStream httpMethodResponseStream = new HttpMethodResponseStream(httpMethod);
		// A login answered with any status but 200 has failed.
		if (httpMethodResponseStream.getStatusCode() != HttpStatus.SC_OK) {
			httpMethodResponseStream.releaseConnection();
			// The connection is released just above, before throwing, so a failed login does not
			// hold it open.
			throw new IOException("Login failed: " + httpMethod.getStatusLine());
		}
		OAuthCredentials oauthLoginResponse = httpMethodResponseStream.getOauthLoginResponse();
		// The credentials parsed from the response headers carry no base location, so it is copied
		// from the request.
		oauthLoginResponse.setApiBaseLocation(request.getApiBaseLocation());
		
		httpMethodResponseStream.releaseConnection();
		
		return oauthLoginResponse;
	}
	
	public HttpMethod addOAuthHeaders(){
		return null;
		
	}
	
	
	private static HttpMethod addOAuthLoginHeaders(HttpMethod httpMethod,
			String encodedAuthString, String encodedXidSec) {

		httpMethod.addRequestHeader("Authorization", encodedAuthString);
		// This asks for version 1.5, while ApiClient's calls ask for 5.1.
		httpMethod.addRequestHeader("Accept", "application/*+xml;version=1.5");
		httpMethod.addRequestHeader("x-id-sec", encodedXidSec);

		return httpMethod;
	}

	public static String getBase64AuthString(OAuthClientRequest request) {
		// For user "u1", org "o1" and password "pw" this gives "u1@o1:pw", which is then Base64
		// encoded behind the "Basic " prefix.
		String authString = request.getUsername() + "@" + request.getOrgName() + ":" + request.getPassword() ;
		authString = "Basic " + ClientUtils.encodeBase64String(authString);
		
		return authString;
	}

	public static String getBase64XIdSecString(OAuthClientRequest request) {
		// Unlike the Authorization value, this gets no scheme prefix, only the encoded
		// "key:secret".
		String xIdSecString = request.getApiKey() + ":" + request.getApiSecret() ;
		xIdSecString  = ClientUtils.encodeBase64String(xIdSecString) ;
		return xIdSecString;
	}

}
