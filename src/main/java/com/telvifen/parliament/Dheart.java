/*
 * A heart that rises from the bottom edge at 20 degrees either side of vertical and moves in a
 * repeating cycle. It drifts at its start size for stepCount frames, grows around its centre to
 * three times that size, then shrinks back and picks a new slant. Only the first init staggers the
 * start with a hidden delay. Each heart that leaves through the top is re-initialised at the
 * bottom right away.
 */
package com.telvifen.parliament;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Dheart extends Dlayer {

	static Bitmap heart;
	float widthS, heightS, widthE, heightE, step, sin, cos, scaleStep;
	int degree, addCount, changeMode, stepCount, hideCount;
	boolean bigScreen;

	public Dheart(int sWidth, int sHeight,int speed) {
		screenWidth = sWidth;
		screenHeight = sHeight;
		speedMode = speed;
		if (heart == null) {
			heart = BitmapFactory.decodeStream(this.getClass()
					.getResourceAsStream("/res/drawable/d_heart.png"));
		}
		if (screenWidth >= 1000 || screenHeight >= 1000) {
			bigScreen = true;
		}
		init(true);
	}

	void init(boolean firstInit) {
		// The start size is an eighth of the shorter screen side, and the end size is three times
		// it.
		float size = screenWidth / 8;
		if (screenWidth > screenHeight) {
			size = screenHeight / 8;
		}
		setSize(size, size);
		widthS = width;
		heightS = height;
		widthE = width * 3;
		heightE = height * 3;

		step = width / (random.nextInt(6) + 10);
		stepCount = 30;
		// The scale step gives a growth of 2 * scaleStep per frame. For example, with width 90 and
		// stepCount 30, scaleStep is 180 / 75 = 2.4, so growing from 90 to 270 takes about 38
		// frames.
		scaleStep = (widthE - width) / (stepCount * 2.5f);
		if (bigScreen) {
			step = width / (random.nextInt(5) + 5);
			stepCount = 25;
			scaleStep = (widthE - width) / (stepCount * 2.5f);
		}

		if (speedMode == 1) {
			step *= 0.8f;
			stepCount = 30;
			scaleStep = (widthE - width) / (stepCount * 2.5f);
		} else if (speedMode == 2) {
			step *= 1.4f;
			stepCount = 25;
			scaleStep = (widthE - width) / (stepCount * 2.5f);
		}
		// A heart starts either drifting (mode 0) or already growing (mode 1).
		changeMode = random.nextInt(2);
		x = random.nextInt(screenWidth - (int) width);
		y = screenHeight;
		initDegree();
		if (firstInit) {
			if (bigScreen) {
				hideCount = random.nextInt(150);
			} else {
				hideCount = random.nextInt(200);
			}
		}
	}

	public void pointDown(float downX, float downY) {}

	public void draw(Canvas canvas, boolean changeXY) {
		if (hideCount > 0) {
			hideCount--;
		} else {
			if (changeXY) {
				if (changeMode == 0) {
					// Frames are only counted while drifting. When the count passes stepCount, the
					// mode switches to growing, and that frame skips the move.
					addCount++;
				}

				if (addCount > stepCount) {
					changeMode = 1;
					addCount = 0;
				} else {
					if (changeMode == 1) {
						// Moving x and y back by scaleStep while the size grows by twice that
						// keeps the heart centred.
						x = x - scaleStep;
						y = y - scaleStep;
						width = width + scaleStep * 2;
						height = height + scaleStep * 2;
						if (width > widthE) {
							width = widthE;
							height = heightE;
							changeMode = 2;
						}
					} else if (changeMode == 2) {
						x = x + scaleStep;
						y = y + scaleStep;
						width = width - scaleStep * 2;
						height = height - scaleStep * 2;
						if (width < widthS) {
							width = widthS;
							height = heightS;
							// After shrinking, a new slant is chosen from the current x and the
							// drift count restarts.
							initDegree();
							changeMode = 0;
						}
					}
					addDegree();
				}

				// The heart is restarted only after its whole height is above the top edge.
				if (y < -height) {
					init(false);
				}
			}
			destRect.set(x, y, x + width, y + height);
			canvas.drawBitmap(heart, null, destRect, null);
		}
	}

	void initDegree() {
		boolean headLeft = random.nextBoolean();
		// Near the left edge the heading is forced to the right, and near the right edge it is
		// forced to the left, so the heart drifts away from the nearer side.
		if (x < width) {
			headLeft = false;
		} else if (x > screenWidth - width * 2) {
			headLeft = true;
		}
		if (headLeft) {
			degree = 340;
		} else {
			degree = 20;
		}
		int deg = degree % 90;
		// The per-frame offsets are computed once for each heading. For example, degree 340 uses
		// the 70-degree part: x moves by -cos 70 * step and y by -sin 70 * step, which is up and
		// slightly left.
		sin = (float) (Math.sin(deg * Math.PI / 180) * step);
		cos = (float) (Math.cos(deg * Math.PI / 180) * step);
		addCount = 0;
	}

	void addDegree() {
		if (degree < 90) {
			x = x + sin;
			y = y - cos;
		} else if (degree < 180) {
			x = x + cos;
			y = y + sin;
		} else if (degree < 270) {
			x = x - sin;
			y = y + cos;
		} else {
			x = x - cos;
			y = y - sin;
		}

	}

}
