/*
 * Replacement backend (not part of the app): stands in for the app's PHP backend, which can't be
 * had. Plain JDK HTTP server; every action of shared/api-a.md and api-b.md reads its params,
 * reads or changes the state in memory (Store) and answers the envelope the app reads.
 * Run: java ... backend.Server PORT [PUBLIC_HOST]; tests start it in process with ensure(port).
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Server {

	public interface Action {
		Map<String, Object> run(Req r) throws Exception;
	}

	/** An answer with a non-zero error_code. */
	public static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int code;

		public ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static Server running;

	public final Store store = new Store();
	public final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final File seedDir;
	private final File fileDir;
	private final String publicHost;
	private HttpServer http;
	private final long started = System.currentTimeMillis();
	private long fileCount;

	public Server(String publicHost, File seedDir) throws Exception {
		this.publicHost = publicHost;
		this.seedDir = seedDir;
		this.fileDir = Files.createTempDirectory("ttk-backend").toFile();
		LoginApi.register(this);
		ResourceApi.register(this);
		SharedApi.register(this);
		ContactsApi.register(this);
		PostsApi.register(this);
		ExerciseApi.register(this);
		QaApi.register(this);
		CourseApi.register(this);
		MainApi.register(this);
		TestApi.register(this);
		store.load(seedDir);
	}

	/** Registers the action "Mod/act"; a second registration of one name is a mistake. */
	public void on(String modAct, Action a) {
		if (actions.put(modAct, a) != null)
			throw new IllegalStateException("registered twice: " + modAct);
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					e.printStackTrace();
					reply(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/data/upload/")) {
			File f = new File(fileDir, new File(path).getName());
			if (f.isFile())
				reply(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
			else
				reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		if (path.startsWith("/state/")) {
			synchronized (store) {
				reply(ex, 200, "application/json; charset=utf-8", Json.write(store.table(path.substring(7))).getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		if (path.equals("/reset")) {
			synchronized (store) {
				store.load(seedDir);
			}
			reply(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		synchronized (store) {
			Req r = new Req(this, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			String name = r.p("mod") + "/" + r.p("act");
			Action a = actions.get(name);
			out.put("error_code", 0);
			out.put("error_msg", "");
			try {
				if (a == null)
					throw new ApiError(404, "no action " + name);
				Map<String, Object> m = a.run(r);
				if (m != null)
					out.putAll(m);
			} catch (ApiError e) {
				out.put("error_code", e.code);
				out.put("error_msg", e.getMessage());
			}
		}
		reply(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Stores an uploaded file and returns its resource object (type 1 image, 2 video, 3 audio). */
	public Map<String, Object> saveFile(byte[] data, String filename, String field) throws IOException {
		String ext = filename.lastIndexOf('.') >= 0 ? filename.substring(filename.lastIndexOf('.')) : "";
		Map<String, Object> row = store.add("files", new LinkedHashMap<String, Object>());
		// names stay unique across resets, so an image cache never mixes up two uploads
		String name = started + "-" + (++fileCount) + ext;
		Files.write(new File(fileDir, name).toPath(), data);
		String type = field.startsWith("video") ? "2" : field.startsWith("audio") ? "3" : "1";
		String url = "http://" + publicHost + "/data/upload/" + name;
		row.put("type", type);
		row.put("url", url);
		row.put("url_200_200", url);
		row.put("length", data.length);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("type", type);
		r.put("url", url);
		r.put("url_200_200", url);
		return r;
	}

	/** Builds an object from key, value pairs. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** The list paging of the app: newer=1 gives the newest num rows, newer=0 the next num below cursor. */
	public static List<Map<String, Object>> page(List<Map<String, Object>> rows, long cursor, int num, boolean newer) {
		List<Map<String, Object>> sorted = new java.util.ArrayList<Map<String, Object>>(rows);
		java.util.Collections.sort(sorted, new java.util.Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(Long.parseLong(String.valueOf(b.get("id"))), Long.parseLong(String.valueOf(a.get("id"))));
			}
		});
		List<Map<String, Object>> out = new java.util.ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : sorted) {
			long id = Long.parseLong(String.valueOf(r.get("id")));
			if (!newer && cursor > 0 && id >= cursor)
				continue;
			if (newer && cursor > 0 && id <= cursor)
				continue;
			if (out.size() < num)
				out.add(r);
		}
		return out;
	}

	/** Starts the server in this process, unless one already answers on the port. */
	public static synchronized void ensure(int port) throws Exception {
		if (running != null || listening(port))
			return;
		running = new Server("127.0.0.1:" + port, new File("stubs/backend/seed"));
		running.start(port);
	}

	private static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		String host = args.length > 1 ? args[1] : "127.0.0.1:" + port;
		new Server(host, new File(args.length > 2 ? args[2] : "stubs/backend/seed")).start(port);
		System.out.println("backend listening on 127.0.0.1:" + port);
	}
}
