package com.z.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.telvifen.parliament.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * What the ant and mouse views share: the background, the frames cut from one sheet, the
 * Handler/Runnable loop (logic moves the sprites, then a redraw, every TICK ms) and taps handed to
 * tap(x, y), each catch counted with sound and vibration.
 */
abstract class GameView extends View {
	static final int TICK = 50;//每帧毫秒

	int screenWidth;
	int screenHeight;
	Bitmap bgBitmap;
	List<Bitmap> frameArray = new ArrayList<Bitmap>();
	GameBase mActivity;
	int soundId;
	boolean animAble;
	Rect mainRect;
	Random random = new Random();
	PaintFlagsDrawFilter paintFLag = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
			|Paint.ANTI_ALIAS_FLAG);

	private final Handler handler = new Handler();

	GameView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/** Loads bg and cuts sheet into frames side by side; sound plays on each catch. */
	void init(GameBase activity, String bg, String sheet, int frames, int sound) {
		mActivity = activity;
		soundId = sound;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mainRect = new Rect(0, 0, screenWidth, screenHeight);
		bgBitmap = MainActivity.decodeResource(bg, null);
		Bitmap bit = MainActivity.decodeResource(sheet, null);
		int itemw = bit.getWidth()/frames;
		for(int i = 0; i < frames; i++) {
			frameArray.add(Bitmap.createBitmap(bit, i * itemw, 0, itemw, bit.getHeight()));
		}
		bit.recycle();
	}

	void freeBitmap() {
		setAnimAble(false, true);
		if(bgBitmap != null){
			bgBitmap.recycle();
			bgBitmap = null;
		}
		for(Bitmap bit : frameArray){
			bit.recycle();
		}
		frameArray.clear();
	}

	/** Loads the game's images and fills its pool. */
	abstract void init(GameBase activity);

	/** One step of the game: sprites come, move and go. */
	abstract void logic();

	abstract void drawSprites(Canvas canvas);

	/** A tap at x, y; returns how many sprites it caught. */
	abstract int tap(float x, float y);

	/** Frees every sprite. */
	abstract void clear();

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(bgBitmap == null) return;
		canvas.drawBitmap(bgBitmap, null, mainRect, null);
		canvas.setDrawFilter(paintFLag);
		drawSprites(canvas);
	}

	public boolean onTouchEvent(MotionEvent e) {
		if(animAble && e.getAction() == MotionEvent.ACTION_DOWN){
			int n = tap(e.getX(), e.getY());
			if(n > 0){
				mActivity.addCount(n);
				mActivity.playSound(soundId);
				mActivity.vibrate(50);
			}
		}
		return true;
	}

	private final Runnable drawRunnable = new Runnable() {
		public void run() {
			logic();
			invalidate();
			handler.postDelayed(drawRunnable, TICK);
		}
	};

	void setAnimAble(boolean anim, boolean resume) {
		if(resume) clear();
		animAble = anim;
		handler.removeCallbacks(drawRunnable);
		if(animAble)
			handler.postDelayed(drawRunnable, TICK);
		invalidate();
	}
}
