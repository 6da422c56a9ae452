package com.z.game;
import android.app.Activity;
public class PlaneActivity extends Activity { static boolean ringOpen; void addGold(int n) {} void addPlane(int n) {} void playerDied() {} }
