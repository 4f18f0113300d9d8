package com.selmeno.tiantianke.app.request;

import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.checking.CheckExerciseBean;
import com.selmeno.tiantianke.course.model.Course;
import com.selmeno.tiantianke.dynamic.model.AddDyResource;
import com.selmeno.tiantianke.sunnyrun.SunnyRunBean;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.http.AsyncHttpClient;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.http.RequestParams;
import com.teldara.utils.PhoneUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Static-only facade: apart from the shared client it keeps no state between calls, and every
 * method returns void, so a caller learns the outcome only from its handler callbacks.
 */
public class AppRequestClient {

	/**
	 * One client serves every request from this class. post and get each reset its timeout and
	 * Referer header before sending, so changing either value means editing both helpers.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	private static void post(String path, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// params carry the password and token, so only the path is logged
		SSLog.d("postURL: " + path);
		// Device fields are added after the caller's endpoint fields, so no endpoint method sets
		// them itself. Each value is read fresh from UserInfo's context on every request, so that
		// context must be available before the first call.
		params.put("platform", "android");
		params.put("appver", PhoneUtil.getVerName(UserInfo.getContext()));
		params.put("devid", PhoneUtil.getDeviceID(UserInfo.getContext()));
		// screen_size puts the height first: if getScreenHeight returns 1920 and getScreenWidth
		// returns 1080, the field is "1920x1080".
		params.put("screen_size", PhoneUtil.getScreenHeight(UserInfo
				.getContext())
				+ "x" + PhoneUtil.getScreenWidth(UserInfo.getContext()));
		params.put("mac", PhoneUtil.getMac(UserInfo.getContext()));
		params.put("net_env", PhoneUtil.getNetWork(UserInfo.getContext()));
		// devname joins brand-model and OS version with an underscore; a brand model "X1" and
		// version "9" give "X1_9".
		params.put("devname", PhoneUtil.getBrandModel(UserInfo.getContext())
				+ "_" + PhoneUtil.getPhoneVersion(UserInfo.getContext()));
		String url = "http://" + MyContants.DO_MAIN + path;
		// Timeout and header are applied to the shared client just before each send rather than
		// once at setup, so every request goes out with these values.
		client.setTimeout(30000);
		client.addHeader("Referer", "http://" + MyContants.DO_MAIN);
		// Returns at once; the response arrives later through the handler.
		client.post(url, params, handler);
	}

	/**
	 * GET counterpart of post, with the same device fields, URL building and client setup; only
	 * the final dispatch call differs. The two bodies are duplicated, so a change to device fields
	 * or headers must be made in both.
	 */
	private static void get(String path, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// params carry the token, so only the path is logged
		SSLog.d("getURL: " + path);
		params.put("platform", "android");
		params.put("appver", PhoneUtil.getVerName(UserInfo.getContext()));
		params.put("devid", PhoneUtil.getDeviceID(UserInfo.getContext()));
		params.put("screen_size", PhoneUtil.getScreenHeight(UserInfo
				.getContext())
				+ "x" + PhoneUtil.getScreenWidth(UserInfo.getContext()));
		params.put("mac", PhoneUtil.getMac(UserInfo.getContext()));
		params.put("net_env", PhoneUtil.getNetWork(UserInfo.getContext()));
		params.put("devname", PhoneUtil.getBrandModel(UserInfo.getContext())
				+ "_" + PhoneUtil.getPhoneVersion(UserInfo.getContext()));
		String url = "http://" + MyContants.DO_MAIN + path;
		client.setTimeout(30000);
		client.addHeader("Referer", "http://" + MyContants.DO_MAIN);
		client.get(url, params, handler);
	}

	/**
	 * Sends the username and password as given, with type "login". Unlike every other sending
	 * method here it puts no token field; the credentials identify the user instead.
	 */
	public static void login(String username, String pwd,
			AsyncHttpResponseHandler handler) {
		String methodPath = "/index.php?app=interface&mod=User&act=loginByTypeAndId";
		RequestParams params = new RequestParams();
		params.put("type", "login");
		params.put("username", username);
		params.put("password", pwd);
		post(methodPath, params, handler);
	}

	/**
	 * The current password goes out as pwd and the two new-password entries as pwd1 and pwd2. Both
	 * entries are forwarded unchanged; this method does not compare them.
	 */
	public static void resetPwd(String oldpwd, String pwd1, String pwd2,
			AsyncHttpResponseHandler handler) {
		String methodPath = "/index.php?app=interface&mod=User&act=resetPwd";
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("pwd", oldpwd);
		params.put("pwd1", pwd1);
		params.put("pwd2", pwd2);
		post(methodPath, params, handler);
	}

