/*
 * Lazily created singleton that holds at most one MediaPlayer. openVoice releases any previous
 * player and prepares a new one asynchronously. The exception is a paused player for the same
 * path, which just resumes. When a clip finishes, the player is released and the optional handler
 * gets a message.
 */
package com.selmeno.tiantianke.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

/** 播放语音（本地路径或网址），同一时间只放一条 */
public class OpenFile {

	private static OpenFile instance;
	private MediaPlayer mPlayer;
	private String mPath;
	private boolean mPaused;

	public static OpenFile getInstance() {
		if (instance == null) {
			instance = new OpenFile();
		}
		return instance;
	}

	public void openVoice(String path) {
		openVoice(path, null);
	}

	/** 播完时给 handler 发一条 arg1 为 9 的消息；暂停过的同一条接着放 */
	public void openVoice(String path, final Handler handler) {
		// Resumes only the same path after pauseVoice. A different path, or the same one after it
		// finished, starts from the beginning.
		if (mPlayer != null && mPaused && path.equals(mPath)) {
			mPaused = false;
			mPlayer.start();
			return;
		}
		// Releasing the old player first keeps a single clip playing.
		stop();
		mPath = path;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.arg1 = 9;
					handler.sendMessage(msg);
				}
			}
		});
		try {
			mPlayer.setDataSource(path);
			// prepareAsync returns at once; playback begins in onPrepared.
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A bad source releases the player, and no handler message is sent for it.
			stop();
		}
	}

	public void pauseVoice() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPaused = true;
		}
	}

	private void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPaused = false;
	}
}
