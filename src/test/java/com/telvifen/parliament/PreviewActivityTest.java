/*
 * Drives PreviewActivity from MainActivity's set_item4. It steps through built-in and user images,
 * sets one as the desk image, and then checks that the wallpaper engine and UnLockActivity show
 * the same file. Preference and file setup, the engine, and the NoSurface shadow come from
 * WallpaperServiceTest. Bitmaps are identified by the path they were decoded from, found through
 * source().
 */
package com.telvifen.parliament;

import static org.junit.Assert.*;
import static com.telvifen.parliament.WallpaperServiceTest.prefs;
import static com.telvifen.parliament.WallpaperServiceTest.userFiles;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperServiceTest.NoSurface.class)
public class PreviewActivityTest {
	/**
	 * This instance is used only for its engine() and removeUserFiles helpers; the user files are
	 * deleted after each test.
	 */
	WallpaperServiceTest wallpaper = new WallpaperServiceTest();

	@After
	public void removeUserFiles() {
		wallpaper.removeUserFiles();
	}

	static String source(Bitmap b) {
		// The shown bitmap was made from another bitmap, so the lookup goes back one step to the
		// decoded bitmap, which holds the file path.
		return shadowOf(shadowOf(b).getCreatedFromBitmap()).getCreatedFromPath();
	}

	@Test
	public void stepsBothWaysAndSetDeskChangesWallpaperAndLockScreen() throws Exception {
		userFiles("a");
		// With inList "12" and the user file "a", the preview cycles through 1, 2 and the user
		// image. deskAnimIndex 2 gives a Dbubble layer.
		prefs("inList", "12");
		prefs("deskAnimIndex", 2);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.set_item4).performClick();
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		DeskBgView bg = preview.findViewById(R.id.desk_bg);
		assertEquals(Dbubble.class, bg.dset.layerList.get(0).getClass());
		assertTrue(bg.animAble);
		assertEquals("1", preview.currentName);
		assertEquals(320, bg.bgBitmap.getWidth());
		String user = MainActivity.USER_IMAGE + "a";
		// Trace: from "1", next gives 2, then the user image, then wraps to 1. pre from 1 wraps to
		// the user image, then goes to 2 and 1, and wraps again, ending on the user image.
		String[] steps = {"next 2", "next " + user, "next 1", "pre " + user, "pre 2", "pre 1", "pre " + user};
		for (String step : steps) {
			String[] s = step.split(" ");
			preview.findViewById(s[0].equals("next") ? R.id.btn_next : R.id.btn_pre).performClick();
			assertEquals(s[1], preview.currentName);
		}
		assertEquals(MainActivity.IMAGE_PATH + user, source(bg.bgBitmap));
		preview.findViewById(R.id.btn_setdesk).performClick();
		// Setting the desk image shows this success toast.
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		// A fresh engine reads the saved choice, so its currentName and bitmap must both be the
		// user image.
		wallpaper.engine();
		assertEquals(user, wallpaper.service.currentName);
		assertEquals(MainActivity.IMAGE_PATH + user, source(WallpaperService.bgBitmap));
		// With randomImage off, UnLockActivity has to use the chosen desk image.
		prefs("randomImage", false);
		UnLockActivity lock = Robolectric.buildActivity(UnLockActivity.class).setup().get();
		assertEquals(MainActivity.IMAGE_PATH + user, source(lock.bgBitmap));
	}
}
