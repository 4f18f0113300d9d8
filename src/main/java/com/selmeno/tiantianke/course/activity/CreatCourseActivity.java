/*
 * Lets the user create a new course or edit an existing one. If the launching intent carries a
 * "map" extra, the fields are prefilled into a Course and the screen switches to edit mode. Each
 * row opens a child screen for a result, or a date picker, and every result updates both the
 * Course and the row's label. On send, a photo taken with the camera that exists on disk is
 * uploaded first through HttpPostFileThread. UploadHttpHandle then passes the reply to doSendSuc,
 * which stores the returned URL as the logo and only then calls the create or edit request.
 * Without such a photo, the create or edit request is sent directly.
 */
package com.selmeno.tiantianke.course.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.GradeInfoRequest;
import com.selmeno.tiantianke.app.request.HttpHandler;
import com.selmeno.tiantianke.app.request.HttpPostFileThread;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.course.model.Course;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.DateUtil;
import com.teldara.utils.NetUtil;
import com.teldara.utils.StringUtil;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatCourseActivity extends BaseActivity {
	private TextView mTitle;
	private TextView courseNameTextView;
	private TextView courseIntroTextView;
	private TextView coursePriceTextView;
	private TextView courseProjectTextView;
	private TextView courseGradeTextView;
	private TextView courseBtimeTextView;
	private TextView courseEtimeTextView;
	private TextView courseStatusTextView;
	private ImageView logoImageView;

	/**
	 * Request codes let onActivityResult tell which child screen or camera capture returned, so
	 * each value must be distinct.
	 */
	private final int REQUEST_NAME = 100;
	private final int REQUEST_INTRO = 101;
	private final int REQUEST_PRICE = 102;
	private final int REQUEST_PROJECT = 103;
	private final int REQUEST_GRADE = 104;
	private final int REQUEST_STATUS = 105;
	private final int REQUEST_LOGO = 106;

	/**
	 * Chosen once in setContentView and read by initView, the send button and doSendSuc to choose
	 * between the create and edit requests.
	 */
	private int mMode = 0; // 0为创建，1为编辑
	/**
	 * Replaced by the intent's "map" extra, so it becomes null when that extra is absent.
	 */
	private HashMap<String,String> courseMap = new HashMap<String,String>();
	private String courseGradeId;
	private String courseProjectId;
	private String courseName;
	private String courseIntro;
	private String coursePrice;
	private String courseProject;
	private String courseGrade;
	private String courseBtime;
	private String courseEtime;
	private String courseStatus;
	private String courselogo;
	private String courseId;
	private ProgressDialog mProgressDialog;
	private Course course;
	/**
	 * File the camera is told to write into, set by photo(). A non-empty path whose file exists
	 * makes the send button upload before saving.
	 */
	private String photoImgPath;

	@Override
	protected void setContentView() {
		setContentView(R.layout.creat_course);
		course = new Course();
		Intent intent = getIntent();
		if (intent != null) {
			// getSerializableExtra returns null when there is no "map" extra, leaving mode 0 and
			// an empty Course.
			courseMap = (HashMap<String, String>) intent.getSerializableExtra("map");
			if(courseMap!=null){
				courseName = courseMap.get("course_name");
				courseIntro = courseMap.get("course_intro");
				coursePrice = courseMap.get("course_price");
				courseProject = courseMap.get("course_project");
				courseGrade = courseMap.get("course_grade");
				courseBtime = courseMap.get("course_begin_time");
				courseEtime = courseMap.get("course_end_time");
				courseStatus = courseMap.get("course_status");
				courselogo = courseMap.get("course_logo");
				courseId = courseMap.get("course_id");
				// The Course is what the create and edit requests send; the separate string fields
				// only feed the initial labels in initView.
				course.setCourseName(courseName);
				course.setCourseIntro(courseIntro);
				course.setCoursePrice(coursePrice);
				course.setCourseProject(courseProject);
				course.setCourseGrade(courseGrade);
				course.setCourseBtime(courseBtime);
				course.setCourseEtime(courseEtime);
				course.setCourseStatus(courseStatus);
				course.setCourseLogo(courselogo);
				course.setCourseId(courseId);
				// Edit mode is chosen only when a map was supplied, so its "course_id" stays on
				// the Course for the edit request.
				mMode = 1;
			}		
		}
	}

	@Override
	protected void findViews() {
		courseNameTextView = (TextView) findViewById(R.id.creat_course_name_textview);
		courseIntroTextView = (TextView) findViewById(R.id.creat_course_intro_textview);
		coursePriceTextView = (TextView) findViewById(R.id.creat_course_price_textview);
		courseProjectTextView = (TextView) findViewById(R.id.creat_course_project_textview);
		courseGradeTextView = (TextView) findViewById(R.id.creat_course_grade_textview);
		courseBtimeTextView = (TextView) findViewById(R.id.creat_course_btime_textview);
		courseEtimeTextView = (TextView) findViewById(R.id.creat_course_etime_textview);
		courseStatusTextView = (TextView) findViewById(R.id.creat_course_status_textview);
		logoImageView = (ImageView) findViewById(R.id.creat_course_logo_imageview);
		mTitle = (TextView) findViewById(R.id.content_title);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.creat_course_logo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
			}
		});
		findViewById(R.id.creat_course_name).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddCourseNameActivity.class);
				startActivityForResult(intent, REQUEST_NAME);
			}
		});
		findViewById(R.id.creat_course_intro).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddCourseIntroActivity.class);
				startActivityForResult(intent, REQUEST_INTRO);
			}
		});
		findViewById(R.id.creat_course_price).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddCoursePriceActivity.class);
				startActivityForResult(intent, REQUEST_PRICE);
			}
		});
		findViewById(R.id.creat_course_project).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddCourseProjectActivity.class);
				startActivityForResult(intent, REQUEST_PROJECT);
			}
		});
		findViewById(R.id.creat_course_grade).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddCourseGradeActivity.class);
				startActivityForResult(intent, REQUEST_GRADE);
			}
		});
		findViewById(R.id.creat_course_btime).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeDateDialog(1);
			}
		});
		findViewById(R.id.creat_course_etime).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeDateDialog(2);
			}
		});
		findViewById(R.id.creat_course_status).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddCourseStatusActivity.class);
				startActivityForResult(intent, REQUEST_STATUS);
			}
		});
		findViewById(R.id.course_send_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three cases: no photo path saves directly. A path with an existing file uploads
				// first, and saving happens later in doSendSuc. A path whose file was never
				// written, such as after a cancelled capture, also saves directly.
				if (StringUtil.isEmpty(photoImgPath)) {
					if (mMode == 0) {
						doCreatCourse();
					} else {
						doEditCourse();
					}
				} else {
					File f = new File(photoImgPath);
					if (f.exists()) {
						doSendImgFile();
					} else {
						if (mMode == 0) {
							doCreatCourse();
						} else {
							doEditCourse();
						}
					}
				}
			}
		});
	}

	@Override
	protected void initView() {
		mProgressDialog = new ProgressDialog(this);
		if (mMode == 0) {
			// mMode was fixed in setContentView, so initView relies on running after it.
			mTitle.setText("创建课程");
		} else {
			mTitle.setText("编辑课程");
		}
		courseNameTextView.setText(courseName);
		courseIntroTextView.setText(courseIntro);
		coursePriceTextView.setText(coursePrice);
		courseProjectTextView.setText(courseProject);
		courseGradeTextView.setText(courseGrade);
		courseBtimeTextView.setText(courseBtime);
		courseEtimeTextView.setText(courseEtime);
		courseStatusTextView.setText(courseStatus);
		// The image loader is called only when the map supplied a logo URL.
		if(!TextUtils.isEmpty(courselogo)){
			ImageLoaderUtils.getInstance().displayImage(courselogo, logoImageView);
		}
		
		// Grade info is requested only when none is cached in UserInfo.
		if (StringUtil.isEmpty(UserInfo.getGradeInfo())) {
			new GradeInfoRequest(mContext);
		}
	}
	
	/**
	 * Dialog弹出日期选择框
	 * 
	 * @param type
	 */
	@SuppressWarnings("deprecation")
	private void showTimeDateDialog(final int type) {
		// The picker opens at the current date.
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				switch (type) {
				case 1:
					// monthOfYear is zero-based, so 1 is added. For example, month 0 and day 5
					// give "Y-1-5", with no zero padding. The Course gets DateUtil.getTime of that
					// string, while the label shows the raw string.
					course.setCourseBtime(DateUtil.getTime(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
					courseBtimeTextView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					break;
				case 2:
					course.setCourseEtime(DateUtil.getTime(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
					courseEtimeTextView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
					break;
				}
				System.out.println("你选择了" + year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(mContext, dateListener, calendar.get(Calendar.YEAR), calendar
				.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the capture path across recreation while the camera app is in front, so the
		// REQUEST_LOGO result can still find the file.
		outState.putString("photoImgPath", photoImgPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoImgPath = savedInstanceState.getString("photoImgPath");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, leaving the Course and labels unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_NAME:
				course.setCourseName(data.getStringExtra("course_name"));
				courseNameTextView.setText(course.getCourseName());
				break;
			case REQUEST_INTRO:
				course.setCourseIntro(data.getStringExtra("course_intro"));
				courseIntroTextView.setText(course.getCourseIntro());
				break;
			case REQUEST_PRICE:
				// Price, project, grade and status store the returned "id" extra in the Course,
				// while the label shows the separate text extra.
				course.setCoursePrice(data.getStringExtra("id"));
				coursePriceTextView.setText(data.getStringExtra("course_price"));
				break;
			case REQUEST_PROJECT:
				course.setCourseProjectId(data.getStringExtra("id"));
				courseProjectTextView.setText(data.getStringExtra("course_project"));
				break;
			case REQUEST_GRADE:
				course.setCourseGradeId(data.getStringExtra("id"));
				courseGradeTextView.setText(data.getStringExtra("course_grade"));
				break;
			case REQUEST_STATUS:
				course.setCourseStatus(data.getStringExtra("id"));
				courseStatusTextView.setText(data.getStringExtra("course_status"));
				break;
			case REQUEST_LOGO:
				// The camera wrote its image to photoImgPath because photo() passed it as
				// EXTRA_OUTPUT.
				File f = new File(photoImgPath);
				if (f.exists()) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes at half width and half height, a quarter of the pixels; a 4000x3000
					// photo becomes 2000x1500 in memory.
					opts.inSampleSize = 2;
					Bitmap bmp = BitmapFactory.decodeFile(photoImgPath, opts);
					logoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					logoImageView.setImageBitmap(bmp);
				} else {
					MyToast.showAtCenter(mContext, "图片读取失败");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 启动拍照
	 */
	private void photo() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用照相机
		// Every capture goes into this folder on external storage, which is created on first use.
		String imgFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ttk/chat/image";
		// 创建父目录
		File f = new File(imgFilePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		// Naming the file by the current millisecond gives each capture a new file, so older
		// captures are not overwritten.
		photoImgPath = imgFilePath + "/" + System.currentTimeMillis() + ".jpg";
		// With EXTRA_OUTPUT the camera saves the full image to this file, which onActivityResult
		// then reads back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoImgPath)));
		startActivityForResult(intent, REQUEST_LOGO);
	}

	/**
	 * 创建课程
	 */
	private void doCreatCourse() {
		// Checks run in order: network, then course name, then intro. The first failure shows a
		// toast and sends nothing.
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, "网络不可用");
		} else {
			if (StringUtil.isEmpty(course.getCourseName())) {
				MyToast.showAtCenter(mContext, "请输入课程名称");
			} else if (StringUtil.isEmpty(course.getCourseIntro())) {
				MyToast.showAtCenter(mContext, "请输入课程描述");
			} else {
				MyAsyncHttpResponseHandler creatHandler = new MyAsyncHttpResponseHandler(mContext) {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						System.out.println(content);
					}

					@Override
					public void loginSucces(boolean isLoginSuc) {
						super.loginSucces(isLoginSuc);
						// After the handler reports a successful re-login, the whole request is
						// rebuilt and sent again with a new handler.
						if (isLoginSuc) {
							doCreatCourse();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Dismissing the dialog here hides it when the request ends, whichever
						// callback came first.
						mProgressDialog.dismiss();
					}
				};
				// The request runs asynchronously, so the dialog is shown after it has been
				// started.
				AppRequestClient.creatCourse(creatHandler, course);
				mProgressDialog.show();
			}
		}
	}

	/**
	 * 编辑课程
	 */
	private void doEditCourse() {
		// Same checks and retry as doCreatCourse. The Course still carries the course_id from the
		// map, and editCourse sends it.
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, "网络不可用");
		} else {
			if (StringUtil.isEmpty(course.getCourseName())) {
				MyToast.showAtCenter(mContext, "请输入课程名称");
			} else if (StringUtil.isEmpty(course.getCourseIntro())) {
				MyToast.showAtCenter(mContext, "请输入课程描述");
			} else {
				MyAsyncHttpResponseHandler creatHandler = new MyAsyncHttpResponseHandler(mContext) {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						System.out.println(content);
					}

					@Override
					public void loginSucces(boolean isLoginSuc) {
						super.loginSucces(isLoginSuc);
						if (isLoginSuc) {
							doEditCourse();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mProgressDialog.dismiss();
					}
				};
				AppRequestClient.editCourse(creatHandler, course);
				mProgressDialog.show();
			}
		}
	}
	
	/**
	 * 上传图片封面
	 */
	private void doSendImgFile() {
		System.out.println(photoImgPath);
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, "网络不可用");
		} else {
			// Form fields sent with the file, taken from the logged-in user plus fixed "from" and
			// "file_type" values.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", UserInfo.getToken());
			map.put("uid", UserInfo.getUserName());
			map.put("from", "chat");
			map.put("file_type", "image");
			ArrayList<String> imgList = new ArrayList<String>();
			imgList.add(photoImgPath);

			// The reply reaches UploadHttpHandle, whose tag routes a 200 response to doSendSuc.
			new HttpPostFileThread("/index.php?app=interface&mod=Resource&act=upload", new UploadHttpHandle(mContext,
					"do_http_chat_resource"), map, imgList, null, 1);
		}
	}

	/**
	 * 封面上传成功以后操作
	 * 
	 * @param result
	 */
	private void doSendSuc(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String errorCode = jsonObject.get("error_code").toString();
			// Reading error_msg throws JSONException when the key is missing, which skips the
			// save.
			jsonObject.get("error_msg").toString();

			if (!errorCode.equals("0")) {
				// On a non-zero error_code the save request is still sent, without a new logo
				// URL.
				MyToast.showAtCenter(mContext, "封面上传失败," + "继续创建");
				if (mMode == 0) {
					doCreatCourse();
				} else {
					doEditCourse();
				}
				return;
			}
			// "data" holds a JSON array as text; only the first element's "url" is used as the new
			// logo.
			String data = jsonObject.get("data").toString();
			JSONArray dataJsonArray = new JSONArray(data);
			if (dataJsonArray.length() > 0) {
				String url = dataJsonArray.getJSONObject(0).getString("url");
				course.setCourseLogo(url);
				
				if (mMode == 0) {
					doCreatCourse();
				} else {
					doEditCourse();
				}
			}else{
				if (mMode == 0) {
					doCreatCourse();
				} else {
					doEditCourse();
				}
			}
		} catch (JSONException e) {
			// Malformed JSON ends here, and no create or edit request is sent.
			e.printStackTrace();
		}
	}

	/**
	 * Receives the upload thread's result message; tag holds the value passed in, so the handler
	 * knows which upload it serves.
	 */
	class UploadHttpHandle extends HttpHandler {
		String tag;

		public UploadHttpHandle(Context context, String tag) {
			super(context, tag);
			this.tag = tag;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CreatCourseActivity.this.pg.dismiss();
			// 请求成功时处理上传结果
			if (msg.what == 200) {
				System.out.println("______返回值开始_____________");
				System.out.println(msg.obj);
				System.out.println("________返回值结束____________");
				if (tag == "do_http_chat_resource") {
					doSendSuc((String) msg.obj);
				}
			}
		}
	}

}
