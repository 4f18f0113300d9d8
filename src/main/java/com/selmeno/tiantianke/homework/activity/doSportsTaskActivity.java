/*
 * Lets a student submit a sports task as text, optionally with one photo. The task id comes from
 * the "taskid" intent extra. Tapping the image opens PickPhotoActivity, and the path it returns is
 * stored in photoImgPath and shown as a preview. On submit, a photo goes through postFile, and
 * UploadHttpHandler then sends the returned data as the resource to completeSportsTask together
 * with the current text; text alone goes straight to completeSportsTask with an empty resource.
 * Both paths close the activity right away, and a TextWatcher shows how many of 1000 characters
 * remain.
 */
package com.selmeno.tiantianke.homework.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.HttpHandler;
import com.selmeno.tiantianke.app.request.HttpPostFileThread;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.image.imageviewer.PickPhotoActivity;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *完成体育任务页面
 */
public class doSportsTaskActivity extends BaseActivity
{
	
	/**
	 * Shown on submit and dismissed within the same click handler, before any request has
	 * returned.
	 */
	private ProgressDialog pg = null;
    private EditText contentEditText;
    private TextView contentSizeView;
 
    private ImageView mAddImgView;
 
    private Button    mCompleteImg;
    /**
     * Task being answered, read from the "taskid" extra; 0 if the extra is absent.
     */
    private long taskId;

	@Override
	protected void setContentView() {
		setContentView(R.layout.do_sportstask);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	@Override
	protected void initView() {
		
		pg = new ProgressDialog(mContext);
		Intent intent = getIntent();
		if(intent != null)
		{
			taskId = intent.getLongExtra("taskid", 0);
		}
		
		contentSizeView = (TextView) findViewById(R.id.contentSizeView);
		contentEditText = (EditText) findViewById(R.id.sports_add_content);
		mAddImgView = (ImageView)findViewById(R.id.sports_img_takePhoto);
		mCompleteImg = (Button) findViewById(R.id.sports_send_btn);
		mAddImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_take = new Intent(mContext, PickPhotoActivity.class);
				intent_take.putExtra("mode", 1);// 0多选1单选
				intent_take.putExtra("type", 1);// 0图片1拍照
				// Request code 111 is matched in onActivityResult to pick up the chosen image
				// path.
				startActivityForResult(intent_take, 111);
				
			}
		});
		mCompleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pg.show();

				 String filePath = "";
				  // A picked photo takes priority: the text is then sent later by
				  // UploadHttpHandler together with the upload result. With no photo, non-empty
				  // text is submitted directly with an empty resource; otherwise nothing is sent.
				  if(photoImgPath.length() > 0 )
				  {
				   filePath = photoImgPath;
				   //上传照片
					postFile(1,filePath);
					pg.dismiss();
					finish();
				  }else if(contentEditText.getText().toString().length() > 0){
					completeSportsTask(taskId,contentEditText.getText().toString(),"");
					pg.dismiss();
					finish();
				  }else
				  {
					pg.dismiss();
					MyToast.show(mContext,  "内容为空,无法提交");
				  }
 
			}
		});
		contentEditText.addTextChangedListener(new TextWatcher() {

			// Last text seen by onTextChanged, read by afterTextChanged to compute the remaining
			// count.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count out of 1000, e.g. 12 typed characters show 988; nothing here
				// caps input, so the value can go negative.
				int res = 1000 - temp.length();
				contentSizeView.setText(res + "");
			}
		});
	}
	
	
	/**
	 * Builds the form fields and an HttpPostFileThread for one file: type 1 sends path as an
	 * image, type 2 as audio, and any other type sends nothing. The UploadHttpHandler receives the
	 * server reply.
	 */
	private void postFile(int type, String path) {

		ArrayList<String> mImgList = new ArrayList<String>();
		ArrayList<String> mVoiceList = new ArrayList<String>();

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("token", UserInfo.getToken());
		// The uid field carries the user name from UserInfo.
		map.put("uid", UserInfo.getUserName());
		map.put("from", "");
		map.put("use_type", "common");


		switch (type) {

		case 1:// 图片
			map.put("file_type", "image");
			mImgList.clear();
			mImgList.add(path);
			new HttpPostFileThread(
					"/index.php?app=interface&mod=Resource&act=upload",
					new UploadHttpHandler(mContext,
							"do_http_chat_resource", type), map,
					mImgList, null, type);
			break;

		case 2:// 音频
			map.put("file_type", "audio");
			mVoiceList.clear();
			mVoiceList.add(path);
			new HttpPostFileThread(
					"/index.php?app=interface&mod=Resource&act=upload",
					new UploadHttpHandler(mContext,
							"do_http_chat_resource", type), map,
					null, mVoiceList, type);
			break;
		}
	}
	
	//完成体育任务
	private void completeSportsTask(final long taskId,final String answer,final String resource)
	{
		// Posts taskId, answer and resource (the upload's returned data, or "" for text only); the
		// reply is only logged, and a successful login retries with the same arguments.
		MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(this)
		{
			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				SSLog.d("completeSportsTask:"+content);
				
			}
			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if(isLoginSuc) {
					completeSportsTask(taskId,answer,resource);//完成体育作业任务
					
				}
			}
			
			@Override
			public void onFinish()
			{
				super.onFinish();
			}
		};
		
		AppRequestClient.completeSportsTask(taskId, answer, resource, responseHandler);
	}
	
	/**
	 * Receives the upload thread's reply; type records whether an image or audio was sent, but
	 * handleMessage does not read it.
	 */
	class UploadHttpHandler extends HttpHandler 
	{
		int type;

		public UploadHttpHandler(Context context, String tag,int type) 
		{
			super(context, tag);
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg)
		{
				super.handleMessage(msg);
				// Only a what of 200 with this tag is parsed; any other message goes to the
				// superclass only.
				if (msg.what == 200 && tag == "do_http_chat_resource")
				{

					String result = (String) msg.obj;
					SSLog.d("result:" + result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// 0 成功
						String errorCode = jsonObject
								.get("error_code").toString();
						String error_Msg = jsonObject.get(
								"error_msg").toString();
						
						// error_code is compared as text, so both a numeric 0 and the string "0"
						// count as success.
						if(errorCode.equals("0"))
						{
							// The data field, whatever its JSON type, is turned into the resource
							// string; the answer text is read from the edit box at this moment,
							// not when submit was tapped.
							String resource = jsonObject.get("data").toString();
							completeSportsTask(taskId,contentEditText.getText().toString(),resource);
						}
						else
						{
							MyToast.show(mContext.getApplicationContext(), error_Msg);
						}
					
					} catch (JSONException e) {
					
						e.printStackTrace();
						MyToast.show(mContext.getApplicationContext(), "上传失败,无法提交");
					}
					
			  }
				
		}

		

	}
	
	/**
	 * Path of the picked photo; an empty string means no photo, which the submit handler checks by
	 * length.
	 */
	private String photoImgPath = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 111:
			// Only the presence of data is checked; the path comes from its img_path extra.
			if (data != null) {
				photoImgPath = data.getStringExtra("img_path");
				mAddImgView.setBackgroundResource(0);
		        BitmapFactory.Options opts = new BitmapFactory.Options();
		        // inSampleSize 2 decodes at half width and half height, a quarter of the pixels,
		        // for the preview only; the upload uses the full file path.
		        opts.inSampleSize = 2;
		        Bitmap bmp = BitmapFactory.decodeFile(photoImgPath, opts);
		        mAddImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		        mAddImgView.setImageBitmap(bmp);				
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
