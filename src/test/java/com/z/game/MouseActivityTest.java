/*
 * Plays the mouse game from the hub. It waits for a mouse to pop up and lets one sink back unhit.
 * It taps an empty hole, then hits a mouse, and checks the score, sound, vibration and end-of-game
 * record. Finally it runs a second game that scores lower and checks that the stored best stays.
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
public class MouseActivityTest {

	Mouse upMouse(MouseView v) {
		// Polls for up to 100 ticks and returns the first mouse that is up and unhit; it fails the
		// test if none appears.
		for (int i = 0; i < 100; i++, ShadowLooper.idleMainLooper(GameView.TICK))
			for (Mouse m : v.mouseList)
				if (!m.isFree && !m.hit)
					return m;
		throw new AssertionError("no mouse up");
	}

	@Test
	public void micePopUpDropBackTapsHitAndCountdownKeepsBestRecord() {
		ActivityController<GameActivity> hub = Robolectric.buildActivity(GameActivity.class).setup();
		MouseActivity game = start(hub, R.id.btn_start_game2, MouseActivity.class).get();
		MouseView view = (MouseView) game.myView;
		Mouse mouse = upMouse(view);
		// Waiting its full upCount ticks lets an unhit mouse sink back and become free.
		ShadowLooper.idleMainLooper(mouse.upCount * GameView.TICK);
		assertTrue(mouse.isFree);
		// a tap on its empty hole counts nothing
		tap(view, mouse.holeRect.centerX(), mouse.holeRect.centerY());
		assertEquals("0", text(game, R.id.count_view));
		// a tap on a mouse that is up hits it; it drops
		mouse = upMouse(view);
		// A second tap on the mouse once it is hit does not add to the score, which stays 1.
		tap(view, mouse.destRect.centerX(), mouse.destRect.centerY());
		tap(view, mouse.destRect.centerX(), mouse.destRect.centerY());
		assertTrue(mouse.hit);
		assertEquals("1", text(game, R.id.count_view));
		assertEquals(1, sounds);
		assertEquals(50, vibrated(game));
		// A hit mouse is free again within 6 ticks.
		ShadowLooper.idleMainLooper(6 * GameView.TICK);
		assertTrue(mouse.isFree);

		ShadowLooper.idleMainLooper(60000);
		assertEquals(View.VISIBLE, game.menuView.getVisibility());
		assertEquals("得分：1  最高纪录：1", text(game, R.id.score_view));
		hub.pause().resume();
		assertEquals("最高纪录：1", text(hub.get(), R.id.game_score2));
		// a lower score leaves the record
		game.findViewById(R.id.btn_restart).performClick();
		ShadowLooper.idleMainLooper(60000);
		assertEquals("得分：0  最高纪录：1", text(game, R.id.score_view));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(game).getInt("gamescore2", 0));
	}
}
