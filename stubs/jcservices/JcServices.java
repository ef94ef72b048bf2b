// Stand-in for the app's web service jcservices.asmx: SaveAndroidToken saves a push token under its device id.
package jcservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JcServices {

	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final HttpServer server;

	public JcServices(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/jcservices.asmx/SaveAndroidToken", this::saveAndroidToken);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/jcservices.asmx";
	}

	public void stop() {
		server.stop(0);
	}

	private void saveAndroidToken(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		String token = form.get("tokenKey"), deviceId = form.get("deviceId");
		boolean saved = token != null && !token.isEmpty() && deviceId != null && !deviceId.isEmpty();
		if (saved)
			tokens.put(deviceId, token);
		byte[] body = ("<boolean xmlns=\"http://tempuri.org/\">" + saved + "</boolean>").getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
