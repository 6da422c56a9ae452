/*
 * A soft halo that appears at a random spot after a random delay and fades in to a random alpha.
 * It holds that alpha for a while, then fades out and restarts somewhere else. Most halos drift
 * slowly along a fixed heading, and leaving the screen also restarts one. About two in three are
 * drawn as a filled coloured circle and the rest as the shared bitmap, with the paint alpha
 * applied.
 */
package com.telvifen.parliament;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Dhalo extends Dlayer {

	static Bitmap halo;
	float zWidth, zHeight, step, alphaStep, alpha, alphaEnd;
	int degree, showCount, hideCount;
	boolean beShow, beActive, drawColor, bigScreen;
	
	Paint paint = new Paint();

	static final int[] colors = { 0xff82d6f8, 0xffcde77c,
			0xffff6600, 0xffffff00, 0xffffffff, 0xffffccff, 0xffccffff,
			0xffffffcc, 0xffccccff, 0xffccffcc,  0xffffcccc};

	public Dhalo(int sWidth, int sHeight,int speed) {
		screenWidth = sWidth;
		screenHeight = sHeight;
		speedMode = speed;
		
		if (halo == null) {
			halo = BitmapFactory.decodeStream(this.getClass()
					.getResourceAsStream("/res/drawable/d_halo.png"));
		}
		if (screenWidth >= 1000 || screenHeight >= 1000) {
			bigScreen = true;
		}
		// Get image original size
		int bitW = halo.getWidth(), bitH = halo.getHeight(), standard = 4;

		// The base size is a quarter of the shorter screen side. The halo itself is 4/10 to 8/10
		// of that.
		zWidth = screenWidth / standard;
		float scale = bitW / zWidth;
		zHeight = bitH / scale;
		// Landscape screen: size from the shorter side
		if (screenWidth > screenHeight) {
			zWidth = screenHeight / standard;
			scale = bitW / zWidth;
			zHeight = bitH / scale;
		}
		init();
	}

	void init() {
		beShow = true;
		// There is a 9 in 10 chance that the halo moves, and a 2 in 3 chance that it is drawn as a
		// plain circle instead of the bitmap.
		beActive = random.nextInt(10) > 0;
		drawColor = random.nextInt(3) > 0;
		if (drawColor) {
			// scale: 4/10 ~ 8/10
			int scaleNum = random.nextInt(5) + 4;
			width = zWidth * scaleNum / 10;
			height = width;
			paint.setColor(colors[random.nextInt(colors.length)]);
			// Circles end at alpha 120 to 199. Bitmap halos end at 200 to 254.
			alphaEnd = 120 + random.nextInt(80);
		} else {
			// scale: 5/10 ~ 8/10
			int scaleNum = random.nextInt(4) + 5;
			width = zWidth * scaleNum / 10;
			height = width;
			alphaEnd = 200 + random.nextInt(55);
		}
		alpha = 0;
		alphaStep = 1 + random.nextInt(3);
		showCount = 50 + random.nextInt(200);

		// The step is a 200th to a 499th of the base size per frame. For example, a base of 180
		// with divisor 360 moves 0.5 pixels.
		step = zWidth / (200 + random.nextInt(300));
		if (bigScreen) {
			step = step * 2f;
			alphaStep = 2 + random.nextInt(4);
			showCount = 50 + random.nextInt(100);
		}

		if (speedMode == 1) {
			step *= 0.8f;
		} else if (speedMode == 2) {
			step *= 2f;
			// This also doubles the fade speed, and on a big screen the fade speed has already
			// been widened to 2 to 5.
			alphaStep = alphaStep * 2f;
		}

		degree = random.nextInt(360);
		x = random.nextInt(screenWidth);
		y = random.nextInt(screenHeight);
		if (bigScreen) {
			// The start delay is counted in drawn frames and is re-rolled on every init, so halos
			// keep restarting at staggered times.
			hideCount = random.nextInt(50);
		} else {
			hideCount = random.nextInt(80);
		}
		
	}

	public void pointDown(float downX, float downY) {}

	public void draw(Canvas canvas, boolean changeXY) {
		if (hideCount > 0) {
			hideCount--;
		} else {
			if (changeXY) {
				if (beActive) {
					addDegree(0);
					if (x < -width || x > screenWidth || y < -height
							|| y > screenHeight) {
						init();
					}
				}

				if (beShow) {
					// The fade-in stops one step below the end value. For example, with alphaEnd
					// 150 and step 2, alpha climbs 0, 2, … up to 148 and then holds for showCount
					// frames.
					if (alpha < alphaEnd - alphaStep) {
						alpha += alphaStep;
					} else {
						if (showCount > 0) {
							showCount--;
						} else {
							beShow = false;
						}
					}
				} else {
					// The fade-out goes down to at most alphaStep and then restarts the halo
					// instead of reaching zero.
					if (alpha > alphaStep) {
						alpha -= alphaStep;
					} else {
						init();
					}
				}
				// The alpha is only updated while animating. A frame without motion reuses the
				// last alpha, even though init has set the colour at full opacity.
				paint.setAlpha((int) alpha);
			}
			destRect.set(x, y, x + width, y + height);
			if (drawColor) {
				// The circle's centre and radius come from width alone and fill destRect, matching
				// the square bitmap size.
				canvas.drawCircle(x + width / 2, y + width / 2, width / 2, paint);
			} else {
				canvas.drawBitmap(halo, null, destRect, paint);
			}
		}
	}

	void addDegree(int addDegree) {
		// addDegree is only called with 0 here, so the heading stays as initialised and movement
		// is a straight line. The axis convention is the same as in the other sprites.
		degree = Math.abs((degree + addDegree) % 360);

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

}
