/*
 * Collects the server endpoint paths as string constants, one per remote action such as login,
 * course listing, dynamics, contacts, tasks and sports records. Each value is a relative path to
 * index.php whose query fixes app=interface and picks a handler through a mod module (User,
 * Course, Resource, Xuehu, Knowledge, Sports or Task) and an act action. The values carry no
 * scheme or host, so they form a full address only once joined to one.
 */
package com.selmeno.tiantianke.app.config;

/**
 * The fields are static final String compile-time constants, so Java inlines them into the classes
 * that use them, and changing a value requires those classes to be recompiled as well. Several
 * names share the same path: INTER_CONTACTS and INTER_CONTACT, INTER_DYNAMIC_COM_LIST and
 * INTER_COMMENT_LIST, and INTER_DYNAMIC_COM_ADD and INTER_ADD_COMMENT. Editing one of a pair
 * leaves the other unchanged. The mod and act values are matched by the server exactly as spelled,
 * so they cannot be renamed on this side alone.
 */
public class InterfaceConfig {
	
	/**
	 * 登陆接口
	 */
	public static final String INTER_LOGIN = "/index.php?app=interface&mod=User&act=loginById";
	/**
	 * 课程列表接口
	 */
	public static final String INTER_COURSE_LIST = "/index.php?app=interface&mod=Course&act=getAllCourse";
	/**
	 * 我的教材接口
	 */
	public static final String INTER_MY_COURSE_LIST = "/index.php?app=interface&mod=Course&act=getMyCourse";
	/**
	 * 按名称搜索课程
	 */
	public static final String INTER_SEARCH_COURSE = "/index.php?app=interface&mod=Course&act=searchCourse";
	/**
	 * 获取课程大纲
	 */
	public static final String INTER_CLASSHOUR_LIST = "/index.php?app=interface&mod=Course&act=getCourseLesson";
	/**
	 * 热搜词汇
	 */
	public static final String INTER_HOT_WORDS = "/index.php?app=interface&mod=Course&act=getSearchRecommendWords";
	
	/**
	 * 加入课程
	 */
	public static final String INTER_JOIN_COURSE = "/index.php?app=interface&mod=Course&act=joinCourse";
	/**
	 * 退出课程
	 */
	public static final String INTER_QUIT_COURSE = "/index.php?app=interface&mod=Course&act=quitCourse";
	
	/**
	 * 创建新课程
	 */
	public static final String INTER_CREAT_COURSE = "/index.php?app=interface&mod=Course&act=addCourse";
	
	/**
	 * 上传资源
	 */
	public static final String INTER_RESOURCE_UPLOAD = "/index.php?app=interface&mod=Resource&act=upload";
	
	/**
	 * 编辑课程
	 */
	public static final String INTER_EDIT_COURSE = "/index.php?app=interface&mod=Course&act=updateCourse";
	
	/**
	 * 删除课程
	 */
	public static final String INTER_DEL_COURSE = "/index.php?app=interface&mod=Course&act=delCourse";
	
	/**
	 * 动态添加评论
	 */
	public static final String INTER_DYNAMIC_COM_ADD = "/index.php?app=interface&mod=Xuehu&act=addComment";
	
	/**
	 * 获取动态评论列表
	 */
	public static final String INTER_DYNAMIC_COM_LIST = "/index.php?app=interface&mod=Xuehu&act=commentList";
	
	/**
	 * 动态点赞
	 */
	public static final String INTER_DYNAMIC_SUPPORT = "/index.php?app=interface&mod=Xuehu&act=support";
	
	/**
	 * 获取动态列表
	 */
	public static final String INTER_DYNAMIC_LIST = "/index.php?app=interface&mod=Xuehu&act=getDynamicList";
	
	/**
	 * 添加动态
	 */
	public static final String INTER_DYNAMIC_ADD = "/index.php?app=interface&mod=Xuehu&act=addDynamic";
	
	/**
	 * 删除动态
	 */
	public static final String INTER_DYNAMIC_DEL = "/index.php?app=interface&mod=Xuehu&act=delDynamic";
	
	/**
	 * 获取学段信息
	 */
	public static final String INTER_GRADEINFO = "/index.php?app=interface&mod=Knowledge&act=getSubjectInfoForTTK";
	
	/**
	 * 按类型和组ID获取群组信息
	 */
	public static final String INTER_GET_GROUPINFO = "/index.php?app=interface&mod=User&act=getGroupInfoByTypeAndGid";
	

	/**
	 * 添加联系人
	 */
	public static final String INTER_ADD_FRIEND = "/index.php?app=interface&mod=User&act=addFriend";
	
	/**
	 * 删除联系人
	 */
	public static final String INTER_DEL_FRIEND = "/index.php?app=interface&mod=User&act=delFriend";
	
	/**
	 * 查询联系人
	 */
	public static final String INTER_CHECK_FRIEND = "/index.php?app=interface&mod=User&act=checkFridend";
	
