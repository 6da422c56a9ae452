/*
 * Tests SetLightActivity's rows. set_item1 opens LightActivity, and set_item2 and set_item4 flip
 * dhHitLight and autoOpenFlash in default preferences and update their checkboxes. set_item3
 * broadcasts an install-shortcut for LightActivity, and btn_back finishes the screen.
 */
package com.telvifen.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetLightActivityTest {

	@Test
	public void rowsOpenTheLightStoreSwitchesAndSendTheShortcut() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SetLightActivity.class);
		SetLightActivity a = Robolectric.buildActivity(SetLightActivity.class, open).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);

		a.findViewById(R.id.set_item1).performClick();
		assertEquals(LightActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.set_item2).performClick();
		// Each getBoolean default is the opposite of the expected value, so a missing key fails
		// the check. Both switches start true, so one click stores false.
		assertFalse(prefs.getBoolean("dhHitLight", true));
		a.findViewById(R.id.set_item4).performClick();
		assertFalse(prefs.getBoolean("autoOpenFlash", true));
		// A second click on set_item2 brings it back to true while set_item4 stays false, so each
		// row writes only its own key.
		a.findViewById(R.id.set_item2).performClick();
		assertTrue(prefs.getBoolean("dhHitLight", false));
		assertEquals(R.drawable.checkbox_checked,
				shadowOf(a.findViewById(R.id.set_item2).findViewById(R.id.set_content).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.checkbox_uncheck,
				shadowOf(a.findViewById(R.id.set_item4).findViewById(R.id.set_content).getBackground()).getCreatedFromResId());

		a.findViewById(R.id.set_item3).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the newest broadcast is checked; it is the one sent by the set_item3 click.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("手电筒", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LightActivity.class.getName(), target.getComponent().getClassName());

		a.findViewById(R.id.btn_back).performClick();
		// The back button finishes the screen.
		assertTrue(a.isFinishing());
	}
}
