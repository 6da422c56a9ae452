/*
 * Drives the live-wallpaper service under Robolectric the way the system would, then checks what
 * it exposes: the current image name, the scaled background bitmap, the animation layers, and its
 * reactions to taps and swipes. Preferences written before engine(), or before the engine is shown
 * again, decide what each test sees. The main looper is advanced by hand so that timers fire. The
 * surface shadow hands out a canvas only when a test sets its bitmap. The @After hook clears that
 * bitmap and the user image files so that one test leaves nothing for the next.
 */
package com.telvifen.parliament;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.StatusBarManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperServiceTest.NoSurface.class)
public class WallpaperServiceTest {
	/**
	 * Without a surface lockCanvas returns null after sleeping up to 100 ms of real time per call; this skips the sleep.
	 * A test that sets screen gets a canvas on that bitmap instead.
	 */
	@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
	public static class NoSurface {
		/**
		 * Static so the shadow instance that Robolectric creates and the test share it; while it
		 * is null, lockCanvas reports no surface.
		 */
		static Bitmap screen;

		@Implementation
		protected Canvas lockCanvas() {
			// Each call wraps the same bitmap in a new Canvas, so whatever the engine draws ends
			// up in screen, where the test can read it.
			return screen == null ? null : new Canvas(screen);
		}

		/**
		 * Posting does nothing, because the pixels are already in screen when drawing ends.
		 */
		@Implementation
		protected void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Writes bg2.jpg as the user images of the given characters. */
	static void userFiles(String chars) throws Exception {
		// mkdirs must come first because Files.copy does not create parent folders; without
		// REPLACE_EXISTING, copying onto an existing name throws, which is why removeUserFiles
		// runs after every test.
		File dir = new File(MainActivity.IMAGE_PATH);
		dir.mkdirs();
		for (char c : chars.toCharArray())
			Files.copy(new File("src/main/res/drawable-hdpi/bg2.jpg").toPath(), new File(dir, MainActivity.USER_IMAGE + c).toPath());
	}

	@After
	public void removeUserFiles() {
		NoSurface.screen = null;
		// listFiles returns null when the folder does not exist; only the files are deleted, and
		// the folder stays.
		File[] files = new File(MainActivity.IMAGE_PATH).listFiles();
		if (files != null)
			for (File f : files) f.delete();
	}

	/**
	 * Picks the setter by runtime type: String, then Integer, else a cast to Boolean, so a value
	 * of any other type throws ClassCastException.
	 */
	static void prefs(String key, Object v) {
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app()).edit();
		if (v instanceof String) e.putString(key, (String) v);
		else if (v instanceof Integer) e.putInt(key, (Integer) v);
		else e.putBoolean(key, (Boolean) v);
		// commit writes synchronously, so the engine that is created or shown next already sees
		// the value.
		e.commit();
	}

	WallpaperService service;