	/**
	 * 获取联系人列表
	 */
	public static final String INTER_CONTACTS = "/index.php?app=interface&mod=Xuehu&act=contact";
	
	/**
	 * 搜索联系人
	 */
	public static final String INTER_CONTACTS_SEARCH = "/index.php?app=interface&mod=Xuehu&act=contactSearch";
	
	/**
	 * 获取联系人列表
	 */
	public static final String INTER_CONTACT = "/index.php?app=interface&mod=Xuehu&act=contact";
	
	/**
	 * 退出群组
	 */
	public static final String INTER_QUIT_GROUP = "/index.php?app=interface&mod=User&act=quitGroup";
	
	
	
	/**
	 * 获取运动任务
	 */
	public static final String INTER_SPORTS_TASK = "/index.php?app=interface&mod=Sports&act=getSportsTask";
	
	/**
	 * 完成任务
	 */
	public static final String INTER_COMPLETE_SPORTSTASK = "/index.php?app=interface&mod=Task&act=completeTask";
	
	/**
	 * 催办任务
	 */
	public static final String INTER_EXPEDITE_TASK = "/index.php?app=interface&mod=Task&act=expediteTask";
	
	/**
	 * 获取已完成任务列表
	 */
	public static final String INTER_GET_COMPLETE_TASK = "/index.php?app=interface&mod=Task&act=getCompleteTask";
	
	/**
	 * 获取全部运动任务
	 */
	public static final String INTER_GET_ALL_SPORTSTASK = "/index.php?app=interface&mod=Sports&act=getAllSportsTask";
	
	/**
	 * 通过课堂和课时ID获取任务列表
	 */
	public static final String INTER_GET_TASK_BY_COURSE_LESSON = "/index.php?app=interface&mod=Task&act=getTaskByCourseIdAndLessonId";
	
	/**
	 * 反馈任务已读
	 */
	public static final String INTER_READ_OVER_TASK = "/index.php?app=interface&mod=Task&act=readOverTask";
	
	/**
	 * 按任务ID获取用户信息
	 */
	public static final String INTER_GET_USER_INFO_BY_TASK_ID = "/index.php?app=interface&mod=Task&act=getUserInfoByTaskId";
	
	/**
	 * 发布任务
	 */
	public static final String INTER_ADD_TASK = "/index.php?app=interface&mod=Task&act=addTask";
	
	/**
	 * 获得指导老师
	 */
	public static final String INTER_GET_TEACHER = "/index.php?app=interface&mod=Sports&act=getTeacher";
	
	/**
	 * 选择指导老师
	 */
	public static final String INTER_CHOOSE_TEACHER = "/index.php?app=interface&mod=Sports&act=chooseTeacher";
	
	/**
	 * 获取已选择的老师
	 */
	public static final String INTER_GET_CHOOSED = "/index.php?app=interface&mod=Sports&act=getChoosed";
	
	/**
	 * 添加课外运动记录
	 */
	public static final String INTER_ADD_CHECKING_RECORD = "/index.php?app=interface&mod=Sports&act=addExerciseDetail";
	
	/**
	 * 增加阳光跑记录
	 */
	public static final String INTER_ADD_SUNSHINE_RECORD = "/index.php?app=interface&mod=Sports&act=addSunshineRunDetail";
	
	/**
	 * 获取课外运动详情
	 */
	public static final String INTER_GET_CHECKING_DATA = "/index.php?app=interface&mod=Sports&act=getExerciseDetail";
	
	/**
	 * 获取阳光跑数据
	 */
	public static final String INTER_GET_SUNNYRUN_DATA = "/index.php?app=interface&mod=Sports&act=getSunshineRunDetail";
	
	/**
	 * 根据id获取用户数据
	 */
	public static final String INTER_GET_USERINFO_BYUID = "/index.php?app=interface&mod=User&act=getUserInfoByUid";
	
	/**
	 * 上传专用图片
	 */
	public static final String INTER_ADD_SUNNYDATA = "/index.php?app=interface&mod=Resource&act=uploadSpecialImage";
	
	/**
	 * 获取全部运动数据
	 */
	public static final String INTER_GET_ALL_SPORTSDATA = "/index.php?app=interface&mod=Sports&act=getAllSportsData";
	
	/**
	 * 通过老师ID获取运动群组
	 */
	public static final String INTER_GET_SPORTS_GROUP = "/index.php?app=interface&mod=Sports&act=getSportsGroupByTeacherId";
	
	/**
	 * 获取评论列表
	 */
	public static final String INTER_COMMENT_LIST = "/index.php?app=interface&mod=Xuehu&act=commentList";
	
	/**
	 * 添加评论
	 */
	public static final String INTER_ADD_COMMENT = "/index.php?app=interface&mod=Xuehu&act=addComment";
	
}
