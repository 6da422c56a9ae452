/*
 * Draws one cloud that falls over the scene, picking one of the cloud images and a random size and
 * x position each time it restarts above the top edge.
 */
package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;
import java.util.Random;

public class PlaneCloud {//云彩

	int screenWidth;
	int screenHeight;
	
	List<Bitmap> cloudArray;
	
	RectF destRect = new RectF(0, 0, 0, 0);
	
	int step;//下落步长
	
	boolean bigScreen;
	
	int index;
	
	static final Random random = new Random();
	
	public PlaneCloud(int width,int height,List<Bitmap> bitArray){
		screenWidth = width;
		screenHeight = height;
		cloudArray = bitArray;
		if(screenWidth >= 1000 || screenHeight >= 1000){
			bigScreen = true;
		}
		// The cloud falls 1 px per animated draw, or 3 px on big screens.
		step = 1;
		if(bigScreen)
			step = 3;
		initPos();
	}
	
	void initPos(){
		index = random.nextInt(cloudArray.size());
		int bitW = cloudArray.get(index).getWidth();
		int bitH = cloudArray.get(index).getHeight();
		// On a 1080 px wide screen, count 3 gives w 360, and h keeps the image's aspect ratio; in
		// landscape the screen height is divided instead.
		int count = random.nextInt(2)+2;
		float w = screenWidth/count;
		float scale = bitW/w;
		float h = bitH/scale;
		if(screenWidth > screenHeight){
			w = screenHeight/count;
			scale = bitW/w;
			h = bitH/scale;
		}
		float x = random.nextInt(screenWidth-(int)w);
		// The cloud starts fully above the screen, with its bottom edge at 0.
		destRect.set(x, -h, x+w, 0);
	}
	
	public void draw(Canvas canvas, boolean changeXY){
		canvas.drawBitmap(cloudArray.get(index), null, destRect, null);
		if(changeXY){
			destRect.offset(0, step);
			if(destRect.top > screenHeight){
				initPos();
			}
		}
	}
}
