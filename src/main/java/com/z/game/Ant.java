package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;
import java.util.Random;

/**
 * An ant crawling straight from a point on one screen edge to a point on the opposite one, freed
 * once it is out. A squashed ant lies still as the squashed frame for a few ticks, then is freed.
 */
public class Ant {

	int screenWidth;
	int screenHeight;

	List<Bitmap> antArray;//0,1爬行 2被捏扁
	float x,y;//中心
	float dx,dy;//每帧步长
	float size;
	float angle;
	int frame;
	int dieCount;//被捏后尸体停留的帧数

	RectF destRect = new RectF(0, 0, 0, 0);
	boolean isFree;

	static final Random random = new Random();

	public Ant(int width,int height,List<Bitmap> bitArray){
		screenWidth = width;
		screenHeight = height;
		antArray = bitArray;
		size = Math.min(width, height)/8;
		isFree = true;
	}

	void init(){
		isFree = false;
		dieCount = 0;
		frame = 0;
		// Starts half outside one edge (0 left, 1 top, 2 right, 3 bottom) and heads for the opposite.
		float half = size/2;
		int side = random.nextInt(4);
		float ex,ey;
		if(side%2 == 0){
			x = side == 0 ? -half : screenWidth+half;
			ex = screenWidth-x;
			y = random.nextInt(screenHeight);
			ey = random.nextInt(screenHeight);
		}else{
			y = side == 1 ? -half : screenHeight+half;
			ey = screenHeight-y;
			x = random.nextInt(screenWidth);
			ex = random.nextInt(screenWidth);
		}
		float len = (float)Math.hypot(ex-x, ey-y);
		float step = size/6;
		dx = (ex-x)/len*step;
		dy = (ey-y)/len*step;
		// The frames show the ant heading up.
		angle = (float)Math.toDegrees(Math.atan2(dy, dx))+90;
		destRect.set(x-half, y-half, x+half, y+half);
	}

	void move(){
		if(isFree) return;
		if(dieCount > 0){
			if(--dieCount == 0) isFree = true;
			return;
		}
		x += dx;
		y += dy;
		destRect.offset(dx, dy);
		frame = 1-frame;
		if(x < -size || x > screenWidth+size || y < -size || y > screenHeight+size){
			isFree = true;
		}
	}

	/** Squashes a crawling ant under x, y. */
	boolean squash(float tx,float ty){
		if(isFree || dieCount > 0 || !destRect.contains(tx, ty)) return false;
		dieCount = 10;
		frame = 2;
		return true;
	}

	public void draw(Canvas canvas){
		if(isFree) return;
		canvas.save();
		canvas.rotate(angle, x, y);
		canvas.drawBitmap(antArray.get(frame), null, destRect, null);
		canvas.restore();
	}
}
