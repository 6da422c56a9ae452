package com.z.game;

import android.os.Bundle;

import com.telvifen.parliament.R;

/**
 * The ant and mouse games: a GameView in myView, tapped against the countdown, with the record
 * under recordKey.
 */
abstract class TapGameActivity extends GameBase {

	final int layout;
	GameView myView;

	TapGameActivity(int layout, String key) {
		this.layout = layout;
		recordKey = key;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGame(layout, recordKey);
		myView = (GameView) findViewById(R.id.myView);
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
