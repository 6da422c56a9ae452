package com.telvifen.parliament;
import android.content.Context;
public class RingPlay { RingPlay(Context c) {} void postPlay() {} }
