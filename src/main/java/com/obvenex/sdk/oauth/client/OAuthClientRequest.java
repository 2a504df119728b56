/*
 * Mutable holder for login inputs: every field starts null, and the setters store values without
 * checks. In OAuthClientTest, oauthUrl is the POST target. Username, orgName and password go into
 * a Basic Authorization header. apiKey and apiSecret go into an x-id-sec header.
 */
package com.obvenex.sdk.oauth.client;

/**
 * @apiNote Login values that a caller fills for OAuthClient.getOAuthToken
 */
public class OAuthClientRequest {

	private String oauthUrl;
	private String username;
	private String orgName;
	private String password;
	private String apiKey;
	private String apiSecret;
	/**
	 * The test expects this value to be copied unchanged onto the returned OAuthCredentials, where
	 * Example builds item URLs from it.
	 */
	private String apiBaseLocation;

	public String getOauthUrl() {
		return oauthUrl;
	}

	public void setOauthUrl(String oauthUrl) {
		this.oauthUrl = oauthUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getApiSecret() {
		return apiSecret;
	}

	public void setApiSecret(String apiSecret) {
		this.apiSecret = apiSecret;
	}

	public String getApiBaseLocation() {
		return apiBaseLocation;
	}

	public void setApiBaseLocation(String apiBaseLocation) {
		this.apiBaseLocation = apiBaseLocation;
	}
}
