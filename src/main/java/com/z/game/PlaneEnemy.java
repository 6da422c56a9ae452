/*
 * Describes one pooled enemy plane that falls straight down. init places it at a random x at the
 * top of the screen and picks the direction for its bullets, and draw moves it until it passes the
 * bottom edge and frees itself.
 */
package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Random;

public class PlaneEnemy {

	int screenWidth;
	int screenHeight;
	
	float x,y,step;
	int des;//子弹方向：0直降1偏右2偏左
	float width,height;
	
	RectF destRect = new RectF(0, 0, 0, 0);
	Bitmap plane;
	boolean isFree;
	
	boolean bigScreen;
	
	int hitCount;//子弹入场次数
	
	static final Random random = new Random();
	
	public PlaneEnemy(int width,int height,Bitmap bitmap){
		screenWidth = width;
		screenHeight = height;
		plane = bitmap;
		if(screenWidth >= 1000 || screenHeight>=1000){
			bigScreen = true;
		}
		int bitW = plane.getWidth();
		int bitH = plane.getHeight();
		// On a 1080 px wide screen the plane is 180 px wide, and its height keeps the bitmap's
		// aspect ratio; in landscape the screen height sets the width.
		this.width = screenWidth/6;
		float scale = bitW/this.width;
		this.height = bitH/scale;
		if(screenWidth > screenHeight){
			this.width = screenHeight/6;
			scale = bitW/this.width;
			this.height = bitH/scale;
		}
		// A taller plane falls faster: it moves height/15 per animated draw, or height/10 on big
		// screens.
		step = this.height/15;
		if(bigScreen)
			step = this.height/10;
		isFree = true;
	}
	
	void init(){
		isFree = false;
		hitCount = 0;
		// x is chosen so the plane lies fully within the screen width.
		x = random.nextInt(screenWidth-(int)width);
		y = 0;
		destRect.set(x, y, x+width, y+height);
		des = random.nextInt(3);
	}
	
	public void draw(Canvas canvas,boolean changeXY){
		if(isFree) return;
		canvas.drawBitmap(plane, null, destRect, null);
		if(changeXY){
			// y is kept in step with destRect, because PlaneBgView reads x and y to place bullets
			// and explosions.
			y+=step;
			destRect.offset(0, step);
			if(destRect.top > screenHeight){
				isFree = true;
			}
		}
	}
	
	
}
