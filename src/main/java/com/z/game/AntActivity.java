package com.z.game;
import android.app.Activity;
public class AntActivity extends Activity {}
