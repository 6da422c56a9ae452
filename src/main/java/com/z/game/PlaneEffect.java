/*
 * Plays an explosion at a point, then shows a spinning gold coin that drifts down from there. init
 * activates a pooled instance; each animated draw advances a step counter, and every
 * effectStepCount steps it moves to the next frame, switching from explosion frames to gold frames
 * after the last explosion frame. After ten passes through the gold frames the instance frees
 * itself.
 */
package com.z.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;
import java.util.Random;

public class PlaneEffect {
	
	int screenWidth;
	int screenHeight;
	
	List<Bitmap> effectList;
	List<Bitmap> goldList;
	
	float x,y;
	RectF destRect = new RectF(0, 0, 0, 0);
	RectF goldRect = new RectF(0, 0, 0, 0);
	
	int step;
	int effectStepCount;
	boolean bombed;
	int count;
	
	/**
	 * Value 3 leaves the coin in place.
	 */
	int des;//0下 1右下 2左下 其他不动
	
	int bitIndex;
	boolean bigScreen;
	boolean isFree;
	static final Random random = new Random();
	
	float width,height;
	float gWidth,gHeight;
	float down;
	
	public PlaneEffect(int screenW,int screenH,List<Bitmap> eList,List<Bitmap> gList){
		screenWidth = screenW;
		screenHeight = screenH;
		effectList = eList;
		goldList = gList;
		if(screenWidth >= 1000 || screenHeight>=1000){
			bigScreen = true;
		}
		// Frames change every 4 animated draws, or every 2 on big screens, so the 11-frame
		// explosion lasts 44 or 22 draws.
		effectStepCount = 4;
		if(bigScreen)
			effectStepCount=2;
		int bitW = effectList.get(0).getWidth();
		int bitH = effectList.get(0).getHeight();
		// Integer division: a 1080x1920 screen gives width 216, and height keeps the frame's
		// aspect ratio.
		width = screenWidth/5;
		float scale = bitW/width;
		height = bitH/scale;
		if(screenWidth > screenHeight){
			width = screenHeight/5;
			scale = bitW/width;
			height = bitH/scale;
		}
		bitW = goldList.get(0).getWidth();
		bitH = goldList.get(0).getHeight();
		gWidth = screenWidth/15;
		scale = bitW/gWidth;
		gHeight = bitH/scale;
		if(screenWidth > screenHeight){
			gWidth = screenHeight/15;
			scale = bitW/gWidth;
			gHeight = bitH/scale;
		}
		
		// The coin drifts a tenth of its width per animated draw; the diagonal directions also
		// move it half that distance sideways.
		down = gWidth/10;
		
		isFree=true;
	}
	

	/**
	 * Both rectangles are centered on (dx, dy); step and count are reset but bitIndex is not.
	 */
	void init(float dx, float dy){
		isFree = false;
		this.x = dx- width/2;
		this.y = dy- height/2;
		destRect.set(x, y, x+width, y+height);
		float gx = dx - gWidth/2;
		float gy = dy - gHeight/2;
		goldRect.set(gx, gy, gx+gWidth, gy+gHeight);
		des = random.nextInt(4);
		step = 0;
		bombed = false;
		count = 0;
	}
	
	public void draw(Canvas canvas,boolean changeXY){
		if(isFree) return;
		if(!bombed)
			canvas.drawBitmap(effectList.get(bitIndex), null, destRect, null);
		else
			canvas.drawBitmap(goldList.get(bitIndex), null, goldRect, null);
		if(changeXY){
			if(bombed){
				switch (des) {
				case 0:
					goldRect.offset(0, down);
					break;
				case 1:
					goldRect.offset(down/2, down);
					break;
				case 2:
					goldRect.offset(-down/2, down);
					break;
				}
			}
			//爆炸
			step++;
			// After a pass through the explosion frames, bombed switches drawing to goldRect and
			// restarts the frame index.
			if(step==effectStepCount){
				step = 0;
				bitIndex++;
				//转换
				if(!bombed){
					if(bitIndex == effectList.size()){
						bitIndex=0;
						//金币下落
						bombed = true;
					}
				}else{
					if(bitIndex==goldList.size()){
						bitIndex = 0;
						count++;
						// Ten passes through 4 gold frames at 2 draws each keep the coin for 80
						// draws on big screens.
						if(count==10){
							isFree=true;
						}
					}
				}
			}
		}
	}
}
