/*
 * Draws one twinkling star sprite. After a random delay it drifts down the screen, grows around
 * its centre to a random size, then shrinks back to nothing. The constructor sizes the sprite from
 * the screen and calls init(true), and draw advances the state once per frame when bChangeXY is
 * set. After three grow-and-shrink cycles, or once the star passes the bottom edge, init rerolls
 * the delay, speed, size and position. The decoded bitmap is static, so every instance shares it.
 */
package com.telvifen.parliament;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Dstar extends Dlayer{
    static Bitmap star;
    void init(boolean first) {
        height = width = 0;
        showCount = 0;
        beShow = true;
        hideCount = random.nextInt(80);
        sHeight = sWidth = (zWidth * (random.nextInt(5)+2)) / 4;
        // Fall speed per frame: with zWidth 120, (120/50) is 2.4, and times 1..7 over 6 that gives
        // 0.4 to 2.8 pixels, before the big-screen doubling and speed-mode scaling.
        stepY = (zWidth/50) * (random.nextInt(7) + 1) / 6;
        if(bigScreen) {
            hideCount = random.nextInt(40);
            stepY *= 2;
        }
        // The float product is truncated back to int, so a delay of 50 frames becomes 60, and only
        // for the first appearance.
        if(first) hideCount *= 1.2f;
        if(speedMode == 1) {
            stepY *= 0.8f;
        }else if(speedMode == 2) {
            stepY *= 1.4f;
        }
        initStepLen();
        x = random.nextInt(screenWidth);
        // Set after initStepLen so it uses the rerolled height, which lets the star start up to
        // one full height above the top edge.
        y = random.nextInt(screenHeight) - sHeight;
    }
    void initStepLen() {
        sHeight = sWidth = (zWidth * (random.nextInt(5)+2)) / 4;
        stepLen = sWidth / (random.nextInt(20) + 20);
        if(bigScreen) {
            stepLen *= 2;
        }
        if(speedMode == 1) {
            stepLen *= 0.7f;
        }else if(speedMode == 2) {
            stepLen = sWidth / (random.nextInt(10) + 25);
            stepLen *= 1.5f;
        }
    }
    boolean beShow;
    float stepLen;
    int showCount, hideCount;
    float stepY;
    float sWidth, sHeight;
    boolean bigScreen;
    public Dstar(int sWidth, int sHeight, int mode) {
        screenWidth = sWidth;
        screenHeight = sHeight;
        speedMode = mode;
        if(star == null) star = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/d_star.png"));
        if(screenWidth >= 1000 || screenHeight >= 1000) {
            bigScreen = true;
        }
        int bitW = star.getWidth();
        int bitH = star.getHeight();
        // zWidth is a sixth of the shorter screen side: 720x1280 gives 120, so sWidth then ranges
        // from 60 (120*2/4) to 180 (120*6/4). zHeight scales the bitmap height by the same ratio
        // to keep its aspect.
        zWidth = screenWidth / 6;
        float scale = bitW / zWidth;
        zHeight = bitH / scale;
        if(screenWidth > screenHeight) {
            zWidth = screenHeight / 6;
            scale = bitW / zWidth;
            zHeight = bitH / scale;
        }
        init(true);
    }
    float zWidth,zHeight;
    @Override
    public void draw(Canvas canvas, boolean bChangeXY) {
        // The delay counts down on every call, even when bChangeXY is false, and nothing is drawn
        // until it reaches zero.
        if(hideCount > 0) {hideCount--;return;}
        if(bChangeXY) {
            y += stepY;
            if (y > screenHeight) {
                init(false);
            }
            if (beShow) {
                if (width < sWidth) {
                    // Moving the corner back by stepLen while the size grows by twice that keeps
                    // the star centred; the shrink branch mirrors this.
                    x -= stepLen;
                    y -= stepLen;
                    width += stepLen * 2;
                    height += stepLen * 2;
                } else {
                    beShow = false;
                }
            } else {
                if (width > 0) {
                    x += stepLen;
                    y += stepLen;
                    width -= stepLen * 2;
                    height -= stepLen * 2;
                } else {
                    initStepLen();
                    beShow = true;
                    showCount++;
                    if(showCount == 3) {
                        init(false);
                    }
                }
            }
        }
        destRect.set(x, y, x+width, y+height);
        canvas.drawBitmap(star, null, destRect, null);
    }
    @Override
    public void pointDown(float x, float y) {

    }
}
