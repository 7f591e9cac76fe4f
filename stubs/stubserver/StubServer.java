package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement of the app's backend, which can't be had here. It answers
 * {@code /api/appapi.aspx?action=NAME} for every host name the app names (stubs/hosts points
 * them at this machine) on port 80, and the camera cloud's methods on port 443. It keeps what
 * it is sent in memory, starting from the reference data in stubs/data.json, and answers in the
 * envelope the app reads: {"success", "msg", "items", "pagecount"}. Files under stubs/files
 * (pictures, and what is uploaded) are served at /files/NAME.
 *
 * Run alone: {@code java stubserver.StubServer}; the tests and the launcher start it when
 * nothing listens on its port.
 */
public class StubServer {

	/** One server action: reads the request, changes the data, gives the envelope. */
	public interface Action {
		JsonObject answer(Request request) throws Exception;
	}

	/** A request's parameters (query and form fields), uploaded files and raw body. */
	public static class Request {
		public String body = "";
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}

		public int getInt(String name, int defaultValue) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}

	static final Map<String, Action> ACTIONS = new ConcurrentHashMap<String, Action>();
	/** Files the server serves back under /files/NAME (uploads and stub data files). */
	static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
	static JsonObject data;
	private static HttpServer http;
	private static HttpsServer https;

	static {
		AccountActions.register(ACTIONS);
		MoreActions.register(ACTIONS);
		HomeActions.register(ACTIONS);
		DetailActions.register(ACTIONS);
		CameraCloudActions.register(ACTIONS);
		CommentActions.register(ACTIONS);
		PublishActions.register(ACTIONS);
	}

	public static void main(String[] args) throws Exception {
		if (!start()) {
			System.out.println("stub server: something already listens on " + address() + ":80");
			return;
		}
		System.out.println("stub server listening on " + address() + ":80 and :443");
	}

	/** The address the app's host names point at (stubs/hosts), 127.0.0.1 without it. */
	public static InetAddress address() throws IOException {
		try {
			return InetAddress.getByName("api.example");
		} catch (IOException e) {
			return InetAddress.getByName("127.0.0.1");
		}
	}

	/** Starts the server unless something listens on its port; true when this call started it. */
	public static synchronized boolean start() throws Exception {
		InetAddress address = address();
		if (http != null || listening(address, 80)) {
			return false;
		}
		load();
		http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		http.createContext("/", new Handler());
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		File keystore = new File(System.getProperty("stub.keystore", "target/stub-server/truststore.jks"));
		if (keystore.exists()) {
			https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
			https.createContext("/", new Handler());
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
		return true;
	}

	private static boolean listening(InetAddress address, int port) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(address, port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static SSLContext sslContext(File keystore) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keystore)) {
			store.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** Reads the reference data: stubs/data.json, or the file the stub.data setting names. */
	static synchronized void load() throws IOException {
		File file = new File(System.getProperty("stub.data", "stubs/data.json"));
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		File[] files = new File(file.getParentFile(), "files").listFiles();
		for (File served : files == null ? new File[0] : files) {
			FILES.put(served.getName(), Files.readAllBytes(served.toPath()));
		}
	}

	static JsonArray table(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The next free integer id of a table's field. */
	static int nextId(JsonArray table, String idField) {
		int max = 0;
		for (JsonElement row : table) {
			max = Math.max(max, row.getAsJsonObject().get(idField).getAsInt());
		}
		return max + 1;
	}

	static JsonObject find(JsonArray table, String field, String value) {
		for (JsonElement row : table) {
			JsonElement cell = row.getAsJsonObject().get(field);
			if (cell != null && !cell.isJsonNull() && cell.getAsString().equals(value)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject ok(JsonElement items) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", true);
		answer.addProperty("msg", "");
		answer.add("items", items == null ? new JsonObject() : items);
		answer.addProperty("pagecount", 1);
		return answer;
	}

	static JsonObject fail(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", false);
		answer.addProperty("msg", msg);
		answer.addProperty("pagecount", 0);
		return answer;
	}

	/** One page of rows: currentpageindex (from 1) and pagesize, with the page count. */
	static JsonObject page(JsonArray rows, Request request) {
		int size = Math.max(1, request.getInt("pagesize", 10));
		int index = Math.max(1, request.getInt("currentpageindex", 1));
		JsonArray items = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
			items.add(rows.get(i));
		}
		JsonObject answer = ok(items);
		answer.addProperty("pagecount", (rows.size() + size - 1) / size);
		return answer;
	}

	static class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath();
				Request request = new Request();
				parseForm(exchange.getRequestURI().getRawQuery(), request);
				byte[] body = readAll(exchange.getRequestBody());
				request.body = new String(body, StandardCharsets.UTF_8);
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("multipart/form-data")) {
					Multipart.parse(body, type, request);
				} else if (type == null || !type.startsWith("application/json")) {
					parseForm(request.body, request);
				}
				if (path.startsWith("/files/")) {
					byte[] file = FILES.get(path.substring("/files/".length()));
					send(exchange, file == null ? 404 : 200, "application/octet-stream",
							file == null ? new byte[0] : file);
					return;
				}
				if (path.startsWith("/hcnp/")) {
					send(exchange, 200, "application/vnd.apple.mpegurl", CameraCloudActions.playlist(path));
					return;
				}
				Action action = ACTIONS.get(path.endsWith("/api/appapi.aspx") ? request.get("action") : path);
				JsonObject answer;
				if (action == null) {
					answer = fail("unknown action: " + path + " " + request.get("action"));
				} else {
					synchronized (StubServer.class) {
						answer = action.answer(request);
					}
				}
				send(exchange, 200, "application/json; charset=utf-8",
						new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	static void parseForm(String form, Request request) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			request.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
