package com.z.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvifen.parliament.R;

/**
 * 打飞机: drag the plane, its shots bring down enemies (the count), the coins they drop are
 * collected by flying over them (gold), clear-all destroys every enemy on screen, an enemy shot
 * hitting the plane ends the game. The record is kept under "gamescore3".
 */
public class PlaneActivity extends GameBase {
	PlaneBgView planeView;
	PlaneRingPlay ringPlay;
	TextView goldView;
	int gold;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGame(R.layout.game_plane, "gamescore3");
		goldView = (TextView) findViewById(R.id.gold_view);
		findViewById(R.id.btn_clear).setOnClickListener(this);
		planeView = (PlaneBgView) findViewById(R.id.plane_view);
		planeView.init(this);
		ringPlay = new PlaneRingPlay(this);
		restart();
	}

	void setPlaying(boolean play) {
		planeView.setAnimAble(play, false);
		if (play)
			ringPlay.postPlay();
		else
			ringPlay.stopBg();
	}

	void newGame() {
		//敌机、子弹、效果全部清空，主飞机回到中间
		planeView.setAnimAble(false, true);
		planeView.player = new PlanePlayer(planeView.screenWidth, planeView.screenHeight, planeView.play1Array);
		gold = 0;
		goldView.setText("0");
	}

	void addPlane(int n) {
		addCount(n);
	}

	void addGold(int n) {
		gold += n;
		goldView.setText(String.valueOf(gold));
	}

	void playerDied() {
		vibrate(500);
		gameOver();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear:
			planeView.clearAll();
			break;
		default:
			super.onClick(v);
			//声音关掉时背景音也停，打开后在继续游戏时响起
			if (v.getId() == R.id.btn_ring && !ringOpen)
				ringPlay.stopBg();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ringPlay.stopBg();
		planeView.freeBitmap();
	}
}
