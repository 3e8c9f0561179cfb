/*
 * Stand-in for the game's server (http://api.pottery.example:8080/PotteryService and /ImageLoader),
 * for the connectivity probe that the app sends to www.google.com, and for the few Twitter REST
 * paths that twitter4j calls. It is not the real server: it keeps its data in memory (model files
 * in a folder of its own), and answers each path the app calls from what the app and the
 * stand-in's admin paths (/admin/...) have sent it.
 */
package stub.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Listens on 127.0.0.1:8080 (system property stub.server.port) for /PotteryService/...,
 * /ImageLoader/..., /twitter/... and /admin/..., and on 127.0.0.1:80 (stub.server.probePort) for
 * the connectivity probe. stub.server.data names a data file that is loaded at start: a JSON array
 * of requests, each {"path": "/admin/vendor", "body": {...}} or {"path": "/admin/file?name=...",
 * "file": "a file beside the data file"}, replayed in order. stub.server.files names the folder for
 * stored files (a new temporary folder when unset).
 */
public class PotteryServer {

	private final ServerData data;
	private final UserResource users;
	private final ModelResource models;
	private final BidResource bids;
	private final StoreResource store;
	private final TwitterResource twitter;
	private final AdminResource admin;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private HttpServer server;
	private HttpServer probe;
	/** The folder for stored files when the server made it (removed again on stop). */
	private File temporary;

