/*
 * Replacement backend (not part of the app): actions of one area of the app, the physical tests
 * (teacher: classes, students, test types, uploading results, publishing prescriptions; student:
 * semesters, grades, prescriptions, booking test slots).
 * Tables: semesters, test_types, order_items (seed), test_bookings, test_results, prescriptions
 * (seed rows keyed by quality_id/room_flag/instrument_flag, published rows with class_ids).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestApi {

	static final int PAGE = 10;

	static void register(Server s) {
		Server.Action types = new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : r.store.table("test_types"))
					out.add(Server.map("id", str(t.get("id")), "name", t.get("name"), "type", str(t.get("type")),
							"quality_id", str(t.get("quality_id"))));
				return Server.map("data", out);
			}
		};
		s.on("Sports/getAllTestType", types);
		s.on("Sports/getAllMyTestType", types);
		s.on("Sports/getAllClass", new Server.Action() {
			@SuppressWarnings("unchecked")
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : r.store.where("groups", "kind", "class"))
					if (((List<Object>) g.get("members")).contains(uid))
						out.add(Server.map("id", str(g.get("id")), "name", g.get("name"), "type", str(g.get("type")),
								"description", str(g.get("description")), "create_time", str(g.get("ctime")), "tag", str(g.get("tag")),
								"logo", str(g.get("logo")), "memberCount", str(students(r.store, g).size()),
								"owner", str(g.get("owner")), "school_id", str(g.get("school_id")), "class_id", str(g.get("class_id"))));
				return Server.map("data", out);
			}
		});
		s.on("Sports/getStudentByGroupId", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<String> uids = new ArrayList<String>();
				for (String gid : r.p("gids").split("\\|")) {
					Map<String, Object> g = r.store.get("groups", gid);
					if (g != null)
						for (String u : students(r.store, g))
							if (!uids.contains(u))
								uids.add(u);
				}
				for (String u : r.p("uids").split("\\|"))
					if (u.length() > 0 && !uids.contains(u))
						uids.add(u);
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (String u : uids) {
					Map<String, Object> user = r.store.one("users", "uid", u);
					if (user != null)
						out.add(student(r.store, user));
				}
				return Server.map("data", out);
			}
		});
		s.on("User/searchStudentByNo", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> u : r.store.where("users", "type", 2))
					if (str(u.get("uid")).contains(r.p("no")) || str(u.get("idNumber")).contains(r.p("no")))
						out.add(student(r.store, u));
				return Server.map("data", out);
			}
		});
		s.on("Sports/uploadTestData", new Server.Action() {
			@SuppressWarnings("unchecked")
			public Map<String, Object> run(Req r) {
				String teacher = r.uid();
				Object data = Json.parseOrText(r.p("user_data"));
				if (!(data instanceof List))
					throw new Server.ApiError(50001, "数据格式错误");
				for (Object o : (List<Object>) data) {
					Map<String, Object> e = (Map<String, Object>) o;
					Map<String, Object> u = r.store.one("users", "uid", e.get("user_id"));
					if (u == null || r.store.get("test_types", e.get("test_id")) == null)
						throw new Server.ApiError(50002, "学生或测试项目不存在");
					r.store.add("test_results", Server.map("uid", str(e.get("user_id")), "test_id", str(e.get("test_id")),
							"data", str(e.get("test_data")), "time", str(e.get("test_time")), "teacher", teacher,
							"semester_id", str(current(r.store, u).get("id"))));
				}
				return null;
			}
		});
		s.on("Sports/getTestGrade", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				List<Map<String, Object>> latest = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : r.store.table("test_types")) {
					Map<String, Object> last = null;
					for (Map<String, Object> res : r.store.where("test_results", "uid", uid))
						if (str(res.get("test_id")).equals(str(t.get("id"))) && str(res.get("semester_id")).equals(r.p("semester_id")))
							last = res;
					if (last != null)
						latest.add(Server.map("type", t, "res", last));
				}
				List<Map<String, Object>> each = new ArrayList<Map<String, Object>>();
				int sum = 0;
				for (Map<String, Object> l : latest) {
					@SuppressWarnings("unchecked")
					Map<String, Object> t = (Map<String, Object>) l.get("type");
					String data = str(((Map<?, ?>) l.get("res")).get("data"));
					int score = score(t, data);
					sum += score;
					each.add(Server.map("name", t.get("name"), "type", str(t.get("type")), "data", data,
							"desc", desc(score), "grade", str(score), "level", level(score)));
				}
				int total = each.isEmpty() ? 0 : Math.round((float) sum / each.size());
				return Server.map("total", Server.map("grade", str(total), "level", each.isEmpty() ? "" : level(total)), "each", each);
			}
		});
		s.on("Sports/getUserSemesterInfo", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> sm : r.store.where("semesters", "school_id", u.get("school_id")))
					out.add(Server.map("id", str(sm.get("id")), "name", sm.get("name"), "year", str(sm.get("year"))));
				return Server.map("data", out);
			}
		});
		s.on("Sports/getAllOrderItem", new Server.Action() {
			public Map<String, Object> run(Req r) {
				return items(r, r.store.table("order_items"));
			}
		});
		s.on("Sports/getMyOrderTest", new Server.Action() {
			public Map<String, Object> run(Req r) {
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> b : r.store.where("test_bookings", "uid", r.uid()))
					mine.add(r.store.get("order_items", b.get("item")));
				return items(r, mine);
			}
		});
		s.on("Sports/orderTest", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				Map<String, Object> item = r.store.get("order_items", r.p("id"));
				if (item == null)
					throw new Server.ApiError(50003, "测试不存在");
				Map<String, Object> booking = booking(r.store, item, uid);
				if (!"1".equals(str(item.get("status"))))
					throw new Server.ApiError(50004, "该测试不在预约时间内");
				if (r.p("cancel_flag").equals("1")) {
					if (booking == null)
						throw new Server.ApiError(50005, "您没有预约该测试");
					r.store.remove("test_bookings", booking);
				} else {
					if (booking != null)
						throw new Server.ApiError(50006, "您已预约该测试");
					if (r.store.where("test_bookings", "item", item.get("id")).size() >= Integer.parseInt(str(item.get("total_user_num"))))
						throw new Server.ApiError(50007, "预约人数已满");
					r.store.add("test_bookings", Server.map("item", item.get("id"), "uid", uid));
				}
				return null;
			}
		});
		s.on("Sports/getTestPrescription", new Server.Action() {
			@SuppressWarnings("unchecked")
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				List<String> groups = new ArrayList<String>();
				for (Map<String, Object> g : SharedApi.groupsOf(r.store, str(u.get("uid"))))
					groups.add(str(g.get("id")));
				Map<String, Object> found = null;
				for (Map<String, Object> p : r.store.table("prescriptions")) {
					if (p.containsKey("class_ids")) {
						for (Object gid : (List<Object>) p.get("class_ids"))
							if (groups.contains(str(gid)))
								found = p;
					} else if (found == null && str(p.get("quality_id")).equals(r.p("quality_id"))
							&& str(p.get("room_flag")).equals(r.p("room_flag")) && str(p.get("instrument_flag")).equals(r.p("instrument_flag"))) {
						found = p;
					}
				}
				if (found == null)
					return Server.map("prescription", Server.map("id", "", "attention", "", "content", ""),
							"attachment", Server.map("content", "", "resource", new ArrayList<Object>()));
				return Server.map("prescription", Server.map("id", str(found.get("id")), "attention", str(found.get("attention")),
						"content", found.get("content")), "attachment", Server.map("content", "", "resource", found.get("resource")));
			}
		});
		s.on("Sports/editPrescripthon", new Server.Action() {
			@SuppressWarnings("unchecked")
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				List<Object> classes = new ArrayList<Object>();
				for (String gid : r.p("class_ids").split("\\|"))
					if (r.store.get("groups", gid) != null)
						classes.add(gid);
				if (classes.isEmpty())
					throw new Server.ApiError(50008, "请选择处方对象");
				List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
				Object given = Json.parseOrText(r.p("resource"));
				if (given instanceof List)
					for (Object o : (List<Object>) given)
						res.add(Server.map("type", str(((Map<String, Object>) o).get("type")), "url", ((Map<String, Object>) o).get("url")));
				String content = r.p("content").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				r.store.add("prescriptions", Server.map("owner", uid, "class_ids", classes, "attention", "",
						"content", "<html><body><p>" + content + "</p></body></html>", "resource", res, "ctime", SharedApi.now()));
				return null;
			}
		});
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	/** Uids of the students (type 2) in a group. */
	@SuppressWarnings("unchecked")
	static List<String> students(Store st, Map<String, Object> g) {
		List<String> l = new ArrayList<String>();
		for (Object m : (List<Object>) g.get("members")) {
			Map<String, Object> u = st.one("users", "uid", m);
			if (u != null && "2".equals(str(u.get("type"))))
				l.add(str(m));
		}
		return l;
	}

	/** {uid, name, logo, class:[{id}]} of a student; class = the class groups they are in. */
	static Map<String, Object> student(Store st, Map<String, Object> u) {
		List<Map<String, Object>> cl = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : LoginApi.classes(st, u))
			cl.add(Server.map("id", str(c.get("id"))));
		return Server.map("uid", str(u.get("uid")), "name", u.get("name"), "logo", str(u.get("logo")), "class", cl);
	}

	/** The current semester of the user's school: its first listed. */
	static Map<String, Object> current(Store st, Map<String, Object> u) {
		return st.one("semesters", "school_id", u.get("school_id"));
	}

	static Map<String, Object> booking(Store st, Map<String, Object> item, String uid) {
		for (Map<String, Object> b : st.where("test_bookings", "item", item.get("id")))
			if (str(b.get("uid")).equals(uid))
				return b;
		return null;
	}

	/** A page of order items after cur_id (by id), with has_next; choosed_flag for the token user. */
	static Map<String, Object> items(Req r, List<Map<String, Object>> rows) {
		String uid = r.uid();
		long cur = r.num("cur_id", 0);
		List<Map<String, Object>> after = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> it : rows)
			if (Long.parseLong(str(it.get("id"))) > cur)
				after.add(it);
		java.util.Collections.sort(after, new java.util.Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(Long.parseLong(str(a.get("id"))), Long.parseLong(str(b.get("id"))));
			}
		});
		int num = (int) r.num("num", PAGE);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> it : after.subList(0, Math.min(num, after.size()))) {
			StringBuilder names = new StringBuilder();
			for (String tid : str(it.get("test_ids")).split("\\|")) {
				Map<String, Object> t = r.store.get("test_types", tid);
				if (t != null)
					names.append(names.length() > 0 ? "," : "").append(t.get("name"));
			}
			Map<String, Object> sem = r.store.get("semesters", it.get("semester_id"));
			out.add(Server.map("id", str(it.get("id")), "semester_id", str(it.get("semester_id")), "btime", str(it.get("btime")),
					"etime", str(it.get("etime")), "ctime", str(it.get("ctime")), "location", it.get("location"),
					"total_user_num", str(it.get("total_user_num")),
					"order_user_num", str(r.store.where("test_bookings", "item", it.get("id")).size()),
					"test_ids", str(it.get("test_ids")), "status", str(it.get("status")), "attention", str(it.get("attention")),
					"test_names", names.toString(), "semester_name", sem == null ? "" : sem.get("name"), "desc", str(it.get("desc")),
					"choosed_flag", booking(r.store, it, uid) == null ? "0" : "1"));
		}
		return Server.map("has_next", after.size() > num ? 1 : 0, "data", out);
	}

	/**
	 * Item score from the type's bands [excellent, good, pass]: the value is the number given, the
	 * time "s.mmm" of timed types 2/4, |BMI - 21.5| for height/weight (type 8,
	 * "m,kg"), the weaker eye for vision (type 10, "left,right").
	 */
	@SuppressWarnings("unchecked")
	static int score(Map<String, Object> t, String data) {
		String[] p = data.split(",");
		double v;
		int type = Integer.parseInt(str(t.get("type")));
		try {
			if (type == 2 || type == 4) {
				String[] sm = data.split("\\.");
				v = Long.parseLong(sm[0]) + (sm.length > 1 ? Long.parseLong(sm[1]) / 1000.0 : 0);
			} else if (type == 8) {
				double h = Double.parseDouble(p[0]);
				v = Math.abs(Double.parseDouble(p[1]) / (h * h) - 21.5);
			} else if (type == 10) {
				v = Math.min(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
			} else {
				v = Double.parseDouble(p[0]);
			}
		} catch (RuntimeException e) {
			return 0;
		}
		List<Object> bands = (List<Object>) t.get("bands");
		boolean lower = Boolean.TRUE.equals(t.get("lower_better"));
		int[] scores = { 95, 85, 70 };
		for (int i = 0; i < 3; i++) {
			double b = ((Number) bands.get(i)).doubleValue();
			if (lower ? v <= b : v >= b)
				return scores[i];
		}
		return 50;
	}

	static String level(int score) {
		return score >= 90 ? "优秀" : score >= 80 ? "良好" : score >= 60 ? "及格" : "不及格";
	}

	static String desc(int score) {
		return score >= 90 ? "保持锻炼" : score >= 80 ? "继续加强" : score >= 60 ? "需要加强锻炼" : "请按运动处方锻炼";
	}
}
