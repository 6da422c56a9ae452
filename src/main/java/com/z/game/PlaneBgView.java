/*
 * Runs a full-screen shooter scene in which the player drags a plane, fires automatically, shoots
 * falling enemies and collects the gold they drop. init cuts the sprite sheets into frames and
 * fills fixed pools: 12 enemies, 20 player shots, 36 enemy bullets and 20 explosion effects, with
 * isFree marking a slot ready for reuse. While animation is on, a Handler loop runs logic() for
 * spawning and shot hits, invalidates so onDraw draws and moves every object, then checks enemy
 * bullets against the player. The hosting activity is called back for gold, kills and player
 * deaths.
 */
package com.z.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.telvifen.parliament.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlaneBgView extends View {

	PlaneBg bgDraw;
	PlanePlayer player;
	PlaneCloud cloud;
	int screenWidth;
	int screenHeight;
	Bitmap bgBitmap;
	Bitmap shootBitmap,hitBitmap;

	/**
	 * Frame lists are filled in init and handed by reference to the drawable objects, so recycling
	 * them in freeBitmap must go with stopping the draw loop.
	 */
	List<Bitmap> cloudArray = new ArrayList<Bitmap>();
	List<Bitmap> play1Array = new ArrayList<Bitmap>();
	List<Bitmap> effectArray = new ArrayList<Bitmap>();
	List<Bitmap> goldArray = new ArrayList<Bitmap>();
	List<Bitmap> planeArray = new ArrayList<Bitmap>();
	
	/**
	 * The pools never grow or shrink after init; spawning means finding a slot with isFree set and
	 * calling its init.
	 */
	private List<PlaneEnemy> enemyList = new ArrayList<PlaneEnemy>();
	private List<PlaneShoot> shootList = new ArrayList<PlaneShoot>();
	private List<PlaneHit> hitList = new ArrayList<PlaneHit>();
	private List<PlaneEffect> effectList = new ArrayList<PlaneEffect>();
	
	
	Random random = new Random();
	
	/**
	 * Tick counters that logic() raises once per call until they reach their interval.
	 */
	private int time_count_enemy,time_count_hit;
	/**
	 * Intervals are counted in logic() ticks; init lowers them on big screens.
	 */
	private int time_enemy=8,time_hit=28; 
	private int time_count_shoot;
	private int time_shoot=5;
	
	/**
	 * Frames left in which onDraw paints the white flash; it is set to diedShowCount and counts
	 * down once per draw.
	 */
	int markDied;//主飞机死亡后，出现闪动的次数
	int diedShowCount = 5;//死亡闪动次数
	
	PlaneActivity mActivity;
	/**
	 * While false, objects are drawn without moving and touches are ignored.
	 */
	boolean animAble;
	float density;
	Rect mainRect;
	
	boolean bigScreen;
	
	PaintFlagsDrawFilter paintFLag;//绘图时启用抗锯齿与位图过滤
	
	/**
	 * The handler is created on the thread that builds the view, so drawRunnable and invalidate
	 * run on that thread.
	 */
	private final Handler handler = new Handler();
	
	public PlaneBgView(Context context) {
		super(context);
		// A clear mask of 0 removes no flags; bitmap filtering and anti-aliasing are added to
		// every draw after the filter is set.
		paintFLag = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
				                             |Paint.ANTI_ALIAS_FLAG);
	}

	public PlaneBgView(Context context,AttributeSet attr){
		super(context,attr);
		paintFLag = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
                 |Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * init must run before setAnimAble(true); until it runs, bgBitmap is null and onDraw draws
	 * none of the scene.
	 */
	void init(PlaneActivity activity){
		mActivity = activity;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mainRect = new Rect(0,0,screenWidth,screenHeight);
		// A 1080x1920 display counts as big, since one side reaches 1000 px, while 720x1280 does
		// not.
		if(screenWidth >= 1000 || screenHeight >= 1000){
			bigScreen = true;
		}
		// On big screens an enemy may enter every 6 ticks instead of 8, enemies fire every 18
		// instead of 28 and the player every 3 instead of 5.
		if(bigScreen){
			time_enemy = 6;
			time_hit = 18;
			time_shoot = 3;
			diedShowCount = 3;
		}
		
		bgBitmap = MainActivity.decodeResource("/res/raw/plane_bg.jpg", null);
		shootBitmap = MainActivity.decodeResource("/res/raw/plane_bullet2.png", null);
		hitBitmap = MainActivity.decodeResource("/res/raw/plane_bullet1.png", null);
		
		for(int i=1; i<=2; i++){
			Bitmap bit = MainActivity.decodeResource("/res/raw/plane_cloud"+i+".png", null);
			cloudArray.add(bit);
		}
		
		//bit: w:2 h:1
		Bitmap bit = MainActivity.decodeResource("/res/raw/plane_user.png", null);
		int w = bit.getWidth();
		int h = bit.getHeight();
		// The sheet holds two frames side by side; a 200 px wide sheet gives frames at x 0 and
		// 100, each 100 px wide.
		int itemw = w/2;
		int itemh = h;
		for(int i = 0; i < 2; i++) {
			Bitmap item = Bitmap.createBitmap(bit, i * itemw, 0, itemw, itemh);
			play1Array.add(item);
		}
		// Only the source sheet is recycled once its frames have been cut.
		bit.recycle();
		
		//bit: w:11 h:1
		bit = MainActivity.decodeResource("/res/raw/plane_effect.png", null);
		w = bit.getWidth();
		h = bit.getHeight();
		// Eleven explosion frames sit in one row and are cut left to right.
		itemw = w/11;
		itemh = h;
		for(int i = 0; i < 11; i++) {
			Bitmap item = Bitmap.createBitmap(bit, i * itemw, 0, itemw, itemh);
			effectArray.add(item);
		}
		bit.recycle();
		
		//bit: w:1 h:4
		bit = MainActivity.decodeResource("/res/raw/plane_gold.png", null);
		w = bit.getWidth();
		h = bit.getHeight();
		itemw = w;
		// Four gold frames are stacked vertically, so they are cut by y instead of x.
		itemh = h/4;
		for(int i = 0; i < 4; i++) {
			Bitmap item = Bitmap.createBitmap(bit, 0, i * itemh, itemw, itemh);
			goldArray.add(item);
		}
		bit.recycle();
		
		//bit: w:3 h:1
		bit = MainActivity.decodeResource("/res/raw/plane_enemy.png", null);
		w = bit.getWidth();
		h = bit.getHeight();
		// Three enemy looks; each pooled enemy is given one of them at random below.
		itemw = w/3;
		itemh = h;
		for(int i = 0; i < 3; i++) {
			Bitmap item = Bitmap.createBitmap(bit, i * itemw, 0, itemw, itemh);
			planeArray.add(item);
		}
		bit.recycle();
		
		player = new PlanePlayer(screenWidth,screenHeight,play1Array);
		bgDraw = new PlaneBg(screenWidth,screenHeight,bgBitmap);
		cloud = new PlaneCloud(screenWidth, screenHeight, cloudArray);
		
		// The pool sizes cap how many of each kind can be on screen at once.
		for(int i=0 ;i<12; i++){
			int in = random.nextInt(planeArray.size());
			PlaneEnemy enemy = new PlaneEnemy(screenWidth,screenHeight,planeArray.get(in));
			enemyList.add(enemy);
		}
		for(int i=0; i<20; i++){
			PlaneShoot shoot = new PlaneShoot(screenWidth,screenHeight,shootBitmap);
			shootList.add(shoot);
		}
		for(int i=0; i<36; i++){
			PlaneHit hit = new PlaneHit(screenWidth,screenHeight,hitBitmap);
			hitList.add(hit);
		}
		for(int i=0; i<20; i++){
			PlaneEffect eff = new PlaneEffect(screenWidth,screenHeight,effectArray,goldArray);
			effectList.add(eff);
		}
	}
	
	/**
	 * After the bitmaps are recycled, bgBitmap is null, so onDraw skips every object that still
	 * holds recycled frames, and setAnimAble(false, true) frees all pooled objects and stops the
	 * loop.
	 */
	void freeBitmap(){
		if(bgBitmap != null){
			bgBitmap.recycle();
			bgBitmap = null;
		}
		for(Bitmap bit : play1Array){
			bit.recycle();
		}
		play1Array.clear();
		for(Bitmap bit : cloudArray){
			bit.recycle();
		}
		cloudArray.clear();
		for(Bitmap bit : goldArray){
			bit.recycle();
		}
		goldArray.clear();
		for(Bitmap bit : effectArray){
			bit.recycle();
		}
		effectArray.clear();
		for(Bitmap bit : planeArray){
			bit.recycle();
		}
		planeArray.clear();
		
		setAnimAble(false, true);
	}
	

	/**
	 * Objects are drawn back to front, with clouds above the player; each draw also moves its
	 * object when animAble is true.
	 */
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(bgBitmap != null){
			bgDraw.draw(canvas, animAble);
			canvas.setDrawFilter(paintFLag);
			for(PlaneEffect eff : effectList){
				eff.draw(canvas, animAble);
			}
			for(PlaneEnemy enemy : enemyList){
				enemy.draw(canvas, animAble);
			}
			for(PlaneShoot shoot : shootList){
				shoot.draw(canvas, animAble);
			}
			for(PlaneHit hit : hitList){
				hit.draw(canvas, animAble);
			}
			player.draw(canvas, animAble);
			cloud.draw(canvas, animAble);
			//被击情景
			if(markDied >0){
				markDied--;
				canvas.drawColor(0xAAFFFFFF);
			}
		}else{
			canvas.drawColor(0);
		}
	}
	
	public boolean onTouchEvent(MotionEvent e){
		// Every touch event is consumed, even while animation is off.
		if(!animAble) return true;
		float rawx = e.getRawX();
	  	float rawy = e.getRawY();
	  	switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			player.pointDown(rawx, rawy);
			break;
		case MotionEvent.ACTION_MOVE:
			player.move(rawx, rawy);
			// Gold is collected only on move events, and goldRect is tested as soon as an effect
			// is active because init places it at the blast center.
			int count = 0;
			for(PlaneEffect eff : effectList){
				if(!eff.isFree && RectF.intersects(player.destRect, eff.goldRect)){
					//吃到金币
					count++;
					//屏幕上去除该金币
					eff.isFree = true;
				}
			}
			//加金币
			if(count>0&&mActivity!=null){
				// The activity gets one call with the total gold for this move event.
				mActivity.addGold(count);
			}
			break;
		}
		return true;
	}
	
	/**
	 * One game tick: enemy spawn, enemy fire, player fire, then shot hits; positions change only
	 * in the draw methods.
	 */
	void logic(){
		if(time_count_enemy>=time_enemy){//慢点生成敌机，不要山人海
			//敌机入场
			for(PlaneEnemy enemy : enemyList){
				if(enemy.isFree){
					enemy.init();
					time_count_enemy = 0;
					break;
				}
			}
		}else{
			time_count_enemy++;
		}
		//敌机生成子弹
		if(time_count_hit >= time_hit){
			// When the interval is reached, every active enemy that has fired fewer than three
			// times fires together, from its bottom center in the direction chosen at its init.
			for(PlaneEnemy enemy : enemyList){
				if(!enemy.isFree && enemy.hitCount<3){
					// hitCount rises whether or not a free bullet is found.
					enemy.hitCount++;
					for(PlaneHit hit:hitList){
						if(hit.isFree){
							hit.init(enemy.x+enemy.width/2, enemy.y+enemy.height, enemy.des);
							time_count_hit = 0;
							break;
						}
					}
				}
			}
		}else{
			time_count_hit++;
		}
		//生成主机子弹
		if(time_count_shoot >= time_shoot){
			// A player shot starts at the top center of the player plane.
			for(PlaneShoot shoot : shootList){
				if(shoot.isFree){
					shoot.init(player.x+player.width/2, player.y);
					time_count_shoot = 0;
					break;
				}
			}
		}else{
			time_count_shoot++;
		}
		//子弹入场
		for(PlaneShoot shoot : shootList){
			if(shoot.isFree) continue;
			boolean shooted = false;
			//打到敌人了
			for(PlaneEnemy enemy : enemyList){
				// RectF.intersect also shrinks enemy.destRect to the overlap when it returns true;
				// the enemy's init resets the rectangle before reuse.
				if(!enemy.isFree && enemy.destRect.intersect(shoot.destRect)){
					shooted = true;
					enemy.isFree = true;
					//敌机数增加
					if(mActivity != null)
						mActivity.addPlane(1);
					//爆炸效果
					float dx = enemy.x+enemy.width/2;
					float dy = enemy.y+enemy.height/2;
					// If no effect slot is free, the kill is still counted but shows no explosion.
					for(PlaneEffect eff : effectList){
						if(eff.isFree){
							eff.init(dx,dy);
							break;
						}
					}
				}
			}
			if(shooted){
				shoot.isFree = true;
			}
		}
	}
	
	/**
	 * Each run reposts itself before the collision check, so the loop continues until stopDraw
	 * removes the pending post.
	 */
	private final Runnable drawRunnable = new Runnable(){
    	public void run() {
    		logic();
    		invalidate();
        	handler.postDelayed(drawRunnable, 5);
        	//碰撞
        	for(PlaneHit hit : hitList){
        		//撞死了
        		if(!hit.isFree && hit.destRect.intersect(player.destRect)){
        			hit.isFree = true;
        			markDied = diedShowCount;
        			if(mActivity != null)
        				mActivity.playerDied();
        		}
        	}
    	  }
    };
    
    /**
     * Destroys every active enemy as a kill with an explosion and removes all bullets, while
     * effects already running and their gold stay.
     */
    void clearAll(){
    	//清除屏幕所有敌机
    	markDied = diedShowCount;
    	//屏幕上子弹全部撤离
    	for(PlaneShoot shoot : shootList){
    		shoot.isFree = true;
    	}
    	for(PlaneHit hit : hitList){
    		hit.isFree = true;
    	}
    	//屏幕上敌机也全部死光
    	for(PlaneEnemy e : enemyList){
			if(e.isFree) continue;
			e.isFree = true;
			//敌机数增加
			if(mActivity != null)
				mActivity.addPlane(1);
			//爆炸效果
			float dx = e.x+e.width/2;
			float dy = e.y+e.height/2;
			for(PlaneEffect eff : effectList){
				if(eff.isFree){
					eff.init(dx,dy);
					break;
				}
			}
		}
    }
    
    /**
     * With resume true, every pooled object is freed first so the scene restarts empty; anim then
     * starts or stops the loop.
     */
    void setAnimAble(boolean anim, boolean resume){
    	if(resume){
    		//所有的敌机，子弹，击破效果，全部消失
	    	for(PlaneEnemy enemy : enemyList){
				enemy.isFree = true;
			}
	    	for(PlaneShoot shoot : shootList){
				shoot.isFree = true;
			}
	    	for(PlaneHit hit : hitList){
				hit.isFree  = true;
			}
	    	for(PlaneEffect eff : effectList){
				eff.isFree = true;
			}
    	}
		animAble = anim;
		if(animAble)
			startDraw();
		else
			stopDraw();
    }
    
    void startDraw(){
    	// Removing any pending post first keeps repeated calls from running two loops at once.
    	stopDraw();
    	handler.postDelayed(drawRunnable, 5);
    }
    
    void stopDraw(){
    	handler.removeCallbacks(drawRunnable);
    }
}
