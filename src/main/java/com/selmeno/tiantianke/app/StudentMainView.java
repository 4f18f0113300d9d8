/*
 * Builds the student home screen. It inflates a layout once, fills in the current user's avatar,
 * nickname, school, ID number and uid from UserInfo, and wires each tile to open a feature screen.
 * The hosting MainActivity supplies the Context and the side-menu action, and gets the view
 * through getMainView. Calling onResume repeats the whole setup, so the profile fields are read
 * again from UserInfo. The course and Q&A tiles are hidden but still receive click listeners.
 */
package com.selmeno.tiantianke.app;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.testmanage.ControlRoleFlow;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.MainActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.checking.CheckExerciseActivity;
import com.selmeno.tiantianke.course.activity.CourseListActivity;
import com.selmeno.tiantianke.homework.activity.StudentHomeworkListActivity;
import com.selmeno.tiantianke.qa.QaListActivity;
import com.selmeno.tiantianke.sunnyrun.SunnyRunActivity;
import com.teldara.utils.cache.ImageLoaderUtils;

public class StudentMainView extends MainView {
	private View studentMainView;

	/**
	 * Inflates with no parent, so the caller must attach the returned view itself; initView looks
	 * up children in this layout, so it has to run after inflation.
	 */
	public StudentMainView(MainActivity context) {
		super(context);// 调用父类的构造函数
		mContext = context;
		studentMainView = View.inflate(mContext,
				R.layout.main_student_framelayout, null);
		initView();
	}

	/**
	 * Rereads UserInfo and rebinds every listener, replacing the previous ones, so profile changes
	 * made elsewhere appear on return.
	 */
	public void onResume() {
		initView();
	}

	private void initView() {
		ImageView userImgView = (ImageView) studentMainView
				.findViewById(R.id.userImg);
		// The avatar is requested only for a non-empty URL; otherwise the ImageView keeps whatever
		// image it already shows.
		if (UserInfo.getHeadUrl().length()>0) {
			ImageLoaderUtils.getInstance().displayAvatarImage(
					UserInfo.getHeadUrl(), userImgView);
		}
		TextView nameTextView = (TextView) studentMainView
				.findViewById(R.id.name_textview);
		TextView schoolTextView = (TextView) studentMainView
				.findViewById(R.id.school_name_textview);
		TextView IdnumTextView = (TextView) studentMainView.findViewById(R.id.idnum_text);
		TextView uidTextView = (TextView) studentMainView.findViewById(R.id.uid_text);
		nameTextView.setText(UserInfo.getNick());
		schoolTextView.setText(UserInfo.getSchoolName());
		IdnumTextView.setText(UserInfo.getIdNum());
		uidTextView.setText(UserInfo.getUid());
		
		
		
		// 打开侧边菜单
		studentMainView.findViewById(R.id.main_menu_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.mainOpenPane();
					}
				});

		// 跳转到课程列表
		studentMainView.findViewById(R.id.main_course_re).setVisibility(View.GONE);		
		// The tile is GONE, so it cannot be tapped, yet the listener is still set; making it
		// visible again is enough to restore navigation to the course list.
		studentMainView.findViewById(R.id.main_course_re).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, CourseListActivity.class);
						mContext.startActivity(intent);
					}
				});

		// 跳转到作业列表
		studentMainView.findViewById(R.id.main_homework_re)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext,
								StudentHomeworkListActivity.class);
						mContext.startActivity(intent);
					}
				});
		// 跳转到阳光跑界面
		studentMainView.findViewById(R.id.studuent_sunnyrun_id)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, SunnyRunActivity.class);
						mContext.startActivity(intent);
					}
				});
		// 跳转到签到列表
		studentMainView.findViewById(R.id.studuent_checkin_id)
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, CheckExerciseActivity.class);
				mContext.startActivity(intent);
			}
		});

		// 跳转到体测界面
		studentMainView.findViewById(R.id.studuent_test_id)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new ControlRoleFlow is built on each tap and handed the fixed code 3
						// with the current uid and token, which are read at tap time rather than
						// at setup.
						ControlRoleFlow crf = new ControlRoleFlow();
						crf.onEnter(mContext,
								3,
								UserInfo.getUid(), UserInfo.getToken());
					}
				});
		// 问答入口先隐藏
		// 跳转到体育问答列表界面
		studentMainView.findViewById(R.id.student_qa_id).setVisibility(View.GONE);		
		// As with the course tile, hiding the entry does not remove its listener.
		studentMainView.findViewById(R.id.student_qa_id)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, QaListActivity.class);
						// Extras for the Q&A list: sports type 0, an empty sports name and
						// enable_question_flag set to 1.
						intent.putExtra("sports_type", 0);
						intent.putExtra("sports_name", "");
						intent.putExtra("enable_question_flag", 1);
						mContext.startActivity(intent);
					}
				});
	}

	// 加载布局即可获取当前View
	@Override
	public View getMainView() {
		// Returns the same inflated instance every time; onResume updates it in place.
		return studentMainView;
	}

}
