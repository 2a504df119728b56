package com.obvenex.sdk.api.client;

import com.obvenex.sdk.oauth.common.OAuthCredentials;
import com.obvenex.sdk.oauth.connections.HttpApiResponse;
import com.obvenex.sdk.oauth.connections.HttpClientWrapper;
import com.obvenex.sdk.oauth.connections.HttpMethodResponseStream;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;

/**
 * 
 * Main class for All the backend API call
 * 
 */
public class ApiClient {
	
	/* This object comes from oAuth authentication
	 * */
	public OAuthCredentials oauthCredentials;

	public ApiClient(OAuthCredentials oauthCredentials){
		this.oauthCredentials = oauthCredentials;
	}


	
	/**
	 * 
	 * @param apiUrl				- Url of which the API to be called
	 * @param method				- The method of call that has to be made for the apiUrl 
	 * @param requestContentType	- Content type of the request body
	 * @param parameters			- Query parameters
	 * @param body					- payload 
	 * @return the response body and status code
	 * @throws IOException
	 * @throws Exception
	 */
	public HttpApiResponse getApiResponse(String apiUrl, String method, 
			String requestContentType, Map<String, String[]> parameters, String body) throws IOException, Exception 
	{		
		// Each call gets its own wrapper, and so its own HttpClient.
		HttpClientWrapper wrapperClient = new HttpClientWrapper();

		// Create a default httpMethod instance
		HttpMethod httpMethod = wrapperClient.createApiHttpMethod(oauthCredentials, apiUrl, method, requestContentType, parameters, body);
		
		
		/** Add OAuth credentials
		 */
		httpMethod = addOAuthCredentials(httpMethod);


		// Transport and protocol errors are printed inside executeMethod and then thrown on.
		httpMethod = wrapperClient.executeMethod(httpMethod);

		HttpMethodResponseStream httpMethodResponseStream = new HttpMethodResponseStream(httpMethod);
		
		HttpApiResponse httpApiResponse = httpMethodResponseStream.getHttpApiResponse();
		httpMethodResponseStream.releaseConnection();
		
		return httpApiResponse;
	}

	
	/**
	 * added specific headers for all the api call
	 * @param httpMethod
	 * @return the same method with the headers added
	 */
	private HttpMethod addOAuthCredentials(HttpMethod httpMethod){

		// The header value is the token type and the access token from the login response, joined
		// by one space.
		String authHeader = oauthCredentials.getToken_type() + " " + oauthCredentials.getAccess_token();
		httpMethod.addRequestHeader("Authorization", authHeader);
		String vCloudAuthHeader = oauthCredentials.getxVcloudAuthorization();
		httpMethod.addRequestHeader("x-vcloud-authorization", vCloudAuthHeader);
		// This call asks for version 5.1 media types, while the login call asks for 1.5.
		httpMethod.addRequestHeader("Accept", "application/*+xml;version=5.1");
		return httpMethod;

	}	
}
