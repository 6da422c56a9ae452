package com.z.game;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.telvifen.parliament.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ant field: a pooled ant enters every time_ant ticks while a slot is free; a tap squashes the
 * ants under it.
 */
public class AntView extends GameView {

	List<Ant> antList = new ArrayList<Ant>();
	private int time_count_ant;
	private int time_ant = 8;

	public AntView(Context context,AttributeSet attr){
		super(context,attr);
	}

	void init(GameBase activity){
		init(activity, "/res/raw/ant_bg.jpg", "/res/raw/ants.png", 3, R.raw.die);
		for(int i=0; i<12; i++){
			antList.add(new Ant(screenWidth, screenHeight, frameArray));
		}
	}

	void logic(){
		if(time_count_ant >= time_ant){
			for(Ant ant : antList){
				if(ant.isFree){
					ant.init();
					time_count_ant = 0;
					break;
				}
			}
		}else{
			time_count_ant++;
		}
		for(Ant ant : antList){
			ant.move();
		}
	}

	void drawSprites(Canvas canvas){
		for(Ant ant : antList){
			ant.draw(canvas);
		}
	}

	int tap(float x,float y){
		int n = 0;
		for(Ant ant : antList){
			if(ant.squash(x, y)) n++;
		}
		return n;
	}

	void clear(){
		for(Ant ant : antList){
			ant.isFree = true;
		}
	}
}
