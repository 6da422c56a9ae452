package com.telvifen.parliament;
import android.content.Context; import java.util.Calendar;
public class AppTools { static Calendar calculateAlarm(int s) { return Calendar.getInstance(); } static void enableAlert(Context c, long t) {} }
