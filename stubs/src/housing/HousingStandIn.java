package housing;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for api.housing.example, which can't be had here: an HTTPS server on 127.0.0.1:443 in
 * this JVM with a key made at start. It answers the entrust list with the rows that the data file
 * keeps for the posted token (an empty one is refused with code 401), and serves the avatars in
 * stubs/img/APPHead (404 for others).
 */
public class HousingStandIn {
	private static final String PASS = "stand-in";
	private static HttpsServer server;

	public static synchronized void start(final Path dataFile) throws Exception {
		if (server != null) {
			return;
		}
		Path store = Paths.get("target/stand-in.p12");
		Files.deleteIfExists(store);
		Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-keyalg", "RSA",
				"-alias", "api", "-dname", "CN=api.housing.example",
				"-ext", "SAN=dns:api.housing.example", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", store.toString(), "-storepass", PASS, "-keypass", PASS)
				.inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASS.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/mine/getEntrustList", exchange -> {
			String token = "";
			String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			for (String field : form.split("&")) {
				if (field.startsWith("token=")) {
					token = URLDecoder.decode(field.substring(6), UTF_8);
				}
			}
			JsonObject rows = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
			JsonObject data = new JsonObject();
			data.add("list", rows.has(token) ? rows.getAsJsonArray(token) : new JsonArray());
			JsonObject answer = new JsonObject();
			answer.addProperty("code", token.isEmpty() ? 401 : 200);
			answer.add("data", data);
			send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
		});
		server.createContext("/img/APPHead/", exchange -> {
			String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
			Path avatar = Paths.get("stubs/img/APPHead", name);
			if (Files.isRegularFile(avatar)) {
				send(exchange, 200, "image/jpeg", Files.readAllBytes(avatar));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
