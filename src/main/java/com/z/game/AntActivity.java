package com.z.game;

import android.os.Bundle;

import com.telvifen.parliament.R;

/**
 * 捏蚂蚁: squash the ants crawling across the screen before the time runs out. Record "gamescore1".
 */
public class AntActivity extends GameBase {

	AntView myView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGame(R.layout.game_ant, "gamescore1");
		myView = (AntView) findViewById(R.id.myView);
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
