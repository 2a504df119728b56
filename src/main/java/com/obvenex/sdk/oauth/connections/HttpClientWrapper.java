/*
 * Builds commons-httpclient requests and runs them. createApiHttpMethod picks the method from the
 * case-insensitive name: POST and PUT carry a UTF-8 body, DELETE carries nothing, and every other
 * name becomes a GET whose query string holds one value per parameter. executeMethod installs a
 * retry handler, runs the request on a fresh HttpClient and hands back the same method object,
 * from which the caller reads the response and then releases the connection. A non-200 status is
 * only printed; protocol and transport errors are printed and rethrown.
 */
package com.obvenex.sdk.oauth.connections;

import com.obvenex.sdk.oauth.common.OAuthCredentials;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;

/**
 * @apiNote Client to build and execute HTTP calls
 */
public class HttpClientWrapper {

	private Logger logger = Logger.getLogger(getClass()) ;

	public HttpMethod createApiHttpMethod(OAuthCredentials oauthCredentials, String url,
			String methodType, String requestContentType,
			Map<String, String[]> parameters, String body) throws Exception {

		HttpMethod httpMethod = null;

		// Names such as "PATCH" fall through to GET, and parameters are only used on the GET path.
		if (methodType.equalsIgnoreCase("POST")
				|| methodType.equalsIgnoreCase("PUT")) {

			if (methodType.equalsIgnoreCase("POST")) {
				httpMethod = new PostMethod(url);
			}

			else {
				httpMethod = new PutMethod(url);
			}

			EntityEnclosingMethod entityEnclosingMethod = (EntityEnclosingMethod) httpMethod;

			// For "application/xml" this gives "application/xml; charset=UTF-8", matching the
			// bytes encoded below.
			String contentType = requestContentType + "; charset=UTF-8";

			ByteArrayInputStream  inputStream = null;
			try {
				
				// A null or empty body leaves the request with no entity.
				if(body != null && !body.isEmpty()){
					
					inputStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
					entityEnclosingMethod.setRequestEntity(new InputStreamRequestEntity(inputStream, contentType));
					
				}
				
			} 
			catch (UnsupportedEncodingException e) {

				// Every JVM supports UTF-8, so this wrap is not expected to be reached.
				throw new RuntimeException(e);
			}

		}

		else if (methodType.equalsIgnoreCase("DELETE")) {
			httpMethod = new DeleteMethod(url);
		}

		else {
			httpMethod = new GetMethod(url);

			if (parameters != null && parameters.size() > 0) {

				// Sized to the map; keys with null values leave trailing slots unfilled, which are
				// trimmed before use.
				NameValuePair[] nvp = new NameValuePair[parameters.size()];
				int i = 0;

				for (Iterator<String> iterator = parameters.keySet().iterator(); iterator
						.hasNext();) {
					String key = iterator.next();

					if (parameters.get(key) != null) {
						try {
							// Only the first value is sent: {"page": ["2","3"]} yields page=2. An
							// empty array throws here, which is logged and rethrown.
							NameValuePair vp = new NameValuePair(key,
									parameters.get(key)[0]);
							nvp[i++] = vp;
						} catch (Exception e) {
							logger.error(e.getMessage()) ;
							throw e;
						}
					}
				}

				// drop the unused slots left by skipped null values
				httpMethod.setQueryString(Arrays.copyOf(nvp, i));
			}
		}

		return httpMethod;
	}

	public HttpMethod executeMethod(HttpMethod httpMethod) throws IOException {


		// Up to three retries, but a request already sent in full is not retried.
		httpMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));

		// A new client per call, so no connections are pooled across calls.
		HttpClient client = new HttpClient();
		int statusCode = 0;

		try {

			statusCode = client.executeMethod(httpMethod);
			System.out.format("Status code : %d ", statusCode);

			// A non-200 status does not throw; the caller gets the method back and checks the
			// status itself.
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: " + httpMethod.getStatusLine());
			}

		} catch (HttpException e) {
			System.err.println("Fatal protocol violation: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			System.err.println("Fatal transport error: " + e.getMessage());
			e.printStackTrace();
			throw e;
		}

		System.out.println("Done http call");

		// The connection stays open so the caller can read the body; it must call
		// releaseConnection afterwards.
		return httpMethod;

	}

}
