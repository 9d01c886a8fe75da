// Stand-in for the app's backend and feed sites: serves stubs/data/www, records hits under stubs/data/records.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class LocalServer {
	public static final int PORT = Integer.getInteger("localserver.port", 8754);
	private static final Map<String, String> TYPES = Map.of("rss", "application/rss+xml", "atom", "application/atom+xml",
			"xml", "text/xml", "html", "text/html; charset=utf-8", "css", "text/css", "png", "image/png", "jpg", "image/jpeg",
			"mp3", "audio/mpeg", "mp4", "video/mp4", "json", "application/json");
	private final File dataDir;
	private HttpServer server;

	public LocalServer(File dataDir) {
		this.dataDir = dataDir;
	}

	public static void main(String[] args) throws Exception {
		new LocalServer(new File(args.length > 0 ? args[0] : "stubs/data")).start();
		Thread.currentThread().join();
	}

	// No executor: requests are handled one at a time on the server thread.
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (path.equals("/app_manager/edit_app/mashup/get_app_config/")) {
				file(ex, new File(dataDir, "config/" + q.get("build") + ".json"));
			} else if (path.equals("/analytics/log_application_new_user") || path.equals("/analytics/log_application_session")) {
				analytics(ex, path.substring(11), q);
			} else if (path.equals("/login")) {
				Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1));
				Properties users = new Properties();
				try (Reader r = Files.newBufferedReader(new File(dataDir, "users.properties").toPath())) {
					users.load(r);
				}
				String pw = f.get("username") == null ? null : users.getProperty(f.get("username"));
				send(ex, 200, "application/json", ("{\"authenticated\":" + (pw != null && pw.equals(f.get("password"))) + "}").getBytes());
			} else if (path.equals("/messages/post")) {
				message(ex);
			} else if (path.startsWith("/mproxy/")) {
				ad(ex, path.substring(8), q);
			} else {
				file(ex, new File(dataDir, "www" + path));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", e.toString().getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes());
			return;
		}
		String n = f.getName();
		send(ex, 200, TYPES.getOrDefault(n.substring(n.lastIndexOf('.') + 1), "application/octet-stream"), Files.readAllBytes(f.toPath()));
	}

	private void analytics(HttpExchange ex, String kind, Map<String, String> q) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("HASH_SALT_PLACEHOLDER" + q.get("udid") + q.get("app")).getBytes(UTF_8));
		if (!HexFormat.of().withUpperCase().formatHex(md5).equals(q.get("k"))) {
			send(ex, 403, "text/plain", "bad k".getBytes());
			return;
		}
		new File(dataDir, "records").mkdirs();
		try (FileWriter w = new FileWriter(new File(dataDir, "records/analytics.log"), UTF_8, true)) {
			w.write(kind + "\t" + q.get("udid") + "\t" + q.get("app") + "\t" + q.get("build") + "\n");
		}
		send(ex, 200, "text/plain", "ok".getBytes());
	}

	// Parts are cut from the body read as ISO-8859-1, which maps bytes 1:1, so file parts stay binary-exact.
	private void message(HttpExchange ex) throws IOException {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		Map<String, String> parts = new HashMap<>();
		String delim = "--" + (b.find() ? b.group(1) : "\0");
		for (int i = body.indexOf(delim); i >= 0 && !body.startsWith("--", i + delim.length()); ) {
			int h = body.indexOf("\r\n\r\n", i);
			int end = body.indexOf("\r\n" + delim, h);
			Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(body.substring(i, h));
			m.find();
			parts.put(m.group(1) + (m.group(2) == null ? ".txt" : ""), body.substring(h + 4, end));
			i = end + 2;
		}
		if (!parts.containsKey("message.txt")) {
			send(ex, 400, "text/plain", "no message".getBytes());
			return;
		}
		File dir;
		int n = 1;
		while ((dir = new File(dataDir, "records/messages/" + n)).exists()) n++;
		dir.mkdirs();
		for (Map.Entry<String, String> p : parts.entrySet()) {
			Files.write(new File(dir, p.getKey()).toPath(), p.getValue().getBytes(ISO_8859_1));
		}
		send(ex, 200, "text/plain", ("stored " + n).getBytes());
	}

	// The app asks /mproxy/{j|f}/net/site/0/w.320/h.50/d.../aid.../app.../lt.../lg.../; "j" is loaded as a script.
	private void ad(HttpExchange ex, String rest, Map<String, String> q) throws IOException {
		StringBuilder li = new StringBuilder();
		for (String s : rest.split("/")) {
			if (s.indexOf('.') > 0) q.put(s.substring(0, s.indexOf('.')), dec(s.substring(s.indexOf('.') + 1)));
		}
		for (Map.Entry<String, String> e : q.entrySet()) {
			li.append("<li>").append(e.getKey()).append(": ").append(e.getValue().replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
		}
		// Instead of an ad from a live ad network, the page only lists the decoded request fields.
		String html = "<html><body style='margin:0'><div style='background:#fd4'><b>Ad for " + q.get("app") + " (app " + q.get("aid")
				+ ")</b><ul>" + li + "</ul></div></body></html>";
		if (rest.startsWith("j/")) {
			send(ex, 200, "application/javascript", ("document.write('" + html.replace("\\", "\\\\").replace("'", "\\'") + "');").getBytes(UTF_8));
		} else {
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) m.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
		}
		return m;
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}
}
