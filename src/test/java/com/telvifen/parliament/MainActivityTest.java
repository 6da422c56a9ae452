/*
 * Launches MainActivity through the package's launcher intent. It checks that LockService starts
 * unless lockOpen is false, and that each of five controls opens its own screen.
 */
package com.telvifen.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telvifen.parliament");
		// Confirms that the manifest's launcher entry resolves to MainActivity before building it.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void controlsOpenTheirScreensAndLockServiceStarts() {
		Activity main = launch();
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(LockService.class.getName(), service.getComponent().getClassName());
		// ids and screens are parallel arrays: ids[i] must open screens[i], so set_item4 must open
		// PreviewActivity.
		int[] ids = {R.id.set_item1, R.id.set_item2, R.id.set_item3, R.id.set_item4, R.id.game_in};
		Class<?>[] screens = {SetLockActivity.class, SetDeskActivity.class, SetLightActivity.class,
				PreviewActivity.class, GameActivity.class};
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the entry it returns, so each click is matched
			// against its own intent.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void lockServiceNotStartedWhenLockIsOff() {
		// The first test leaves lockOpen unset and still sees the service start; only an explicit
		// false stops it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("lockOpen", false).commit();
		assertNull(shadowOf(launch()).getNextStartedService());
	}
}
