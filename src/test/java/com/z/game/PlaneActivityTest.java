/*
 * Plays the plane game from the hub with a simulated display: run advances the looper in 16 ms
 * steps and draws a frame after each one. The tests drag the plane, plant enemies and enemy shots
 * in the private pools through reflection, and check the score, coins, clear, game over and the
 * record. They also check that the menu, pausing and the sound toggle pause and resume both the
 * game loop and the sound player.
 */
package com.z.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvifen.parliament.GameActivity;
import com.telvifen.parliament.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaneActivityTest {
	ActivityController<GameActivity> hub;
	ActivityController<PlaneActivity> game;
	PlaneActivity a;
	PlaneBgView v;
	/**
	 * An offscreen 320x470 target that run draws each frame into.
	 */
	Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

	/**
	 * Turns sound on and gives the shadow player a playable file, then opens the game through the
	 * hub's third start button.
	 */
	void start() {
		GameBase.ringOpen = true;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		hub = Robolectric.buildActivity(GameActivity.class).setup();
		hub.get().findViewById(R.id.btn_start_game3).performClick();
		game = Robolectric.buildActivity(PlaneActivity.class, shadowOf(hub.get()).getNextStartedActivity()).setup();
		a = game.get();
		v = a.planeView;
	}

	/** Runs the loop for ms, drawing a frame every 16 ms as the display would. */
	void run(int ms) {
		// Rounds up to whole frames: run(16) draws one, run(160) ten, run(1000) sixty-three.
		for (int t = 0; t < ms; t += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			v.draw(screen);
		}
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void click(int id) {
		a.findViewById(id).performClick();
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	boolean sound() {
		// Reads ringPlay's private mPlaying field by reflection; the tests use it as the flag for
		// whether the sound is playing.
		return ReflectionHelpers.getField(a.ringPlay, "mPlaying");
	}

	@Test
	public void dragShootCollectCoinsAndClear() {
		start();
		assertTrue(v.animAble);
		assertTrue(sound());
		assertEquals(View.GONE, a.menuView.getVisibility());
		run(16);
		PlanePlayer p = v.player;
		float x0 = p.x, y0 = p.y;
		// a drag starting beside the plane leaves it in place
		touch(MotionEvent.ACTION_DOWN, p.destRect.right + 5, p.destRect.centerY());
		touch(MotionEvent.ACTION_MOVE, 60, 100);
		assertEquals(x0, p.x, 0.01);
		assertEquals(y0, p.y, 0.01);
		touch(MotionEvent.ACTION_DOWN, p.destRect.centerX(), p.destRect.centerY());
		touch(MotionEvent.ACTION_MOVE, 100, 300);
		// The plane follows the finger, centred on it horizontally and with its bottom on it: a
		// move to (100, 300) puts it at x = 100 - width/2, y = 300 - height.
		assertEquals(100 - p.width / 2, p.x, 0.01);
		assertEquals(300 - p.height, p.y, 0.01);
		run(16);

		// an enemy just above the plane is brought down by its shots
		List<PlaneEnemy> enemies = ReflectionHelpers.getField(v, "enemyList");
		PlaneEnemy e = enemies.get(0);
		// Takes the first pooled enemy, places it 40 px above the plane, and moves destRect to
		// match, since hits are checked against that rectangle.
		e.isFree = false;
		e.x = p.x;
		e.y = p.y - 40;
		e.destRect.set(e.x, e.y, e.x + e.width, e.y + e.height);
		run(160);
		assertTrue(a.count >= 1);
		assertEquals(String.valueOf(a.count), text(R.id.count_view));
		// A positive offset shows that the background scrolled during those frames.
		assertTrue(v.bgDraw.offset > 0);

		// its coin is picked up by flying over it
		List<PlaneEffect> effects = ReflectionHelpers.getField(v, "effectList");
		PlaneEffect coin = null;
		// The last effect that is not free is taken as the dropped coin.
		for (PlaneEffect eff : effects)
			if (!eff.isFree)
				coin = eff;
		// Adding half the plane's height puts the plane's centre on the coin, because y = gy -
		// height makes the centre y equal to gy - height/2.
		float gx = coin.goldRect.centerX(), gy = coin.goldRect.centerY() + p.height / 2;
		touch(MotionEvent.ACTION_DOWN, p.destRect.centerX(), p.destRect.centerY());
		touch(MotionEvent.ACTION_MOVE, gx, gy);
		run(16);
		touch(MotionEvent.ACTION_MOVE, gx, gy);
		assertTrue(coin.isFree);
		assertEquals("1", text(R.id.gold_view));

		// clear destroys every enemy on screen and counts them
		enemies.get(1).init();
		enemies.get(2).init();
		int live = 0;
		for (PlaneEnemy en : enemies)
			if (!en.isFree)
				live++;
		int before = a.count;
		click(R.id.btn_clear);
		// Clear adds exactly one point for each active enemy and frees them all.
		assertEquals(before + live, a.count);
		for (PlaneEnemy en : enemies)
			assertTrue(en.isFree);
	}

	@Test
	public void enemyShotEndsGameRecordKeptAndShownInHub() {
		start();
		Vibrator vib = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		run(16);
		// A score of 3 before the crash gives a record to compare against later.
		a.addPlane(3);
		List<PlaneHit> hits = ReflectionHelpers.getField(v, "hitList");
		// A shot placed at the plane's centre ends the game in one frame: the loop stops, the
		// sound stops, and the phone vibrates.
		hits.get(0).init(v.player.destRect.centerX(), v.player.destRect.centerY(), 0);
		run(16);
		assertTrue(a.gameOver);
		assertFalse(v.animAble);
		assertFalse(sound());
		assertTrue(shadowOf(vib).isVibrating());
		assertEquals(View.VISIBLE, a.menuView.getVisibility());
		assertEquals(View.GONE, a.resumeBtn.getVisibility());
		assertEquals("得分：3  最高纪录：3", text(R.id.score_view));
		hub.pause().resume();
		assertEquals("最高纪录：3", ((TextView) hub.get().findViewById(R.id.game_score3)).getText().toString());

		// vibrate off, a lower score: no vibration, the record stays
		run(1000);
		click(R.id.btn_vibrate);
		assertEquals("震动：关", text(R.id.btn_vibrate));
		// With vibration off, a restart and a score of 1 end without vibrating and leave the
		// stored 3.
		click(R.id.btn_restart);
		a.addPlane(1);
		run(16);
		hits.get(0).init(v.player.destRect.centerX(), v.player.destRect.centerY(), 0);
		run(16);
		assertTrue(a.gameOver);
		assertFalse(shadowOf(vib).isVibrating());
		assertEquals("得分：1  最高纪录：3", text(R.id.score_view));
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(a).getInt("gamescore3", 0));
	}

	@Test
	public void menuButtonsAndLeavingTheScreen() {
		start();
		// Opening the menu stops both the loop and the sound.
		click(R.id.btn_menu);
		assertEquals(View.VISIBLE, a.menuView.getVisibility());
		assertFalse(v.animAble);
		assertFalse(sound());
		click(R.id.btn_ring);
		assertFalse(GameBase.ringOpen);
		// With ring off, resuming starts the loop but not the sound; turning it on again and
		// resuming plays it.
		click(R.id.btn_resume);
		run(32);
		assertTrue(v.animAble);
		assertFalse(sound());
		click(R.id.btn_menu);
		click(R.id.btn_ring);
		click(R.id.btn_resume);
		run(32);
		assertTrue(sound());

		// restart empties the field and zeroes the counts
		a.addPlane(2);
		a.addGold(2);
		List<PlaneEnemy> enemies = ReflectionHelpers.getField(v, "enemyList");
		enemies.get(0).init();
		v.player.x = 0;
		click(R.id.btn_menu);
		// Restart frees every enemy, zeroes the score and gold, and centres the plane: x =
		// (screenWidth - width) / 2.
		click(R.id.btn_restart);
		for (PlaneEnemy en : enemies)
			assertTrue(en.isFree);
		assertEquals("0", text(R.id.count_view));
		assertEquals("0", text(R.id.gold_view));
		assertEquals((v.screenWidth - v.player.width) / 2, v.player.x, 0.01);
		assertTrue(v.animAble);
		run(32);

		// Pausing the activity shows the menu and freezes the loop, so two more frames leave the
		// scroll offset unchanged.
		game.pause();
		assertEquals(View.VISIBLE, a.menuView.getVisibility());
		assertFalse(v.animAble);
		float off = v.bgDraw.offset;
		run(32);
		assertEquals(off, v.bgDraw.offset, 0);
		assertFalse(sound());
		click(R.id.btn_exit);
		assertTrue(a.isFinishing());
		// Destroying the activity drops the background bitmap and empties play1Array.
		game.stop().destroy();
		assertNull(v.bgBitmap);
		assertTrue(v.play1Array.isEmpty());
	}

	@Test
	public void soundErrorReleasesThePlayerAndResumePlaysAgain() {
		start();
		ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(a.ringPlay, "mMediaPlayer"));
		// a call that the player's state does not allow fails, as on a phone
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// An error from the player is expected to release it, which leaves it in the END state.
		player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		click(R.id.btn_menu);
		// Resuming after the error plays again with a player present.
		click(R.id.btn_resume);
		run(32);
		assertTrue(sound());
		assertNotNull(ReflectionHelpers.getField(a.ringPlay, "mMediaPlayer"));
	}
}
