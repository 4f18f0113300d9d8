/*
 * Replacement backend (not part of the app): uploads. Files are stored and served back by URL.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResourceApi {

	static void register(Server s) {
		s.on("Resource/upload", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (List<Map<String, Object>> l : r.files.values())
					data.addAll(l);
				if (data.isEmpty())
					throw new Server.ApiError(40001, "没有文件");
				return Server.map("data", data);
			}
		});
		s.on("Resource/uploadSpecialImage", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				if (!r.files.containsKey("map"))
					throw new Server.ApiError(40001, "没有文件");
				List<Map<String, Object>> user = r.files.get("user");
				return Server.map("data", Server.map("map", r.files.get("map"),
						"user", user == null ? new ArrayList<Object>() : user));
			}
		});
		s.on("Resource/uploadLogo", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				List<Map<String, Object>> l = r.files.get("image");
				if (l == null || l.isEmpty())
					throw new Server.ApiError(40001, "没有文件");
				u.put("logo", l.get(0).get("url"));
				return Server.map("data", Server.map("url", l.get(0).get("url")));
			}
		});
	}
}
