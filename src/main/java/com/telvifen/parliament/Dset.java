/*
 * Builds one list of sprites of a single kind chosen by animIndex and draws them in list order, so
 * later sprites paint over earlier ones. Each init clears the list first, and an index outside 0
 * to 4 leaves it empty, so nothing is drawn.
 */
package com.telvifen.parliament;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class Dset {

	public List<Dlayer> layerList = new ArrayList<Dlayer>();
	static final int HEART_COUNT = 15, BUBBLE_COUNT = 12, STAR_COUNT = 50,
			HALO_COUNT = 15, FIREFLY_COUNT = 30;

	public void init(int animIndex, int screenWidth, int screenHeight,
			boolean liveWallpaper) {
		layerList.clear();

		Dlayer layer;
		int speedMode = 0;
		
		// Live wallpapers use speed mode 1, which is slower, on screens over 1000 pixels and mode
		// 2, which is faster, otherwise. Other callers get mode 0, where the sprites keep their
		// base speed.
		if (liveWallpaper) {
			if (screenWidth > 1000 || screenHeight > 1000) {
				speedMode = 1;
			}else{
				speedMode = 2;
			}
		}

		switch (animIndex) {
		case 0:
			while (layerList.size() < HEART_COUNT) {
				layer = new Dheart(screenWidth, screenHeight,speedMode);
				layerList.add(layer);
			}
			break;
		case 1:
			while (layerList.size() < FIREFLY_COUNT) {
				layer = new DfireFly(screenWidth, screenHeight,speedMode);
				layerList.add(layer);
			}

			break;
		case 2:
			while (layerList.size() < BUBBLE_COUNT) {
				layer = new Dbubble(screenWidth, screenHeight,speedMode);
				layerList.add(layer);
			}

			break;
		case 3:
			while (layerList.size() < STAR_COUNT) {
				layer = new Dstar(screenWidth, screenHeight,speedMode);
				layerList.add(layer);
			}

			break;
		case 4:
			while (layerList.size() < HALO_COUNT) {
				layer = new Dhalo(screenWidth, screenHeight,speedMode);
				layerList.add(layer);
			}

			break;

		default:
			break;
		}

	}

	public void draw(Canvas canvas, boolean changeXY) {
		// changeXY is passed on unchanged, so a false value freezes every sprite while the canvas
		// is still painted.
		for (Dlayer layer : layerList) {
			layer.draw(canvas, changeXY);
		}
	}

}
