/*
 * Describes one pooled enemy bullet. init centers it on a point and sets its direction, and draw
 * moves it down, or down and to one side, until it leaves the screen and frees itself.
 */
package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Random;

public class PlaneHit {

	int screenWidth;
	int screenHeight;
	
	float x,y,step;
	int des;//0下 1右下 2左下
	float width,height;
	
	RectF destRect = new RectF(0, 0, 0, 0);
	Bitmap hit;
	boolean isFree;
	
	boolean bigScreen;
	
	static final Random random = new Random();
	
	public PlaneHit(int width,int height,Bitmap bitmap){
		screenWidth = width;
		screenHeight = height;
		hit = bitmap;
		if(screenWidth >= 1000 || screenHeight>=1000){
			bigScreen = true;
		}
		int bitW = hit.getWidth();
		int bitH = hit.getHeight();
		// The bullet is a 25th of the shorter side wide; a 1080x1920 screen gives width 43 after
		// integer division.
		this.width = screenWidth/25;
		float scale = bitW/this.width;
		this.height = bitH/scale;
		if(screenWidth > screenHeight){
			this.width = screenHeight/25;
			scale = bitW/this.width;
			this.height = bitH/scale;
		}

		// The bullet moves a quarter of its height per animated draw, or height/2.6 on big
		// screens.
		step = this.height/4;
		if(bigScreen)
			step = this.height/2.6f;
		isFree=true;
	}
	
	void init(float x, float y, int d){
		isFree = false;
		des = d;
		this.x = x - width/2;
		this.y = y - height/2;
		destRect.set(this.x, this.y, this.x+width, this.y+height);
	}
	
	public void draw(Canvas canvas,boolean changeXY){
		if(isFree) return;
		canvas.drawBitmap(hit, null, destRect, null);
		if(changeXY){
			switch (des) {
			case 0:
				destRect.offset(0, step);
				break;
			case 1:
				// The diagonal directions move sideways a third of the downward step.
				destRect.offset(step/3, step);
				break;
			case 2:
				destRect.offset(-step/3, step);
				break;
			}
			// The bullet is freed once it has fully left the bottom or either side; no check is
			// needed for the top because it never moves up.
			if(destRect.top > screenHeight
					|| destRect.left < -width
					|| destRect.left > screenWidth){
				isFree = true;
			}
		}
	}
	
}
