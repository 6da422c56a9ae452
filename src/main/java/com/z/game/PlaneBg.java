package com.z.game;
import android.graphics.Bitmap; import android.graphics.Canvas;
public class PlaneBg { PlaneBg(int w, int h, Bitmap b) {} void draw(Canvas c, boolean move) {} }
