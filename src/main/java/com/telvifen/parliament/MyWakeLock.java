package com.telvifen.parliament;

import android.content.Context;
import android.os.PowerManager;

/**
 * 点亮屏幕的唤醒锁。
 */
public class MyWakeLock {

	private static PowerManager.WakeLock sWakeLock;

	static void acquire(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, UnLockActivity.wakeLockTag);
		sWakeLock.acquire();
	}

	static void release() {
		if (sWakeLock != null) {
			sWakeLock.release();
			sWakeLock = null;
		}
	}
}
