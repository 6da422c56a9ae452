/*
 * Drives GameActivity the way a user reaches it, through MainActivity's game_in button. For each
 * of three games it checks the best-score text, that the start button opens that game's activity,
 * and that the send button broadcasts a launcher install-shortcut intent. The shortcut's name,
 * target and icon must come from GameActivity.gamenames and gameicons at the same index. Scores
 * come from default shared preferences keys gamescore1 to gamescore3 and are read again when the
 * screen resumes.
 */
package com.telvifen.parliament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.z.game.AntActivity;
import com.z.game.MouseActivity;
import com.z.game.PlaneActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Test
	public void startButtonsShortcutsAndRecords() {
		Application app = RuntimeEnvironment.getApplication();
		// gamescore3 is left unset, so the third row must show the default 0.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("gamescore1", 5).putInt("gamescore2", 7).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.game_in).performClick();
		// Building GameActivity from the intent MainActivity actually started proves the button
		// wiring as well as the screen itself.
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		GameActivity g = c.get();
		int[] scores = {R.id.game_score1, R.id.game_score2, R.id.game_score3};
		int[] starts = {R.id.btn_start_game1, R.id.btn_start_game2, R.id.btn_start_game3};
		int[] sends = {R.id.btn_send_desk1, R.id.btn_send_desk2, R.id.btn_send_desk3};
		Class<?>[] games = {AntActivity.class, MouseActivity.class, PlaneActivity.class};
		// Index i of every array belongs to one game: for i = 1, game_score2 must read the 7
		// stored under gamescore2, and the buttons must target MouseActivity.
		String[] shown = {"最高纪录：5", "最高纪录：7", "最高纪录：0"};
		for (int i = 0; i < 3; i++) {
			assertEquals(shown[i], ((TextView) g.findViewById(scores[i])).getText().toString());
			g.findViewById(starts[i]).performClick();
			assertEquals(games[i].getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
			g.findViewById(sends[i]).performClick();
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			// Only the newest broadcast is checked, because shortcut broadcasts from earlier
			// iterations stay in the list.
			Intent cut = sent.get(sent.size() - 1);
			assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", cut.getAction());
			assertEquals(GameActivity.gamenames[i], cut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			Intent target = cut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			assertEquals(games[i].getName(), target.getComponent().getClassName());
			Intent.ShortcutIconResource icon = cut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			// The icon extra carries a resource name rather than an id, so the expected id is
			// turned into its full name first.
			assertEquals(app.getResources().getResourceName(GameActivity.gameicons[i]), icon.resourceName);
		}
		// a record stored while away shows on return
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("gamescore3", 9).commit();
		// The record written after setup reaches the TextView only through the resume path, which
		// this pause and resume exercises.
		c.pause().resume();
		assertEquals("最高纪录：9", ((TextView) g.findViewById(R.id.game_score3)).getText().toString());
	}
}
