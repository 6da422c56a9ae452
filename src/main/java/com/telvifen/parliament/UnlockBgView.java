/*
 * Draws the lock-screen background bitmap with an optional Dset animation and reports touches to
 * UnLockActivity. init must run before drawing: it reads the animation preferences, replaces the
 * last (random) animation index with a random one, and sizes Dset to the screen. While animation
 * is enabled, a runnable invalidates the view every 5 ms; setting a null bitmap stops it. A
 * touch-down stops the activity's auto-lock timer and a touch-up restarts it, while a quick second
 * tap near the first calls dhReply.
 */
package com.telvifen.parliament;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class UnlockBgView extends View {

	private final Handler handler = new Handler();
	int lockAnimIndex = -1;
	Dset dset = new Dset();
	boolean animAble;
	boolean lockAnim;
	Bitmap bgBitmap;
	static final Random random = new Random();

	PaintFlagsDrawFilter paintFLag = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	int screenWidth;
	int screenHeight;
	static float density;
	Rect mainRect;
	/**
	 * Set by UnLockActivity and cleared on unlock; every callback checks it for null.
	 */
	UnLockActivity uActivity;

	public UnlockBgView(Context context) {
		super(context);
	}

	public UnlockBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void init() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

		lockAnim = prefs.getBoolean("lockAnim", true);
		lockAnimIndex = prefs.getInt("lockAnimIndex", MainActivity.ANIM_NAMES.length - 1);
		if (lockAnimIndex == MainActivity.ANIM_NAMES.length - 1) {
			lockAnimIndex = random.nextInt(MainActivity.ANIM_NAMES.length - 1);
		}

		density = getResources().getDisplayMetrics().density;

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		mainRect = new Rect(0, 0, screenWidth, screenHeight);

		if (lockAnim)
			dset.init(lockAnimIndex, screenWidth, screenHeight, false);

		textPaint.setColor(0xffff3456);
		textPaint.setTextSize(20);
	}

	static final int DOWN_TIME_SPACE = 250; // 两次按下的时间间隔（ms）
	static final int MOVE_LEN = 30;

	float downX;
	float downY;
	long downTime;
	boolean moved;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float currentX = event.getRawX();
		// Distances are measured from the previous touch-down, which drives both the double-tap
		// test and the moved flag.
		float lenX = Math.abs((int) (currentX - downX));
		float currentY = event.getRawY();
		float lenY = Math.abs((int) (currentY - downY));

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (uActivity != null)
				uActivity.stopLockHandle();

			// Checked before downX, downY and downTime are overwritten. At density 2 the second
			// down must land within 60 px of the first, come under 250 ms later, and follow no
			// move beyond MOVE_LEN.
			if (!moved && lenX < 30 * density && lenY < 30 * density && (event.getDownTime() - downTime < DOWN_TIME_SPACE)) {
				if (uActivity != null)
					uActivity.dhReply();
			}

			downX = currentX;
			downY = currentY;
			downTime = event.getDownTime();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:

			if (lenX > (MOVE_LEN * density) || lenY > MOVE_LEN * density) {
				// Stays true until the next down resets it, so a drag between taps blocks the
				// double tap.
				moved = true;
			}

			break;

		case MotionEvent.ACTION_UP:

			if (uActivity != null)
				uActivity.startLockHandle();

			break;
		}

		return true;
	}

	void setBgBitmap(Bitmap bitmap) {
		bgBitmap = bitmap;
		if (bgBitmap != null) {
			invalidate();
		} else {
			setAnimAble(false);
		}
	}

	void setAnimAble(boolean able) {
		animAble = able;
		if (animAble)
			startDraw();
		else
			stopDraw();
	}

	void startDraw() {
		// Removing any pending post first keeps a single redraw loop even when setAnimAble(true)
		// is called repeatedly.
		stopDraw();
		handler.postDelayed(drawRunnable, 5);
	}

	void stopDraw() {
		handler.removeCallbacks(drawRunnable);
	}

	private final Runnable drawRunnable = new Runnable() {
		public void run() {
			invalidate();
			handler.postDelayed(drawRunnable, 5);
		}
	};

	Paint textPaint = new Paint();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (bgBitmap != null) {
			canvas.drawBitmap(bgBitmap, 0, 0, null);
			canvas.setDrawFilter(paintFLag);
			dset.draw(canvas, animAble);
		}
	}
}
