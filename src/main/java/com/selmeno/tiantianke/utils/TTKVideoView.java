/*
 * VideoView subclass with no added behaviour. Both standard constructors are kept so it works from
 * code and from layouts.
 */
package com.selmeno.tiantianke.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** 播放视频的控件（VideoViewActivity） */
public class TTKVideoView extends VideoView {

	public TTKVideoView(Context context) {
		super(context);
	}

	public TTKVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
