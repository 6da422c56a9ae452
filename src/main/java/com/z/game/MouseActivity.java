package com.z.game;

import android.os.Bundle;

import com.telvifen.parliament.R;

/**
 * 打地鼠: hit the mice popping up from the holes before the time runs out. Record "gamescore2".
 */
public class MouseActivity extends GameBase {

	MouseView myView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGame(R.layout.game_mouse, "gamescore2");
		myView = (MouseView) findViewById(R.id.myView);
		myView.init(this);
		restart();
	}

	void setPlaying(boolean play) {
		myView.setAnimAble(play, false);
	}

	void newGame() {
		myView.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myView.freeBitmap();
	}
}
