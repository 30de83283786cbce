package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Health server stand-in: a small working replacement for the blood-pressure SDK's health server
 * (com.belvetia.open.sdk; the real one is the fixed IP address the SDK falls back to). Plain http on
 * 127.0.0.1:8090; an app using the SDK points it here with the manifest meta-data
 * 37mhealth_server_url = http://127.0.0.1:8090 (beside its own 37mhealth_app_key / 37mhealth_app_secret).
 * It takes the SDK's JSON requests {id, method, params, system} at
 *   open-api/v1/regist.php          params = the user (id, sex, born_time, height, weight, phone_number)
 *   open-api/v1/upload-data.php     params = one reading (id = user id, high_pressure, low_pressure, heart_rate, measure_time)
 *   open-api/v1/upload-data-list.php params = a list of readings
 * and keeps users and readings in memory. It stores a request's user or readings only if each has an id
 * (a reading: the id of a registered user) and then answers {"id":<request id>,"result":"success"};
 * otherwise it stores none of them and answers {"id":<request id>,"result":"fail"}. The signature is not checked.
 * Alone: java -cp target/classes:$(cat target/classpath.txt) stubs.HealthServer (from the project root, after mvn).
 */
public class HealthServer {
	public static final int PORT = 8090;
	/** registered users by id, and the stored readings, in the order they came */
	public static final Map<String, JsonObject> users = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
	public static final List<JsonObject> readings = Collections.synchronizedList(new ArrayList<JsonObject>());

	private static HttpServer server;

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("health server did not start", e);
		}
		server.createContext("/open-api/v1/", HealthServer::handle);
		server.start();
	}

	/** Takes the server down (connections are refused) until the next start(); what it stored stays. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("[HealthServer] serving on 127.0.0.1:" + PORT);
	}

	private static void handle(HttpExchange ex) throws IOException {
		JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
		String path = ex.getRequestURI().getPath();
		JsonElement params = req.get("params");
		boolean ok = params != null;
		synchronized (HealthServer.class) {
			if (ok && path.endsWith("/regist.php")) {
				JsonObject user = params.getAsJsonObject();
				ok = user.has("id");
				if (ok)
					users.put(user.get("id").getAsString(), user);
			} else if (ok && (path.endsWith("/upload-data.php") || path.endsWith("/upload-data-list.php"))) {
				List<JsonObject> got = new ArrayList<>();
				for (JsonElement e : params.isJsonArray() ? params.getAsJsonArray() : Collections.singletonList(params))
					got.add(e.getAsJsonObject());
				for (JsonObject r : got)
					ok &= r.has("id") && users.containsKey(r.get("id").getAsString());
				if (ok)
					readings.addAll(got);
			} else {
				ok = false;
			}
		}
		System.out.println("[HealthServer] " + path + " " + req.get("method") + " -> " + (ok ? "success" : "fail"));
		byte[] body = ("{\"id\":" + req.get("id") + ",\"result\":\"" + (ok ? "success" : "fail") + "\"}").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
