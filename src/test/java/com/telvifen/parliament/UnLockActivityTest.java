/*
 * Exercises UnLockActivity across lock styles and entry controls. Each start sets lockStyle and
 * entryIndex first and uses the intent LockService would send. setUp gives ShadowMediaPlayer a
 * media-info provider that counts each data source set, so sounds counts the sounds played.
 * slide() moves each style's control with a DOWN followed by one MOVE to the far end. Other tests
 * cover double-tap, the idle lock, the status display, keys and restarting the service.
 */
package com.telvifen.parliament;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Native graphics: there bg5-bg9 of the default "inList" decode to null and fall back to bg1, as on a phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnLockActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Counts the data sources set on media players, one per sound played; each test instance
	 * starts it at 0.
	 */
	int sounds;
	ActivityController<UnLockActivity> controller;

	@Before
	public void setUp() {
		// MediaInfo(100, 0) is a 100 ms sound with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			sounds++;
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	/** Started as LockService starts it. */
	UnLockActivity start(int style, int entry) {
		prefs.edit().putInt("lockStyle", style).putInt("entryIndex", entry).commit();
		Intent i = new Intent(app, UnLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		controller = Robolectric.buildActivity(UnLockActivity.class, i).setup();
		return controller.get();
	}

	static void touch(View v, long down, int action, float x, float y) {
		// The same value is used as down time and event time.
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, action, x, y, 0));
	}

	/**
	 * Only DOWN and MOVE are sent, with no UP, so a control must act once it is moved past its
	 * end.
	 */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, 0, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, 0, MotionEvent.ACTION_MOVE, x1, y1);
	}

	/** Drags the style's unlock control, or its entry control, to the end. */
	static void slide(ViewUnlock u, boolean entry) {
		// Per style, the unlock control moves 1000 px right or down, and the entry control moves
		// up to y = 0 or 1000 px left, starting where each view expects to be grabbed.
		if (u instanceof ViewIphone) {
			ViewIphone v = (ViewIphone) u;
			if (entry) drag(v.upBtn, 0, 400, 0, 0);
			else drag(v.slideBtn, 0, 0, 1000, 0);
		} else if (u instanceof ViewDown) {
			ViewDown v = (ViewDown) u;
			if (entry) drag(v.upBtn, u.screenWidth / 2, 460, u.screenWidth / 2, 0);
			else drag(v.unlockBtn, 0, 0, 0, 1000);
		} else {
			ViewWin v = (ViewWin) u;
			if (entry) drag(v.slideLeftBtn, 0, 0, -1000, 0);
			else drag(v.slideRightBtn, 0, 0, 1000, 0);
		}
	}

	boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void unlockSoundErrorReleasesThePlayer() {
		ShadowMediaPlayer[] made = new ShadowMediaPlayer[1];
		// The created player's shadow is kept, and calls made in an invalid state fail by
		// assertion, so the activity must not touch the player after the error.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> {
			made[0] = shadow;
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		});
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100, 0);
			// The error fires 10 ms into playback, and idling 50 ms delivers it; END means the
			// player was released.
			info.scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return info;
		});
		slide(start(0, 0).unlockView, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(ShadowMediaPlayer.State.END, made[0].getState());
	}

	@Test
	public void eachStyleSlidesToUnlockWithSoundAndVibrationPerSettings() {
		Class<?>[] views = {ViewIphone.class, ViewDown.class, ViewWin.class};
		// Styles 0 to 3 are tried, but only 0 to 2 have their class checked. After style s
		// unlocks, sounds must be s + 1, one sound per unlock.
		for (int s = 0; s < 4; s++) {
			UnLockActivity a = start(s, 0);
			if (s < 3) assertEquals(views[s], a.unlockView.getClass());
			slide(a.unlockView, false);
			assertTrue(a.isFinishing());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(s + 1, sounds);
			assertTrue(vibrating());
		}
		// One second of idle time lets the last vibration end, so the false check below reflects
		// lockVibrate and not a leftover buzz.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		prefs.edit().putBoolean("lockRing", false).putBoolean("lockVibrate", false).commit();
		UnLockActivity a = start(3, 0);
		slide(a.unlockView, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// sounds stays at 4, so the silent unlock played nothing.
		assertEquals(4, sounds);
		assertFalse(vibrating());
	}

	@Test
	public void entriesSendTheirIntentsOpenLightOrInstalledApps() {
		String[] actions = {"android.intent.action.CALL_BUTTON", Intent.ACTION_MAIN, Intent.ACTION_VIEW,
				"android.media.action.STILL_IMAGE_CAMERA"};
		// entryIndex e maps to actions[e], and the style is e % 3, so entries are tried on
		// different styles: e = 3 uses style 0.
		for (int e = 0; e < 4; e++) {
			UnLockActivity a = start(e % 3, e);
			slide(a.unlockView, true);
			Intent i = shadowOf(app).getNextStartedActivity();
			assertEquals(actions[e], i.getAction());
			assertTrue(a.isFinishing());
		}
		// light: LightActivity over a lock screen that stays
		UnLockActivity a = start(1, 4);
		slide(a.unlockView, true);
		assertEquals(LightActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(a.isFinishing());
		// QQ missing: toast, slider back, lock screen stays
		a = start(2, 5);
		slide(a.unlockView, true);
		assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
		assertFalse(((ViewWin) a.unlockView).slideLeft);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(a.isFinishing());
		// WeChat installed: opened and unlocked
		PackageInfo p = new PackageInfo();
		p.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(p);
		ResolveInfo r = new ResolveInfo();
		r.activityInfo = new ActivityInfo();
		r.activityInfo.packageName = p.packageName;
		r.activityInfo.name = "Launcher";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(p.packageName), r);
		a = start(0, 6);
		slide(a.unlockView, true);
		assertEquals(p.packageName, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void doubleTapOpensLightOnlyWhenDhHitLight() {
		for (boolean on : new boolean[]{true, false}) {
			prefs.edit().putBoolean("dhHitLight", on).commit();
			UnLockActivity a = start(0, 0);
			// Two downs 100 ms and 5 px apart count as a double tap, which opens LightActivity
			// only when dhHitLight is on.
			long t = android.os.SystemClock.uptimeMillis();
			touch(a.bgView, t, MotionEvent.ACTION_DOWN, 100, 100);
			touch(a.bgView, t, MotionEvent.ACTION_UP, 100, 100);
			touch(a.bgView, t + 100, MotionEvent.ACTION_DOWN, 105, 100);
			Intent i = shadowOf(app).getNextStartedActivity();
			assertEquals(on, i != null && i.getComponent().getClassName().equals(LightActivity.class.getName()));
		}
	}

	@Test
	public void fifteenIdleSecondsLockOnlyWithAdminRights() {
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// Without an active admin, 16 idle seconds do not lock the device.
		start(0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertFalse(keyguard.isKeyguardLocked());
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, LockScreen.class));
		// With admin active, a tap at 10 s restarts the idle wait. It is still unlocked 10 s after
		// the tap and locked after 16 s, so the timeout falls between 10 and 16 seconds after the
		// last touch.
		UnLockActivity a = start(0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		touch(a.bgView, 0, MotionEvent.ACTION_DOWN, 200, 200);
		touch(a.bgView, 0, MotionEvent.ACTION_UP, 200, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(keyguard.isKeyguardLocked());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void showsCarrierTimeDateAndBatteryAndKeysWakeTheDevice() {
		// The subscriber id is set before start, so the carrier label worked out at creation is
		// the one asserted.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
		UnLockActivity a = start(0, 0);
		ViewIphone v = (ViewIphone) a.unlockView;
		assertEquals("中国联通", v.businessView.getText().toString());
		Calendar c = Calendar.getInstance();
		assertEquals(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)), v.timeView.getText().toString());
		assertTrue(v.dateView.getText().toString().startsWith((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日"));
		// A level of 45 on a scale of 50 gives 90%. plugged 1 (BATTERY_PLUGGED_AC) selects the
		// charging icon.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50).putExtra("plugged", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("90%", v.powerView.getText().toString());
		assertEquals(R.drawable.battery_charging, shadowOf(v.powerImage.getBackground()).getCreatedFromResId());

		// BACK is consumed and uses a wake lock tagged wakeLockTag, which is no longer held
		// afterwards.
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(UnLockActivity.wakeLockTag, shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Volume up is not consumed and passes on.
		assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void resumeWithinASecondOfPauseRestartsLockService() {
		start(0, 0);
		// Resuming straight after a pause, well within a second, must stop LockService and then
		// start it again.
		controller.pause().resume();
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
