/*
 * A bubble sprite that starts on a random screen edge and travels in a straight line at a fixed
 * heading, bouncing off all four edges. Each draw with changeXY set calls addDegree, which runs
 * the wall test and then steps the position along the heading. A bounce mirrors the heading and
 * calls init again, so the speed is re-rolled after every hit. The bitmap is decoded once and
 * shared by all instances.
 */
package com.telvifen.parliament;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Dbubble extends Dlayer {

	static Bitmap bubble;
	float step;
	int degree;
	boolean bigScreen;

	public Dbubble(int sWidth, int sHeight,int speed) {
		screenWidth = sWidth;
		screenHeight = sHeight;
		speedMode = speed;
		if (bubble == null) {
			bubble = BitmapFactory.decodeStream(this.getClass()
					.getResourceAsStream("/res/drawable/d_bubble.png"));
		}
		// Above 1000 pixels on either side, init makes the step 1.5 times longer.
		if (screenWidth >= 1000 || screenHeight >= 1000) {
			bigScreen = true;
		}

		// Get image original size
		int bitW = bubble.getWidth(), bitH = bubble.getHeight(), standard = 8;
		// The base width is an eighth of the screen width, using integer division. For example,
		// 720 / 8 gives 90, and the random factor of 4/5 to 6/5 then yields 72, 90 or 108.
		width = screenWidth / standard;
		float scale = bitW / width;
		height = bitH / scale;
		// Landscape screen: size from the shorter side
		if (screenWidth > screenHeight) {
			width = screenHeight / standard;
			scale = bitW / width;
			height = bitH / scale;
		}
		// scale: 4/5 ~ 6/5
		int scaleNum = random.nextInt(3) + 4;
		width = width * scaleNum/5;
		// The bubble is drawn square, so height is set from width and the aspect value computed
		// above is replaced.
		height = width;

		initDegree();
		init();
	}

	void init() {
		// A step of a fifteenth to a nineteenth of the bubble width is moved on each animated
		// frame. For example, with width 90 and divisor 18, the step is 5, or 7.5 on a big screen.
		step = width / (random.nextInt(5) + 15);
		if (bigScreen) {
			step *= 1.5f;
		}

		if (speedMode == 1) {
			step *= 0.8f;
		} else if (speedMode == 2) {
			step *= 1.4f;
		}
	}

	public void pointDown(float downX, float downY) {}

	public void draw(Canvas canvas, boolean changeXY) {
		if (changeXY) {
			// Passing 0 leaves the heading unchanged, so this call only runs the wall test and
			// advances the position.
			addDegree(0);
		}

		destRect.set(x, y, x + width, y + height);
		canvas.drawBitmap(bubble, null, destRect, null);
	}

	void initDegree() {
		// Degrees run clockwise from straight up: 0 is up, 90 is right, 180 is down and 270 is
		// left.
		degree = random.nextInt(360);

		// Exact multiples of 90 are replaced with 45, so the start heading is never parallel to an
		// edge.
		if (degree % 90 == 0) {
			degree = 45;
		}
		if (degree < 90) {
			x = 0;
			// The start edge is chosen to match the heading, so the bubble enters moving inward.
			// nextInt needs screenHeight / 2 to exceed the bubble height, and for the x cases
			// screenWidth / 2 to exceed its width, or it throws.
			y = random.nextInt(screenHeight / 2 - (int) height) + screenHeight / 2 - 10;

		} else if (degree < 180) {
			x = random.nextInt(screenWidth / 2 - (int) width) + width;
			y = 0;
		} else if (degree < 270) {
			x = screenWidth - width;
			y = random.nextInt(screenHeight / 2 - (int) height) + height;
		} else {
			x = random.nextInt(screenWidth / 2 - (int) width) + screenWidth / 2 - 10;
			y = screenHeight - height;

		}
	}

	void addDegree(int addDegree) {
		degree = Math.abs((degree + addDegree) % 360);

		testBump();

		// init x, y
		int deg = degree % 90;
		float xs = (float) (Math.sin(deg * Math.PI / 180) * step);
		float ys = (float) (Math.cos(deg * Math.PI / 180) * step);
		if (degree < 90) {
			x = x + xs;
			y = y - ys;
		} else if (degree < 180) {
			x = x + ys;
			y = y + xs;
		} else if (degree < 270) {
			x = x - xs;
			y = y + ys;
		} else {
			x = x - ys;
			y = y - xs;
		}

	}

	/**
	 * Only the first edge found is handled on each call, because the checks form an else-if chain.
	 * The position is clamped back onto the screen and the heading is mirrored across that edge.
	 */
	void testBump() {
		boolean bump = false;
		if (x < 0) {
			x = 0;
			bump = true;
			if (degree < 270) {
				// This mirrors down-left into down-right. For example, degree 200 becomes 160,
				// keeping the downward part and flipping the horizontal part.
				degree = 90 - degree % 90 + 90;
			} else {
				// This mirrors up-left into up-right. For example, degree 300 becomes 60.
				degree = 90 - degree % 90;
			}

		} else if (x > screenWidth - width) {
			x = screenWidth - width;
			bump = true;
			if (degree < 90) {
				degree = 90 - degree + 270;
			} else {
				degree = 90 - degree % 90 + 180;
			}
		} else if (y < 0) {
			y = 0;
			bump = true;
			if (degree < 90) {
				degree = 90 - degree + 90;
			} else {
				degree = 90 - degree % 90 + 180;
			}
		} else if (y > screenHeight - height) {
			y = screenHeight - height;
			bump = true;
			if (degree < 180) {
				degree = 90 - degree % 90;
			} else {
				degree = 90 - degree % 90 + 270;
			}
		}
		if (bump) {
			init();
		}
	}
}
