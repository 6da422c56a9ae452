/*
 * Checks that LockCutActivity finishes straight away in every case and that its action depends on
 * the intent it gets. A plain explicit intent locks the device when LockScreen is an active device
 * admin, and otherwise asks for admin rights. ACTION_CREATE_SHORTCUT instead broadcasts a launcher
 * install-shortcut for the activity itself.
 */
package com.telvifen.parliament;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockCutActivityTest {
	/**
	 * JUnit creates a new instance for each test method, so these fields read that test's fresh
	 * Robolectric application.
	 */
	Application app = RuntimeEnvironment.getApplication();
	KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

	Activity start(Intent intent) {
		Activity a = Robolectric.buildActivity(LockCutActivity.class, intent).setup().get();
		// Every case in both tests must leave the activity finishing.
		assertTrue(a.isFinishing());
		return a;
	}

	@Test
	public void shortcutLocksWithRightsAndAsksForThemWithout() {
		// the intent the installed shortcut carries
		Intent tap = new Intent().setClass(app, LockCutActivity.class);
		// With no active admin, the first start must request ACTION_ADD_DEVICE_ADMIN and leave the
		// keyguard unlocked.
		Intent ask = shadowOf(start(tap)).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertFalse(keyguard.isKeyguardLocked());

		// With LockScreen made the active admin, the second tap starts nothing and the shadow
		// keyguard reports the device locked.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, LockScreen.class));
		assertNull(shadowOf(start(tap)).getNextStartedActivity());
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void createShortcutBroadcastsTheOneKeyShortcut() {
		Activity a = start(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(app, LockCutActivity.class));
		assertNull(shadowOf(a).getNextStartedActivity());
		Intent b = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", b.getAction());
		assertEquals("一键锁屏", b.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// A default of true makes a missing duplicate extra fail this check, so the extra must be
		// present and set to false.
		assertFalse(b.getBooleanExtra("duplicate", true));
		Intent.ShortcutIconResource icon = b.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(app.getResources().getResourceName(R.drawable.onekey_icon), icon.resourceName);
		Intent target = b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LockCutActivity.class.getName(), target.getComponent().getClassName());
		// The shortcut's target has no action, so tapping it takes the lock path of the first test
		// rather than ACTION_CREATE_SHORTCUT again.
		assertNull(target.getAction());
	}
}
