package com.obvenex.sdk.oauth.connections;

/**
 * @apiNote Status code and body of an API call
 */
public class HttpApiResponse {

	private String responseString;
	private int statusCode;

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
