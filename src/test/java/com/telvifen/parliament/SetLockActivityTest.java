/*
 * Covers SetLockActivity: five switch rows, the double-tap-lock row that needs LockScreen as
 * device admin, the row that gives up admin, three choice dialogs, and the shortcut row. All
 * fields are built per test instance, so each test starts with a freshly set-up activity.
 */
package com.telvifen.parliament;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetLockActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	ComponentName admin = new ComponentName(app, LockScreen.class);
	DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
	/**
	 * Built in a field initializer, so setup runs once for each test method, before it starts.
	 */
	ActivityController<SetLockActivity> controller = Robolectric.buildActivity(SetLockActivity.class).setup();
	SetLockActivity a = controller.get();

	/**
	 * Returns the drawable resource the row's set_content background was created from.
	 */
	int checkbox(int row) {
		ImageView v = a.findViewById(row).findViewById(R.id.set_content);
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	String text(int row) {
		return ((TextView) a.findViewById(row).findViewById(R.id.set_content)).getText().toString();
	}

	@Test
	public void switchRowsToggleStoreAndShowAndLockRowStartsOrStopsService() {
		int[] rows = {R.id.set_item1, R.id.set_item2, R.id.set_item3, R.id.set_item4, R.id.set_item5};
		String[] keys = {"lockOpen", "lockAnim", "randomImage", "lockRing", "lockVibrate"};
		// All five switches start checked. Each click stores false under the key at the same
		// index, so rows[2] (set_item3) writes randomImage.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(R.drawable.checkbox_checked, checkbox(rows[i]));
			a.findViewById(rows[i]).performClick();
			assertFalse(prefs.getBoolean(keys[i], true));
			assertEquals(R.drawable.checkbox_uncheck, checkbox(rows[i]));
		}
		// Turning lockOpen off in the first iteration stopped LockService, and turning it on again
		// below must start it.
		assertEquals(LockService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
		a.findViewById(R.id.set_item1).performClick();
		assertTrue(prefs.getBoolean("lockOpen", false));
		assertEquals(LockService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void doubleTapLockRowNeedsAdminAndGiveUpRowRemovesIt() {
		// The click stores dbHitLock true at once and, with no admin active, requests
		// ACTION_ADD_DEVICE_ADMIN for LockScreen.
		a.findViewById(R.id.set_item6).performClick();
		assertTrue(prefs.getBoolean("dbHitLock", false));
		Intent ask = shadowOf(a).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		controller.pause().resume(); // rights refused
		// Returning without an active admin sets dbHitLock back to false and unchecks the row.
		assertFalse(prefs.getBoolean("dbHitLock", true));
		assertEquals(R.drawable.checkbox_uncheck, checkbox(R.id.set_item6));

		// With admin active, the click and return start no request and leave the box checked.
		shadowOf(dpm).setActiveAdmin(admin);
		a.findViewById(R.id.set_item6).performClick();
		controller.pause().resume();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(R.drawable.checkbox_checked, checkbox(R.id.set_item6));
		// set_item8 removes the admin, clears dbHitLock, unchecks set_item6 and shows the toast.
		a.findViewById(R.id.set_item8).performClick();
		assertFalse(dpm.isAdminActive(admin));
		assertEquals(R.drawable.checkbox_uncheck, checkbox(R.id.set_item6));
		assertFalse(prefs.getBoolean("dbHitLock", true));
		assertEquals("可以正常卸载了", ShadowToast.getTextOfLatestToast());
		// A second click with no admin active shows no further toast, so the count stays at 1.
		a.findViewById(R.id.set_item8).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void dialogsPreselectStoreAndShowChoiceAndShortcutRowBroadcasts() {
		// Parallel arrays: set_item10 opens with lockStyle preselected at 3, and picking 1 stores
		// 1 and shows "简约". set_item9 goes from 5 to 2 under lockAnimIndex.
		int[] rows = {R.id.set_item10, R.id.set_item11, R.id.set_item9};
		String[] keys = {"lockStyle", "entryIndex", "lockAnimIndex"};
		int[] current = {3, 0, 5}, pick = {1, 5, 2};
		String[] shown = {"简约", "QQ", "泡泡"};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(current[i], d.getListView().getCheckedItemPosition());
			shadowOf(d).clickOnItem(pick[i]);
			assertFalse(d.isShowing());
			assertEquals(pick[i], prefs.getInt(keys[i], -1));
			assertEquals(shown[i], text(rows[i]));
		}
		a.findViewById(R.id.set_item7).performClick();
		// get(0) works because this is the only broadcast this test sends.
		Intent b = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", b.getAction());
		assertEquals(LockCutActivity.class.getName(),
				((Intent) b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
	}
}
