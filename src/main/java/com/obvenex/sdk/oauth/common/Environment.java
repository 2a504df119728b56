/*
 * Two deployment targets a caller can pick: sandbox or live.
 */
package com.obvenex.sdk.oauth.common;

/**
 * Environment Type
 *
 */
public enum Environment {
	SANDBOX, LIVE

}
