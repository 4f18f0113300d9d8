/*
 * Replacement backend (not part of the app): signing in and the grade/project catalogue.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginApi {

	private static int issued;

	static void register(final Server s) {
		s.on("User/loginByTypeAndId", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.store.one("users", "uid", r.p("username"));
				if (u == null || !String.valueOf(u.get("password")).equals(r.p("password")))
					throw new Server.ApiError(30002, "用户名或密码错误");
				String token = "t" + u.get("uid") + "x" + (++issued);
				s.tokens.put(token, String.valueOf(u.get("uid")));
				Map<String, Object> user = Server.map("uid", u.get("uid"), "nick", u.get("nick"), "logo", u.get("logo"),
						"type", u.get("type"), "idNumber", u.get("idNumber"), "email", u.get("email"),
						"telephone", u.get("telephone"), "intro", u.get("intro"), "sex", u.get("sex"),
						"permission", Server.map(), "school", schools(r.store, u), "class", classes(r.store, u));
				for (String k : new String[] { "bank_name", "bank_card", "teaching_time" })
					if (u.containsKey(k))
						user.put(k, u.get(k));
				return Server.map("token", token, "user", user);
			}
		});
		s.on("Knowledge/getSubjectInfoForTTK", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				return Server.map("grade", r.store.table("grades"), "project", r.store.table("projects"));
			}
		});
	}

	/** [{id, name}] of the user's school. */
	public static List<Map<String, Object>> schools(Store st, Map<String, Object> u) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		Map<String, Object> school = st.get("schools", u.get("school_id"));
		if (school != null)
			l.add(Server.map("id", school.get("id"), "name", school.get("name")));
		return l;
	}

	/** [{id, name}] of the class groups (kind "class") the user belongs to. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> classes(Store st, Map<String, Object> u) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : st.where("groups", "kind", "class"))
			if (((List<Object>) g.get("members")).contains(u.get("uid")))
				l.add(Server.map("id", g.get("id"), "name", g.get("name")));
		return l;
	}
}
