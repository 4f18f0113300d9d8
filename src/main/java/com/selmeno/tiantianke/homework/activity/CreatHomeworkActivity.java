/*
 * Activity screen for composing a homework. It collects text, a course project, a deadline date,
 * target classes and one kind of attachment, then publishes it. Attachment state lives in
 * addDyResource as a path list plus a type code: 0 none, 1 images, 2 voice, 3 video. Picker
 * screens are launched with startActivityForResult, and onActivityResult routes their replies by
 * request code into that state or into the project, class and deadline fields. Publishing
 * validates the fields. With attachments it uploads them first, and UploadHttpHandle then calls
 * doCreateHomework. With none it calls doCreateHomework directly.
 */
package com.selmeno.tiantianke.homework.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.SelectImgsActivity;
import com.selmeno.tiantianke.app.activity.ShowListImageActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.HttpHandler;
import com.selmeno.tiantianke.app.request.HttpPostFileThread;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.course.activity.AddCourseProjectActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicTuYaActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicVoiceActivity;
import com.selmeno.tiantianke.dynamic.adapter.DynamicAddImgAdapter;
import com.selmeno.tiantianke.dynamic.model.AddDyResource;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.OpenFile;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.NetUtil;
import com.teldara.utils.StringUtil;
import com.teldara.widget.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatHomeworkActivity extends BaseActivity {

	private ProgressDialog mProgressDialog;
	/**
	 * Shared attachment state. changeList, changeVoice and changeVideo set its type code, and
	 * doPublish reads that code to pick the upload file type.
	 */
	private AddDyResource addDyResource;
	private EditText contentEditText;
	private TextView contentSizeView;
	private GridView dynamicAddImgGridview;
	private ImageButton dynamicAddVoice;
	private ImageButton dynamicAddVideo;
	private DynamicAddImgAdapter imgAdapter;

	/**
	 * Each value must be distinct because onActivityResult switches on the request code to decide
	 * which reply it is handling.
	 */
	private final int REQUEST_IMAGE = 100;
	private final int REQUEST_VOICE = 101;
	private final int REQUEST_PHOTO = 102;
	private final int REQUEST_VIDEO = 103;
	private final int REQUEST_TUYA = 104;
	private final int REQUEST_CONTACTS = 106;
	private final int REQUEST_CLASS = 107;
	private final int REQUEST_SHOW_IMAGE = 108;

	private final int REQUEST_PROJECT = 109;
	private final int REQUEST_ETIME = 110;
	
	private ProgressDialog pg = null;

	/**
	 * The counter view shows this number minus the current text length, so 12 typed characters
	 * display 988.
	 */
	private final int MAX_CONTENT_LENGTH = 1000;

	/**
	 * Set in photo() before the camera is launched, because the REQUEST_PHOTO branch reads this
	 * path rather than anything in the returned intent.
	 */
	private String photoImgPath;
	private String groupType;
	private String gid;
	/**
	 * An empty project_id means no project is chosen yet, and doPublish refuses to continue while
	 * it is empty.
	 */
	private String project_id = "";
	private String project_name = "";
	/**
	 * Stays empty unless an upload reply succeeds, and doCreateHomework sends it as is.
	 */
	private String resource = "";
	private String class_ids = "";
	/**
	 * Zero means no deadline has been picked yet; doPublish requires a positive value.
	 */
	private long etime = 0;

	private TextView classTextView;

	private TextView projectTextView;

	private TextView etimeTextView;
	
	

	@Override
	protected void setContentView() {
		setContentView(R.layout.creat_homework);
	}

	@Override
	protected void findViews() {
		this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs validation and then either the upload or the direct create.
		this.findViewById(R.id.homework_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPublish();
			}
		});

		// The class, project and deadline pickers report back through onActivityResult, except the
		// deadline, which uses a date dialog in this screen.
		this.findViewById(R.id.homework_send_to).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSetClass();
			}
		});
		
		this.findViewById(R.id.homework_project_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSetProject();
			}
		});
		
		this.findViewById(R.id.dynamic_add_etime_re).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSetEtime();
			}
		});
		
		// The photo, image and drawing buttons go through checkImgList and the voice button
		// through checkVoice; getVideo has no such gate.
		this.findViewById(R.id.dynamic_add_photo_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
			}
		});

		this.findViewById(R.id.dynamic_add_img_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selecteImg();
			}
		});

		this.findViewById(R.id.dynamic_add_tuya_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTuya();
			}
		});
		
		this.findViewById(R.id.dynamic_add_voice_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVoice();
			}
		});
		
		this.findViewById(R.id.dynamic_add_video_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				getVideo();
			}
		});

	}

	@Override
	protected void initView() {
		// mProgressDialog is the dialog shown while publishing. The upload and create handlers
		// dismiss it on their finishing paths.
		mProgressDialog = new ProgressDialog(this);
		addDyResource = new AddDyResource();
		pg = new ProgressDialog(mContext);
		classTextView = (TextView) findViewById(R.id.homework_send_to_text);
		contentSizeView = (TextView) findViewById(R.id.contentSizeView);
		projectTextView = (TextView) findViewById(R.id.projectTextView);
		etimeTextView = (TextView) findViewById(R.id.etimeTextView);
		contentSizeView.setText(String.valueOf(MAX_CONTENT_LENGTH));
		contentEditText = (EditText) findViewById(R.id.dynamic_add_content);

		dynamicAddImgGridview = (GridView) findViewById(R.id.dynamic_add_img_gridview);
		dynamicAddVoice = (ImageButton) findViewById(R.id.dy_add_voice_btn);
		dynamicAddVideo = (ImageButton) findViewById(R.id.dy_add_video_btn);

		// The adapter starts with the list object held at this moment. Later list replacements
		// reach it only through imgAdapter.refresh in changeList.
		imgAdapter = new DynamicAddImgAdapter(mContext, addDyResource.getResourceList());
		dynamicAddImgGridview.setAdapter(imgAdapter);

		dynamicAddImgGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the list size is treated as the add cell after the last
				// path. With 3 images, position 3 opens the selector and positions 0 to 2 open the
				// viewer at that index.
				if (position == addDyResource.getResourceList().size()) {
					selecteImg();
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, ShowListImageActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("num", position);
					// The viewer receives the paths under "paths", but its reply is read under
					// "path" in the REQUEST_SHOW_IMAGE branch.
					intent.putStringArrayListExtra("paths", addDyResource.getResourceList());
					startActivityForResult(intent, REQUEST_SHOW_IMAGE);
				}
			}
		});

		dynamicAddVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays only when exactly one path is attached and the type code is voice.
				if (addDyResource.getResourceList().size() == 1 && addDyResource.getResourceType() == 2) {
					OpenFile.getInstance().openVoice(addDyResource.getResourceList().get(0));
				}
			}
		});

		contentEditText.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged so afterTextChanged can compute the
			// remaining count.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Nothing here stops typing past the limit, so 1003 characters would display -3.
				contentSizeView.setText(MAX_CONTENT_LENGTH - temp.length() + "");
			}

		});

		groupType = getIntent().getStringExtra("type");
		gid = getIntent().getStringExtra("gid");
		// An extra value from 1 to 5 opens the matching attachment picker as soon as the screen
		// starts. Any other value, including the default 0, opens nothing.
		int resourceType = getIntent().getIntExtra("resourceType", 0);
		switch (resourceType) {
		case 1:
			photo();
			break;
		case 2:
			selecteImg();
			break;
		case 3:
			getTuya();
			break;
		case 4:
			getVoice();
			break;
		case 5:
			getVideo();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when no voice or video is attached and fewer than 9 images are present.
	 * With 8 images it passes, and with 9 it shows a toast and returns false.
	 */
	private boolean checkImgList() {

		boolean flag = false;
		int count = addDyResource.getResourceList().size();

		// type 0: nothing attached, 1: images
		if (addDyResource.getResourceType() != 1 && addDyResource.getResourceType() != 0) {
			MyToast.showAtCenter(mContext, "已经存在音频或者视频文件!");
		} else {
			// The type check skips the count test when nothing is attached, since an empty list
			// cannot reach 9.
			if (addDyResource.getResourceType() != 0 && count >= 9) {
				MyToast.showAtCenter(mContext, "最多一次发9张图片!");
			} else {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Allows recording when nothing is attached or a voice clip already is. A new recording
	 * replaces the old one because the voice result clears the list.
	 */
	private boolean checkVoice() {
		boolean flag = false;

		// type 0: nothing attached, 2: voice
		if(addDyResource.getResourceType() == 0 || addDyResource.getResourceType() == 2){
			flag = true;
		}else{
			MyToast.showAtCenter(mContext, "动态中已经存在图片或者视频文件!");
		}

		return flag;
	}

	private void selecteImg() {
		if (checkImgList()) {
			Intent intent = new Intent();
			// Passes the current paths to the selector. Its reply is a full list that replaces the
			// current one in changeList.
			intent.putStringArrayListExtra("path", addDyResource.getResourceList());
			intent.setClass(mContext, SelectImgsActivity.class);
			startActivityForResult(intent, REQUEST_IMAGE);
		}
	}

	private void photo() {
		if (checkImgList()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The directory is created on demand, and the millisecond timestamp in the file name
			// gives each capture its own path.
			String imgFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ttk/chat/image";
			File f = new File(imgFilePath);
			if (!f.exists()) {
				f.mkdirs();
			}
			photoImgPath = imgFilePath + "/" + System.currentTimeMillis() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoImgPath)));
			startActivityForResult(intent, REQUEST_PHOTO);
		}
	}

	private void getTuya() {
		if (checkImgList()) {
			Intent intent = new Intent();
			intent.setClass(mContext, DynamicTuYaActivity.class);
			startActivityForResult(intent, REQUEST_TUYA);
		}
	}

	private void getVoice() {
		if (checkVoice()) {
			Intent intent = new Intent();
			intent.setClass(mContext, DynamicVoiceActivity.class);
			startActivityForResult(intent, REQUEST_VOICE);
		}
	}
	/**
	 * Fixed output path for recordings, read back in the REQUEST_VIDEO branch.
	 */
	String mVideoPath;
	private void getVideo() {
		// Every recording is written to this same file, so a new one overwrites the previous one.
		mVideoPath =  "/mnt/sdcard/test/dynamic_video.mp4";
		File vFile = new File(mVideoPath);  
		if(!vFile.exists()){  
			File vDirPath = vFile.getParentFile();  
			vDirPath.mkdirs();  
		}
		
		Uri uri = Uri.fromFile(vFile);  
		// MediaStore reads the duration limit in seconds and the size limit in bytes, so the
		// recorder stops at 300 s or 1,064,960 bytes. Quality 0 requests the low-quality setting.
		int durationLimit = 300;  
		int sizeLimit = 1024 * 1040;  
		int videoQuality = 0;  
		Intent recordIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  
		recordIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);  
		recordIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);  
		recordIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);  
		recordIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  
		startActivityForResult(recordIntent, REQUEST_VIDEO);  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed replies fall through, so every field and attachment stays as it was.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQUEST_IMAGE: {
				final ArrayList<String> resourceList = data.getStringArrayListExtra("path");
				changeList(resourceList);
				break;
			}
			case REQUEST_PHOTO: {
				// The photo is appended to the existing list, and changeList receives that same
				// list object, which marks it as images.
				addDyResource.getResourceList().add(photoImgPath);
				changeList(addDyResource.getResourceList());
				break;
			}
			case REQUEST_VOICE: {
				// Clearing first means a voice attachment is always exactly one path.
				String voicePath = data.getExtras().getString("result");
	
				addDyResource.getResourceList().clear();
				addDyResource.getResourceList().add(voicePath);
				changeVoice(addDyResource.getResourceList());
				break;
			}
			case REQUEST_VIDEO: {
				// As with voice, the video attachment is reduced to the single fixed recording
				// path.
				addDyResource.getResourceList().clear();
				addDyResource.getResourceList().add(mVideoPath);
				changeVideo(addDyResource.getResourceList());
				break;
			}
			case REQUEST_TUYA: {
				String resultImg = data.getExtras().getString("result");

				// A drawing is appended as one more image, like a camera photo.
				addDyResource.getResourceList().add(resultImg);
				changeList(addDyResource.getResourceList());
				break;
			}
			case REQUEST_CLASS: {
				// The class id string is kept as returned and passed unchanged to addTask.
				class_ids = data.getStringExtra("class_id");
				classTextView.setText(data.getStringExtra("class_name"));
				break;
			}
			
			case REQUEST_PROJECT: {
				project_id = data.getStringExtra("id");
				project_name = data.getStringExtra("course_project");
				projectTextView.setText(project_name);
				break;
			}

			case REQUEST_SHOW_IMAGE: {
				final ArrayList<String> resourceList = data.getStringArrayListExtra("path");
				changeList(resourceList);
				break;
			}
			}
		}
	}

	/**
	 * Sets type 1 for a non-empty list and 0 for an empty one. Removing every image therefore
	 * makes all attachment kinds acceptable to the checks again.
	 */
	private void changeList(final ArrayList<String> resourceList) {
		// The voice play button is hidden whenever the attachment becomes an image list or empty.
		dynamicAddVoice.setVisibility(View.GONE);

		if (resourceList.size() > 0) {
			addDyResource.setResourceType(1);
			addDyResource.setResourceList(resourceList);
			dynamicAddImgGridview.setVisibility(View.VISIBLE);
			imgAdapter.refresh(resourceList, dynamicAddImgGridview);

		} else {
			addDyResource.setResourceType(0);
			addDyResource.setResourceList(resourceList);
			dynamicAddImgGridview.setVisibility(View.GONE);
		}

		System.out.println("resourceList.size()=========" + resourceList.size());
	}

	
	private void changeVoice(final ArrayList<String> resourceList) {
		// Type 2 makes checkImgList reject images and lets doPublish upload the file as "audio".
		addDyResource.setResourceType(2);
		dynamicAddVoice.setVisibility(View.VISIBLE);
		addDyResource.setResourceList(resourceList);

	}
	
	private void changeVideo(final ArrayList<String> resourceList) {
		// Type 3 makes checkImgList and checkVoice reject other attachments and makes doPublish
		// upload the file as "video".
		addDyResource.setResourceType(3);
		dynamicAddVideo.setVisibility(View.VISIBLE);
		addDyResource.setResourceList(resourceList);

	}

	/**
	 * The checks run in this order: network, text, project, deadline, class. The first that fails
	 * shows its message and stops. With attachments, the homework is created once the upload
	 * handler has a reply (without them if it reports an error). With none, it is created at once.
	 */
	private void doPublish() {

		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.showAtCenter(mContext, "网络不可用");
			return;
		}
		
		String content = contentEditText.getText().toString().trim();
		if (StringUtil.isEmpty(content)) { // 公开动态不能为空
			MyToast.showAtCenter(mContext, getString(R.string.dynamic_add_content_em));
			return;
		}
		
		if(project_id.length() <=0){
			MyToast.showAtCenter(mContext, "请选择项目");
			return;
		}
		
		if(etime <=0){
			MyToast.showAtCenter(mContext, "请设置作业截止时间");
			return;
		}
		
		if(class_ids.length() <=0){
			MyToast.showAtCenter(mContext, "请选择发布班级");
			return;
		}

		// Shown before branching. The create handler dismisses it on each of its reply paths, and
		// the upload handler dismisses it on its error paths.
		mProgressDialog.show();
		if (addDyResource.getResourceList().size() > 0) {
			SSLog.d("list size = "+addDyResource.getResourceList().size());
			String res_type="";
			// Maps the type code to the upload file type: 1 is image, 2 is audio, 3 is video.
			if (addDyResource.getResourceType() == 1) {
				res_type = "image";
			} else if (addDyResource.getResourceType() == 3) {
				res_type = "video";
			} else if (addDyResource.getResourceType() == 2) {
				res_type = "audio";
			}
			
			if(res_type.length()>0){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("token", UserInfo.getToken());
				map.put("uid", UserInfo.getUserName());
				map.put("from","");
				map.put("use_type", "common");
				map.put("file_type", res_type);
				
				// The reply is delivered to UploadHttpHandle tagged "do_http_upload_resource",
				// which goes on to create the homework.
				new HttpPostFileThread(
						"/index.php?app=interface&mod=Resource&act=upload",
						new UploadHttpHandle(mContext, "do_http_upload_resource"), map,
						addDyResource.getResourceList(), addDyResource.getResourceList(), addDyResource.getResourceType());			
				
			}
		} else {
			doCreateHomework();
		}

	}
	
	
	/**
	 * Reads the text again at send time and sends resource, which is empty when nothing was
	 * uploaded or no upload reply has succeeded.
	 */
	private void doCreateHomework(){
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String error_code = jsonObject.get("error_code").toString();

					// An error_code of "0" closes the screen. Any other code shows the server's
					// error_msg and keeps the screen open so the user can retry. A reply that is
					// not JSON, or lacks these keys, ends in the generic failure toast.
					if (error_code.equals("0")) {
						mProgressDialog.dismiss();
						finish();
					} else {
						String error_msg = jsonObject.get("error_msg").toString();
						mProgressDialog.dismiss();
						MyToast.show(mContext, error_msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
					MyToast.show(mContext, "创建作业失败");
				}

			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		};
		
		String content = contentEditText.getText().toString().trim();
		
		AppRequestClient.addTask(content, resource, "", String.valueOf(etime), "19", "体育", "", "", project_id, project_name, class_ids, "", responseHandler);
	}

	private void doSetClass(){
		Intent intent = new Intent();
		intent.setClass(mContext, HomeworkChooseClassActivity.class);
		startActivityForResult(intent, REQUEST_CLASS);
	}
	
	private void doSetProject(){
		Intent intent = new Intent();
		intent.setClass(mContext, AddCourseProjectActivity.class);
		startActivityForResult(intent, REQUEST_PROJECT);
	}
	
	private void doSetEtime(){
		showTimeDateDialog();
	}

	private void showTimeDateDialog(){
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				System.out.println("你选择了"+year+"年"+(monthOfYear+1)+"月" + dayOfMonth + "日");
				// The picker's month is zero-based, hence the +1, so month index 2 is written as
				// 3. The text is built as year-month-day without zero padding.
				etime = DateUtil.getTime(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				etimeTextView.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
			}
		};  
		// The dialog opens on today's date each time.
		DatePickerDialog dp = new DatePickerDialog(mContext, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dp.show();
	}

	class UploadHttpHandle extends HttpHandler{
		/**
		 * Holds the tag given at construction so handleMessage can tell which request the reply
		 * belongs to.
		 */
		String tag;
		
		public UploadHttpHandle(Context context,String tag) {
			super(context,tag);
			this.tag = tag;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 如果执行http请求成功
			if (msg.what == 200) {
				System.out.println("______返回值开始_____________");
				System.out.println(msg.obj);
				System.out.println("________返回值结束____________");
				if(tag=="do_http_upload_resource"){
					try{
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String error_code = jsonObject.get("error_code").toString();
						// error_msg is read on success too, so a reply without it throws and ends
						// in the failure toast without creating the homework.
						String error_msg = jsonObject.get("error_msg").toString();
						
						// On an upload error the homework is still created. resource keeps
						// whatever value it already had.
						if(!error_code.equals("0")){
							MyToast.showAtCenter(mContext,"资源上传失败,继续创建");
							doCreateHomework();
						}else{
							// The upload reply's data field is stored as a string and sent by
							// doCreateHomework as the resource.
							resource = jsonObject.get("data").toString();
							doCreateHomework();
						}
					}catch(JSONException e){
						e.printStackTrace();
						mProgressDialog.dismiss();
						MyToast.showAtCenter(mContext,"资源上传失败");
					}
				}
			} else {
				mProgressDialog.dismiss();
			}
		}
	};

	
}
