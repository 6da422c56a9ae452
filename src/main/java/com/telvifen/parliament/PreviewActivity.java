package com.telvifen.parliament;
import android.app.Activity;
public class PreviewActivity extends Activity {}
