/*
 * A bullet sprite that moves up the screen. The constructor sizes it once from the screen. init
 * centres it on a point and marks it in use. draw paints it and, when asked, moves it up by step
 * until it is off screen, then marks it free for reuse.
 */
package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Random;

public class PlaneShoot {
	boolean bigScreen;
	Bitmap shoot;
	RectF destRect;
	int screenWidth, screenHeight;
	float width, height;
	float step;
	boolean isFree;
	float x,y;
	final static Random random = new Random();
	
	public PlaneShoot(int w, int h, Bitmap bit) {
		destRect = new RectF(0, 0, 0, 0);
		screenWidth = w;
		screenHeight = h;
		this.shoot = bit;
		if (screenWidth >= 1000 || screenHeight >= 1000)
			bigScreen = true;
		int bitW = this.shoot.getWidth(), bitH = this.shoot.getHeight();
		
		width = screenWidth / 20;
		float scale = bitW / width;
		height = bitH / scale;
		// The width is one twentieth of the shorter screen side, and the height keeps the bitmap's
		// aspect ratio. On a 720x1280 screen with a 40x80 bitmap, width is 36 and height is 72.
		// Because 1280 is at least 1000, step is 72/3.5, about 20.6.
		if (screenWidth > screenHeight) {
			width = screenHeight / 20;
			scale = bitW / width;
			height = bitH / scale;
		}
	
		step = height / 5f;
		if (bigScreen)
			step = height / 3.5f;
		isFree = true;
	}

	void init(float x, float y) {
		isFree = false;
		this.x = x - width / 2;
		this.y = y - height / 2;
		destRect.set(this.x, this.y, this.x + width, this.y + height);
	}
	
	public void draw(Canvas canvas, boolean changeXY) {
		if (!isFree) {
			canvas.drawBitmap(shoot, null, destRect, null);
			if (changeXY) {
				destRect.offset(0, -step);
				// The sprite is freed only once its top is one full height above the screen edge.
				if (destRect.top < -destRect.height())
					isFree = true;
			}
		}
	}
}
