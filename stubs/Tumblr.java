// A stand-in for Tumblr: serves only the OAuth 1.0a endpoints and the v2/user/info call that the
// app makes, for the one user in USER_JSON. It checks no signature, consumer key, timestamp or
// nonce, and approves every login at once. Run: java stubs/Tumblr.java PORT USER_JSON
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

/**
 * Stand-in for Tumblr's OAuth endpoints and user/info
 */
public class Tumblr {
	static Map<String, String> callbacks = new ConcurrentHashMap<>(); // request token -> oauth_callback
	static Map<String, String> verifiers = new ConcurrentHashMap<>(); // request token -> oauth_verifier
	static Set<String> accessTokens = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		String user = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/oauth/request_token", exchange -> {
			String token = random();
			callbacks.put(token, param(exchange, "oauth_callback"));
			send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + random() + "&oauth_callback_confirmed=true");
		});
		server.createContext("/oauth/authorize", exchange -> {
			String token = param(exchange, "oauth_token"), callback = callbacks.remove(token), verifier = random();
			if (callback == null) {
				send(exchange, 401, "unknown token");
				return;
			}
			verifiers.put(token, verifier);
			exchange.getResponseHeaders().set("Location", callback + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			send(exchange, 302, "");
		});
		server.createContext("/oauth/access_token", exchange -> {
			// Each pair that authorize handed out is good once
			if (!verifiers.remove(param(exchange, "oauth_token"), param(exchange, "oauth_verifier"))) {
				send(exchange, 401, "unknown token");
				return;
			}
			String accessToken = random();
			accessTokens.add(accessToken);
			send(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + random());
		});
		server.createContext("/v2/user/info", exchange -> {
			boolean known = accessTokens.contains(param(exchange, "oauth_token"));
			send(exchange, known ? 200 : 401, known ? user : "{}");
		});
		server.start();
	}

	/** Reads name's value from the Authorization header, else from the query, or "" */
	static String param(HttpExchange exchange, String name) throws IOException {
		String text = exchange.getRequestHeaders().getFirst("Authorization") + "&" + exchange.getRequestURI().getRawQuery();
		Matcher m = Pattern.compile("[ ,&]" + name + "=\"?([^\",&]*)").matcher(text);
		return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : "";
	}

	static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
