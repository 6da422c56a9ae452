package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Background stretched over the whole screen. Two copies are drawn one above the other and move
 * down together; after a full screen the offset wraps to 0, so the scrolling never ends.
 */
public class PlaneBg {//背景

	int screenWidth;
	int screenHeight;
	
	Bitmap bgBitmap;
	RectF destRect = new RectF(0, 0, 0, 0);
	
	float offset;//已下移的距离
	int step;//下移步长
	
	boolean bigScreen;
	
	public PlaneBg(int width,int height,Bitmap bitmap){
		screenWidth = width;
		screenHeight = height;
		bgBitmap = bitmap;
		if(screenWidth >= 1000 || screenHeight >= 1000){
			bigScreen = true;
		}
		step = 1;
		if(bigScreen)
			step = 2;
	}
	
	public void draw(Canvas canvas,boolean changeXY){
		//下面一张
		destRect.set(0, offset, screenWidth, offset+screenHeight);
		canvas.drawBitmap(bgBitmap, null, destRect, null);
		//上面一张
		destRect.offset(0, -screenHeight);
		canvas.drawBitmap(bgBitmap, null, destRect, null);
		if(changeXY){
			offset += step;
			if(offset >= screenHeight)
				offset -= screenHeight;
		}
	}
}
