/*
 * Replacement backend (not part of the app): actions of one area of the app: contacts and groups
 * (friend requests, friends, searching, group details and members, quitting and creating groups).
 * Shares the tables users, groups and friends with SharedApi; pending requests are in friend_requests
 * ({from, to, ctime}), the sport tags of getGroupTags in group_tags (seed/contacts.json).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsApi {

	static void register(Server s) {
		s.on("User/addFriend", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				String to = r.p("uid");
				if (r.store.one("users", "uid", to) == null)
					throw new Server.ApiError(20001, "用户不存在");
				if (to.equals(uid))
					throw new Server.ApiError(20002, "不能添加自己为好友");
				if (SharedApi.friendsOf(r.store, uid).contains(to))
					throw new Server.ApiError(20003, "已经是好友");
				if (request(r.store, uid, to) == null) {
					r.store.add("friend_requests", Server.map("from", uid, "to", to, "ctime", SharedApi.now()));
					// the request's notice (subtype 0: the one with accept and refuse)
					Push.notice(uid, to, 1, 0, r.user().get("nick") + "请求加你为好友", "");
				}
				return null;
			}
		});
		s.on("User/checkFridend", new Server.Action() {
			public Map<String, Object> run(Req r) {
				boolean friends = SharedApi.friendsOf(r.store, r.uid()).contains(r.p("uid"));
				return Server.map("data", Server.map("status", friends ? 1 : 2));
			}
		});
		s.on("User/confirmFriendRequest", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				Map<String, Object> req = request(r.store, r.p("uid"), uid);
				if (req == null)
					throw new Server.ApiError(20004, "好友请求不存在");
				r.store.remove("friend_requests", req);
				if (r.p("status").equals("1") && !SharedApi.friendsOf(r.store, uid).contains(r.p("uid")))
					r.store.table("friends").add(Server.map("a", r.p("uid"), "b", uid));
				return null;
			}
		});
		s.on("User/delFriend", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				boolean found = false;
				for (Map<String, Object> f : new ArrayList<Map<String, Object>>(r.store.table("friends"))) {
					String a = String.valueOf(f.get("a")), b = String.valueOf(f.get("b"));
					if ((a.equals(uid) && b.equals(r.p("uid"))) || (b.equals(uid) && a.equals(r.p("uid"))))
						found = r.store.remove("friends", f);
				}
				if (!found)
					throw new Server.ApiError(20005, "不是好友");
				return null;
			}
		});
		s.on("User/getGroupInfoByTypeAndGid", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				Map<String, Object> g = group(r.store, r.p("gid"));
				return Server.map("info", Server.map("owner", SharedApi.brief(r.store, String.valueOf(g.get("owner"))),
						"memberCount", members(g).size(), "description", g.get("description"), "logo", g.get("logo")));
			}
		});
		s.on("User/getGroupUser", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
				for (Object m : members(group(r.store, r.p("id")))) {
					Map<String, Object> u = r.store.one("users", "uid", m);
					if (u != null)
						users.add(Server.map("uid", u.get("uid"), "nick", u.get("nick"), "nick_pinyin", u.get("nick_pinyin"),
								"logo", u.get("logo"), "type", u.get("type")));
				}
				return Server.map("users", users);
			}
		});
		s.on("User/quitGroup", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				if (!members(group(r.store, r.p("gid"))).remove(uid))
					throw new Server.ApiError(20007, "不是该群成员");
				return null;
			}
		});
		s.on("User/createSpecialGroup", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				if (r.p("name").trim().length() == 0)
					throw new Server.ApiError(20008, "群组名称不能为空");
				List<Object> members = new ArrayList<Object>();
				members.add(String.valueOf(u.get("uid")));
				r.store.add("groups", Server.map("kind", "sports", "type", r.num("type", 119), "name", r.p("name"), "logo", r.p("logo"),
						"owner", String.valueOf(u.get("uid")), "members", members, "ctime", SharedApi.now(),
						"description", r.p("second_level_tag"), "tag", r.p("second_level_tag"), "class_id", 0, "school_id", u.get("school_id")));
				return null;
			}
		});
		s.on("Xuehu/contactSearch", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				String k = r.p("keywords").trim();
				List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
				if (k.length() > 0) {
					for (Map<String, Object> u : r.store.table("users"))
						if (String.valueOf(u.get("nick")).contains(k) || String.valueOf(u.get("name")).contains(k) || String.valueOf(u.get("uid")).equals(k))
							friends.add(Server.map("uid", u.get("uid"), "nick", u.get("nick"), "name", u.get("name"), "logo", u.get("logo"), "type", u.get("type")));
					for (Map<String, Object> g : r.store.table("groups"))
						if (String.valueOf(g.get("name")).contains(k) || String.valueOf(g.get("id")).equals(k))
							groups.add(Server.map("id", g.get("id"), "name", g.get("name"), "type", g.get("type"), "create_time", g.get("ctime"), "logo", g.get("logo")));
				}
				return Server.map("friends", friends, "groups", groups);
			}
		});
		s.on("Sports/getGroupTags", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				return Server.map("data", Server.map("second", r.store.table("group_tags")));
			}
		});
	}

	/** The pending request from one user to another, or null. */
	private static Map<String, Object> request(Store st, String from, String to) {
		for (Map<String, Object> q : st.where("friend_requests", "from", from))
			if (String.valueOf(q.get("to")).equals(to))
				return q;
		return null;
	}

	private static Map<String, Object> group(Store st, String gid) {
		Map<String, Object> g = st.get("groups", gid);
		if (g == null)
			throw new Server.ApiError(20006, "群组不存在");
		return g;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> members(Map<String, Object> g) {
		return (List<Object>) g.get("members");
	}
}
