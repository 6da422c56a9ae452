/*
 * Plays the raw shoot sound on a loop through a MediaPlayer. postPlay posts a message to a
 * Handler, and that handler calls playBg. playBg drops any current player, builds a new one, loads
 * the resource and starts it. stopBg stops and releases it. mPlaying and mMediaPlayer are the
 * shared state between these calls.
 */
package com.z.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.telvifen.parliament.R;

import java.io.IOException;

class PlaneRingPlay {	
	Context context;
	private static final int PLAY = 1001;
	/**
	 * Built with no Looper argument, so playBg runs on the looper of the thread that created this
	 * object.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY:
				playBg();
				break;
			}
		}
	};
	private boolean mPlaying = false;
	private MediaPlayer mMediaPlayer;
	Vibrator mVibrator;
	
	PlaneRingPlay(Context context) {
		this.context = context;
		mVibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
	}
 
	private void playBg() {
		// When the activity's ring flag is off, nothing new starts, and a loop that is already
		// playing is left running.
		if (!PlaneActivity.ringOpen)
			return;
		//如果正在播放，则停止
		if (mPlaying) {
			stopBg();
		}
		
		mMediaPlayer = new MediaPlayer();
		// On a playback error the player frees itself and clears the field, so stopBg skips stop
		// and release.
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			//监听错误
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// 释放资源
				mp.reset();
				mp.release();
				mMediaPlayer = null;
				return true;
			}
		});
		
		try {
			setDataSourceFromResource();
			startAlarm();
		} catch (Exception ex) {
			mMediaPlayer = null;
		}
	}
 
	private void setDataSourceFromResource() throws IOException {
		AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.shoot);
		if (file != null) {
			mMediaPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(), file.getLength());
			file.close();
		}
	}
	
	private void startAlarm() throws IOException, IllegalArgumentException, IllegalStateException {
		mPlaying = true;
		//循环
		mMediaPlayer.setLooping(true);
		// 准备播放
		mMediaPlayer.prepare();
		// 播放
		mMediaPlayer.start();
	}
	
	public void postPlay() {
		mHandler.sendMessage(mHandler
				.obtainMessage(PLAY, 1, 0, null));
	}
	
	public void stopBg() {
		// Acts only after a playback was started, so a second call does nothing.
		if (mPlaying) {
			mPlaying = false;
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}
}
