// Stand-in replacement of the app's shop server: HTTP front (/api.php, /img/<name>.png, pages, the update file) and the calls tests make.
package shop.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts with {@code ShopServer.start("127.0.0.1", 0)} (tests, in-process) or
 * {@code java shop.server.ShopServer [host] [port] [seed.json]} (defaults 127.0.0.1, a free port,
 * stubs/server/seed.json). Prints/returns the base URL, e.g. http://127.0.0.1:PORT/api.php.
 */
public class ShopServer {
	public static final String DEFAULT_SEED = "stubs/server/seed.json";
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private final HttpServer http;
	private final Store store;
	private final Api api;

	private ShopServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		this.api = new Api(store);
	}

	public static ShopServer start(String host, int port) throws IOException {
		return start(host, port, Paths.get(DEFAULT_SEED));
	}

	public static ShopServer start(String host, int port, Path seed) throws IOException {
		Store store = Store.load(seed);
		HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
		ShopServer s = new ShopServer(http, store);
		http.createContext("/", s::handle);
		http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		ShopServer s = start(host, port, Paths.get(args.length > 2 ? args[2] : DEFAULT_SEED));
		System.out.println(s.baseUrl());
	}

	// ---- for tests ----
	public void stop() { http.stop(0); }
	public int port() { return http.getAddress().getPort(); }
	/** http://host:port (where http://www.shop.example is to be sent). */
	public String root() { return "http://" + http.getAddress().getHostString() + ":" + port(); }
	/** http://host:port/api.php */
	public String baseUrl() { return root() + "/api.php"; }
	/** The state; lock on it when changing it while the server runs. */
	public Store store() { return store; }
	/** The captcha last issued by user/captcha for this phone (null if none). */
	public String captchaFor(String phone) { synchronized (store) { return store.captchas.get(phone); } }
	/** Sets the release entry service/update answers with. */
	public void setUpdate(String versionName, String forceUpdate, String updateLog) {
		synchronized (store) {
			store.update.put("versionName", versionName);
			store.update.put("forceUpdate", forceUpdate);
			store.update.put("updateLog", updateLog);
		}
	}
	/** Sets an order's status, e.g. "40" (done: its goods may then be commented), "20" (paid). */
	public void setOrderStatus(int orderId, String status) {
		synchronized (store) {
			Store.Order o = store.order(orderId);
			if (o == null) throw new IllegalArgumentException("no order " + orderId);
			o.info.put("status", status);
			if (status.equals("20")) o.info.put("pay_time", Store.now("yyyy-MM-dd HH:mm"));
			if (status.equals("40")) o.info.put("finished_time", Store.now("yyyy-MM-dd HH:mm"));
		}
	}
	/** The atom the app sends for a user id. */
	public static String atom(int userId) { return Api.atom(userId); }

	// ---- HTTP ----
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/api.php")) {
				api(ex);
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
			} else {
				byte[] file = null;
				String type = null;
				synchronized (store) {
					if (path.equals(URI.create(store.abs(store.update.get("downloadUrl"))).getPath())) {
						file = updateZip();
						type = "application/vnd.android.package-archive";
					} else if (store.pages.containsKey(path)) {
						file = store.pages.get(path).getBytes(StandardCharsets.UTF_8);
						type = "text/html; charset=UTF-8";
					}
				}
				if (file != null) send(ex, 200, type, file);
				else send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			throw e;
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		parseQuery(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
		JsonObject body = null;
		byte[] raw = ex.getRequestBody().readAllBytes();
		if (raw.length > 0) {
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			Charset cs = charset(ct);
			String text = new String(raw, cs).trim();
			if (text.startsWith("{")) {
				JsonElement e = JsonParser.parseString(text);
				body = e.isJsonObject() ? e.getAsJsonObject() : null;
			} else {
				parseQuery(text, cs, params);
			}
		}
		Object reply;
		synchronized (store) {
			reply = api.call(params, body);
		}
		send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static Charset charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try { return Charset.forName(part.substring(8).replace("\"", "")); } catch (RuntimeException ignored) { }
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	/** Adds name=value pairs (form or query encoding); a later pair wins. */
	static void parseQuery(String q, Charset cs, Map<String, String> into) {
		if (q == null || q.isEmpty()) return;
		for (String pair : q.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
	}

	/** A small PNG of one colour derived from the name. */
	static byte[] png(String name) throws IOException {
		int h = name.hashCode();
		Color c = Color.getHSBColor((h & 0xffff) / 65536f, 0.45f + ((h >>> 16) & 0xff) / 1024f, 0.85f);
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The default update file: a small zip naming the release (not an installable package). */
	private byte[] updateZip() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("release.txt"));
			zip.write(("versionName=" + store.update.get("versionName") + "\n" + store.update.get("updateLog") + "\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}
}
