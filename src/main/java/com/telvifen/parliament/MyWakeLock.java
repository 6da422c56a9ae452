package com.telvifen.parliament;
import android.content.Context;
public class MyWakeLock { static void acquire(Context c) {} static void release() {} }
