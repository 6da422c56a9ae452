package com.telvifen.parliament;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.io.IOException;

/**
 * 解锁提示：按设置播放一次 unlock1（"lockRing"）并短震（"lockVibrate"），两者默认开启。
 */
class RingPlay {
	Context context;
	private static final int PLAY = 1001;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY:
				playBg();
				break;
			}
		}
	};
	private MediaPlayer mMediaPlayer;
	Vibrator mVibrator;
	boolean lockRing;
	boolean lockVibrate;

	RingPlay(Context context) {
		this.context = context;
		mVibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		lockRing = prefs.getBoolean("lockRing", true);
		lockVibrate = prefs.getBoolean("lockVibrate", true);
	}

	private void playBg() {
		// 震动
		if (lockVibrate)
			mVibrator.vibrate(100);
		if (!lockRing)
			return;

		mMediaPlayer = new MediaPlayer();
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
		// 只播放一次，播完释放
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				mMediaPlayer = null;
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
		AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.unlock1);
		if (file != null) {
			mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			file.close();
		}
	}

	private void startAlarm() throws IOException, IllegalArgumentException, IllegalStateException {
		// 准备播放
		mMediaPlayer.prepare();
		// 播放
		mMediaPlayer.start();
	}

	public void postPlay() {
		mHandler.sendMessage(mHandler.obtainMessage(PLAY, 1, 0, null));
	}
}
