package com.obvenex.sdk.oauth.common;

import org.apache.commons.codec.binary.Base64;

/**
 * @apiNote Utility class for encoding Authentication and x-id-sec header
 */
public class ClientUtils {
	
	/**
	 * @apiNote Encodes Authentication & x-id-sec header values to Base64
	 * @param str
	 * @return Encoded Header Values
	 */
	public static String encodeBase64String(String str){
		
		// getBytes uses the JVM default charset, so non-ASCII input encodes differently per
		// platform.
		byte[] input = Base64.encodeBase64(str.getBytes());
		return new String(input);
	}
}
