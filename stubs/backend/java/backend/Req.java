/*
 * Replacement backend (not part of the app): one request, its query and body merged (form,
 * standard multipart, and the app's hand-made multipart of shared/api-a.md 0.4), its files saved.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

	public final Server server;
	public final Store store;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Uploaded files by field name ("image[]", "audio", "map", ...): each a resource object. */
	public final Map<String, List<Map<String, Object>>> files = new LinkedHashMap<String, List<Map<String, Object>>>();

	Req(Server server, String query, String contentType, InputStream body) throws Exception {
		this.server = server;
		this.store = server.store;
		form(query);
		byte[] data = readAll(body);
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
			if (m.find())
				multipart(data, m.group(1).trim());
		} else if (data.length > 0) {
			form(new String(data, StandardCharsets.UTF_8));
		}
		String act = params.get("act");
		if (act != null && act.indexOf('?') >= 0) {
			params.put("act", act.substring(0, act.indexOf('?')));
			form(act.substring(act.indexOf('?') + 1));
		}
	}

	private void form(String s) throws Exception {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(k, v);
		}
	}

	private void multipart(byte[] data, String boundary) throws Exception {
		String all = new String(data, StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("name=\"?([^\";\r\n]+)\"?");
		Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
		for (String chunk : all.split(Pattern.quote("--" + boundary))) {
			if (chunk.trim().length() == 0 || chunk.trim().equals("--"))
				continue;
			if (chunk.startsWith("\r\n"))
				chunk = chunk.substring(2);
			int split = chunk.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = chunk.substring(0, split);
			String value = chunk.substring(split + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			Matcher n = name.matcher(head);
			if (!n.find())
				continue;
			Matcher f = filename.matcher(head);
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (f.find()) {
				List<Map<String, Object>> l = files.get(n.group(1));
				if (l == null) {
					l = new ArrayList<Map<String, Object>>();
					files.put(n.group(1), l);
				}
				l.add(server.saveFile(bytes, f.group(1), n.group(1)));
			} else {
				String text = new String(bytes, StandardCharsets.UTF_8);
				params.put(n.group(1), text.indexOf('\ufffd') >= 0 ? value : text);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** A parameter, "" when absent (the app's RequestParams drops nulls). */
	public String p(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	public long num(String key, long def) {
		try {
			return Long.parseLong(p(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The signed-in user of the token; error 30001 when the token is unknown. */
	public Map<String, Object> user() {
		String uid = server.tokens.get(p("token"));
		Map<String, Object> u = uid == null ? null : store.one("users", "uid", uid);
		if (u == null)
			throw new Server.ApiError(30001, "token invalid");
		return u;
	}

	public String uid() {
		return String.valueOf(user().get("uid"));
	}
}
