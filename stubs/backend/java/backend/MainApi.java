/*
 * Replacement backend (not part of the app): the teacher's bill (courses of CourseApi, payments in
 * seed/main.json), the completion of the sunshine run and the check-in exercise by a teacher's
 * students (records of ExerciseApi, targets in seed/main.json) with reminders, and the user's own
 * profile and password.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainApi {

	/** The completion buckets: a student with completion p is in bucket r when r-20 <= p < r. */
	private static final int[] RATES = { 20, 40, 60, 80 };

	static void register(Server s) {
		s.on("Course/getBill", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				double total = 0;
				List<Map<String, Object>> courses = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : r.store.where("courses", "owner", u.get("uid"))) {
					double price = Double.parseDouble(String.valueOf(c.get("price")));
					List<?> learners = (List<?>) c.get("learners");
					int paid = 0;
					for (Map<String, Object> p : r.store.where("course_payments", "course_id", c.get("id")))
						if (learners.contains(String.valueOf(p.get("uid"))))
							paid++;
					total += price * paid;
					courses.add(Server.map("name", c.get("name"), "logo", c.get("logo"), "begin_time", c.get("begin_time"),
							"end_time", c.get("end_time"), "pay", money(price * paid), "unpay", money(price * (learners.size() - paid)),
							"choose_num", learners.size()));
				}
				return Server.map("user_info", Server.map("bank_name", text(u.get("bank_name")), "bank_card", text(u.get("bank_card")),
						"bill", money(total)), "course_info", courses);
			}
		});
		s.on("Sports/getSunshineRunCompletedInfo", new Server.Action() {
			public Map<String, Object> run(Req r) {
				return Server.map("data", Server.map("percent_info", buckets(r.store, r.user(), 1)));
			}
		});
		s.on("Sports/getExerciseCompletedInfo", new Server.Action() {
			public Map<String, Object> run(Req r) {
				return Server.map("data", Server.map("percent_info", buckets(r.store, r.user(), 2)));
			}
		});
		s.on("Sports/remind", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				int type = (int) r.num("type", 0);
				if (type != 1 && type != 2)
					throw new Server.ApiError(40001, "类型错误");
				List<String> rates = new ArrayList<String>();
				for (String x : r.p("user_percents").split("\\|"))
					rates.add(x.trim());
				List<String> only = new ArrayList<String>();
				for (String x : r.p("user_ids").split("\\|"))
					if (x.trim().length() > 0)
						only.add(x.trim());
				for (Map<String, Object> b : buckets(r.store, u, type)) {
					if (!rates.contains(String.valueOf(b.get("rate"))))
						continue;
					for (Object o : (List<?>) b.get("user")) {
						String uid = String.valueOf(((Map<?, ?>) o).get("uid"));
						if (only.isEmpty() || only.contains(uid)) {
							r.store.add("reminders", Server.map("type", type, "uid", uid, "from", u.get("uid"), "rate", b.get("rate"),
									"ctime", SharedApi.now()));
							// resource type 1 shows the sunny run's icon, 2 the check-in's
							Push.notice(String.valueOf(u.get("uid")), uid, 119, 0, u.get("nick") + "提醒你按时完成"
									+ (type == 1 ? "阳光长跑" : "考勤锻炼"), Server.map("type", type));
						}
					}
				}
				return null;
			}
		});
		s.on("User/changeUserInfo", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				for (String k : new String[] { "email", "telephone", "intro", "bank_name", "bank_card", "teaching_time" })
					if (r.params.containsKey(k))
						u.put(k, r.p(k));
				if (r.p("logo").length() > 0 && !r.p("logo").equals("null"))
					u.put("logo", r.p("logo"));
				return null;
			}
		});
		s.on("User/resetPwd", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				if (!String.valueOf(u.get("password")).equals(r.p("pwd")))
					throw new Server.ApiError(20003, "旧密码错误");
				if (r.p("pwd1").length() == 0)
					throw new Server.ApiError(20004, "新密码不能为空");
				if (!r.p("pwd1").equals(r.p("pwd2")))
					throw new Server.ApiError(20005, "两次输入的新密码不一致");
				u.put("password", r.p("pwd1"));
				return null;
			}
		});
	}

	/**
	 * The teacher's students (type 2 members of the groups the teacher owns) by completion bucket of
	 * the sunshine run (type 1) or the check-in exercise (type 2): qualified records of the current
	 * semester against the target of the school (seed table practice_targets).
	 */
	private static List<Map<String, Object>> buckets(Store st, Map<String, Object> teacher, int type) {
		List<String> students = new ArrayList<String>();
		for (Map<String, Object> g : st.where("groups", "owner", teacher.get("uid")))
			for (Object m : (List<?>) g.get("members")) {
				Map<String, Object> u = st.one("users", "uid", m);
				if (u != null && "2".equals(String.valueOf(u.get("type"))) && !students.contains(String.valueOf(m)))
					students.add(String.valueOf(m));
			}
		List<List<Map<String, Object>>> users = new ArrayList<List<Map<String, Object>>>();
		for (int i = 0; i < RATES.length; i++)
			users.add(new ArrayList<Map<String, Object>>());
		for (String uid : students) {
			Map<String, Object> u = st.one("users", "uid", uid);
			Map<String, Object> rule = st.one(type == 1 ? "sunshine_rules" : "exercise_rules", "school_id", u.get("school_id"));
			Map<String, Object> target = null;
			for (Map<String, Object> t : st.where("practice_targets", "type", type))
				if (String.valueOf(t.get("school_id")).equals(String.valueOf(u.get("school_id"))))
					target = t;
			if (rule == null || target == null)
				continue;
			int done = 0;
			for (Map<String, Object> x : st.where(type == 1 ? "sunshine_runs" : "exercises", "uid", uid))
				if ("1".equals(String.valueOf(x.get("status"))) && String.valueOf(x.get("semester_id")).equals(String.valueOf(rule.get("semester_id"))))
					done++;
			long p = done * 100L / Long.parseLong(String.valueOf(target.get("target")));
			for (int i = 0; i < RATES.length; i++)
				if (p < RATES[i]) {
					users.get(i).add(Server.map("uid", uid, "nick", u.get("nick")));
					break;
				}
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < RATES.length; i++)
			out.add(Server.map("rate", String.valueOf(RATES[i]), "percent", (RATES[i] - 20) + "%~" + RATES[i] + "%",
					"user_num", String.valueOf(users.get(i).size()), "user", users.get(i)));
		return out;
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String text(Object v) {
		return v == null ? "" : String.valueOf(v);
	}
}
