/*
 * A firefly sprite that waits a random number of frames, then enters from just off one edge and
 * wanders. It changes between going straight and turning one degree per frame. Each draw updates
 * the heading and position through randomDegree and addDegree, and then draws the shared bitmap
 * through a matrix. Once the firefly is fully off-screen, init gives it a new size, speed, delay
 * and entry point.
 */
package com.telvifen.parliament;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class DfireFly extends Dlayer {

	static Bitmap firefly;
	float zWidth, zHeight, step, zStep;
	int degree, hideCount, degreeStep, whatDegree;
	Matrix matrix = new Matrix();
	boolean changeXY, bigScreen;

	public DfireFly(int sWidth, int sHeight,int speed) {
		screenWidth = sWidth;
		screenHeight = sHeight;
		speedMode = speed;
		if (firefly == null) {
			firefly = BitmapFactory.decodeStream(this.getClass()
					.getResourceAsStream("/res/drawable/d_firefly.png"));
		}
		if (screenWidth >= 1000 || screenHeight >= 1000) {
			bigScreen = true;
		}
		// Get image original size
		int bitW = firefly.getWidth(), bitH = firefly.getHeight(), standard = 20;

		// The base size is a twentieth of the shorter screen side. Each init then picks a width of
		// 1/2 to 7/2 of this base.
		zWidth = screenWidth / standard;
		float scale = bitW / zWidth;
		zHeight = bitH / scale;
		// Landscape screen: size from the shorter side
		if (screenWidth > screenHeight) {
			zWidth = screenHeight / standard;
			scale = bitW / zWidth;
			zHeight = bitH / scale;
		}

		// The base step is a thirtieth of the base width, raised 2.5 times on screens of 1000
		// pixels or more. init multiplies it by 1/2 to 4.
		zStep = zWidth / 30;
		if (bigScreen) {
			zStep = zStep * 2.5f;
		}

		init();
	}

	void init() {
		// The firefly stays invisible for up to 49 frames after each init. Each frame counts down
		// here before anything is drawn.
		hideCount = random.nextInt(50);
		// scale: 1/2 ~ 7/2
		int scaleNum = random.nextInt(7) + 1;
		width = zWidth * scaleNum / 2;
		height = width;
		step = zStep * (random.nextInt(8) + 1) / 2;
		if (speedMode == 1) {
			step *= 0.7f;
		} else if (speedMode == 2) {
			step *= 2f;
		}
		initDegree();
	}

	public void pointDown(float downX, float downY) {}

	public void draw(Canvas canvas, boolean changeXY) {
		this.changeXY = changeXY;
		if (hideCount > 0) {
			hideCount--;
		} else {
			randomDegree();
			// The matrix was rebuilt by randomDegree just above, so the bitmap is drawn at the
			// position for this frame.
			canvas.drawBitmap(firefly, matrix, null);
			if (changeXY) {
				destRect.set(x, y, x + width, y + height);
				// The firefly is re-initialised only once it has passed fully beyond an edge. This
				// is why the start positions sit one sprite size outside the screen.
				if (x < -width || x > screenWidth || y < -height
						|| y > screenHeight) {
					init();
				}
			}
		}
	}

	void randomDegree() {
		if (changeXY) {
			// While animating, the current turn mode lasts for a random 0 to 49 frames. When the
			// count reaches zero, a new duration and mode are drawn: 0 goes straight, 1 turns by
			// -1 degree per frame and 2 turns by +1 degree per frame.
			degreeStep--;
			if (degreeStep < 0) {
				degreeStep = 0;
			}
			if (degreeStep == 0) {
				degreeStep = random.nextInt(50);
				whatDegree = random.nextInt(3);
			}
		}
		if (whatDegree == 0) {
			addDegree(0);
		} else if (whatDegree == 1) {
			addDegree(-1);
		} else {
			addDegree(1);
		}
	}

	void initDegree() {
		// Degrees run clockwise from up. The start edge pairs with the heading: under 90 starts
		// left of the screen, under 180 above it, under 270 to the right and otherwise below it.
		degree = random.nextInt(360);
		if (degree < 90) {
			x = -width;
			y = random.nextInt(screenHeight);
		} else if (degree < 180) {
			x = random.nextInt(screenWidth - (int) width);
			y = -height;
		} else if (degree < 270) {
			x = screenWidth;
			y = random.nextInt(screenHeight);
		} else {
			x = random.nextInt(screenWidth - (int) width);
			y = screenHeight;
		}

	}

	void addDegree(int addDegree) {
		if (changeXY) {
			// Adding 360 before the second modulo keeps the heading in range when turning left
			// past zero. For example, 0 plus -1 gives -1, then 359, then 359.
			degree = ((degree + addDegree) % 360 + 360) % 360;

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
		// init matrix
		matrix.setTranslate(width / 2, width / 2);
		matrix.preTranslate(-width / 2, -width / 2);
		matrix.preScale(width / firefly.getWidth(), height / firefly.getHeight());

		matrix.postTranslate(x, y);
	}
}
