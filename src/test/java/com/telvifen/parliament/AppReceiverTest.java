/*
 * Checks that AppReceiver.sendGetAdMessage, called twice in a row, leaves exactly one RTC_WAKEUP
 * alarm about half an hour ahead. It also checks that firing that alarm sends an explicit
 * broadcast which the package manager resolves to the AppReceiver declared in the manifest.
 * Robolectric's alarm shadow records the alarm, and fireAlarm sends its PendingIntent. The main
 * looper is idled so the broadcast is recorded before the sent intents are read.
 */
package com.telvifen.parliament;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppReceiverTest {
	@Test
	public void sendGetAdMessageSetsOneAlarmThirtyMinutesAheadForAppReceiver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The static field is set before scheduling, so the result does not depend on what other
		// tests ran earlier in the same JVM.
		AppReceiver.adFree = true; // static: a new process
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		AppReceiver.sendGetAdMessage(app);
		// The second call must replace the first alarm rather than add another, because the
		// assertion below expects a list of size one.
		AppReceiver.sendGetAdMessage(app);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(1, alarms.size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 30 * 60 * 1000 = 1,800,000 ms ahead of now; the 2000 ms delta covers the time between
		// reading the clock and scheduling.
		assertEquals(now + 30 * 60 * 1000, alarm.getTriggerAtMs(), 2000);
		// The alarm's operation must be a broadcast PendingIntent created with FLAG_IMMUTABLE.
		assertTrue(shadowOf(alarm.operation).isBroadcast() && shadowOf(alarm.operation).isImmutable());
		shadowOf(am).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// the alarm's broadcast goes to the manifest's AppReceiver
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(AppReceiver.class.getName(), sent.getComponent().getClassName());
		assertEquals(AppReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(sent, 0).get(0).activityInfo.name);
	}
}
