/*
 * A full-screen view that draws a background bitmap and then one set of animated sprites on top of
 * it. init must run before setBgBitmap, because it fills in the screen size and builds the sprite
 * set from the saved animation choice. While animation is on, a Handler loop invalidates the view
 * every 5 ms. Each onDraw then passes animAble to the sprites, so they only move while that loop
 * is running.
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

public class DeskBgView extends View {

	Bitmap bgBitmap;
	int screenWidth, screenHeight;
	Rect mainRect;
	Dset dset = new Dset();
	int animIndex = -1;
	static final Random random = new Random();
	boolean animAble, changeAnim;
	PaintFlagsDrawFilter paintFLag = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG);

	public DeskBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeskBgView(Context context) {
		super(context);
	}

	void init() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		mainRect = new Rect(0, 0, screenWidth, screenHeight);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		// The last index of MainActivity.ANIM_NAMES is also the default. When it is stored, a
		// random index below it is used, and changeAnim makes every new bitmap pick again.
		animIndex = preferences.getInt("deskAnimIndex", MainActivity.ANIM_NAMES.length - 1);
		if (animIndex == MainActivity.ANIM_NAMES.length - 1) {
			animIndex = random.nextInt(MainActivity.ANIM_NAMES.length - 1);
			changeAnim = true;
		}
		dset.init(animIndex, screenWidth, screenHeight, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		}
		// Every touch event is consumed, whatever its action.
		return true;
	}

	void setBgBitmap(Bitmap bit) {
		bgBitmap = bit;
		if (bgBitmap != null) {
			if (changeAnim) {
				animIndex = random.nextInt(MainActivity.ANIM_NAMES.length - 1);
				dset.init(animIndex, screenWidth, screenHeight, false);
			}
			invalidate();
		} else {
			// With no bitmap, onDraw draws nothing, so the redraw loop is also stopped.
			setAnimAble(false);
		}
	}

	void setAnimAble(boolean able) {
		animAble = able;
		if (animAble) {
			startDraw();
		} else {
			stopDraw();
		}
	}

	private final Handler handler = new Handler();
	private final Runnable drawRunnable = new Runnable() {
		public void run() {
			invalidate();
			// The runnable reposts itself, so the loop keeps running until stopDraw removes it.
			handler.postDelayed(drawRunnable, 5);
		}
	};

	void startDraw() {
		// Any pending post is removed first, so repeated calls never start two redraw chains.
		stopDraw();
		handler.postDelayed(drawRunnable, 5);
	}

	void stopDraw() {
		handler.removeCallbacks(drawRunnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bgBitmap != null) {
			canvas.drawBitmap(bgBitmap, 0, 0, null);
			// The filter is set after the background is drawn, so only the sprites get
			// anti-aliasing and bitmap filtering.
			canvas.setDrawFilter(paintFLag);
			dset.draw(canvas, animAble);
		}
	}
}
