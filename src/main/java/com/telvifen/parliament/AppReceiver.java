/*
 * Receiving a broadcast runs initAd, which has an empty body. sendGetAdMessage asks AppTools for
 * an alarm time built from 60 * 30 and enables an alert at it, but only while adFree is still
 * true.
 */
package com.telvifen.parliament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppReceiver extends BroadcastReceiver {
	static final String APP_ID = "YOUR_APP_ID", APP_SECRET = "YOUR_APP_SECRET";


	static boolean adFree = true;


	@Override
	public void onReceive(Context context, Intent i) {
		initAd(context);
	}

	public void initAd(Context context) {}

	public static void sendGetAdMessage(Context context) {
		// adFree is cleared before the alert is scheduled, so any later call in the same process
		// skips scheduling.
		if (adFree) {
			adFree = false;
			long firstTime = AppTools.calculateAlarm(60 * 30).getTimeInMillis();
			AppTools.enableAlert(context, firstTime);
		}
	}
}