	/** The engine as the system drives it: created, given a 600x900 surface, made visible. */
	Engine engine() {
		// create() runs the service's onCreate; the call order that follows (create, surface size,
		// visible) matches the order in which the system calls a wallpaper engine.
		service = Robolectric.buildService(WallpaperService.class).create().get();
		Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 600, 900);
		engine.onVisibilityChanged(true);
		return engine;
	}

	@Test
	public void loadsScaledImageAndCyclesBundledThenUserImagesOnTimer() throws Exception {
		userFiles("ab");
		prefs("inList", "12");
		prefs("changeIndex", 1); // 10 s
		Engine engine = engine();
		// With inList "12" and the files "a" and "b", the expected cycle is 1, 2, user a, user b,
		// then back to 1.
		assertEquals("1", service.currentName);
		assertEquals(600, WallpaperService.bgBitmap.getWidth());
		assertEquals(900, WallpaperService.bgBitmap.getHeight());
		String[] order = {"2", MainActivity.USER_IMAGE + "a", MainActivity.USER_IMAGE + "b", "1"};
		// At 9 s the name must not have changed yet, and one second later it must have, which pins
		// each switch to the 10 s interval.
		for (String name : order) {
			ShadowLooper.idleMainLooper(9000);
			assertNotEquals(name, service.currentName);
			ShadowLooper.idleMainLooper(1000);
			assertEquals(name, service.currentName);
		}
		// the user file itself was decoded and scaled
		ShadowLooper.idleMainLooper(20000);
		// Twenty more seconds move the image from "1" through "2" to user "a"; the assertion
		// follows the scaled bitmap to its source and that source to the path it was decoded from.
		assertEquals(MainActivity.IMAGE_PATH + MainActivity.USER_IMAGE + "a",
				shadowOf(shadowOf(WallpaperService.bgBitmap).getCreatedFromBitmap()).getCreatedFromPath());
		// hidden: the timer stops; with timeChange off it shows setName again and never moves on
		engine.onVisibilityChanged(false);
		// If the timer were still running, 60 s would mean six switches; the name stays on user
		// "a".
		ShadowLooper.idleMainLooper(60000);
		assertEquals(MainActivity.USER_IMAGE + "a", service.currentName);
		prefs("timeChange", false);
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper(60000);
		assertEquals("1", service.currentName);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void staticBackgroundFadesInFullyWithCyclingAndAnimationOff() {
		// Both options off leave only the background to draw; NATIVE graphics mode makes real
		// pixels that can be compared.
		prefs("timeChange", false);
		prefs("deskAnim", false);
		NoSurface.screen = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
		engine();
		ShadowLooper.idleMainLooper(1000); // 85 frames of fade at 5 ms each
		// Equal centre pixels mean the fade ended at full opacity.
		assertEquals(WallpaperService.bgBitmap.getPixel(300, 450), NoSurface.screen.getPixel(300, 450));
	}

	@Test
	public void eachAnimationAndRandomFillTheLayers() {
		// kinds and counts are parallel and indexed by deskAnimIndex, so index 3 expects 50
		// layers, the first of them a Dstar.
		Class<?>[] kinds = {Dheart.class, DfireFly.class, Dbubble.class, Dstar.class, Dhalo.class};
		int[] counts = {15, 30, 12, 50, 15};
		Engine engine = engine();
		for (int i = 0; i < kinds.length; i++) {
			prefs("deskAnimIndex", i);
			// Showing the engine again makes it read the preference and rebuild the layers.
			engine.onVisibilityChanged(true);
			assertEquals(counts[i], service.dset.layerList.size());
			assertEquals(kinds[i], service.dset.layerList.get(0).getClass());
		}
		// The last name selects a random kind on each show; 200 shows are expected to produce all
		// five kinds.
		prefs("deskAnimIndex", MainActivity.ANIM_NAMES.length - 1);
		Set<Class<?>> seen = new HashSet<>();
		for (int i = 0; i < 200; i++) {
			engine.onVisibilityChanged(true);
			seen.add(service.dset.layerList.get(0).getClass());
		}
		assertEquals(new HashSet<>(java.util.Arrays.asList(kinds)), seen);
		ShadowLooper.idleMainLooper(1000); // the draw loop runs without a surface canvas
		// With animation off, showing the engine again leaves no layers.
		prefs("deskAnim", false);
		engine.onVisibilityChanged(true);
		assertTrue(service.dset.layerList.isEmpty());
	}

	static void touch(Engine engine, int action, long down, long time, int y) {
		// The arguments are downTime, eventTime, action, x fixed at 100, y and metaState 0.
		engine.onTouchEvent(MotionEvent.obtain(down, time, action, 100, y, 0));
	}

	static void tap(Engine engine, long time) {
		touch(engine, MotionEvent.ACTION_DOWN, time, time, 100);
		touch(engine, MotionEvent.ACTION_UP, time, time + 50, 100);
	}

	@Test
	public void doubleTapLocksOnlyWithAdminRights() {
		prefs("dbHitLock", true);
		KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
		Engine engine = engine();
		// Two taps 100 ms apart do nothing while the lock-screen component is not an active device
		// admin.
		tap(engine, 10000);
		tap(engine, 10100);
		assertFalse(keyguard.isKeyguardLocked());
		DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app(), LockScreen.class));
		tap(engine, 20000);
		tap(engine, 20400); // too slow
		assertFalse(keyguard.isKeyguardLocked());
		// Only the gap to the previous tap counts: 400 ms is rejected, while 20400 to 20600, 200
		// ms, locks.
		tap(engine, 20600);
		assertTrue(keyguard.isKeyguardLocked());
	}

	/**
	 * Replaces the status bar panel call with a counter, so a test can see how often opening was
	 * asked for.
	 */
	@Implements(StatusBarManager.class)
	public static class ShadowBar {
		static int expanded;

		@Implementation
		protected void expandNotificationsPanel() {
			expanded++;
		}
	}

	/**
	 * Moves from y 100 to 300 after took ms, then to 350, and lifts, all at x 100.
	 */
	static void swipe(Engine engine, long down, long took) {
		touch(engine, MotionEvent.ACTION_DOWN, down, down, 100);
		touch(engine, MotionEvent.ACTION_MOVE, down, down + took, 300);
		touch(engine, MotionEvent.ACTION_MOVE, down, down + took + 10, 350);
		touch(engine, MotionEvent.ACTION_UP, down, down + took + 20, 350);
	}

	@Test
	@Config(shadows = {NoSurface.class, ShadowBar.class})
	public void fastSwipeDownOpensStatusBarOnce() {
		// Reset because the field is static and is only ever incremented.
		ShadowBar.expanded = 0;
		Engine engine = engine();
		swipe(engine, 10000, 100);
		assertEquals(1, ShadowBar.expanded);
		// The same distance covered in 300 ms is too slow to open the bar.
		swipe(engine, 20000, 300);
		assertEquals(1, ShadowBar.expanded);
		prefs("downOpenBar", false);
		// Turning downOpenBar off takes effect only once the engine is shown again.
		engine.onVisibilityChanged(true);
		swipe(engine, 30000, 100);
		assertEquals(1, ShadowBar.expanded);
	}
}
