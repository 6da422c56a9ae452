package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * One hole of the grid and its mouse. isFree means the hole is empty. A mouse stays up for the
 * ticks given to init and drops back; a hit one shows the hit frame a few ticks, then drops.
 */
public class Mouse {

	List<Bitmap> mouseArray;//0冒头 1被打
	RectF destRect;//老鼠
	RectF holeRect;//洞
	boolean isFree;
	boolean hit;
	int upCount;//还要露头的帧数

	/** x, y: centre of the hole; the mouse stands on it. */
	public Mouse(float x,float y,float size,List<Bitmap> bitArray){
		mouseArray = bitArray;
		destRect = new RectF(x-size/2, y-size, x+size/2, y);
		holeRect = new RectF(x-size/2, y-size/6, x+size/2, y+size/6);
		isFree = true;
	}

	void init(int time){
		isFree = false;
		hit = false;
		upCount = time;
	}

	void move(){
		if(isFree) return;
		if(--upCount <= 0) isFree = true;
	}

	/** Hits a mouse that is up under x, y. */
	boolean hit(float x,float y){
		if(isFree || hit || !destRect.contains(x, y)) return false;
		hit = true;
		upCount = 6;
		return true;
	}

	public void draw(Canvas canvas,Paint holePaint){
		canvas.drawOval(holeRect, holePaint);
		if(!isFree)
			canvas.drawBitmap(mouseArray.get(hit ? 1 : 0), null, destRect, null);
	}
}
