/*
 * Plays a video from a URL with standard media controls. startVideoViewActivity puts the URL under
 * the "videourl" extra, setContentView reads it back, and initView parses it and starts playback
 * on the view found in findViews.
 */
package com.selmeno.tiantianke.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.MediaController;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.TTKVideoView;
import com.teldara.activity.BaseActivity;

/*
 * 视频播放
 */
public class VideoViewActivity extends BaseActivity {

	private TTKVideoView mVideoView;
	String url;

	public static void startVideoViewActivity(Context context,String videourl) {
		Intent intent = new Intent(context, VideoViewActivity.class);
		intent.putExtra("videourl", videourl);
		context.startActivity(intent);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.video_layout);

		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("videourl");
		}
		
	
	}

	@Override
	protected void findViews() {
	    mVideoView = (TTKVideoView) findViewById(R.id.video_id);
	}

	
	
	@Override
	protected void initView() {
		
		// Relies on url and mVideoView having been set by setContentView and findViews first.
		Uri uri = Uri.parse(url);
		 mVideoView.setMediaController(new MediaController(this));
         mVideoView.setVideoURI(uri);
         mVideoView.start();
         mVideoView.requestFocus();
		
	}

}
