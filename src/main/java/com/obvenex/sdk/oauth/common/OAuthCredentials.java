/*
 * Login results that ApiClient sends on each call. ApiClientTest expects token_type and
 * access_token to be joined with a space into the Authorization header ("Bearer" and "tok" give
 * "Bearer tok"), and xVcloudAuthorization to be sent as the x-vcloud-authorization header.
 */
package com.obvenex.sdk.oauth.common;

/**
 * @apiNote Credentials read from the login response, used by every API call
 */
public class OAuthCredentials {

	private String access_token;
	private String token_type;
	/**
	 * An int that stays 0 until set; OAuthClientTest expects 3600 read from the JSON in the login
	 * response.
	 */
	private int expires_in;
	private String scope;
	private String xVcloudAuthorization;
	/**
	 * This value does not come from the server: the test expects it to be copied from the request.
	 */
	private String apiBaseLocation;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getToken_type() {
		return token_type;
	}

	public void setToken_type(String token_type) {
		this.token_type = token_type;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(int expires_in) {
		this.expires_in = expires_in;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getxVcloudAuthorization() {
		return xVcloudAuthorization;
	}

	public void setxVcloudAuthorization(String xVcloudAuthorization) {
		this.xVcloudAuthorization = xVcloudAuthorization;
	}

	public String getApiBaseLocation() {
		return apiBaseLocation;
	}

	public void setApiBaseLocation(String apiBaseLocation) {
		this.apiBaseLocation = apiBaseLocation;
	}
}
