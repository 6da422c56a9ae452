/*
 * Checks that a running LockService answers ACTION_SCREEN_OFF by starting UnLockActivity in a new
 * task. That happens only while the lockOpen preference is true and stops once the service is
 * destroyed.
 */
package com.telvifen.parliament;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Broadcasts screen-off, idles the main looper so the registered receiver runs, and returns
	 * the activity it started or null. Each call takes one entry from the started-activity queue.
	 */
	Intent screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenOffShowsLockScreenWhileLockOpenAndRunning() {
		ServiceController<LockService> service = Robolectric.buildService(LockService.class,
				new Intent(app, LockService.class)).create().startCommand(0, 1);
		Intent i = screenOff();
		assertEquals(UnLockActivity.class.getName(), i.getComponent().getClassName());
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from a service context, not
		// from an activity.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// lockOpen is checked when the broadcast arrives, so switching it off after the service
		// started is enough to stop the lock screen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("lockOpen", false).commit();
		assertNull(screenOff());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("lockOpen", true).commit();
		// lockOpen is set back to true first, so the null result below can only come from the
		// destroyed service no longer receiving.
		service.destroy();
		assertNull(screenOff());
	}
}
