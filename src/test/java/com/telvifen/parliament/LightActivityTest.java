/*
 * Tests LightActivity's flash torch, screen light, police light and battery readout, with the
 * camera-flash system feature switched per test. start() runs setup and then advances the main
 * looper 60 ms, so work posted at startup, such as the automatic flash, has run before any
 * assertion. The private fields lightOn, mCamera and motorolaWay are read by reflection, so
 * renaming them in LightActivity breaks these tests.
 */
package com.telvifen.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LightActivityTest {

	/**
	 * Each test calls this before start(), so the activity sees the chosen feature value when it
	 * is created.
	 */
	void setFlash(boolean has) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, has);
	}

	ActivityController<LightActivity> start() {
		ActivityController<LightActivity> c = Robolectric.buildActivity(LightActivity.class).setup();
		// Sixty milliseconds of looper time lets delayed messages posted during setup run; the
		// lightOn checks rely on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		return c;
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	int color(View v) {
		// Assumes the background is a ColorDrawable; any other drawable throws ClassCastException
		// here.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void flashTurnsTheTorchOnAndOffAndIsReleasedOnLeaving() {
		setFlash(true);
		ActivityController<LightActivity> c = start();
		LightActivity a = c.get();
		// autoOpenFlash is on by default: the flash went on at start
		assertTrue((Boolean) ReflectionHelpers.getField(a, "lightOn"));
		Camera camera = ReflectionHelpers.getField(a, "mCamera");
		// The supported flash modes are filled in before the clicks; the test below offers only
		// off and torch.
		camera.getParameters().set("flash-mode-values", "off,on,torch");
		View flash = a.findViewById(R.id.btn_flash_light);
		// The first click turns off the torch that autoOpenFlash lit at start, and the second
		// click brings it back to TORCH.
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		// Leaving the screen must switch the flash off, release the camera and finish the
		// activity.
		c.pause();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutFlashOrAutoOpenNothingTurnsOn() {
		setFlash(false);
		LightActivity a = start().get();
		a.findViewById(R.id.btn_flash_light).performClick();
		// Without the flash feature, a click writes this message into the battery text view and
		// lightOn stays false.
		assertEquals("闪光灯无法使用", text(a, R.id.text_light_battery));
		assertFalse((Boolean) ReflectionHelpers.getField(a, "lightOn"));

		setFlash(true);
		// Flash is available now, but autoOpenFlash is false, so a freshly started activity must
		// not light up.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("autoOpenFlash", false).commit();
		assertFalse((Boolean) ReflectionHelpers.getField(start().get(), "lightOn"));
	}

	@Test
	public void motorolaRouteFailsOverToTheCamera() {
		// The faked manufacturer sends the activity down its alternative flash route. After two
		// clicks the camera must be in TORCH and motorolaWay must be false, meaning the camera
		// path took over.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "motorola");
		setFlash(true);
		LightActivity a = start().get();
		Camera camera = ReflectionHelpers.getField(a, "mCamera");
		camera.getParameters().set("flash-mode-values", "off,torch");
		a.findViewById(R.id.btn_flash_light).performClick();
		a.findViewById(R.id.btn_flash_light).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertFalse((Boolean) ReflectionHelpers.getField(a, "motorolaWay"));
	}

	@Test
	public void screenAndPoliceLightsAndBattery() {
		setFlash(true);
		LightActivity a = start().get();
		View screen = a.findViewById(R.id.screen_light_view);
		a.findViewById(R.id.btn_screen_light).performClick();
		assertEquals(View.VISIBLE, screen.getVisibility());
		// Screen light forces full brightness (1f). The -1f checked below is
		// BRIGHTNESS_OVERRIDE_NONE, which hands brightness back to the system.
		assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0f);
		// Each tap on the lit screen moves to the next color: the first tap gives cyan, the second
		// gives green.
		screen.performClick();
		assertEquals(Color.CYAN, color(screen));
		screen.performClick();
		assertEquals(Color.GREEN, color(screen));
		a.findViewById(R.id.btn_back_screen_light).performClick();
		assertEquals(View.GONE, screen.getVisibility());
		assertEquals(-1f, a.getWindow().getAttributes().screenBrightness, 0f);

		View police = a.findViewById(R.id.police_light_view);
		a.findViewById(R.id.btn_police_light).performClick();
		// Opening the police light turns the flash off.
		assertFalse((Boolean) ReflectionHelpers.getField(a, "lightOn"));
		// The police light runs on timed messages. It is black after 50 ms and red after a further
		// 50 * 4 + 150 = 350 ms, so 400 ms in total.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(Color.BLACK, color(police));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50 * 4 + 150));
		assertEquals(Color.RED, color(police));
		a.findViewById(R.id.btn_back_police_light).performClick();
		assertEquals(View.GONE, police.getVisibility());

		// A level of 45 on a scale of 50 gives 45 * 100 / 50 = 90%. plugged 2
		// (BATTERY_PLUGGED_USB) shows the charging label.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50);
		a.sendBroadcast(battery.putExtra("plugged", 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("充电:90%", text(a, R.id.text_light_battery));
		// putExtra changes the same Intent object, so this second broadcast overrides plugged to 0
		// while keeping level and scale, and the label turns to the plain one.
		a.sendBroadcast(battery.putExtra("plugged", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("电量:90%", text(a, R.id.text_light_battery));
	}
}
