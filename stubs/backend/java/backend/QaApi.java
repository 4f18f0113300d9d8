/*
 * Replacement backend (not part of the app): choosing a sports/check teacher (with one of the
 * teacher's groups) and the Q&A: sports types, teachers' good-at fields, students' Q&A teachers,
 * questions and their replies (table questions, pid "0" for a question).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class QaApi {

	static void register(Server s) {
		s.on("Sports/getTeacher", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> u : r.store.where("users", "type", 1))
					out.add(Server.map("uid", Long.parseLong(String.valueOf(u.get("uid"))), "email", u.get("email"), "idNumber",
							u.get("idNumber"), "logo", u.get("logo"), "name", u.get("name"), "nick", u.get("nick"), "intro", u.get("intro"),
							"school", LoginApi.schools(r.store, u)));
				return Server.map("data", out);
			}
		});
		s.on("Sports/chooseTeacher", new Server.Action() {
			@SuppressWarnings("unchecked")
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				Map<String, Object> g = r.store.get("groups", r.p("gid"));
				if (teacher(r.store, r.p("teacher_id")) == null || g == null || !String.valueOf(g.get("owner")).equals(r.p("teacher_id")))
					throw new Server.ApiError(40001, "老师或群组不存在");
				if (!r.p("type").equals("1") && !r.p("type").equals("2"))
					throw new Server.ApiError(40002, "类型错误");
				for (Map<String, Object> c : r.store.where("coach_choices", "uid", uid))
					if (String.valueOf(c.get("type")).equals(r.p("type"))) {
						// leave the group the earlier choice put me in
						Map<String, Object> old = r.store.get("groups", c.get("gid"));
						if (Boolean.TRUE.equals(c.get("joined")) && old != null)
							((List<Object>) old.get("members")).remove(uid);
						r.store.remove("coach_choices", c);
					}
				List<Object> members = (List<Object>) g.get("members");
				boolean join = !members.contains(uid);
				if (join)
					members.add(uid);
				r.store.add("coach_choices", Server.map("uid", uid, "type", Integer.parseInt(r.p("type")), "teacher_id", r.p("teacher_id"),
						"gid", g.get("id"), "joined", join));
				return null;
			}
		});
		s.on("Sports/getChoosed", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : r.store.where("coach_choices", "uid", uid)) {
					Map<String, Object> t = r.store.one("users", "uid", c.get("teacher_id"));
					Map<String, Object> g = r.store.get("groups", c.get("gid"));
					out.add(Server.map("teacher_id", Long.parseLong(String.valueOf(c.get("teacher_id"))), "type", c.get("type"),
							"user_info", Server.map("nick", t.get("nick"), "uid", Long.parseLong(String.valueOf(t.get("uid")))),
							"group_info", Server.map("id", g.get("id"), "name", g.get("name"))));
				}
				return Server.map("data", out);
			}
		});
		s.on("Sports/getAllSportsType", new Server.Action() {
			public Map<String, Object> run(Req r) {
				List<String> mine = goodAt(r.store, r.uid());
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : r.store.table("sports_types"))
					out.add(Server.map("id", t.get("id"), "name", t.get("name"), "choose_flag", mine.contains(String.valueOf(t.get("id"))) ? 1 : 0));
				return Server.map("data", out);
			}
		});
		s.on("Sports/setGoodAtField", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				if (teacher(r.store, uid) == null)
					throw new Server.ApiError(40003, "只有老师可以答疑");
				List<String> ids = new ArrayList<String>();
				for (String id : r.p("fields").split("\\|"))
					if (r.store.get("sports_types", id) != null && !ids.contains(id))
						ids.add(id);
				if (ids.isEmpty())
					throw new Server.ApiError(40002, "必须选择一项运动");
				for (Map<String, Object> f : r.store.where("good_at", "uid", uid))
					r.store.remove("good_at", f);
				for (String id : ids)
					r.store.add("good_at", Server.map("uid", uid, "sports_type", id));
				return null;
			}
		});
		s.on("Sports/getSportsTypeByTeacher", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : answers(r.store, r.p("teacher_uid")))
					out.add(Server.map("id", t.get("id"), "name", t.get("name")));
				return Server.map("data", out);
			}
		});
		s.on("Sports/getAllQaTeacher", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				long cur = r.num("cur_id", 0);
				int num = (int) r.num("num", 10);
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				boolean more = false;
				List<Map<String, Object>> teachers = r.store.where("users", "type", 1);
				Collections.sort(teachers, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Long.compare(Long.parseLong(String.valueOf(a.get("uid"))), Long.parseLong(String.valueOf(b.get("uid"))));
					}
				});
				for (Map<String, Object> u : teachers)
					if (Long.parseLong(String.valueOf(u.get("uid"))) > cur) {
						if (out.size() < num)
							out.add(teacherItem(r.store, u, uid));
						else
							more = true;
					}
				if (out.isEmpty())
					throw new Server.ApiError(10002, "暂无数据");
				return Server.map("has_next", more ? 1 : 0, "data", out);
			}
		});
		s.on("Sports/getMyQaTeacher", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : r.store.where("qa_choices", "uid", uid))
					out.add(teacherItem(r.store, teacher(r.store, String.valueOf(c.get("teacher_uid"))), uid));
				if (out.isEmpty())
					throw new Server.ApiError(10002, "还没有选择答疑老师");
				return Server.map("has_next", 0, "data", out);
			}
		});
		s.on("Sports/chooseQaTeacher", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				String t = r.p("teacher_uid");
				if (teacher(r.store, t) == null)
					throw new Server.ApiError(40001, "老师不存在");
				Map<String, Object> mine = choice(r.store, uid, t);
				if (r.p("cancel_flag").equals("1")) {
					if (mine != null)
						r.store.remove("qa_choices", mine);
				} else if (mine == null) {
					r.store.add("qa_choices", Server.map("uid", uid, "teacher_uid", t));
				}
				return null;
			}
		});
		s.on("Sports/changeQuestionStatus", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> q = question(r, r.uid());
				q.put("status", "1".equals(String.valueOf(q.get("status"))) ? 0 : 1);
				return null;
			}
		});
		s.on("Sports/createQuestion", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				String t = r.p("teacher_uid");
				if (choice(r.store, uid, t) == null)
					throw new Server.ApiError(40001, "请先选择该老师");
				boolean known = false;
				for (Map<String, Object> st : answers(r.store, t))
					known |= String.valueOf(st.get("id")).equals(r.p("sports_type"));
				if (!known)
					throw new Server.ApiError(40002, "请选择运动项目");
				if (r.p("content").trim().length() == 0)
					throw new Server.ApiError(40002, "内容为空");
				r.store.add("questions", Server.map("pid", "0", "user_id", uid, "teacher_uid", t, "sports_type", r.p("sports_type"),
						"ctime", SharedApi.now(), "status", 0, "teacher_unread_num", 1, "user_unread_num", 0, "content", r.p("content"),
						"resource", r.p("resource")));
				return null;
			}
		});
		s.on("Sports/replyQuestion", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				Map<String, Object> q = question(r, uid);
				if (r.p("content").trim().length() == 0)
					throw new Server.ApiError(40002, "内容为空");
				r.store.add("questions", Server.map("pid", String.valueOf(q.get("id")), "user_id", uid, "ctime", SharedApi.now(),
						"content", r.p("content"), "resource", r.p("resource")));
				// the teacher's answer resolves the question
				if (uid.equals(String.valueOf(q.get("teacher_uid")))) {
					q.put("user_unread_num", Integer.parseInt(String.valueOf(q.get("user_unread_num"))) + 1);
					q.put("status", 1);
				} else {
					q.put("teacher_unread_num", Integer.parseInt(String.valueOf(q.get("teacher_unread_num"))) + 1);
				}
				return null;
			}
		});
		s.on("Sports/getQaList", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				String key = teacher(r.store, uid) != null ? "teacher_uid" : "user_id";
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> q : r.store.where("questions", key, uid))
					if ("0".equals(q.get("pid")) && String.valueOf(q.get("status")).equals(r.p("finish_flag"))
							&& (r.p("sports_type").equals("0") || String.valueOf(q.get("sports_type")).equals(r.p("sports_type"))))
						rows.add(q);
				int num = (int) r.num("num", 10);
				List<Map<String, Object>> page = Server.page(rows, r.num("cur_id", 0), num + 1, false);
				if (page.isEmpty())
					throw new Server.ApiError(10002, "暂无问题");
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < page.size() && i < num; i++)
					out.add(qaItem(r.store, page.get(i), page.get(i)));
				return Server.map("has_next", page.size() > num ? 1 : 0, "data", out);
			}
		});
		s.on("Sports/getQaData", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				Map<String, Object> q = r.store.get("questions", r.p("id"));
				if (q == null || !"0".equals(q.get("pid")))
					throw new Server.ApiError(10002, "问题不存在");
				if (uid.equals(String.valueOf(q.get("user_id"))))
					q.put("user_unread_num", 0);
				if (uid.equals(String.valueOf(q.get("teacher_uid"))))
					q.put("teacher_unread_num", 0);
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				out.add(qaItem(r.store, q, q));
				for (Map<String, Object> a : r.store.where("questions", "pid", String.valueOf(q.get("id"))))
					out.add(qaItem(r.store, a, q));
				return Server.map("data", out);
			}
		});
		s.on("Sports/getMyQaForTeacher", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				List<String> types = goodAt(r.store, uid);
				for (Map<String, Object> q : r.store.where("questions", "teacher_uid", uid))
					if (!types.contains(String.valueOf(q.get("sports_type"))))
						types.add(String.valueOf(q.get("sports_type")));
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (String type : types) {
					int all = 0, done = 0, unread = 0;
					List<String> askers = new ArrayList<String>();
					for (Map<String, Object> q : r.store.where("questions", "teacher_uid", uid))
						if (String.valueOf(q.get("sports_type")).equals(type)) {
							all++;
							done += "1".equals(String.valueOf(q.get("status"))) ? 1 : 0;
							unread += Integer.parseInt(String.valueOf(q.get("teacher_unread_num")));
							if (!askers.contains(String.valueOf(q.get("user_id"))))
								askers.add(String.valueOf(q.get("user_id")));
						}
					Map<String, Object> t = r.store.get("sports_types", type);
					out.add(Server.map("sports_type", type, "sports_name", t == null ? "" : t.get("name"), "question_num", "" + all,
							"finish_num", "" + done, "unread_num", "" + unread, "question_user_num", "" + askers.size()));
				}
				return Server.map("data", out);
			}
		});
	}

	private static Map<String, Object> teacher(Store st, String uid) {
		Map<String, Object> u = st.one("users", "uid", uid);
		return u != null && "1".equals(String.valueOf(u.get("type"))) ? u : null;
	}

	/** Ids of the sports types a teacher declared. */
	private static List<String> goodAt(Store st, String uid) {
		List<String> l = new ArrayList<String>();
		for (Map<String, Object> f : st.where("good_at", "uid", uid))
			l.add(String.valueOf(f.get("sports_type")));
		return l;
	}

	/** The sports types a teacher answers on: the declared ones, every type while none is declared. */
	private static List<Map<String, Object>> answers(Store st, String uid) {
		List<String> ids = goodAt(st, uid);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : st.table("sports_types"))
			if (ids.isEmpty() || ids.contains(String.valueOf(t.get("id"))))
				l.add(t);
		return l;
	}

	private static Map<String, Object> choice(Store st, String uid, String teacherUid) {
		for (Map<String, Object> c : st.where("qa_choices", "uid", uid))
			if (String.valueOf(c.get("teacher_uid")).equals(teacherUid))
				return c;
		return null;
	}

	/** The question "id" when the user asked it or answers it. */
	private static Map<String, Object> question(Req r, String uid) {
		Map<String, Object> q = r.store.get("questions", r.p("id"));
		if (q == null || !"0".equals(q.get("pid")))
			throw new Server.ApiError(40004, "问题不存在");
		if (!uid.equals(String.valueOf(q.get("user_id"))) && !uid.equals(String.valueOf(q.get("teacher_uid"))))
			throw new Server.ApiError(40005, "没有权限");
		return q;
	}

	private static Map<String, Object> teacherItem(Store st, Map<String, Object> u, String viewer) {
		String uid = String.valueOf(u.get("uid"));
		String desc = "";
		for (String id : goodAt(st, uid))
			desc += (desc.length() == 0 ? "" : ",") + st.get("sports_types", id).get("name");
		int questions = 0;
		for (Map<String, Object> q : st.where("questions", "teacher_uid", uid))
			questions += "0".equals(q.get("pid")) ? 1 : 0;
		return Server.map("user_id", uid, "question_num", "" + questions, "attention_num", "" + st.where("qa_choices", "teacher_uid", uid).size(),
				"good_at_field_desc", desc, "choose_flag", choice(st, viewer, uid) == null ? "0" : "1",
				"user", Server.map("nick", u.get("nick"), "logo", u.get("logo"), "type", u.get("type"), "sex", u.get("sex"), "intro", u.get("intro"),
						"school", LoginApi.schools(st, u)));
	}

	/** A question or reply as the app reads it; q is the question it belongs to. */
	private static Map<String, Object> qaItem(Store st, Map<String, Object> row, Map<String, Object> q) {
		Map<String, Object> u = SharedApi.brief(st, String.valueOf(row.get("user_id")));
		return Server.map("id", "" + row.get("id"), "user_id", row.get("user_id"), "sports_type", q.get("sports_type"), "ctime", row.get("ctime"),
				"user_unread_num", q.get("user_unread_num"), "teacher_unread_num", q.get("teacher_unread_num"), "status", q.get("status"),
				"content", row.get("content"), "resource", row.get("resource"),
				"user", Server.map("nick", u.get("nick"), "logo", u.get("logo"), "type", u.get("type")));
	}
}
