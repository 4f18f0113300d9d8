/*
 * Builds the teacher home screen the same way as the student one. It inflates a layout once, shows
 * the avatar, nickname and school from UserInfo, and binds tiles for homework, the practice list
 * and the testing flow. MainActivity provides the Context and the side menu, and onResume repeats
 * the setup to pick up changes. The course and Q&A tiles are set GONE but keep their listeners.
 */
package com.selmeno.tiantianke.app;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.testmanage.ControlRoleFlow;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.activity.PracticeListActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.course.activity.CourseListActivity;
import com.selmeno.tiantianke.homework.activity.HomeworkListActivity;
import com.selmeno.tiantianke.qa.QaTeacherMainActivity;
import com.teldara.utils.cache.ImageLoaderUtils;

public class TeacherMainView extends MainView {
	private View teacherMainView;

	/**
	 * The view is inflated before initView because every lookup there searches this layout.
	 */
	public TeacherMainView(MainActivity context) {
		super(context);// 调用父类的构造函数
		mContext = context;
		teacherMainView = View.inflate(mContext, R.layout.main_teacher_framelayout, null);
		initView();
	}

	public void onResume() {
		initView();
	}

	private void initView() {
		ImageView userImgView = (ImageView) teacherMainView.findViewById(R.id.userImg);
		// No avatar is requested for an empty URL, so the current image stays in place.
		if (UserInfo.getHeadUrl().length()>0) {
			ImageLoaderUtils.getInstance().displayAvatarImage(
					UserInfo.getHeadUrl(), userImgView);
		}
		TextView nameTextView = (TextView) teacherMainView.findViewById(R.id.name_textview);
		TextView schoolTextView = (TextView) teacherMainView.findViewById(R.id.school_name_textview);
		nameTextView.setText(UserInfo.getNick());
		schoolTextView.setText(UserInfo.getSchoolName());
		// 打开侧边菜单
		teacherMainView.findViewById(R.id.main_menu_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.mainOpenPane();
					}
				});

		// 跳转到课程列表
		teacherMainView.findViewById(R.id.main_course_re).setVisibility(View.GONE);
		// Hidden with GONE but still wired, so showing the tile again restores the course list
		// entry.
		teacherMainView.findViewById(R.id.main_course_re).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, CourseListActivity.class);
						mContext.startActivity(intent);
					}
				});

		// 跳转到作业列表
		teacherMainView.findViewById(R.id.main_homework_re).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, HomeworkListActivity.class);
						mContext.startActivity(intent);
					}
				});
		// 进入练习列表界面
		teacherMainView.findViewById(R.id.main_pranctise_re).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, PracticeListActivity.class);
						mContext.startActivity(intent);
					}
				});

		// 跳转到体测界面
		teacherMainView.findViewById(R.id.main_test_re)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same flow as the student screen but with the fixed code 2; uid and token
						// are read when the tile is tapped.
						ControlRoleFlow crf = new ControlRoleFlow();
						crf.onEnter(mContext,
								2,
								UserInfo.getUid(), UserInfo.getToken());
					}
				});
		
		// 问答入口先隐藏
		// 跳转到体育问答列表界面
		teacherMainView.findViewById(R.id.teacher_qa_id).setVisibility(View.GONE);	
		teacherMainView.findViewById(R.id.teacher_qa_id)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Unlike the student Q&A entry, this opens a separate activity and passes
						// no extras.
						intent.setClass(mContext, QaTeacherMainActivity.class);
						mContext.startActivity(intent);
					}
				});
	}

	// 加载布局即可获取当前View
	@Override
	public View getMainView() {
		// Returns the single inflated view that onResume refreshes in place.
		return teacherMainView;
	}

}
