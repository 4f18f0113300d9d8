/*
 * Screen for putting together a class hour. A description and a homework list come back from child
 * screens, a video is recorded or picked, and the send button uploads the video path. Child
 * screens use request codes 100 (description), 200 (homework), 300 (pick video) and 400 (record
 * video), and onActivityResult fills in the matching view. mVideoMode switches the record and
 * add-video buttons between two roles: capture or pick while no video is set, then re-record or
 * play once one is. mVideoPath and mResourceList carry the chosen video between these steps.
 */
package com.selmeno.tiantianke.course.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.common.VideoViewActivity;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.AddDyResource;
import com.teldara.utils.UploadFile;

import java.io.File;
import java.util.ArrayList;

public class AddClasshourActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout mVideoBgLayout;
	private LinearLayout mClassDescLayout;
	private LinearLayout mClassWorkLayout;
	
	private TextView mDescTxt;
	private TextView mWorkNumTxt;
	
	private TextView mRecordTxt;
	private TextView mAddVideoTxt;
	
	private Button  mFinishBtn;
	
	private String mVideoPath;
	/**
	 * These are the two button roles; SwitchVideoLayout flips mVideoMode between them.
	 */
	private final int VIDEO_EDIT_MODE = 1;
	private final int VIDEO_READD_MODE = 2;
	private int mVideoMode = VIDEO_EDIT_MODE;
	/**
	 * Holds the homework entries returned by the homework screen; only their count is shown.
	 */
	private ArrayList<String> mListData = new ArrayList<String>();
	/**
	 * Holds the paths sent on upload; it is cleared before each new video is added, so it holds at
	 * most one path.
	 */
	private ArrayList<String> mResourceList = new ArrayList<String>();
	private ProgressDialog mProgressDialog;
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_classhour);
	}

	@Override
	protected void findViews() {
		mVideoBgLayout = (LinearLayout)findViewById(R.id.video_bg_id);
		mClassDescLayout= (LinearLayout)findViewById(R.id.class_desc_layout);
		mClassWorkLayout =(LinearLayout)findViewById(R.id.class_work_layout);
		
		mDescTxt = (TextView)findViewById(R.id.class_desc_txt);
		mWorkNumTxt = (TextView)findViewById(R.id.work_num_txt);
		
		mRecordTxt = (TextView)findViewById(R.id.record_txt);
		mAddVideoTxt = (TextView)findViewById(R.id.addvideo_txt);
		
		mFinishBtn = (Button)findViewById(R.id.classhour_send_btn);
		
		mClassDescLayout.setOnClickListener(this);
		mClassWorkLayout.setOnClickListener(this);
		mRecordTxt.setOnClickListener(this);
		mAddVideoTxt.setOnClickListener(this);
		mFinishBtn.setOnClickListener(this);
		//返回
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
	}

