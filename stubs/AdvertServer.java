// Stand-in for the app's config and report server, which can't be had here; on 127.0.0.1 only.
// Run from the project's root: java stubs/AdvertServer.java [port]   (port 8765 by default)
//   /config  answers stubs/config.json in the protocol's form {"color": "<make code>", "imageBase64": "n|n|..."},
//            each n being one character's code plus the make code
//   /report  prints one line per report and answers {"device_id": "..."}: the device's own id, or a new one
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AdvertServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/config", AdvertServer::config);
		server.createContext("/report", AdvertServer::report);
		server.start();
		System.out.println("AdvertServer on http://127.0.0.1:" + port + " (/config, /report)");
	}

	private static void config(HttpExchange exchange) throws IOException {
		String json = new String(Files.readAllBytes(Paths.get("stubs", "config.json")), StandardCharsets.UTF_8).trim();
		int make = 1 + new Random().nextInt(200);
		StringBuilder codes = new StringBuilder();
		for (char c : json.toCharArray()) codes.append(codes.length() > 0 ? "|" : "").append(c + make);
		answer(exchange, "{\"color\": \"" + make + "\", \"imageBase64\": \"" + codes + "\"}");
	}

	private static void report(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String deviceId = query.get("device_id");
		if (deviceId == null || deviceId.isEmpty()) deviceId = UUID.randomUUID().toString();
		System.out.println("report app_id=" + query.get("app_id") + " device_id=" + query.get("device_id")
				+ " event=" + query.get("event") + " args=" + query.get("args"));
		answer(exchange, "{\"device_id\": \"" + deviceId + "\"}");
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
