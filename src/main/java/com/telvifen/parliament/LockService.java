package com.telvifen.parliament;
import android.app.Service; import android.content.Intent; import android.os.IBinder;
public class LockService extends Service { public IBinder onBind(Intent i) { return null; } }