/** click listener for layout */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.class_desc_layout:
			Intent intent = new Intent(this, InputCommentActivity.class);
			intent.putExtra("type",3);
			startActivityForResult(intent, 100);
			break;
		case R.id.class_work_layout:
			Intent intentWork = new Intent(this,ClassWorkActivity.class);
			startActivityForResult(intentWork, 200);
			break;
		case R.id.record_txt:
			// In the capture role the camera writes to a fixed file path, and the parent folders
			// are created first so that the output location exists.
			if(mVideoMode == VIDEO_EDIT_MODE){
				mVideoPath = "/mnt/sdcard/test/video.mp4";
				File file = new File(mVideoPath);
				if (!file.exists()) {
					File filePath = file.getParentFile();
					filePath.mkdirs();
				}
	            Uri uritempFile = Uri.fromFile(file);
	            // Recording limit in seconds: 5 * 60 = 300, which is five minutes.
	            int durationLimit = 5 * 60;
	            Intent intent_break = new Intent("android.media.action.VIDEO_CAPTURE");
				intent_break.putExtra("android.intent.extra.videoQuality", 0);
				intent_break.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1064960);
				intent_break.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);//录制的视频时长，以秒为单位.
				intent_break.putExtra(MediaStore.EXTRA_OUTPUT,uritempFile);
				// The result returns as request 400, which reads the mVideoPath set above.
				startActivityForResult(intent_break,400);
			} else if(mVideoMode == VIDEO_READD_MODE) {
				// In the re-add role this button returns to the capture role and replaces the
				// thumbnail with a plain colour instead of recording; mResourceList is left
				// unchanged.
				SwitchVideoLayout(2);
			}
			break;
		case R.id.addvideo_txt:
			if(mVideoMode == VIDEO_EDIT_MODE){
				// Picks any video through a chooser; the result returns as request 300.
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); 
				innerIntent.setType("video/*");
				Intent wrapperIntent = Intent.createChooser(innerIntent, null);          
				startActivityForResult(wrapperIntent, 300);
			} else if(mVideoMode == VIDEO_READD_MODE){
				// Once a video is set, this button plays mVideoPath instead of picking.
				VideoViewActivity.startVideoViewActivity(AddClasshourActivity.this, mVideoPath);
			}
			break;
		case R.id.classhour_send_btn:
			// Uploads the paths in mResourceList as resource type 3. The progress dialog is
			// dismissed when the upload succeeds or fails.
			AddDyResource addDyResource = new AddDyResource();
			addDyResource.setResourceList(mResourceList);
			addDyResource.setResourceType(3);//类型：3=视频
			
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.show();
			UploadFile.doSendDynamicResource(AddClasshourActivity.this,addDyResource,
					UserInfo.getToken(), null, new UploadFile.uploadCallback() {

						@Override
						public void uploadSuccess(String json) {
							SSLog.d("json:"+json);
							mProgressDialog.dismiss();
						}

						@Override
						public void uploadFailed(String result) {
							SSLog.d("upload failed:"+result);
							mProgressDialog.dismiss();
							Toast.makeText(AddClasshourActivity.this, "资源上传失败", Toast.LENGTH_SHORT).show();
						}
			});
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled child screen leaves this screen unchanged.
		switch(resultCode) {
		case Activity.RESULT_OK:
			if(requestCode == 100) {
				String desc = data.getStringExtra("content");
				mDescTxt.setText(desc);
			} else if(requestCode == 200) {
				// The returned list replaces mListData and its size is shown, so three items give
				// '3个作业'.
				mListData = data.getStringArrayListExtra("list");
				int num = mListData.size();
				mWorkNumTxt.setText(num+"个作业");
			} else if(requestCode == 300) {
				SSLog.d("uri:"+data.getData().toString());
				// Queries the picked URI for the file path (DATA) and the row ID; the ID is needed
				// for the MediaStore thumbnail lookup below.
				String[] filePathColumn = {MediaStore.Video.Media.DATA,MediaStore.Video.Media._ID}; 
				Cursor cursor = AddClasshourActivity.this.getContentResolver().query(data.getData(), filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				mVideoPath = cursor.getString(columnIndex);
				SSLog.d("video:"+mVideoPath);
				
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
				Bitmap bitmap =MediaStore.Video.Thumbnails.getThumbnail(
						AddClasshourActivity.this.getContentResolver(), 
						id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
				BitmapDrawable bd=new BitmapDrawable(AddClasshourActivity.this.getResources(),bitmap);
				// The cursor is closed once both columns have been read and the thumbnail has been
				// fetched.
				cursor.close();
				mVideoBgLayout.setBackground(bd);
				// Mode 1 switches the buttons to the re-record and play role.
				SwitchVideoLayout(1);
				
				mResourceList.clear();
				mResourceList.add(mVideoPath);
			} else if(requestCode == 400) {
				// The recorded file is not looked up in MediaStore, so the thumbnail is built
				// directly from the file path set before capture.
				Bitmap bitmap = ThumbnailUtils.
						createVideoThumbnail(mVideoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
				BitmapDrawable bd = new BitmapDrawable(
						AddClasshourActivity.this.getResources(), bitmap);
				mVideoBgLayout.setBackground(bd);
				SwitchVideoLayout(1);
				
				mResourceList.clear();
				mResourceList.add(mVideoPath);
			}
			break;
		}
		
	}
	
	/**
	 * Takes the current role constant and switches to the other role; any other value does
	 * nothing. Mode 1 shows the re-record and play images, and mode 2 restores the capture and
	 * pick images and replaces the thumbnail with a solid colour.
	 */
	private void SwitchVideoLayout(int mode) {

		if(mode == VIDEO_EDIT_MODE) {
			//改为重新录制和查看视频
			mRecordTxt.setBackgroundResource(R.drawable.editor_class_revideo_07);
			mAddVideoTxt.setBackgroundResource(R.drawable.editor_class_castvideo_09);
			
			mVideoMode = VIDEO_READD_MODE;
		} else if(mode == VIDEO_READD_MODE) {
			mRecordTxt.setBackgroundResource(R.drawable.make_class_mkvideo_07);
			mAddVideoTxt.setBackgroundResource(R.drawable.make_class_addvideo_09);
			
			mVideoMode = VIDEO_EDIT_MODE;
			mVideoBgLayout.setBackgroundColor(Color.parseColor("#2a4c66"));
		}
	}
}
