/*
 * Replacement backend (not part of the app): homework tasks and their completions (mod=Task), the
 * sunshine run and the check-in exercise with their rules (seed/exercise.json) and records, and the
 * student's overviews of all of them (mod=Sports).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ExerciseApi {

	static void register(Server s) {
		s.on("Task/addTask", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				Map<String, Object> g = r.store.get("groups", r.p("class_ids"));
				if (g == null)
					throw new Server.ApiError(40003, "请选择发布班级");
				if (r.p("content").trim().length() == 0)
					throw new Server.ApiError(40002, "内容不能为空");
				List<String> need = new ArrayList<String>();
				for (Object m : (List<?>) g.get("members")) {
					Map<String, Object> u = r.store.one("users", "uid", m);
					if (u != null && "2".equals(String.valueOf(u.get("type"))))
						need.add(String.valueOf(m));
				}
				long now = SharedApi.now();
				r.store.add("tasks", Server.map("owner", uid, "content", r.p("content"), "resource", resources(r.p("resource")),
						"ctime", now, "begin_time", r.num("begin_time", now), "end_time", r.num("end_time", 0),
						"subject_id", r.p("subject_id"), "subject", r.p("subject"), "course_id", r.p("course_id"), "chapter_id", "",
						"lesson_id", r.p("lesson_id"), "project_id", r.p("project_id"), "project", r.p("project"),
						"class_ids", r.p("class_ids"), "class_names", g.get("name"), "need", need));
				for (String n : need)
					Push.notice(uid, n, 4, 0, r.user().get("nick") + "布置了新作业：" + r.p("content"), "");
				return null;
			}
		});
		s.on("Task/completeTask", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				Map<String, Object> t = task(r);
				Map<String, Object> c = completion(r.store, t, uid);
				if (c == null)
					c = r.store.add("completions", Server.map("task_id", t.get("id"), "user_id", uid, "comments_num", 0, "support_num", 0));
				c.put("answer", r.p("answer"));
				c.put("resource", resources(r.p("resource")));
				c.put("ctime", SharedApi.now());
				c.put("status", 0);
				c.put("score", 0);
				c.put("comment", "");
				return null;
			}
		});
		s.on("Task/getCompleteTask", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : r.store.where("completions", "task_id", r.p("task_id")))
					if (id(c) > r.num("cur_id", 0))
						rows.add(c);
				int num = (int) r.num("num", 10);
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : rows.subList(0, Math.min(num, rows.size())))
					data.add(Server.map("id", c.get("id"), "user_info", SharedApi.brief(r.store, String.valueOf(c.get("user_id"))),
							"answer", c.get("answer"), "resource", c.get("resource"), "status", c.get("status")));
				return Server.map("has_next", rows.size() > num ? 1 : 0, "data", data);
			}
		});
		s.on("Task/getUserInfoByTaskId", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				Map<String, Object> t = task(r);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (String u : unfinished(r.store, t))
					if (Long.parseLong(u) > r.num("cur_id", 0))
						rows.add(SharedApi.brief(r.store, u));
				int num = (int) r.num("num", 10);
				return Server.map("has_next", rows.size() > num ? 1 : 0, "data", rows.subList(0, Math.min(num, rows.size())));
			}
		});
		s.on("Task/expediteTask", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> t = task(r);
				// the reminder goes out as a notice to the unfinished students named (all when none); nothing keeps it
				List<String> ids = split(r.p("user_ids"));
				for (String n : unfinished(r.store, t))
					if (ids.isEmpty() || ids.contains(n))
						Push.notice(String.valueOf(u.get("uid")), n, 4, 0, u.get("nick") + "提醒你完成作业：" + t.get("content"), "");
				return null;
			}
		});
		s.on("Task/readOverTask", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				Map<String, Object> t = task(r);
				List<String> ids = split(r.p("complete_task_ids"));
				for (Map<String, Object> c : r.store.where("completions", "task_id", t.get("id"))) {
					if (!ids.isEmpty() && !ids.contains(String.valueOf(c.get("id"))))
						continue;
					c.put("status", (int) r.num("status", 0));
					if (r.p("comment").length() > 0)
						c.put("comment", r.p("comment"));
					if (r.p("score").length() > 0)
						c.put("score", (int) r.num("score", 0));
				}
				return null;
			}
		});
		s.on("Sports/getSportsTask", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				boolean teacher = "1".equals(String.valueOf(u.get("type")));
				List<Map<String, Object>> mine = teacher ? r.store.where("tasks", "owner", u.get("uid")) : tasksOf(r.store, String.valueOf(u.get("uid")));
				int num = (int) r.num("num", 10);
				boolean newer = !"0".equals(r.p("newer"));
				List<Map<String, Object>> page = Server.page(mine, r.num("cur_id", 0), num + 1, newer);
				boolean hasNext = page.size() > num;
				if (hasNext)
					page = page.subList(0, num);
				if (teacher && page.isEmpty())
					throw new Server.ApiError(10002, "暂无作业");
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : page)
					data.add(taskOut(r.store, t, String.valueOf(u.get("uid"))));
				return Server.map("has_next", hasNext ? 1 : 0, "data", data);
			}
		});
		s.on("Sports/getSunshineRunDetail", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> rule = rule(r.store, "sunshine_rules", u);
				List<Map<String, Object>> runs = newestFirst(r.store.where("sunshine_runs", "uid", u.get("uid")));
				return Server.map("rule", sunshineRule(rule), "statics", statics(runs, rule), "detail", runs);
			}
		});
		s.on("Sports/addSunshineRunDetail", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> rule = rule(r.store, "sunshine_rules", u);
				if (r.num("sunshine_id", 0) != id(rule))
					throw new Server.ApiError(40003, "阳光长跑规则已变更");
				long distance = r.num("distance", 0);
				double speed;
				try {
					speed = Double.parseDouble(r.p("average_speed"));
				} catch (NumberFormatException e) {
					speed = 0;
				}
				// 按 60 公斤体重每公里 1.036 千卡估算，单位卡
				r.store.add("sunshine_runs", Server.map("uid", u.get("uid"), "school_id", rule.get("school_id"),
						"semester_id", rule.get("semester_id"), "sunshine_id", rule.get("id"), "distance", distance,
						"time", r.num("time", 0), "average_speed", speed, "calorie", Math.round(distance * 60 * 1.036),
						"resource", mapResource(r.p("resource")), "status", distance >= num(rule.get("min_distance")) ? 1 : 0,
						"ctime", SharedApi.now()));
				return null;
			}
		});
		s.on("Sports/getExerciseDetail", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> rule = rule(r.store, "exercise_rules", u);
				List<Map<String, Object>> checks = newestFirst(r.store.where("exercises", "uid", u.get("uid")));
				return Server.map("rule", exerciseRule(rule), "statics", statics(checks, rule), "detail", checks);
			}
		});
		s.on("Sports/addExerciseDetail", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				Map<String, Object> rule = rule(r.store, "exercise_rules", u);
				if (r.num("exercise_id", 0) != id(rule))
					throw new Server.ApiError(40003, "考勤锻炼规则已变更");
				long stime = r.num("stime", 0) / 1000, etime = r.num("etime", 0) / 1000;
				if (etime < stime)
					throw new Server.ApiError(40005, "锻炼时间有误");
				r.store.add("exercises", Server.map("uid", u.get("uid"), "exercise_id", rule.get("id"), "semester_id", rule.get("semester_id"),
						"stime", stime, "etime", etime, "time", etime - stime, "distance", 0, "loc_desc", r.p("loc_desc"),
						"resource", mapResource(r.p("resource")), "status", etime - stime >= num(rule.get("min_time")) ? 1 : 0,
						"ctime", SharedApi.now()));
				return null;
			}
		});
		s.on("Sports/getAllSportsTask", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				String uid = String.valueOf(u.get("uid"));
				Map<String, Object> sun = rule(r.store, "sunshine_rules", u), ex = rule(r.store, "exercise_rules", u);
				List<Map<String, Object>> course = new ArrayList<Map<String, Object>>(), sports = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : newestFirst(tasksOf(r.store, uid)))
					(String.valueOf(t.get("course_id")).length() > 0 ? course : sports).add(taskOut(r.store, t, uid));
				return Server.map("sunshine_run", Server.map("rule", sunshineRule(sun), "statics", statics(r.store.where("sunshine_runs", "uid", uid), sun)),
						"exercise", Server.map("rule", exerciseRule(ex), "statics", statics(r.store.where("exercises", "uid", uid), ex)),
						"course_task", course, "sports_task", sports);
			}
		});
		s.on("Sports/getAllSportsData", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> run : r.store.where("sunshine_runs", "uid", uid))
					rows.add(Server.map("type", 1, "ctime", run.get("ctime"), "user_data", run));
				for (Map<String, Object> c : r.store.where("exercises", "uid", uid))
					rows.add(Server.map("type", 2, "ctime", c.get("ctime"), "user_data", c));
				for (Map<String, Object> c : r.store.where("completions", "user_id", uid)) {
					Map<String, Object> t = r.store.get("tasks", c.get("task_id"));
					if (t == null) // a class hour's task is no homework
						continue;
					rows.add(Server.map("type", String.valueOf(t.get("course_id")).length() > 0 ? 3 : 4, "ctime", c.get("ctime"),
							"data", taskOut(r.store, t, uid), "user_data", completionOut(c)));
				}
				Collections.reverse(rows);
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Long.compare(num(b.get("ctime")), num(a.get("ctime")));
					}
				});
				return Server.map("data", rows.subList(0, Math.min((int) r.num("num", 50), rows.size())));
			}
		});
	}

	private static long id(Map<String, Object> row) {
		return num(row.get("id"));
	}

	private static long num(Object v) {
		return v == null ? 0 : Long.parseLong(String.valueOf(v));
	}

	private static List<String> split(String ids) {
		List<String> l = new ArrayList<String>();
		for (String s : ids.split(","))
			if (s.trim().length() > 0)
				l.add(s.trim());
		return l;
	}

	/** The resource text of an upload's data (an array), kept as parsed JSON; "" is none. */
	private static Object resources(String text) {
		if (text.trim().length() == 0)
			return new ArrayList<Object>();
		Object o = Json.parse(text);
		if (!(o instanceof List))
			throw new Server.ApiError(40001, "资源格式错误");
		return o;
	}

	/** uploadSpecialImage's data {map:[R], user:[R]}; a record needs its route map. */
	private static Object mapResource(String text) {
		Object o = text.trim().length() == 0 ? null : Json.parse(text);
		if (!(o instanceof Map) || !(((Map<?, ?>) o).get("map") instanceof List) || ((List<?>) ((Map<?, ?>) o).get("map")).isEmpty())
			throw new Server.ApiError(40001, "缺少运动轨迹图");
		return o;
	}

	/** A homework task, else a class hour's task (CourseApi). */
	private static Map<String, Object> task(Req r) {
		Map<String, Object> t = r.store.get("tasks", r.p("task_id"));
		if (t == null)
			t = r.store.get("lesson_tasks", r.p("task_id"));
		if (t == null)
			throw new Server.ApiError(40004, "作业不存在");
		return t;
	}

	private static Map<String, Object> completion(Store st, Map<String, Object> task, String uid) {
		for (Map<String, Object> c : st.where("completions", "task_id", task.get("id")))
			if (String.valueOf(c.get("user_id")).equals(uid))
				return c;
		return null;
	}

	/** The students a task was set for (a class hour's: the course's learners) who have not completed it, by uid. */
	private static List<String> unfinished(Store st, Map<String, Object> task) {
		List<String> l = new ArrayList<String>();
		List<?> need = task.containsKey("need") ? (List<?>) task.get("need") : CourseApi.learners(st.get("courses", task.get("course_id")));
		for (Object u : need)
			if (completion(st, task, String.valueOf(u)) == null)
				l.add(String.valueOf(u));
		Collections.sort(l, new Comparator<String>() {
			public int compare(String a, String b) {
				return Long.compare(Long.parseLong(a), Long.parseLong(b));
			}
		});
		return l;
	}

	/** The tasks set for a student (its class group's students when it was added). */
	private static List<Map<String, Object>> tasksOf(Store st, String uid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : st.table("tasks"))
			if (((List<?>) t.get("need")).contains(uid))
				l.add(t);
		return l;
	}

	/** A task as both lists read it: the teacher's keys and the student's own completion. */
	private static Map<String, Object> taskOut(Store st, Map<String, Object> t, String uid) {
		Map<String, Object> c = completion(st, t, uid);
		List<Map<String, Object>> done = new ArrayList<Map<String, Object>>();
		if (c != null)
			done.add(completionOut(c));
		StringBuilder need = new StringBuilder();
		for (Object u : (List<?>) t.get("need"))
			need.append(need.length() > 0 ? "," : "").append(u);
		List<?> all = (List<?>) t.get("need");
		return Server.map("id", t.get("id"), "content", t.get("content"), "resource", t.get("resource"), "ctime", t.get("ctime"),
				"begin_time", t.get("begin_time"), "end_time", t.get("end_time"), "owner", num(t.get("owner")), "subject", t.get("subject"),
				"course_id", t.get("course_id"), "chapter_id", t.get("chapter_id"), "lesson_id", t.get("lesson_id"), "project", t.get("project"),
				"class_ids", t.get("class_ids"), "class_names", t.get("class_names"), "need_complete_user_ids", need.toString(),
				"need_complete_user_count", all.size(), "complete_user_count", all.size() - unfinished(st, t).size(),
				"complete_flag", c == null ? 0 : 1, "complete_data", done);
	}

	private static Map<String, Object> completionOut(Map<String, Object> c) {
		return Server.map("id", c.get("id"), "answer", c.get("answer"), "task_id", c.get("task_id"), "user_id", num(c.get("user_id")),
				"ctime", c.get("ctime"), "status", c.get("status"), "score", c.get("score"), "comment", c.get("comment"),
				"comments_num", c.get("comments_num"), "support_num", c.get("support_num"), "resource", c.get("resource"));
	}

	/** The rule of the user's school (seed/exercise.json). */
	private static Map<String, Object> rule(Store st, String table, Map<String, Object> user) {
		Map<String, Object> rule = st.one(table, "school_id", user.get("school_id"));
		if (rule == null)
			throw new Server.ApiError(10002, "学校暂无锻炼规则");
		return rule;
	}

	private static Map<String, Object> sunshineRule(Map<String, Object> rule) {
		return Server.map("id", rule.get("id"), "desc", rule.get("desc"), "ctime", rule.get("ctime"),
				"school_id", rule.get("school_id"), "semester_id", rule.get("semester_id"));
	}

	/** location goes out as JSON text, as the app parses it a second time. */
	private static Map<String, Object> exerciseRule(Map<String, Object> rule) {
		return Server.map("desc", rule.get("desc"), "ctime", rule.get("ctime"), "school_id", rule.get("school_id"),
				"semester_id", rule.get("semester_id"), "location", Json.write(rule.get("location")));
	}

	/** Totals of a student's records: distance, time, qualified count; exercise_id is the rule's. */
	private static Map<String, Object> statics(List<Map<String, Object>> records, Map<String, Object> rule) {
		long distance = 0, time = 0, count = 0;
		for (Map<String, Object> x : records) {
			distance += num(x.get("distance"));
			time += num(x.get("time"));
			count += num(x.get("status"));
		}
		return Server.map("distance", distance, "time", time, "count", count, "exercise_id", rule.get("id"));
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(rows);
		Collections.reverse(l);
		return l;
	}
}
