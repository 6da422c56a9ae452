/*
 * Starts a game activity from the hub the way the app does, then reads back labels, vibration
 * length and the number of sounds played. start resets the sound count and turns sound on, so
 * every test begins in the same state.
 */
package com.z.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvifen.parliament.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helpers shared by the ant and mouse game tests. */
class Games {
	/**
	 * Static and shared; start zeroes it, and each media-info request from the shadow player adds
	 * one.
	 */
	static int sounds;

	/** Starts the game from GameActivity's start button, as the app does; counts sounds played. */
	static <T extends Activity> ActivityController<T> start(ActivityController<GameActivity> hub, int button, Class<T> cls) {
		sounds = 0;
		GameBase.ringOpen = true;
		// Each lookup also reports a duration of 100 ms and no preparation delay, so the player
		// can play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			sounds++;
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		hub.get().findViewById(button).performClick();
		// Robolectric records the started intent instead of launching it, so the test checks its
		// target class and builds the activity from it.
		Intent intent = shadowOf(hub.get()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static void tap(View v, float x, float y) {
		// Only a down event is sent, with down and event time both 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static long vibrated(Activity a) {
		// Reports the length in milliseconds that the shadow vibrator recorded.
		return shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds();
	}
}
