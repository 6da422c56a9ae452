/*
 * A base type for the animated sprites, holding a shared Random, position, size, screen size and
 * speed mode. destRect is a single rectangle that subclasses set again on every draw. In draw,
 * changeXY selects between advancing the animation and only repainting the current state.
 */
package com.telvifen.parliament;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Random;

public abstract class Dlayer {

	static final Random random = new Random();
	float x, y, width, height;
	int screenWidth, screenHeight,speedMode;
	RectF destRect = new RectF(0, 0, 0, 0);

	void setPosition(float sx, float sy) {
		x = sx;
		y = sy;
	}

	void setSize(float sw, float sh) {
		width = sw;
		height = sh;
	}

	public abstract void pointDown(float downX, float downY);
	
	public abstract void draw(Canvas canvas, boolean changeXY);
}
