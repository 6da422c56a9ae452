package com.z.game;

import com.telvifen.parliament.R;

/**
 * 打地鼠: hit the mice popping up from the holes before the time runs out. Record "gamescore2".
 */
public class MouseActivity extends TapGameActivity {

	public MouseActivity() {
		super(R.layout.game_mouse, "gamescore2");
	}
}
