package com.z.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.telvifen.parliament.R;

/**
 * What the three games share: the top bar with its count, the menu (resume, restart, ring,
 * vibrate, exit), the record stored under recordKey, and for a layout with a time_view a countdown
 * that ends the game. Subclasses start and stop their own loop in setPlaying and clear their field
 * in newGame.
 */
abstract class GameBase extends Activity implements View.OnClickListener {
	static final int GAME_TIME = 60;
	/** Sound switch of all games; PlaneRingPlay reads it as PlaneActivity.ringOpen. */
	static boolean ringOpen = true;
	boolean vibrateOpen = true;

	String recordKey;
	int count;
	int timeLeft;
	boolean gameOver;

	TextView countView, timeView, scoreView, ringBtn, vibrateBtn;
	View menuView, resumeBtn;
	SharedPreferences prefs;
	Vibrator vibrator;

	private final Handler timeHandler = new Handler();
	private final Runnable timeRunnable = new Runnable() {
		public void run() {
			timeLeft--;
			timeView.setText(String.valueOf(timeLeft));
			if (timeLeft <= 0)
				gameOver();
			else
				timeHandler.postDelayed(this, 1000);
		}
	};

	abstract void setPlaying(boolean play);

	abstract void newGame();

	void initGame(int layout, String key) {
		setContentView(layout);
		recordKey = key;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		countView = (TextView) findViewById(R.id.count_view);
		timeView = (TextView) findViewById(R.id.time_view);
		scoreView = (TextView) findViewById(R.id.score_view);
		ringBtn = (TextView) findViewById(R.id.btn_ring);
		vibrateBtn = (TextView) findViewById(R.id.btn_vibrate);
		menuView = findViewById(R.id.menu_view);
		resumeBtn = findViewById(R.id.btn_resume);
		findViewById(R.id.btn_menu).setOnClickListener(this);
		resumeBtn.setOnClickListener(this);
		findViewById(R.id.btn_restart).setOnClickListener(this);
		ringBtn.setOnClickListener(this);
		vibrateBtn.setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		updateSwitchText();
	}

	/** Starts a new round: count and time reset, the field cleared, the loop running. */
	void restart() {
		count = 0;
		countView.setText("0");
		gameOver = false;
		timeLeft = GAME_TIME;
		if (timeView != null)
			timeView.setText(String.valueOf(timeLeft));
		newGame();
		resume();
	}

	void resume() {
		menuView.setVisibility(View.GONE);
		setPlaying(true);
		if (timeView != null)
			timeHandler.postDelayed(timeRunnable, 1000);
	}

	void pause() {
		setPlaying(false);
		timeHandler.removeCallbacks(timeRunnable);
		resumeBtn.setVisibility(gameOver ? View.GONE : View.VISIBLE);
		menuView.setVisibility(View.VISIBLE);
	}

	void addCount(int n) {
		count += n;
		countView.setText(String.valueOf(count));
	}

	/** Ends the round, shows the score and keeps it as the record when it beats the stored one. */
	void gameOver() {
		gameOver = true;
		pause();
		int record = prefs.getInt(recordKey, 0);
		if (count > record) {
			record = count;
			prefs.edit().putInt(recordKey, record).commit();
		}
		scoreView.setText("得分：" + count + "  最高纪录：" + record);
	}

	void vibrate(long ms) {
		if (vibrateOpen && vibrator != null)
			vibrator.vibrate(ms);
	}

	/** Plays a short raw sound once when the ring is on. */
	void playSound(int rawId) {
		if (!ringOpen)
			return;
		MediaPlayer player = MediaPlayer.create(this, rawId);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	void updateSwitchText() {
		ringBtn.setText(ringOpen ? "声音：开" : "声音：关");
		vibrateBtn.setText(vibrateOpen ? "震动：开" : "震动：关");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			if (!gameOver)
				pause();
			break;
		case R.id.btn_resume:
			resume();
			break;
		case R.id.btn_restart:
			restart();
			break;
		case R.id.btn_ring:
			ringOpen = !ringOpen;
			updateSwitchText();
			break;
		case R.id.btn_vibrate:
			vibrateOpen = !vibrateOpen;
			updateSwitchText();
			break;
		case R.id.btn_exit:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses into the menu.
		if (menuView.getVisibility() != View.VISIBLE)
			pause();
	}
}
