/*
 * Replacement backend (not part of the app): courses (table courses: the course fields, "owner"
 * uid, "price", "learners" = uids of the enrolled), their class hours (lessons, seed) and the
 * class hours' homework (lesson_tasks, seed; ids from 10001, apart from the homework tasks');
 * hot and new search words come from the courses.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CourseApi {

	static void register(Server s) {
		s.on("Course/getAllCourse", new Server.Action() {
			public Map<String, Object> run(Req r) {
				return list(r, r.store.table("courses"));
			}
		});
		s.on("Course/getMyCourse", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> u = r.user();
				String uid = String.valueOf(u.get("uid"));
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				// a teacher's courses are the ones he made, anyone else's the ones he joined
				for (Map<String, Object> c : r.store.table("courses"))
					if ("1".equals(String.valueOf(u.get("type"))) ? uid.equals(String.valueOf(c.get("owner"))) : learners(c).contains(uid))
						mine.add(c);
				return list(r, mine);
			}
		});
		s.on("Course/searchCourse", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				String w = r.p("keywords").trim();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : Server.page(r.store.table("courses"), 0, Integer.MAX_VALUE, true))
					if (String.valueOf(c.get("name")).contains(w) || String.valueOf(c.get("intro")).contains(w))
						out.add(courseOut(r.store, c, uid));
				if (out.isEmpty())
					throw new Server.ApiError(10002, "没有找到课程");
				return Server.map("data", out);
			}
		});
		s.on("Course/getSearchRecommendWords", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> rows = Server.page(r.store.table("courses"), 0, Integer.MAX_VALUE, true);
				List<String> fresh = names(rows);
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return learners(b).size() - learners(a).size();
					}
				});
				return Server.map("hot", names(rows), "new", fresh);
			}
		});
		s.on("Course/addCourse", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				if (r.p("name").trim().length() == 0)
					throw new Server.ApiError(40002, "课程名称不能为空");
				Map<String, Object> c = Server.map("name", r.p("name"), "intro", r.p("intro"), "logo", "", "ctime", SharedApi.now(),
						"price", "0", "begin_time", "0", "end_time", "0", "permission", "0", "max_choose_num", "0", "subject", "体育",
						"stage", "", "grade", "", "grade_id", "", "project", "", "project_id", "", "status", "0", "click_nr", 0,
						"owner", uid, "learners", new ArrayList<Object>());
				set(r, c);
				r.store.add("courses", c);
				return Server.map("data", Server.map("id", c.get("id")));
			}
		});
		s.on("Course/updateCourse", new Server.Action() {
			public Map<String, Object> run(Req r) {
				set(r, owned(r));
				return null;
			}
		});
		s.on("Course/delCourse", new Server.Action() {
			public Map<String, Object> run(Req r) {
				Map<String, Object> c = owned(r);
				r.store.remove("courses", c);
				for (Map<String, Object> l : r.store.where("lessons", "course_id", c.get("id")))
					r.store.remove("lessons", l);
				for (Map<String, Object> t : r.store.where("lesson_tasks", "course_id", c.get("id")))
					r.store.remove("lesson_tasks", t);
				return null;
			}
		});
		s.on("Course/joinCourse", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				List<Object> l = learners(course(r));
				if (!l.contains(uid))
					l.add(uid);
				return null;
			}
		});
		s.on("Course/quitCourse", new Server.Action() {
			public Map<String, Object> run(Req r) {
				String uid = r.uid();
				learners(course(r)).remove(uid);
				return null;
			}
		});
		s.on("Course/getCourseLesson", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> l : r.store.where("lessons", "course_id", r.p("id")))
					out.add(Server.map("id", l.get("id"), "course_id", l.get("course_id"), "chapter_id", l.get("chapter_id"),
							"intro", l.get("intro"), "tag", l.get("tag"), "video", l.get("video"), "cover", l.get("cover")));
				return Server.map("data", out);
			}
		});
		s.on("Task/getTaskByCourseIdAndLessonId", new Server.Action() {
			public Map<String, Object> run(Req r) {
				r.user();
				Map<String, Object> c = r.store.get("courses", r.p("course_id"));
				List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> t : r.store.where("lesson_tasks", "lesson_id", r.p("lesson_id")))
					if (String.valueOf(t.get("course_id")).equals(r.p("course_id")))
						// completed through Task/completeTask (ExerciseApi), by its id
						out.add(Server.map("id", t.get("id"), "content", t.get("content"),
								"complete_user_count", r.store.where("completions", "task_id", t.get("id")).size(),
								"need_complete_user_count", c == null ? 0 : learners(c).size()));
				return Server.map("data", out);
			}
		});
	}

	/** One page of courses for the caller, filtered by grade_id / project_id; 10002 for an empty first page. */
	private static Map<String, Object> list(Req r, List<Map<String, Object>> rows) {
		String uid = r.uid();
		List<Map<String, Object>> hit = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : rows)
			if ((r.p("grade_id").length() == 0 || r.p("grade_id").equals(String.valueOf(c.get("grade_id"))))
					&& (r.p("project_id").length() == 0 || r.p("project_id").equals(String.valueOf(c.get("project_id")))))
				hit.add(c);
		boolean first = !"0".equals(r.p("newer"));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : Server.page(hit, first ? 0 : r.num("cur_id", 0), (int) r.num("num", 10), first))
			out.add(courseOut(r.store, c, uid));
		if (out.isEmpty() && first)
			throw new Server.ApiError(10002, "没有课程");
		return Server.map("data", out);
	}

	/** The course object the app reads, as the caller sees it. */
	private static Map<String, Object> courseOut(Store st, Map<String, Object> c, String uid) {
		Map<String, Object> u = st.one("users", "uid", c.get("owner"));
		Map<String, Object> owner = Server.map();
		for (String k : new String[] { "uid", "email", "nick", "card", "idNumber", "name", "address", "birthday", "telephone", "logo",
				"type", "intro" })
			owner.put(k, u == null || u.get(k) == null ? "" : u.get(k));
		Map<String, Object> m = Server.map();
		for (String k : new String[] { "id", "name", "intro", "logo", "ctime", "price", "begin_time", "end_time", "permission",
				"max_choose_num", "subject", "stage", "grade", "project", "status", "click_nr" })
			m.put(k, c.get(k));
		m.put("choose_num", learners(c).size());
		m.put("choose_flag", learners(c).contains(uid) ? "1" : "0");
		m.put("owner", owner);
		return m;
	}

	/** Sets the fields the request holds; grade and project names follow their ids. */
	private static void set(Req r, Map<String, Object> c) {
		for (String k : new String[] { "name", "intro", "logo", "price", "begin_time", "end_time", "status", "grade", "project" })
			if (r.params.containsKey(k))
				c.put(k, r.p(k));
		if (r.p("grade_id").length() > 0) {
			c.put("grade_id", r.p("grade_id"));
			c.put("grade", name(r.store, "grades", r.p("grade_id")));
		}
		if (r.p("project_id").length() > 0) {
			c.put("project_id", r.p("project_id"));
			c.put("project", name(r.store, "projects", r.p("project_id")));
		}
	}

	private static String name(Store st, String table, String id) {
		Map<String, Object> row = st.get(table, id);
		return row == null ? "" : String.valueOf(row.get("name"));
	}

	private static Map<String, Object> course(Req r) {
		Map<String, Object> c = r.store.get("courses", r.p("id"));
		if (c == null)
			throw new Server.ApiError(40004, "课程不存在");
		return c;
	}

	/** The course of param id, when the caller made it. */
	private static Map<String, Object> owned(Req r) {
		String uid = r.uid();
		Map<String, Object> c = course(r);
		if (!uid.equals(String.valueOf(c.get("owner"))))
			throw new Server.ApiError(40003, "只能修改自己的课程");
		return c;
	}

	@SuppressWarnings("unchecked")
	static List<Object> learners(Map<String, Object> c) {
		return (List<Object>) c.get("learners");
	}

	/** Up to six course names, in the rows' order. */
	private static List<String> names(List<Map<String, Object>> rows) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows.size() && i < 6; i++)
			l.add(String.valueOf(rows.get(i).get("name")));
		return l;
	}
}