	/*
	 * 获取年级
	 */
	public static void getGradeInfo(AsyncHttpResponseHandler handler) {
		// Only the token is sent, and the request goes to the Knowledge module's
		// getSubjectInfoForTTK action.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		post("/index.php?app=interface&mod=Knowledge&act=getSubjectInfoForTTK",
				params, handler);
	}
	
	/*
	 * 刷新动态
	 */
	public static void refreshDynamic(String gid, int type, String uid,
			AsyncHttpResponseHandler handler) {
		// First page of the dynamic list: curId "0", newer "1" and a fixed page size of 10.
		// moreDynamic continues the same list by passing a caller cursor with newer "0". This
		// endpoint spells the cursor curId, while course and task lists use cur_id.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("curId", "0");
		params.put("num", "10");
		params.put("gid", gid);
		params.put("newer", "1");
		// type + "" turns the int into decimal text, so 2 becomes "2"; the uid argument goes out
		// as other_uid.
		params.put("type", type + "");
		params.put("other_uid", uid);
		post("/index.php?app=interface&mod=Xuehu&act=getDynamicList", params,
				handler);
	}
	
	/*
	 * 更多动态
	 */
	public static void moreDynamic(String curId, String gid, int type, String uid,
			AsyncHttpResponseHandler handler) {
		// Later page of the same list: the caller supplies curId and newer is "0". It sends the
		// same gid, type and other_uid filters as refreshDynamic, so callers must pass matching
		// values for the pages to belong to one list.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("curId", curId);
		params.put("num", "10");
		params.put("newer", "0");
		params.put("gid", gid);
		params.put("type", type + "");
		params.put("other_uid", uid);
		post("/index.php?app=interface&mod=Xuehu&act=getDynamicList", params,
				handler);
	}

	public static void addTextDynamic(AddDyResource addDynamic,
			AsyncHttpResponseHandler handler) {
		// Reads permission, type, gid, at_ids and content from the AddDyResource. permission is
		// appended to "" to become text. The request goes to addDynamic, the same endpoint
		// forwardDynamic uses.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("permission", addDynamic.getPermission() + "");
		params.put("type", addDynamic.getType());
		params.put("gid", addDynamic.getGid());
		params.put("at_ids", addDynamic.getAtIds());
		params.put("content", addDynamic.getContent());
		post("/index.php?app=interface&mod=Xuehu&act=addDynamic", params,
				handler);
	}
	
	public static void publishDynamic(String type, String gid, String content, String resource,
			String at_ids,String permission, AsyncHttpResponseHandler handler) {
		// Unlike addTextDynamic, this posts to publishDynamic and also carries a resource string.
		// Every argument is forwarded as given.
		String methodPath = "/index.php?app=interface&mod=Xuehu&act=publishDynamic";
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("permission", permission);
		params.put("type", type);
		params.put("gid", gid);
		params.put("at_ids", at_ids);
		params.put("content", content);
		params.put("resource", resource);
		post(methodPath, params, handler);
	}
	
	public static void forwardDynamic(String dynamicId,String content,
			AsyncHttpResponseHandler handler) {
		// Reuses the addDynamic endpoint but sends the source dynamic's id as pid plus content
		// only. There is no type, gid, permission or at_ids field.
		String methodPath = "/index.php?app=interface&mod=Xuehu&act=addDynamic";
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("pid",dynamicId);
		params.put("content", content);
		post(methodPath, params, handler);
	}

	public static void deleteDynamic(String dynamicId,
			AsyncHttpResponseHandler handler) {
		// The dynamic's id travels under the key id to delDynamic.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("id", dynamicId);
		post("/index.php?app=interface&mod=Xuehu&act=delDynamic", params,
				handler);
	}

	public static void zanDynamic(String typeId, int del_flag,
			AsyncHttpResponseHandler handler) {
		// Posts to support with type fixed at "0". typeId names the target, and del_flag is sent
		// as del in decimal text, so 0 and 1 become "0" and "1".
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("typeId", typeId);
		params.put("type", "0");
		params.put("del", del_flag + "");
		post("/index.php?app=interface&mod=Xuehu&act=support", params, handler);
	}

	/*
	 * 刷新课程
	 */
	public static void refreshCourse(AsyncHttpResponseHandler handler,
			String subject_id, String stage_id, String grade_id,
			String project_id, boolean isMyCourse) {
		// First page of courses: cur_id "0", num "10", newer "1". Each filter is added only when
		// it is non-null, so passing null leaves that key out of the request entirely.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("cur_id", "0");
		params.put("num", "10");
		params.put("newer", "1");
		if (subject_id != null) {
			params.put("subject_id", subject_id);
		}
		if (stage_id != null) {
			params.put("stage_id", stage_id);
		}
		if (grade_id != null) {
			params.put("grade_id", grade_id);
		}
		if (project_id != null) {
			params.put("project_id", project_id);
		}
		// isMyCourse chooses the endpoint and the fields stay the same. For example,
		// refreshCourse(h, "3", null, null, null, true) posts subject_id "3" to getMyCourse, with
		// no stage, grade or project filter.
		if (isMyCourse) {
			post("/index.php?app=interface&mod=Course&act=getMyCourse", params,
					handler);
		} else {
			post("/index.php?app=interface&mod=Course&act=getAllCourse",
					params, handler);
		}
	}

	/*
	 * 更多课程
	 */
	public static void moreCourse(AsyncHttpResponseHandler handler,
			String curId, String subject_id, String stage_id, String grade_id,
			String project_id, boolean isMyCourse) {
		// Same filters and endpoint choice as refreshCourse, but cur_id comes from the caller and
		// newer is "0". Pass the same filters and isMyCourse as the refresh so the pages come from
		// one list.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("cur_id", curId);
		params.put("num", "10");
		params.put("newer", "0");
		if (subject_id != null) {
			params.put("subject_id", subject_id);
		}
		if (stage_id != null) {
			params.put("stage_id", stage_id);
		}
		if (grade_id != null) {
			params.put("grade_id", grade_id);
		}
		if (project_id != null) {
			params.put("project_id", project_id);
		}
		if (isMyCourse) {
			post("/index.php?app=interface&mod=Course&act=getMyCourse", params,
					handler);
		} else {
			post("/index.php?app=interface&mod=Course&act=getAllCourse",
					params, handler);
		}
	}

	/*
	 * 创建课程
	 */
	public static void creatCourse(AsyncHttpResponseHandler handler,
			Course course) {
		// name and intro are always put, even when null. Every other Course field is sent only
		// when non-null, so an unset price or logo leaves that key out of the addCourse request.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("name", course.getCourseName());
		params.put("intro", course.getCourseIntro());
		if (course.getCoursePrice() != null) {
			params.put("price", course.getCoursePrice());
		}
		if (course.getCourseLogo() != null) {
			params.put("logo", course.getCourseLogo());
			// Writes the logo value to standard output whenever a logo is present.
			System.out.println("course.getCourseLogo()====="
					+ course.getCourseLogo());
		}
		if (course.getCourseBtime() != null) {
			params.put("begin_time", course.getCourseBtime());
		}
		if (course.getCourseEtime() != null) {
			params.put("end_time", course.getCourseEtime());
		}
		if (course.getCourseProjectId() != null) {
			params.put("project_id", course.getCourseProjectId());
		}
		if (course.getCourseProject() != null) {
			params.put("project", course.getCourseProject());
		}
		if (course.getCourseStatus() != null) {
			params.put("status", course.getCourseStatus());
		}
		if (course.getCourseGradeId() != null) {
			params.put("grade_id", course.getCourseGradeId());
		}
		if (course.getCourseGrade() != null) {
			params.put("grade", course.getCourseGrade());
		}
		post("/index.php?app=interface&mod=Course&act=addCourse", params,
				handler);
	}
	
	/*
	 * 编辑课程
	 */
	public static void editCourse(AsyncHttpResponseHandler handler, Course course){
		// Builds the same fields as creatCourse plus the course id, and posts them to
		// updateCourse. A change to the optional-field handling in one method must be copied to
		// the other, or create and edit will send different keys.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("id", course.getCourseId());
		params.put("name", course.getCourseName());
		params.put("intro", course.getCourseIntro());
		if (course.getCoursePrice() != null) {
			params.put("price", course.getCoursePrice());
		}
		if (course.getCourseLogo() != null) {
			params.put("logo", course.getCourseLogo());
			System.out.println("course.getCourseLogo()====="
					+ course.getCourseLogo());
		}
		if (course.getCourseBtime() != null) {
			params.put("begin_time", course.getCourseBtime());
		}
		if (course.getCourseEtime() != null) {
			params.put("end_time", course.getCourseEtime());
		}
		if (course.getCourseProjectId() != null) {
			params.put("project_id", course.getCourseProjectId());
		}
		if (course.getCourseProject() != null) {
			params.put("project", course.getCourseProject());
		}
		if (course.getCourseStatus() != null) {
			params.put("status", course.getCourseStatus());
		}
		if (course.getCourseGradeId() != null) {
			params.put("grade_id", course.getCourseGradeId());
		}
		if (course.getCourseGrade() != null) {
			params.put("grade", course.getCourseGrade());
		}
		post("/index.php?app=interface&mod=Course&act=updateCourse", params,
				handler);
	}
	
	/*
	 * 删除课程
	 */
	public static void delCourse(String id, AsyncHttpResponseHandler handler){
		// The course id goes under id to delCourse.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("id", id);
		post("/index.php?app=interface&mod=Course&act=delCourse", params,
				handler);
	}

	/*
	 * 课时列表
	 */
	public static void getClasshourList(AsyncHttpResponseHandler handler,
			String curId) {
		// The argument named curId is sent under id to getCourseLesson; no paging fields are added
		// here.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("id", curId);
		post("/index.php?app=interface&mod=Course&act=getCourseLesson", params,
				handler);
	}

	/*
	 * 上传文件
	 */
	public static void uploadFile(String filepath,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		try {
			params.put("report", new File(filepath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 刷新作业
	 */
	public static void refreshHomework(AsyncHttpResponseHandler handler) {
		// First page of the Sports getSportsTask list, with page size 10. moreHomework and
		// getSportsTask post to the same endpoint.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("cur_id", "0");
		params.put("num", "10");
		params.put("newer", "1");
		post("/index.php?app=interface&mod=Sports&act=getSportsTask", params,
				handler);
	}

	/*
	 * 更多作业
	 */
	public static void moreHomework(AsyncHttpResponseHandler handler,
			String curId) {
		// Later page of the same task list: the caller supplies cur_id, and newer is "0".
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("cur_id", curId);
		params.put("num", "10");
		params.put("newer", "0");
		post("/index.php?app=interface&mod=Sports&act=getSportsTask", params,
				handler);
	}
	
	/**
	 * 获取运动任务
	 * @param curid
	 * @param pageSize
	 */
	public static void getSportsTask(long curid,int pageSize, 
			AsyncHttpResponseHandler handler){
		// Handles both the first page and later pages in one method by deriving newer from the
		// cursor, with a page size chosen by the caller.
		RequestParams params = new RequestParams();
		params.put("token",UserInfo.getToken());
		params.put("cur_id", curid + "");
		params.put("num", pageSize + "");
		// A cursor of 0 marks the first page. getSportsTask(0, 20, h) sends cur_id "0", num "20"
		// and newer "1", while getSportsTask(57, 20, h) sends cur_id "57" with newer "0".
		if(curid == 0){
			params.put("newer", "1");
		}else
			params.put("newer", "0");
		AppRequestClient.post("/index.php?app=interface&mod=Sports&act=getSportsTask", params, handler);
	}
	
	/*
	 * 完成作业
	 */
	public static void completeSportsTask(long taskId, String answer,String resource,
			AsyncHttpResponseHandler handler) {
		// Posts to the Task module's completeTask, not to Sports. taskId is a long turned into
		// text; answer and resource are forwarded unchanged.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("task_id", taskId+"");
		params.put("answer", answer);
		params.put("resource", resource);
		post("/index.php?app=interface&mod=Task&act=completeTask", params,
				handler);
	}

	/*
	 * 通讯录
	 */
	public static void getContacts(AsyncHttpResponseHandler handler) {
		// Goes through the GET helper rather than post, with only the token plus the device
		// fields.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		get("/index.php?app=interface&mod=Xuehu&act=contact", params, handler);
	}

	/*
	 * 通讯录搜索
	 */
	public static void contactsSearch(String keywords, int type,
			AsyncHttpResponseHandler handler) {
		// The keywords are sent as given, and the int type is turned into text.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("keywords", keywords);
		params.put("type", type + "");
		get("/index.php?app=interface&mod=Xuehu&act=contactSearch", params,
				handler);
	}

	/*
	 * 添加好友
	 */
	public static void addFriend(String uid, AsyncHttpResponseHandler handler) {
		// A GET request carrying the target uid. delFriend sends the same fields by POST instead.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("uid", uid);
		get("/index.php?app=interface&mod=User&act=addFriend", params, handler);
	}

	/*
	 * 检测好友
	 */
	public static void checkFriend(String uid, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("uid", uid);
		get("/index.php?app=interface&mod=User&act=checkFridend", params,
				handler);
	}

	/*
	 * 删除好友
	 */
	public static void delFriend(String uid, AsyncHttpResponseHandler handler) {
		// Unlike addFriend and checkFriend, this posts rather than gets, with the same token and
		// uid fields.
		String url = "/index.php?app=interface&mod=User&act=delFriend";
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("uid", uid);
		post(url, params, handler);
	}

	public static void getUserInfoByUid(String uid,
			AsyncHttpResponseHandler handler) {
		// A GET request carrying only the token and the uid.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("uid", uid);
		get("/index.php?app=interface&mod=User&act=getUserInfoByUid", params,
				handler);
	}

	// 班级班组
	public static void getGroupInfo(int type, long gid,
			AsyncHttpResponseHandler handler) {
		// type and gid arrive as numbers and are sent as decimal text, so a gid of 1024 becomes
		// "1024".
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("type", type + "");
		params.put("gid", gid + "");
		get("/index.php?app=interface&mod=User&act=getGroupInfoByTypeAndGid",
				params, handler);
	}

	/**
	 * 创建兴趣群
	 * 
	 * @param type
	 * @param name
	 * @param logo
	 * @param localtion
	 * @param desc
	 * @param administrator
	 * @param verify
	 * @param level1_tag
	 * @param level2_tag
	 * @param related_id
	 * @param handler
	 */
	public static void createSpecialGroup(int type, String name, String logo,
			String localtion, String desc, String administrator, int verify,
			String level1_tag, String level2_tag, int related_id,
			AsyncHttpResponseHandler handler) {
		// Parameter names and wire keys differ in places: level1_tag and level2_tag go out as
		// first_level_tag and second_level_tag, and the key localtion keeps that spelling. verify
		// and related_id are ints sent as text.
		String methodPath = "/index.php?app=interface&mod=User&act=createSpecialGroup";
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("type", type + "");
		params.put("name", name);
		params.put("logo", logo);
		params.put("localtion", localtion);
		params.put("desc", desc);
		params.put("administrator", administrator);
		params.put("verify", verify + "");
		params.put("first_level_tag", level1_tag);
		params.put("second_level_tag", level2_tag);
		params.put("related_id", related_id + "");
		post(methodPath, params, handler);
	}

	/*
	 * 获取群标签
	 */

	public static void getGroupTags(AsyncHttpResponseHandler handler) {
		// Reads from the Sports module's getGroupTags by GET, with only the token.
		String methodPath = "/index.php?app=interface&mod=Sports&act=getGroupTags";
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		get(methodPath, params, handler);
	}

	/*
	 * 获取班级班组成员
	 */
	public static void getGroupUser(String type, String gid,
			AsyncHttpResponseHandler handler) {
		// The gid argument is sent under the key id. type is already a string here, unlike the int
		// type taken by getGroupInfo.
		String methodPath = "/index.php?app=interface&mod=User&act=getGroupUser";
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("type", type);
		params.put("id", gid);
		get(methodPath, params, handler);
	}

	/*
	 * 退出班级班组
	 */
	public static void quitGroup(long gid, AsyncHttpResponseHandler handler) {
		// Posts the numeric gid as text to the User module's quitGroup.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("gid", gid + "");
		post("/index.php?app=interface&mod=User&act=quitGroup", params, handler);
	}
	
	/**
	 * 获取阳光跑数据
	 * @param handler
	 */
	public static void getSunnyRunInfo(AsyncHttpResponseHandler handler){
		// Token-only request to getSunshineRunDetail.
		RequestParams params = new RequestParams();
		params.put("token",UserInfo.getToken());
		post("/index.php?app=interface&mod=Sports&act=getSunshineRunDetail", params, handler);
	}
	
	/**
	 * 提交阳光跑数据
	 * @param bean
	 * @param handler
	 */
	public static void addSunshineRunDetail(SunnyRunBean bean,AsyncHttpResponseHandler handler){
		// The bean's numeric fields are sent as decimal text, and resource comes from
		// getResourceStr.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("school_id", bean.getSchoolId() + "");
		params.put("sunshine_id", bean.getSunshineId() + "");
		params.put("semester_id", bean.getSemesterId() + "");
		params.put("resource",bean.getResourceStr());
		params.put("distance", bean.getDistance() + "");
		params.put("time", bean.getTime() + "");
		// average_speed is computed on the client as distance divided by time in floating point.
		// The cast makes 3000 over 600 give "5.0", not integer division's 5. A time of 0 yields
		// "Infinity", or "NaN" when the distance is also 0.
		params.put("average_speed", (double) bean.getDistance() / bean.getTime() + "");
		post("/index.php?app=interface&mod=Sports&act=addSunshineRunDetail", params, handler);
	}
	
	/**
	 * 获取体测数据
	 * @param handler
	 */
	public static void getExerciseDetail(AsyncHttpResponseHandler handler){
		// Token-only request to getExerciseDetail.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		post("/index.php?app=interface&mod=Sports&act=getExerciseDetail", params, handler);
	}
	
	/**
	 * 上传地图图片和用户图片
	 * @param mapPath
	 * @param userPath
	 * @param handler
	 */
	public static void postSunshineData(String mapPath,String userPath,AsyncHttpResponseHandler handler){
		// Posts two image files, as map and user, to the Resource module's uploadSpecialImage with
		// use_type "common". The uid field carries UserInfo.getUserName().
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("uid", UserInfo.getUserName());
		params.put("from","");
		params.put("use_type","common");
		// Both files are added inside one try. If mapPath is missing, neither file is attached; if
		// only userPath is missing, the map is still attached. In every case the exception is
		// printed and the request is posted anyway.
		try {
			params.put("map", new File(mapPath));
			params.put("user",new File(userPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		post("/index.php?app=interface&mod=Resource&act=uploadSpecialImage", params, handler);
	}
	
	/**
	 * 提交体测数据
	 * @param bean
	 * @param handler
	 */
	public static void addExerciseDetail(CheckExerciseBean bean,AsyncHttpResponseHandler handler){
		// Sends the begin and end times as stime and etime text and the bean's address as
		// loc_desc, along with the exercise id, semester id and resource fields.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("exercise_id", bean.getExerciseId() + "");
		params.put("semester_id", bean.getSemesterId() + "");
		params.put("resource", bean.getResourceStr());
		params.put("stime", bean.getBegintime() + "");
		params.put("etime", bean.getEndtime() + "");
		params.put("loc_desc", bean.getAddress());
		post("/index.php?app=interface&mod=Sports&act=addExerciseDetail", params, handler);
	}
	
	/**
	 * 获取选择老师
	 * @param handler
	 */
    public static void getChoosed(AsyncHttpResponseHandler handler){
    	// Token-only request to the Sports getChoosed action.
    	RequestParams params = new RequestParams();
    	params.put("token", UserInfo.getToken());
    	post("/index.php?app=interface&mod=Sports&act=getChoosed", params, handler);
    }
    
    /**
     * 获取所有教练型老师
     * @param handler
     */
    public static void getTeacher(AsyncHttpResponseHandler handler){
    	 // Token-only request to the Sports getTeacher action.
    	 RequestParams params = new RequestParams();
    	 params.put("token", UserInfo.getToken());
    	 post("/index.php?app=interface&mod=Sports&act=getTeacher", params, handler);
    }
    
    /**
     * 根据老师Id获取所带班级
     * @param teacherId
     * @param handler
     */
    public static void getSportsGroupByTeacherId(long teacherId,long type_id,
    		AsyncHttpResponseHandler handler){
    	// teacher_id is built by string concatenation and type_id by String.valueOf. Both give the
    	// same decimal text, so 12 becomes "12".
    	RequestParams params = new RequestParams();
    	params.put("token", UserInfo.getToken());
    	params.put("teacher_id", teacherId + "");
    	params.put("type_id",String.valueOf(type_id));
    	post("/index.php?app=interface&mod=Sports&act=getSportsGroupByTeacherId", params, handler);
    }
    
    /**
     * 获取所有体测数据
     * @param num
     * @param handler
     */
    public static void getAllSportsData(int num,AsyncHttpResponseHandler handler){
    	// num is the only size field here; no cursor or newer flag is sent, unlike getSportsTask.
    	RequestParams params = new RequestParams();
    	params.put("token", UserInfo.getToken());
    	params.put("num",num + "");
    	post("/index.php?app=interface&mod=Sports&act=getAllSportsData", params, handler);
    }
    
    /**
     * 获取所有运动任务
     * @param handler
     */
    public static void getAllSportsTask(AsyncHttpResponseHandler handler)
    {
    	// Token-only request with no paging fields, unlike getSportsTask, which pages the task
    	// list.
    	RequestParams params = new RequestParams();
    	params.put("token", UserInfo.getToken());
    	post("/index.php?app=interface&mod=Sports&act=getAllSportsTask", params, handler);
    }
    
    /*
	 * 退出课程
	 */
	public static void quitCourse(String course_id, AsyncHttpResponseHandler handler){
		// The course id goes under id; joinCourse sends the same shape to a different action.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("id", course_id);
		post("/index.php?app=interface&mod=Course&act=quitCourse", params, handler);
	}
	
	/*
	 * 加入/购买课程
	 */
	public static void joinCourse(String course_id, AsyncHttpResponseHandler handler){
		// The course id goes under id to joinCourse.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("id", course_id);
		post("/index.php?app=interface&mod=Course&act=joinCourse", params, handler);
	}
	
	/*
	 * 搜索采用热词
	 */
	public static void getSearchHotWrods(AsyncHttpResponseHandler handler){
		// Token-only request to getSearchRecommendWords.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		post("/index.php?app=interface&mod=Course&act=getSearchRecommendWords", params, handler);
	}
	
	/*
	 * 搜索课程
	 */
	public static void searchCourse(String keyWord, AsyncHttpResponseHandler handler){
		// Search goes through get, not post, with the keyword under keywords.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("keywords", keyWord);
		get("/index.php?app=interface&mod=Course&act=searchCourse", params, handler);
	}
	
	/*
	 * 根据课时id获取作业
	 */
	public static void getTaskByCourseIdAndLessonId(String course_id, String lesson_id, 
			AsyncHttpResponseHandler handler){
		// Both ids are forwarded as strings under course_id and lesson_id.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("course_id", course_id);
		params.put("lesson_id", lesson_id);
		post("/index.php?app=interface&mod=Task&act=getTaskByCourseIdAndLessonId", params, handler);
	}
	
	/*
	 * 获取完成结果列表
	 */
	public static void getCompleteTask(String task_id, String cur_id, String num, 
			AsyncHttpResponseHandler handler){
		// The paging values arrive as strings and are forwarded unchanged, so the caller formats
		// cur_id and num itself.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("task_id", task_id);
		params.put("cur_id", cur_id);
		params.put("num", num);
		post("/index.php?app=interface&mod=Task&act=getCompleteTask", params, handler);
	}
	
	/*
	 * 添加作业
	 */
	public static void addTask(String content, String resource,String begin_time, 
			String end_time, String subject_id, String subject, String course_id,
			String lesson_id, String project_id, String project, String class_ids,
			String answer,AsyncHttpResponseHandler handler){
		// Every argument is put unconditionally, unlike creatCourse, so a null argument is handed
		// to RequestParams rather than skipped.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("content", content);
		params.put("resource", resource);
		params.put("begin_time", begin_time);
		params.put("end_time", end_time);
		params.put("subject_id", subject_id);
		params.put("subject", subject);
		params.put("course_id", course_id);
		params.put("lesson_id", lesson_id);
		params.put("project_id", project_id);
		params.put("project", project);
		params.put("class_ids", class_ids);
		params.put("answer", answer);
		post("/index.php?app=interface&mod=Task&act=addTask", params, handler);
	}
	
	/**
	 * 根据作业Id获取用户信息
	 * @param task_id
	 * @param type
	 * @param cur_id
	 * @param num
	 * @param handler
	 */
	public static void getUserInfoByTaskId(String task_id,String type,String cur_id,String num,
			AsyncHttpResponseHandler handler){
		// task_id, type and the paging values cur_id and num are all strings forwarded as given.
		String url = "/index.php?app=interface&mod=Task&act=getUserInfoByTaskId";
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("task_id", task_id);
		params.put("type", type);
		params.put("cur_id", cur_id);
		params.put("num", num);
		post(url, params, handler);
	}
	
	/*
	 * 根据作业Id催促用户完成作业接口
	 */
	public static void expediteTask(String task_id, String user_ids, AsyncHttpResponseHandler handler){
		// user_ids is one string built by the caller and forwarded unchanged.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("task_id", task_id);
		params.put("user_ids", user_ids);
		post("/index.php?app=interface&mod=Task&act=expediteTask", params, handler);
	}
	
	/*
	 * 根据作业Id批量批阅作业
	 */
	public static void readOverTask(String task_id, String complete_task_ids, 
			String comment, String score, String status, AsyncHttpResponseHandler handler){
		// Sends one comment, score and status together with the complete_task_ids string for the
		// given task.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("task_id", task_id);
		params.put("complete_task_ids", complete_task_ids);
		params.put("comment", comment);
		params.put("score", score);
		params.put("status", status);
		post("/index.php?app=interface&mod=Task&act=readOverTask", params, handler);
	}

    /*
     * 选择老师
     */
    public static void chooseTeacher(String teacher_id, int type, String gid, AsyncHttpResponseHandler handler){
        // The int type is sent as text; teacher_id and gid are forwarded as given.
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.getToken());
        params.put("teacher_id", teacher_id);
        params.put("type", type + "");
        params.put("gid", gid);
        post("/index.php?app=interface&mod=Sports&act=chooseTeacher", params, handler);
    }
    /*
     * 获取评论列表
     */
    public static void commentList(String type, String typeid, String curid, int num, int newer, AsyncHttpResponseHandler handler){
        // Like the dynamic list, this endpoint uses the camelCase keys typeId and curId. num and
        // newer are ints sent as text, so num 20 and newer 1 become "20" and "1".
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.getToken());
        params.put("type", type);
        params.put("typeId", typeid);
        params.put("curId", curid);
        params.put("num", num + "");
        params.put("newer", newer + "");
        post("/index.php?app=interface&mod=Xuehu&act=commentList", params, handler);
    }
    
    /*
     * 评论
     */
    public static void addComment(String type, String typeid, String content, String pid, String puid,AsyncHttpResponseHandler handler){
        // pid and puid are forwarded as given next to the type, typeId and content fields.
        RequestParams params = new RequestParams();
        params.put("token", UserInfo.getToken());
        params.put("type", type);
        params.put("typeId", typeid);
        params.put("pid", pid);
        params.put("puid", puid);
        params.put("content", content);
        post("/index.php?app=interface&mod=Xuehu&act=addComment", params, handler);
    }

    /**
     * 获取用户账单
     * @param handler
     */
    public static void getBill(AsyncHttpResponseHandler handler){
        // Token-only request to the Course module's getBill.
        String url = "/index.php?app=interface&mod=Course&act=getBill";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        post(url, params, handler);
    }
    
    public static void getSunshineRunCompletedInfo(AsyncHttpResponseHandler handler){
    	// Token-only request to getSunshineRunCompletedInfo.
    	String url = "/index.php?app=interface&mod=Sports&act=getSunshineRunCompletedInfo";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        post(url, params, handler);
    }
    
    public static void getExerciseCompletedInfo(AsyncHttpResponseHandler handler){
    	// Token-only request to getExerciseCompletedInfo.
    	String url = "/index.php?app=interface&mod=Sports&act=getExerciseCompletedInfo";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        post(url, params, handler);
    }
    
    /*
     * 获取所有运动类型
     */
    public static void getAllSportsType(AsyncHttpResponseHandler handler){
    	// Token-only request to getAllSportsType.
    	String url = "/index.php?app=interface&mod=Sports&act=getAllSportsType";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        post(url, params, handler);
    }
    
    /*
     * 设置擅长领域
     */
    public static void setGoodAtField(String fields, AsyncHttpResponseHandler handler){
    	// fields is one string, formatted by the caller and sent as is.
    	String url = "/index.php?app=interface&mod=Sports&act=setGoodAtField";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("fields", fields);
        post(url, params, handler);
    }
    
    /*
     * 获取所有答疑老师
     */
    public static void getAllQaTeacher(String cur_id, String num, AsyncHttpResponseHandler handler){
    	// The paging values cur_id and num are strings forwarded unchanged.
    	String url = "/index.php?app=interface&mod=Sports&act=getAllQaTeacher";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("cur_id", cur_id);
        params.put("num", num);
        post(url, params, handler);
    }
    
    /*
     * 获取答疑老师信息
     */
    public static void getQaTeacherInfo(String user_ids, AsyncHttpResponseHandler handler){
    	// user_ids is one string forwarded unchanged to getQaTeacherInfo.
    	String url = "/index.php?app=interface&mod=Sports&act=getQaTeacherInfo";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("user_ids", user_ids);
        post(url, params, handler);
    }
    
    /*
     * 答疑老师获取我的问题列表
     */
    public static void getMyQaForTeacher(AsyncHttpResponseHandler handler){
    	// Token-only request to getMyQaForTeacher.
    	String url = "/index.php?app=interface&mod=Sports&act=getMyQaForTeacher";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        post(url, params, handler);
    }
    
    /*
     * 获取问题列表
     */
    public static void getQaList(String sports_type, String finish_flag, String cur_id, String num,
    		AsyncHttpResponseHandler handler){
    	// The sports_type and finish_flag filters and the cur_id and num paging values are all
    	// strings forwarded as given.
    	String url = "/index.php?app=interface&mod=Sports&act=getQaList";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("sports_type", sports_type);
        params.put("finish_flag", finish_flag);
        params.put("cur_id", cur_id);
        params.put("num", num);
        post(url, params, handler);
    }
    
    /*
     * 获取一个问题信息
     */
    public static void getQaData(String id, AsyncHttpResponseHandler handler){
    	// Only the question id is sent, besides the token.
    	String url = "/index.php?app=interface&mod=Sports&act=getQaData";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("id", id);
        post(url, params, handler);
    }
    
    /*
     * 回复问题
     */
    public static void replyQuestion(String id, String content, String resource, 
    		AsyncHttpResponseHandler handler){
    	// The question id, reply content and resource string are forwarded as given.
    	String url = "/index.php?app=interface&mod=Sports&act=replyQuestion";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("id", id);
        params.put("content", content);
        params.put("resource", resource);
        post(url, params, handler);
    }
    
    /*
     * 新建问题
     */
    public static void createQuestion(String teacher_uid, String teacher_type, String sports_type, 
    		String content, String resource, AsyncHttpResponseHandler handler){
    	// The teacher and sports-type fields, content and resource are all forwarded as given to
    	// createQuestion.
    	String url = "/index.php?app=interface&mod=Sports&act=createQuestion";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("teacher_uid", teacher_uid);
        params.put("teacher_type", teacher_type);
        params.put("sports_type", sports_type);
        params.put("content", content);
        params.put("resource", resource);
        post(url, params, handler);
    }
    
    /*
     * 选择老师时通过老师获取可选的运动类型
     */
    public static void getSportsTypeByTeacher(String teacher_uid, 
    		AsyncHttpResponseHandler handler){
    	// Only teacher_uid is sent, besides the token.
    	String url = "/index.php?app=interface&mod=Sports&act=getSportsTypeByTeacher";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("teacher_uid", teacher_uid);
        post(url, params, handler);
    }
    
    /*
     * 获取我已选的老师
     */
    public static void getMyQaTeacher(AsyncHttpResponseHandler handler){
    	// Token-only request to getMyQaTeacher.
    	String url = "/index.php?app=interface&mod=Sports&act=getMyQaTeacher";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        post(url, params, handler);
    }
    
    /*
     * 选择答疑老师/取消选择
     */
    public static void chooseQaTeacher(String teacher_uid, String cancel_flag, 
    		AsyncHttpResponseHandler handler){
    	// One endpoint serves both choosing and cancelling; the cancel_flag string, passed as
    	// given, distinguishes the two.
    	String url = "/index.php?app=interface&mod=Sports&act=chooseQaTeacher";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("teacher_uid", teacher_uid);
        params.put("cancel_flag", cancel_flag);
        post(url, params, handler);
    }
	
    /*
     * 变更问题状态
     */
    public static void changeQuestionStatus(String id,
    		AsyncHttpResponseHandler handler){
    	// Only the question id is sent; no target status is passed from here.
    	String url = "/index.php?app=interface&mod=Sports&act=changeQuestionStatus";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("id", id);
        post(url, params, handler);
    }
    
    /*
     * 提醒用户补全信息
     */
    public static void remind(String type, String id, String uids, String user_percents,
    		AsyncHttpResponseHandler handler){
    	// The uids argument travels under user_ids, alongside user_percents.
    	String url = "/index.php?app=interface&mod=Sports&act=remind";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("type", type);
        params.put("id", id);
        params.put("user_ids", uids);
        params.put("user_percents", user_percents);
        post(url, params, handler);
    }
    
    /*
     * 修改用户信息
     */
    public static void changeUserInfo(HashMap<String, String> map, 
    		AsyncHttpResponseHandler handler){
    	// Forwards only seven recognised keys from the map: email, telephone, bank_name,
    	// bank_card, teaching_time, intro and logo. Any other key is ignored, and a recognised key
    	// whose value is null is still put. A map holding email and nickname sends only email
    	// besides the token and device fields.
    	String url = "/index.php?app=interface&mod=User&act=changeUserInfo";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        
        // email
        if (map.containsKey("email")) {
        	params.put("email", map.get("email"));
		}
        
        // telephone
        if (map.containsKey("telephone")) {
        	params.put("telephone", map.get("telephone"));
		}
        
        // bank_name
        if (map.containsKey("bank_name")) {
        	params.put("bank_name", map.get("bank_name"));
		}
        
        // bank_card
        if (map.containsKey("bank_card")) {
        	params.put("bank_card", map.get("bank_card"));
		}
        
        // teaching_time
        if (map.containsKey("teaching_time")) {
        	params.put("teaching_time", map.get("teaching_time"));
		}
        
        // intro
        if (map.containsKey("intro")) {
        	params.put("intro", map.get("intro"));
		}
        
        // logo
        if (map.containsKey("logo")) {
        	params.put("logo", map.get("logo"));
		}
        
        post(url, params, handler);
    }
    
    /*
     * 确认加好友
     */
    public static void confirmFriendRequest(String uid, int status,
    		AsyncHttpResponseHandler handler){
    	// The int status is sent as decimal text with the requesting uid.
    	String url = "/index.php?app=interface&mod=User&act=confirmFriendRequest";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        params.put("uid", uid);
        params.put("status", status + "");
        post(url, params, handler);
    }
    
    /*
     * 上传Logo
     */
    public static void uploadLogo(String imgPath,
    		AsyncHttpResponseHandler handler){
    	// Posts the image file as image to the Resource module's uploadLogo.
    	String url = "/index.php?app=interface&mod=Resource&act=uploadLogo";
        RequestParams params = new RequestParams();
        params.put("token",UserInfo.getToken());
        // If imgPath does not exist, the exception is printed and the request is still posted,
        // without an image field.
        try {
			params.put("image",new File(imgPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        post(url, params, handler);
    }

}
