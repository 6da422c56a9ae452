/*
 * Holds the player plane's position and animation and lets a touch that starts on the plane drag
 * it. pointDown decides whether dragging is allowed, move sets the position, and draw rebuilds
 * destRect from x and y each frame, so collision tests elsewhere use the rectangle from the last
 * draw.
 */
package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;

public class PlanePlayer {//玩家的飞机
	int screenWidth;
	int screenHeight;
	
	List<Bitmap> bitList;
	float x;
	float y;
	boolean changeIndex;
	boolean moveAble;
	RectF destRect = new RectF(0, 0, 0, 0);
	int bitIndex;
	float width,height;

	
	public PlanePlayer(int screenW,int screenH,List<Bitmap> list){
		screenWidth = screenW;
		screenHeight = screenH;
		bitList = list;
		int bitW = bitList.get(0).getWidth();
		int bitH = bitList.get(0).getHeight();
		// The plane is a tenth of the shorter side wide and starts centered on the screen.
		width = screenWidth/10;
		float scale = bitW/width;
		height = bitH/scale;
		if(screenWidth > screenHeight){
			width = screenHeight/10;
			scale = bitW/width;
			height = bitH/scale;
		}
		x = (screenW-width)/2;
		y = (screenH - height)/2;
	}
	
	
	public void draw(Canvas canvas,boolean changeXY){
		destRect.set(x, y, x + width, y + height);
		canvas.drawBitmap(bitList.get(bitIndex), null, destRect, null);
		if(changeXY){
			// changeIndex toggles on every animated draw, so the frame advances every second draw.
			changeIndex = !changeIndex;
			if(changeIndex){
				bitIndex++;
				if(bitIndex == bitList.size())
					bitIndex=0;
			}
		}
	}
	
	public void pointDown(float rawx, float rawy) {
		// Dragging is armed only when the touch starts inside the plane as last drawn.
		if(destRect.contains(rawx, rawy)){
			moveAble=true;
		}else{
			moveAble=false;
		}
	}
	
	public void move(float rawx, float rawy) {
		if(moveAble){
			// The plane is placed with its bottom center under the finger.
			x = rawx- width/2;
			y = rawy - height;
		}
	}
	
}
