/*
 * Replacement backend (not part of the app): the actions and rules several areas of the app
 * share: groups and friends (Xuehu/contact), users, comments, a teacher's sports groups.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharedApi {

	static void register(Server s) {
		s.on("Xuehu/contact", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : groupsOf(r.store, uid))
					groups.add(Server.map("id", g.get("id"), "ctime", g.get("ctime"), "logo", g.get("logo"), "name", g.get("name"),
							"type", g.get("type"), "owner", brief(r.store, String.valueOf(g.get("owner")))));
				List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
				for (String f : friendsOf(r.store, uid)) {
					Map<String, Object> u = r.store.one("users", "uid", f);
					friends.add(Server.map("uid", f, "logo", u.get("logo"), "nick", u.get("nick"), "nick_pinyin", u.get("nick_pinyin"),
							"type", u.get("type")));
				}
				return Server.map("groups", groups, "friends", friends);
			}
		});
		s.on("User/getUserInfoByUid", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				Map<String, Object> u = r.store.one("users", "uid", r.p("uid"));
				if (u == null)
					throw new Server.ApiError(20001, "用户不存在");
				return Server.map("user", Server.map("uid", u.get("uid"), "nick", u.get("nick"), "logo", u.get("logo"),
						"email", u.get("email"), "telephone", u.get("telephone"), "idNumber", u.get("idNumber"), "intro", u.get("intro")),
						"class", LoginApi.classes(r.store, u), "school", LoginApi.schools(r.store, u));
			}
		});
		s.on("Xuehu/addComment", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				if (r.p("content").trim().length() == 0)
					throw new Server.ApiError(40002, "内容不能为空");
				r.store.add("comments", Server.map("type", r.p("type"), "typeId", r.p("typeId"), "uid", uid, "content", r.p("content"),
						"pid", topLevel(r.p("pid")) ? "0" : r.p("pid"), "puid", r.p("puid"), "ctime", now()));
				return null;
			}
		});
		s.on("Xuehu/commentList", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : r.store.where("comments", "type", r.p("type")))
					if (String.valueOf(c.get("typeId")).equals(r.p("typeId")))
						all.add(c);
				List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : all)
					if (topLevel(String.valueOf(c.get("pid"))))
						top.add(c);
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : Server.page(top, r.num("curId", 0), (int) r.num("num", 10), !"0".equals(r.p("newer")))) {
					List<Map<String, Object>> reply = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> p : all)
						if (String.valueOf(p.get("pid")).equals(String.valueOf(c.get("id"))))
							reply.add(Server.map("id", p.get("id"), "content", p.get("content"), "pid", p.get("pid"),
									"user", brief(r.store, String.valueOf(p.get("uid"))), "puser", brief(r.store, String.valueOf(p.get("puid")))));
					out.add(Server.map("id", c.get("id"), "content", c.get("content"), "ctime", c.get("ctime"),
							"user", brief(r.store, String.valueOf(c.get("uid"))), "reply", reply));
				}
				return Server.map("comments", out);
			}
		});
		s.on("Sports/getSportsGroupByTeacherId", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : r.store.where("groups", "type", 119))
					if (String.valueOf(g.get("owner")).equals(r.p("teacher_id"))
							&& (!g.containsKey("type_id") || String.valueOf(g.get("type_id")).equals(r.p("type_id"))))
						out.add(Server.map("id", g.get("id"), "name", g.get("name"), "type", g.get("type")));
				return Server.map("sports", out);
			}
		});
	}

	private static boolean topLevel(String pid) {
		return pid.length() == 0 || pid.equals("0") || pid.equals("null");
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** {uid, nick, logo, type} of a user; an empty object for an unknown uid. */
	public static Map<String, Object> brief(Store st, String uid) {
		Map<String, Object> u = st.one("users", "uid", uid);
		if (u == null)
			return Server.map("uid", uid, "nick", "", "logo", "", "type", 0);
		return Server.map("uid", u.get("uid"), "nick", u.get("nick"), "logo", u.get("logo"), "type", u.get("type"));
	}

	/** The groups the user is a member of. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> groupsOf(Store st, String uid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : st.table("groups"))
			if (((List<Object>) g.get("members")).contains(uid))
				l.add(g);
		return l;
	}

	/** Uids of the user's friends (table friends: one row {a, b} per friendship). */
	public static List<String> friendsOf(Store st, String uid) {
		List<String> l = new ArrayList<String>();
		for (Map<String, Object> f : st.table("friends")) {
			if (String.valueOf(f.get("a")).equals(uid))
				l.add(String.valueOf(f.get("b")));
			else if (String.valueOf(f.get("b")).equals(uid))
				l.add(String.valueOf(f.get("a")));
		}
		return l;
	}
}
