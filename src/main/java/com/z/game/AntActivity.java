package com.z.game;

import com.telvifen.parliament.R;

/**
 * 捏蚂蚁: squash the ants crawling across the screen before the time runs out. Record "gamescore1".
 */
public class AntActivity extends TapGameActivity {

	public AntActivity() {
		super(R.layout.game_ant, "gamescore1");
	}
}
