/*
 * A stand-in for the back end, for trying the library here; it is not the real server and uses only the JDK.
 * Start it with: java stubs/BackendStub.java PORT USER ORG PASSWORD KEY SECRET
 * POST /oauth logs in with those values; every path under /api/ keeps, returns and removes bodies in memory.
 */
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {

	private static final SecureRandom random = new SecureRandom();

	// access token -> the session value issued with it
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	// path -> the body kept there
	private static final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();

	public static void main(String[] args) throws Exception {
		String login = args[1] + "@" + args[2] + ":" + args[3];
		String idSec = args[4] + ":" + args[5];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			Headers headers = exchange.getRequestHeaders();
			byte[] body = exchange.getRequestBody().readAllBytes();
			byte[] out = null;
			int status;
			if (path.equals("/oauth") && method.equals("POST")) {
				status = 401;
				if (decodesTo(headers.getFirst("Authorization"), "Basic ", login)
						&& decodesTo(headers.getFirst("x-id-sec"), "", idSec)) {
					String token = newValue();
					String session = newValue();
					sessions.put(token, session);
					exchange.getResponseHeaders().add("x-vcloud-authorization", session);
					exchange.getResponseHeaders().add("x-JSON", "{\"access_token\":\"" + token
							+ "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"scope\":\"api\"}");
					status = 200;
				}
			} else if (!path.startsWith("/api/")) {
				status = 404;
			} else if (!authorised(headers)) {
				status = 401;
			} else if (method.equals("PUT") || method.equals("POST")) {
				bodies.put(path, body);
				status = 200;
			} else if (method.equals("GET")) {
				out = bodies.get(path);
				status = out == null ? 404 : 200;
			} else if (method.equals("DELETE")) {
				status = bodies.remove(path) == null ? 404 : 200;
			} else {
				status = 405;
			}
			System.out.println(method + " " + exchange.getRequestURI() + " " + status);
			exchange.sendResponseHeaders(status, out == null ? -1 : out.length);
			if (out != null) {
				exchange.getResponseBody().write(out);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Back-end stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static boolean decodesTo(String header, String prefix, String expected) {
		try {
			return header != null && header.startsWith(prefix) && expected.equals(
					new String(Base64.getDecoder().decode(header.substring(prefix.length())), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static boolean authorised(Headers headers) {
		String auth = headers.getFirst("Authorization");
		String session = auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring(7)) : null;
		return session != null && session.equals(headers.getFirst("x-vcloud-authorization"));
	}

	private static String newValue() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}
}
