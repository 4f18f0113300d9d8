/*
 * Composes and submits either a new question or a reply to an existing one, chosen by the "id"
 * extra read in initView: "0" means create, and any other value is the parent question id. The
 * user types text, picks a sports item through QaChooseSportsActivity, and attaches either images
 * (from the camera or the gallery picker) or one voice recording. ResourceUtils holds the
 * attachment list and a type code (1 for images, 3 for voice, 0 after clearing or an empty
 * selection), which the check methods and changeResourceView read. Results from the launched
 * activities arrive in onActivityResult, which updates that state and redraws the attachment area.
 * The finish button serializes the resources to JSON and calls doCreate or doReply, and
 * doReplySuccess handles the response in both cases.
 */
package com.selmeno.tiantianke.qa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.SelectImgsActivity;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.dynamic.activity.DynamicVoiceActivity;
import com.selmeno.tiantianke.dynamic.adapter.DynamicAddImgAdapter;
import com.selmeno.tiantianke.utils.ResourceUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.NetUtil;
import com.teldara.widget.MyToast;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QaAddActivity extends BaseActivity {
	private TextView contentTitleTextView = null;
	private TextView contentSizeTextView = null;
	private TextView chooseSportsTextview = null;
	private Button finishBtn = null;
	private LinearLayout resourceLinearLayout = null;
	private LinearLayout audioLinearLayout = null;
	private RelativeLayout chooseSportsLinearLayout = null;
	private ImageButton addImageBtn = null;
	private ImageButton addPhotoBtn = null;
	private ImageButton addAudioBtn = null;
	private ImageButton audioDelBtn = null;
	private GridView imgGridView = null;
	private EditText contentEditText = null;

	private DynamicAddImgAdapter imgAdapter = null;

	private ResourceUtils resourceUtil = null;
	/**
	 * Request codes tell onActivityResult which launched activity returned, so each one must stay
	 * distinct.
	 */
	private final int REQUEST_IMAGE = 100;
	private final int REQUEST_VOICE = 101;
	private final int REQUEST_PHOTO = 102;
	private final int REQUEST_CHOOSE_SPORTS = 103;
	/**
	 * Only shown in the counter label, for example "12/1000"; this class does not cut or reject
	 * longer text.
	 */
	private final long MAX_CONTENT_LENGTH = 1000;
	// 如果为问答，此参数为0；回复问答，此参数为问答的id
	private String pid = "0";
	// 如果为问答，此参数为被选中的老师id；回复问答时不使用
	private String teacher_uid = "0";
	// 问答内容
	private String content = "";
	// 问答资源，上传资源名称
	private String resource = "";
	// 拍摄后照片存储地址
	private String photoImgPath = "";
	// 问答运动项目
	private String sportsType = "0";
	// 问答运动名称
	private String sportsName = "";

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.qa_add);
	}

	@Override
	protected void findViews() {
		contentTitleTextView = (TextView) findViewById(R.id.content_title);
		contentSizeTextView = (TextView) findViewById(R.id.content_size_textview);
		chooseSportsTextview = (TextView) findViewById(R.id.choose_sports_textview);
		finishBtn = (Button) findViewById(R.id.finish_btn);
		contentEditText = (EditText) findViewById(R.id.content_edittext);
		audioLinearLayout = (LinearLayout) findViewById(R.id.audio_ll);
		chooseSportsLinearLayout = (RelativeLayout) findViewById(R.id.choose_sports_ll);
		addImageBtn = (ImageButton) findViewById(R.id.add_img_btn);
		addPhotoBtn = (ImageButton) findViewById(R.id.add_photo_btn);
		addAudioBtn = (ImageButton) findViewById(R.id.add_audio_btn);
		audioDelBtn = (ImageButton) findViewById(R.id.audio_del_btn);
		imgGridView = (GridView) findViewById(R.id.img_gridview);
		resourceLinearLayout = (LinearLayout) findViewById(R.id.resource_ll);

		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						QaAddActivity.this.finish();
					}
				});
		finishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = contentEditText.getText().toString();
				// Only an empty string blocks submission; the text is not trimmed, so
				// whitespace-only content is sent.
				if (content.length() <= 0) {
					MyToast.show(mContext, "内容为空");
				} else {
					// The progress dialog opened here is dismissed on every path of doCreate and
					// doReply: right away when a check fails, or in the request handler's
					// onFinish.
					pg.show();
					// The resource JSON is built at submit time so that it reflects the
					// attachments as they are when the user submits.
					resource = resourceUtil.getResourceJson();
					if (pid.equals("0")) {
						// 此次为创建问答直接调用接口
						doCreate(teacher_uid, "1", "1", content, resource);
					} else {
						// 此处为回复问答调用接口
						doReply(pid, content, resource);
					}
				}
			}
		});
		contentEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged keeps the latest text so that afterTextChanged can show its length
				// in the counter.
				this.temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				contentSizeTextView.setText(temp.length() + "/"
						+ String.valueOf(MAX_CONTENT_LENGTH));
			}
		});

		chooseSportsLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker gets teacher_uid so it can fetch that teacher's sports; its choice
				// comes back under REQUEST_CHOOSE_SPORTS.
				Intent intent = new Intent(QaAddActivity.this,
						QaChooseSportsActivity.class);
				intent.putExtra("teacher_uid", teacher_uid);
				startActivityForResult(intent, REQUEST_CHOOSE_SPORTS);
			}
		});
		addImageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selecteImg();
			}
		});
		addPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
			}
		});
		addAudioBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVoice();
			}
		});
		audioDelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delVoice();
			}
		});
	}

	@Override
	protected void initView() {
		// resourceUtil must exist before the adapter, because the adapter is built on its resource
		// list.
		resourceUtil = new ResourceUtils();
		imgAdapter = new DynamicAddImgAdapter(mContext, resourceUtil
				.getResourceList());
		imgGridView.setAdapter(imgAdapter);

		Intent intent = getIntent();
		// QaDetailActivity passes the question id here, so the screen opens in reply mode; callers
		// that create a question must pass "0".
		pid = intent.getStringExtra("id");
		if (pid.equals("0")) {
			// 此处应该为创建问答
			contentTitleTextView.setText("创建问答");
			// teacher_uid is read only in create mode; in reply mode it keeps its default of "0".
			teacher_uid = intent.getStringExtra("teacher_uid");
			// The sports chooser is made visible only when creating, because a reply carries no
			// sports item.
			chooseSportsLinearLayout.setVisibility(View.VISIBLE);
		} else {
			// 此处为回复问答
			contentTitleTextView.setText("回复问答");
		}
	}

	/**
	 * 发表回复
	 * 
	 * @param pid
	 * @param content
	 * @param resource
	 */
	private void doReply(String pid, String content, String resource) {
		// When the network is down, the dialog is dismissed here because no request is sent and so
		// no onFinish will run.
		if (!NetUtil.detectAvailable(mContext)) {
			pg.dismiss();
			MyToast.showAtCenter(mContext, "网络不可用");
		} else {
			AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					doReplySuccess(content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// The dialog is dismissed when the request ends, so it does not stay open
					// after a server error.
					pg.dismiss();
				}
			};
			AppRequestClient
					.replyQuestion(pid, content, resource, requestHandler);
		}
	}

	/**
	 * 回复问答成功
	 * 
	 * @param result
	 */
	private void doReplySuccess(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// An error_code of 0 means success and closes the screen; any other code shows
			// error_msg. A missing key throws JSONException, which is only printed, so the screen
			// stays open.
			int errorcode = jo.getInt("error_code");
			String errormsg = jo.getString("error_msg");
			if (errorcode != 0) {
				MyToast.show(mContext, errormsg);
			} else {
				MyToast.show(mContext, "操作成功");
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建问答，选择老师
	 * 
	 * @param teacher_uid
	 * @param teacher_type
	 * @param sports_type
	 * @param content
	 * @param resource
	 */
	private void doCreate(String teacher_uid, String teacher_type,
			String sports_type, String content, String resource) {
		if (!NetUtil.detectAvailable(mContext)) {
			pg.dismiss();
			MyToast.showAtCenter(mContext, "网络不可用");
		} else {
			// The sportsType field stays "0" until REQUEST_CHOOSE_SPORTS returns a choice; the
			// dialog is dismissed because nothing is sent.
			if (sportsType.equals("0")) {
				pg.dismiss();
				MyToast.showAtCenter(mContext, "请选择运动项目");
			} else {
				AsyncHttpResponseHandler requestHandler = new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// A create response is parsed the same way as a reply: an error code shows
						// a toast, and error_code 0 closes the screen.
						doReplySuccess(content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pg.dismiss();
					}
				};
				AppRequestClient.createQuestion(teacher_uid, teacher_type,
						sportsType, content, resource, requestHandler);
			}

		}
	}

	/**
	 * 检查图片合法性，拍照和选择图片均调用此函数
	 * 
	 * @param is_photo
	 *            boolean 是否拍照，拍照时最多允许9张图片
	 * @return Boolean 图片是否合法
	 */
	private Boolean checkImgList(Boolean is_photo) {
		Boolean b = true;
		// Any type above 1 (voice is 3) blocks images. Only the camera path is capped here, for
		// example 9 images already attached means a 10th photo is refused, while the gallery path
		// hands the limit to the picker.
		if (resourceUtil.getResourceType() > 1) {
			b = false;
			MyToast.show(mContext, "已经存在音频或者视频文件!");
		} else if (is_photo && resourceUtil.getResourceListSize() >= 9) {
			b = false;
			MyToast.show(mContext, "最多一次发9张图片!");
		}
		return b;
	}

	/**
	 * 检查音频的合法性
	 * 
	 * @return boolean 音频是否合法
	 */
	private boolean checkVoice() {
		boolean flag = true;
		// Voice is allowed when nothing is attached or a voice is already present, which
		// REQUEST_VOICE then replaces; image type 1 refuses it.
		if (resourceUtil.getResourceType() == 0) {
			flag = true;
		} else if (resourceUtil.getResourceType() == 3) {
			flag = true;
		} else {
			flag = false;
			MyToast.show(mContext, "已经存在图片!");
		}
		return flag;
	}

	/**
	 * 获取语音
	 */
	private void getVoice() {
		if (checkVoice()) {
			Intent intent = new Intent();
			intent.setClass(mContext, DynamicVoiceActivity.class);
			startActivityForResult(intent, REQUEST_VOICE);
		}
	}

	/**
	 * 删除语音或者视频
	 */
	private void delVoice() {
		// Resetting to type 0 with an empty list makes changeResourceView hide the whole
		// attachment area.
		resourceUtil.setResourceType(0);
		resourceUtil.clearResourceList();
		changeResourceView();
	}

	/**
	 * 拍照
	 */
	private void photo() {
		if (checkImgList(true)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 定义文件在SD卡中的路径
			String imgFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ttk/chat/image";
			// 创建文件夹
			File f = new File(imgFilePath);
			if (!f.exists()) {
				// mkdirs also creates any missing parent folders of the image directory.
				f.mkdirs();
			}

			// The path is kept in a field because onActivityResult reads photoImgPath to know
			// where the camera wrote the picture.
			photoImgPath = imgFilePath + "/" + System.currentTimeMillis()
					+ ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(photoImgPath)));
			startActivityForResult(intent, REQUEST_PHOTO);

		}
	}

	/**
	 * 获取图片
	 */
	private void selecteImg() {
		if (checkImgList(false)) {
			Intent intent = new Intent();
			SSLog.d("resourcelist size = " + resourceUtil.getResourceListSize());
			// The current list is passed to the picker, and the list it returns replaces the whole
			// attachment list.
			intent.putStringArrayListExtra("path", resourceUtil
					.getResourceList());
			intent.setClass(mContext, SelectImgsActivity.class);
			startActivityForResult(intent, REQUEST_IMAGE);
		}
	}

	/**
	 * 改变资源界面
	 */
	private void changeResourceView() {
		// Type 1 shows the image grid, type 3 shows the audio row, and anything else hides the
		// attachment area.
		if (resourceUtil.getResourceType() == 1) {
			audioLinearLayout.setVisibility(View.GONE);
			imgGridView.setVisibility(View.VISIBLE);
			resourceLinearLayout.setVisibility(View.VISIBLE);
			imgAdapter.refresh(resourceUtil.getResourceList(), imgGridView);
		} else if (resourceUtil.getResourceType() == 3) {
			audioLinearLayout.setVisibility(View.VISIBLE);
			imgGridView.setVisibility(View.GONE);
			resourceLinearLayout.setVisibility(View.VISIBLE);
		} else {
			audioLinearLayout.setVisibility(View.GONE);
			imgGridView.setVisibility(View.GONE);
			resourceLinearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the attachments and the sports choice stay
		// as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PHOTO:
				resourceUtil.setResourceType(1);
				// A photo is appended to the existing images, so camera and gallery images can be
				// mixed.
				resourceUtil.addResourceList(photoImgPath);
				changeResourceView();
				break;
			case REQUEST_IMAGE:
				ArrayList<String> resourceList = data
						.getStringArrayListExtra("path");
				// An empty selection resets the type to 0, which lets checkVoice allow a recording
				// again.
				if (resourceList.size() > 0) {
					resourceUtil.setResourceType(1);
				} else {
					resourceUtil.setResourceType(0);
				}
				resourceUtil.setResourceList(resourceList);
				changeResourceView();
				break;
			case REQUEST_VOICE:
				Bundle extras = data.getExtras();
				String voicePath = extras.getString("result");
				// Clearing before adding keeps exactly one voice path in the list, replacing any
				// earlier recording.
				resourceUtil.clearResourceList();
				resourceUtil.setResourceType(3);
				resourceUtil.addResourceList(voicePath);
				changeResourceView();
				break;
			case REQUEST_CHOOSE_SPORTS:
				// sports_type arrives as a string holding the chosen id; once it is not "0",
				// doCreate stops rejecting the submission.
				sportsType = data.getStringExtra("sports_type");
				sportsName = data.getStringExtra("sports_name");
				chooseSportsTextview.setText(sportsName);
				break;
			default:
				break;
			}
		}
	}
}
