package com.telvifen.parliament;
import android.app.Activity; import android.app.admin.DeviceAdminReceiver; import android.content.Context;
public class LockScreen extends DeviceAdminReceiver { static boolean isGetAdmin(Context c) { return false; } static void lockScreen(Context c) {} static void getAdmin(Activity a) {} static boolean cancelAdmin(Context c) { return false; } }
