/*
 * Changes SetDeskActivity settings through its rows and list dialogs. It then starts a wallpaper
 * engine through WallpaperServiceTest to check the effects: the animation layer, the image switch
 * interval, the restored image list, and the three switches.
 */
package com.telvifen.parliament;

import static com.telvifen.parliament.WallpaperServiceTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperServiceTest.NoSurface.class)
public class SetDeskActivityTest {
	SetDeskActivity screen;

	/**
	 * Clicks the row and returns its set_content child. That child is a TextView on dialog rows
	 * and carries the checkbox background on switch rows.
	 */
	View row(int id) {
		View row = screen.findViewById(id);
		row.performClick();
		return row.findViewById(R.id.set_content);
	}

	int checkbox(int id) {
		// Returns the drawable resource the row's background was created from, read after the
		// click has toggled it.
		return shadowOf(row(id).getBackground()).getCreatedFromResId();
	}

	String pick(int id, int which) {
		row(id);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(which);
		// Choosing an item must close the dialog; the row's summary text is then read back.
		assertFalse(dialog.isShowing());
		return ((TextView) screen.findViewById(id).findViewById(R.id.set_content)).getText().toString();
	}

	@Test
	public void rowsAndDialogsChangeWhatTheWallpaperDoes() {
		prefs("inList", "1");
		screen = Robolectric.buildActivity(SetDeskActivity.class).setup().get();
		// Item 4 sets a one-minute interval, so the engine below still shows "1" at 59000 ms and
		// "2" after 1000 ms more.
		assertEquals("1分钟", pick(R.id.set_item2, 4));
		assertEquals("星星", pick(R.id.set_item4, 3));
		// set_item6 restores the defaults and confirms it with a toast.
		row(R.id.set_item6);
		assertEquals("已恢复", ShadowToast.getTextOfLatestToast());

		WallpaperServiceTest wallpaper = new WallpaperServiceTest();
		wallpaper.engine();
		WallpaperService service = wallpaper.service;
		assertEquals(Dstar.class, service.dset.layerList.get(0).getClass());
		ShadowLooper.idleMainLooper(59000);
		assertEquals("1", service.currentName);
		ShadowLooper.idleMainLooper(1000);
		assertEquals("2", service.currentName); // inList restored to 123456789

		// These three switch rows end up unchecked after their clicks. The next engine then has no
		// animation layers, has downOpenBar false, and stays on "1" for two minutes.
		assertEquals(R.drawable.checkbox_uncheck, checkbox(R.id.set_item1));
		assertEquals(R.drawable.checkbox_uncheck, checkbox(R.id.set_item3));
		assertEquals(R.drawable.checkbox_uncheck, checkbox(R.id.set_item5));
		wallpaper.engine();
		service = wallpaper.service;
		assertTrue(service.dset.layerList.isEmpty());
		assertFalse(service.downOpenBar);
		ShadowLooper.idleMainLooper(120000);
		assertEquals("1", service.currentName);
	}
}