	PotteryServer(File files) {
		data = new ServerData(files);
		users = new UserResource(data);
		models = new ModelResource(data);
		bids = new BidResource(data);
		store = new StoreResource(data);
		twitter = new TwitterResource(data);
		admin = new AdminResource(data, bids);
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 0) {
			System.setProperty("stub.server.data", args[0]);
		}
		PotteryServer server = start();
		System.out.println("Stand-in game server on http://127.0.0.1:" + server.port() + ", files in " + server.data.root);
	}

	/**
	 * Starts the stand-in with the settings of the system properties above and returns it.
	 */
	public static PotteryServer start() throws IOException {
		String files = System.getProperty("stub.server.files");
		File root = files != null ? new File(files) : Files.createTempDirectory("pottery-server").toFile();
		PotteryServer server = new PotteryServer(root);
		server.temporary = files != null ? null : root;
		String dataFile = System.getProperty("stub.server.data");
		if (dataFile != null) {
			server.load(new File(dataFile));
		}
		server.listen(Integer.getInteger("stub.server.port", 8080), Integer.getInteger("stub.server.probePort", 80));
		return server;
	}

	public void stop() {
		server.stop(0);
		if (probe != null) {
			probe.stop(0);
		}
		executor.shutdownNow();
		if (temporary != null) {
			try (Stream<Path> paths = Files.walk(temporary.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void listen(int port, int probePort) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::exchange);
		server.setExecutor(executor);
		server.start();
		try {
			probe = HttpServer.create(new InetSocketAddress("127.0.0.1", probePort), 0);
			probe.createContext("/", exchange -> send(exchange, Reply.text("ok")));
			probe.setExecutor(executor);
			probe.start();
		} catch (BindException e) {
			// Ports below 1024 need root. Without the probe the app counts itself offline.
			System.err.println("Stand-in server: cannot listen on port " + probePort + " for the connectivity probe ("
					+ e.getMessage() + "); binding a port below 1024 needs root. Set -Dstub.server.probePort to use another port.");
			probe = null;
		}
	}

	/**
	 * Loads a data file: each entry is handled as if it were sent to its path.
	 */
	public void load(File dataFile) throws IOException {
		JsonArray entries = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
		for (JsonElement element : entries) {
			JsonObject entry = element.getAsJsonObject();
			String path = entry.get("path").getAsString();
			byte[] body = new byte[0];
			if (entry.has("body")) {
				body = entry.get("body").toString().getBytes(StandardCharsets.UTF_8);
			} else if (entry.has("file")) {
				body = Files.readAllBytes(new File(dataFile.getParentFile(), entry.get("file").getAsString()).toPath());
			}
			int query = path.indexOf('?');
			Request request = new Request("POST", query < 0 ? path : path.substring(0, query), query < 0 ? null : path.substring(query + 1), body);
			Reply reply = dispatch(request);
			if (reply.status != 200) {
				throw new IOException("Data file entry " + path + " answered " + reply.status);
			}
		}
	}

	private void exchange(HttpExchange exchange) throws IOException {
		Reply reply;
		try (InputStream in = exchange.getRequestBody()) {
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
					exchange.getRequestURI().getRawQuery(), in.readAllBytes());
			request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
			request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			reply = dispatch(request);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.status(500);
		}
		send(exchange, reply);
	}

	Reply dispatch(Request request) {
		String[] parts = request.path.replaceFirst("^/+", "").split("/", 3);
		String service = parts[0];
		String resource = parts.length > 1 ? parts[1] : "";
		String operation = parts.length > 2 ? parts[2] : "";
		synchronized (data) {
			switch (service) {
				case "PotteryService":
					return service(resource, operation, request);
				case "ImageLoader":
					return models.image(resource, request);
				case "twitter":
					return twitter.handle(parts.length > 2 ? resource + "/" + operation : resource, request);
				case "admin":
					return admin.handle(resource, request);
				default:
					return Reply.status(404);
			}
		}
	}

	private Reply service(String resource, String operation, Request request) {
		switch (resource) {
			case "user":
				return users.handle(operation, request);
			case "modelResource":
				return models.handle(operation, request);
			case "bidResource":
			case "vendorResource":
			case "productionResource":
				return bids.handle(resource, operation, request);
			case "model3DPaintResource":
			case "storeResource":
			case "surveyResource":
			case "sylaNexPoints":
			case "sylaNexCostsResource":
			case "socialNetworkResource":
			case "feedback":
				return store.handle(resource, operation, request);
			default:
				return Reply.status(404);
		}
	}

	private static void send(HttpExchange exchange, Reply reply) throws IOException {
		if (reply.contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		}
		if (reply.location != null) {
			exchange.getResponseHeaders().set("Location", reply.location);
		}
		byte[] body = reply.body == null ? new byte[0] : reply.body;
		exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * One request. The app joins query parameters with "&&" and leaves many values unencoded, so
	 * empty segments are skipped and a value that does not decode is taken as it is.
	 */
	static final class Request {
		final String method;
		final String path;
		final String query;
		final byte[] body;
		final Map<String, String> params = new LinkedHashMap<>();
		String authorization;
		String contentType;

		Request(String method, String path, String query, byte[] body) {
			this.method = method;
			this.path = path;
			this.query = query == null ? "" : query;
			this.body = body;
			for (String pair : this.query.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int equals = pair.indexOf('=');
				params.put(pair.substring(0, equals < 0 ? pair.length() : equals), equals < 0 ? "" : decode(pair.substring(equals + 1)));
			}
		}

		static String decode(String value) {
			try {
				return URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				return value;
			}
		}

		String param(String name) {
			return params.get(name);
		}

		int intParam(String name) {
			try {
				return (int) Float.parseFloat(params.get(name).trim());
			} catch (RuntimeException e) {
				return 0;
			}
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	static final class Reply {
		final int status;
		String contentType;
		byte[] body;
		String location;

		private Reply(int status) {
			this.status = status;
		}

		static Reply status(int status) {
			return new Reply(status);
		}

		/**
		 * Text the app reads with ISO-8859-1 (GET) or UTF-8 (POST): characters beyond ASCII are sent
		 * as JSON escapes by json(), so both readings agree.
		 */
		static Reply text(String text) {
			Reply reply = new Reply(200);
			reply.contentType = "text/plain; charset=ISO-8859-1";
			reply.body = text.getBytes(StandardCharsets.ISO_8859_1);
			return reply;
		}

		static Reply json(String json) {
			StringBuilder ascii = new StringBuilder(json.length());
			for (char c : json.toCharArray()) {
				if (c < 0x80) {
					ascii.append(c);
				} else {
					ascii.append(String.format("\\u%04x", (int) c));
				}
			}
			Reply reply = text(ascii.toString());
			reply.contentType = "application/json";
			return reply;
		}

		static Reply bytes(byte[] bytes, String contentType) {
			if (bytes == null) {
				return new Reply(404);
			}
			Reply reply = new Reply(200);
			reply.contentType = contentType;
			reply.body = bytes;
			return reply;
		}

		static Reply redirect(String location) {
			Reply reply = new Reply(302);
			reply.location = location;
			return reply;
		}
	}
}
