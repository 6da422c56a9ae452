/*
 * Plays the ant game from the hub: it starts the game through the hub's button, lets the looper
 * move the ants, taps them, and runs the 60 s countdown to the end menu and the stored record. A
 * second test pauses through the menu and the activity lifecycle, toggles sound and vibration,
 * then resumes, restarts and exits.
 */
package com.z.game;

import static com.z.game.Games.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.view.View;

import com.telvifen.parliament.GameActivity;
import com.telvifen.parliament.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AntActivityTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a new hub.
	 */
	ActivityController<GameActivity> hub = Robolectric.buildActivity(GameActivity.class).setup();

	/** A crawling ant, left alone on the field so that taps are certain. */
	Ant loneAnt(AntView v) {
		// Keeps the first ant that is crawling and not dying and marks every other ant free, so a
		// tap at its position can only hit it.
		Ant ant = null;
		for (Ant a : v.antList)
			if (ant == null && !a.isFree && a.dieCount == 0)
				ant = a;
			else
				a.isFree = true;
		assertNotNull(ant);
		return ant;
	}

	@Test
	public void antsCrawlTapsSquashAndCountdownStoresRecord() {
		AntActivity game = start(hub, R.id.btn_start_game1, AntActivity.class).get();
		AntView view = (AntView) game.myView;
		// One second lets the ants appear on the field.
		ShadowLooper.idleMainLooper(1000);
		Ant ant = loneAnt(view);
		float x = ant.x, y = ant.y;
		ShadowLooper.idleMainLooper(GameView.TICK);
		assertTrue(ant.x != x || ant.y != y);
		// a tap on the ant squashes it
		tap(view, ant.x, ant.y);
		assertEquals("1", text(game, R.id.count_view));
		assertEquals(2, ant.frame);
		assertEquals(1, sounds);
		assertEquals(50, vibrated(game));
		// its body and the field beside the ants count nothing; the body then leaves
		tap(view, ant.x, ant.y);
		tap(view, ant.x + ant.size, ant.y);
		assertEquals("1", text(game, R.id.count_view));
		ShadowLooper.idleMainLooper(10 * GameView.TICK);
		assertTrue(ant.isFree);

		// The countdown ends the game: time 0, the end menu without a resume button, animation
		// stopped and the record saved as gamescore1.
		ShadowLooper.idleMainLooper(60000);
		assertEquals("0", text(game, R.id.time_view));
		assertEquals(View.VISIBLE, game.menuView.getVisibility());
		assertEquals(View.GONE, game.resumeBtn.getVisibility());
		assertEquals("得分：1  最高纪录：1", text(game, R.id.score_view));
		assertFalse(view.animAble);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(game).getInt("gamescore1", 0));
		// The hub shows the new record only after it has been paused and resumed.
		hub.pause().resume();
		assertEquals("最高纪录：1", text(hub.get(), R.id.game_score1));
	}

	@Test
	public void menuButtonsAndLeavingTheScreen() {
		ActivityController<AntActivity> c = start(hub, R.id.btn_start_game1, AntActivity.class);
		AntActivity game = c.get();
		AntView view = (AntView) game.myView;
		ShadowLooper.idleMainLooper(1000);
		Ant ant = loneAnt(view);
		float x = ant.x;
		// The menu pauses play: over 3 s the ant does not move, the tap scores nothing, and the
		// clock stays at 59.
		game.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.VISIBLE, game.menuView.getVisibility());
		assertEquals(View.VISIBLE, game.resumeBtn.getVisibility());
		ShadowLooper.idleMainLooper(3000);
		tap(view, ant.x, ant.y);
		assertEquals(x, ant.x, 0);
		assertEquals("59", text(game, R.id.time_view));
		assertEquals("0", text(game, R.id.count_view));

		game.findViewById(R.id.btn_ring).performClick();
		game.findViewById(R.id.btn_vibrate).performClick();
		assertEquals("声音：关", text(game, R.id.btn_ring));
		assertEquals("震动：关", text(game, R.id.btn_vibrate));
		game.findViewById(R.id.btn_resume).performClick();
		assertEquals(View.GONE, game.menuView.getVisibility());
		// After resuming, a hit still scores but makes no sound and no vibration, and the clock
		// runs again.
		tap(view, ant.x, ant.y);
		assertEquals("1", text(game, R.id.count_view));
		assertEquals(0, sounds);
		assertEquals(0, vibrated(game));
		ShadowLooper.idleMainLooper(1000);
		assertEquals("58", text(game, R.id.time_view));

		// Pausing the activity brings up the menu; ringOpen is static, so the ring button changes
		// it directly.
		c.pause();
		assertEquals(View.VISIBLE, game.menuView.getVisibility());
		game.findViewById(R.id.btn_ring).performClick();
		assertTrue(GameBase.ringOpen);
		// Restart zeroes the score, resets the clock to 60 and frees every ant; one second later a
		// crawling ant is back.
		game.findViewById(R.id.btn_restart).performClick();
		assertEquals("0", text(game, R.id.count_view));
		assertEquals("60", text(game, R.id.time_view));
		assertEquals(View.GONE, game.menuView.getVisibility());
		for (Ant a : view.antList)
			assertTrue(a.isFree);
		ShadowLooper.idleMainLooper(1000);
		loneAnt(view);

		game.findViewById(R.id.btn_exit).performClick();
		assertTrue(game.isFinishing());
	}
}
