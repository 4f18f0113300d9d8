/*
 * Wraps at most one MediaRecorder at a time. start creates and starts it, stop ends and releases
 * it, and getAmplitude polls it in between. A start call while storage is unmounted, or while a
 * recording is already running, does nothing.
 */
package com.selmeno.tiantianke.dynamic.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import com.selmeno.tiantianke.MyContants;

import java.io.File;

/** 录音：start(name) 把麦克风录到 SD 卡 /ttk/chat/voice/name（AMR），stop() 结束，getAmplitude() 取当前音量 */
public class SoundMeter {

	private MediaRecorder mRecorder = null;

	public void start(String name) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		if (mRecorder != null) {
			return;
		}
		// The folder is created if missing, but the result of mkdirs is not checked, so a failure
		// only shows when prepare fails below.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + MyContants.CHAT_VOICE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(dir.getAbsolutePath() + "/" + name);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On a failure of prepare or start, the recorder is released and cleared so that a
			// later start can try again.
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录音太短时 stop 会失败，文件无效
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** 最大振幅缩到 0~12 左右 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// The peak can reach 32767, and 32767 / 2700 ≈ 12.1, which sets the top of the range.
			return mRecorder.getMaxAmplitude() / 2700.0;
		}
		return 0;
	}
}
