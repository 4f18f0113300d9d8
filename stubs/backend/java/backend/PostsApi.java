/*
 * Replacement backend (not part of the app): posts ("dynamics") of the group feeds and the
 * friends' circle (gid 0): list, add (text, media, forward), share, like, delete.
 * Table dynamics: id, uid, gid, gtype, content, resource (list of resource objects or null),
 * at_ids, permission (0 all, 1 friends, 2 self), pid ("0" or the original's id), publish_time,
 * supporters (uids), forward_num. comments_num is counted from the comments table (type "0").
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostsApi {

	static void register(Server s) {
		s.on("Xuehu/getDynamicList", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				String gid = r.p("gid").length() == 0 ? "0" : r.p("gid");
				String other = r.p("other_uid");
				List<String> friends = SharedApi.friendsOf(r.store, uid);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : r.store.table("dynamics")) {
					String author = String.valueOf(d.get("uid"));
					if (!String.valueOf(d.get("gid")).equals(gid))
						continue;
					if (gid.equals("0") && !author.equals(uid) && !friends.contains(author))
						continue;
					if (other.length() > 0 && !other.equals("0") && !other.equals(author))
						continue;
					if (!visible(d, uid, friends))
						continue;
					rows.add(d);
				}
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : Server.page(rows, r.num("curId", 0), (int) r.num("num", 10), !"0".equals(r.p("newer"))))
					out.add(view(r.store, d, uid));
				return Server.map("dynamics", out);
			}
		});
		s.on("Xuehu/addDynamic", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				if (r.p("content").trim().length() == 0)
					throw new Server.ApiError(40002, "内容不能为空");
				if (r.p("pid").length() > 0 && !r.p("pid").equals("0")) {
					Map<String, Object> orig = r.store.get("dynamics", r.p("pid"));
					if (orig == null)
						throw new Server.ApiError(40004, "动态不存在");
					orig.put("forward_num", ((Number) orig.get("forward_num")).longValue() + 1);
					add(r, uid, "0", "0", "0", null, String.valueOf(orig.get("id")));
					return null;
				}
				List<Map<String, Object>> res = null;
				for (List<Map<String, Object>> l : r.files.values()) {
					if (res == null)
						res = new ArrayList<Map<String, Object>>();
					res.addAll(l);
				}
				if (r.p("resource_type").length() > 0 && res == null)
					throw new Server.ApiError(40001, "没有文件");
				add(r, uid, r.p("gid"), r.p("type"), r.p("permission"), res, "0");
				return null;
			}
		});
		s.on("Xuehu/publishDynamic", new Server.Action() {
			@SuppressWarnings("unchecked")
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				Object res = r.p("resource").trim().length() == 0 ? null : Json.parseOrText(r.p("resource"));
				if (!(res instanceof List) && res != null)
					throw new Server.ApiError(40003, "资源格式错误");
				if (r.p("content").trim().length() == 0 && (res == null || ((List<Object>) res).isEmpty()))
					throw new Server.ApiError(40002, "内容不能为空");
				add(r, uid, r.p("gid"), r.p("type"), r.p("permission"), res, "0");
				return null;
			}
		});
		s.on("Xuehu/support", new Server.Action() {
			@SuppressWarnings("unchecked")
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				Map<String, Object> d = r.store.get("dynamics", r.p("typeId"));
				if (d == null)
					throw new Server.ApiError(40004, "动态不存在");
				List<Object> sup = (List<Object>) d.get("supporters");
				sup.remove(uid);
				if (!"1".equals(r.p("del")))
					sup.add(uid);
				return null;
			}
		});
		s.on("Xuehu/delDynamic", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				Map<String, Object> d = r.store.get("dynamics", r.p("id"));
				if (d == null)
					throw new Server.ApiError(40004, "动态不存在");
				if (!String.valueOf(d.get("uid")).equals(uid))
					throw new Server.ApiError(40005, "只能删除自己的动态");
				r.store.remove("dynamics", d);
				return null;
			}
		});
	}

	private static void add(Req r, String uid, String gid, String gtype, String permission, Object resource, String pid) {
		r.store.add("dynamics", Server.map("uid", uid, "gid", gid.length() == 0 ? "0" : gid, "gtype", gtype.length() == 0 ? "0" : gtype,
				"content", r.p("content"), "resource", resource, "at_ids", r.p("at_ids"),
				"permission", permission.length() == 0 ? "0" : permission, "pid", pid, "publish_time", SharedApi.now(),
				"supporters", new ArrayList<Object>(), "forward_num", 0L));
	}

	/** permission 2: the author only; 1: the author and friends; else everyone. */
	private static boolean visible(Map<String, Object> d, String uid, List<String> friends) {
		String author = String.valueOf(d.get("uid"));
		String p = String.valueOf(d.get("permission"));
		if (author.equals(uid))
			return true;
		if (p.equals("2"))
			return false;
		return !p.equals("1") || friends.contains(author);
	}

	/** The post object the feed reads; a forward carries its original as pdata. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> view(Store st, Map<String, Object> d, String uid) {
		List<Object> sup = (List<Object>) d.get("supporters");
		Map<String, Object> v = Server.map("id", d.get("id"), "pid", d.get("pid"), "user", SharedApi.brief(st, String.valueOf(d.get("uid"))),
				"publish_time", d.get("publish_time"), "content", d.get("content"), "comments_num", comments(st, d), "support_num", sup.size(), "forward_num", d.get("forward_num"), "at_ids", d.get("at_ids"),
				"is_supported_flag", sup.contains(uid) ? "1" : "0", "resource", d.get("resource"), "pdata", null);
		if (!"0".equals(String.valueOf(d.get("pid")))) {
			Map<String, Object> o = st.get("dynamics", d.get("pid"));
			Map<String, Object> pd = o == null ? Server.map("content", "", "user", Server.map("nick", ""), "at_ids", "", "resource", null)
					: Server.map("content", o.get("content"), "user", SharedApi.brief(st, String.valueOf(o.get("uid"))), "at_ids", o.get("at_ids"),
							"resource", o.get("resource"));
			v.put("resource", pd.get("resource"));
			v.put("pdata", pd);
		}
		return v;
	}

	private static int comments(Store st, Map<String, Object> d) {
		int n = 0;
		for (Map<String, Object> c : st.where("comments", "type", "0"))
			if (String.valueOf(c.get("typeId")).equals(String.valueOf(d.get("id"))))
				n++;
		return n;
	}
}
