/*
 * Shows a full-screen unlock screen over the keyguard. onCreate picks one of three unlock views
 * from preferences, or picks one at random, and lays it over an UnlockBgView that draws a chosen
 * or random wallpaper. While the screen is resumed, resumeManage starts three things: a 15-second
 * inactivity timer that asks LockScreen to lock the device, a clock refresh aligned to the minute,
 * and a battery receiver. pauseManage undoes all three, guarded by isActive. The unlock views call
 * back into unlockReply, entryReply and dhReply, which finish this screen or open another app or
 * LightActivity.
 */
package com.telvifen.parliament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Random;

public class UnLockActivity extends Activity {

	int screenWidth;
	int screenHeight;
	DisplayMetrics display;
	float density;
	Bitmap bgBitmap;

	UnlockBgView bgView;
	BitmapFactory.Options opts = new BitmapFactory.Options();

	SharedPreferences prefs;
	int lockStyle;
	int entryIndex;
	boolean lockAnim;

	/**
	 * True from resumeManage until pauseManage. It gates startLockHandle and makes pauseManage's
	 * cleanup run once per resume, so the battery receiver is unregistered only while it is
	 * registered.
	 */
	boolean isActive;

	/**
	 * Cleared on every pause and set by any key-down; dispatchKeyEvent uses it to decide whether
	 * keys other than Back are consumed.
	 */
	boolean isWakeup;
	public static String wakeLockTag = "UnLockActivity";

	ViewUnlock unlockView;

	private Handler lockHandle = new Handler();
	/**
	 * Posted by startLockHandle with a 15000 ms delay, so it runs only after 15 s with no touch-up
	 * restarting the timer.
	 */
	Runnable lockRunable = new Runnable() {

		@Override
		public void run() {
			lockReply();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These two flags let the window appear above the keyguard and dismiss it, so this
		// activity shows in place of the system lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		setContentView(R.layout.unlock);

		display = getResources().getDisplayMetrics();
		density = getResources().getDisplayMetrics().density;
		screenHeight = display.heightPixels;
		screenWidth = display.widthPixels;
		opts.inTargetDensity = new TypedValue().density;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		dhHitLight = prefs.getBoolean("dhHitLight", true);
		lockAnim = prefs.getBoolean("lockAnim", true);

		// Must run before updateBusinessView and before the first resume, because both of those
		// call into unlockView.
		setUnlockStyle();
		bgView = (UnlockBgView) findViewById(R.id.unlock_bg);
		// init reads the animation preferences and screen size before setBg hands the view a
		// bitmap. The back-reference lets its touch handling stop and restart the lock timer.
		bgView.init();
		bgView.uActivity = this;

		setBg();
		updateBusinessView();
	}

	void startLockHandle() {
		// 该方法调用很频繁，用变量来判断是否需要重置锁屏计时
		if (isActive) {
			// Any pending post is removed first, so only one lock callback is ever queued. A
			// touch-up at t=10 s moves the lock from t=15 s to t=25 s.
			stopLockHandle();
			lockHandle.postDelayed(lockRunable, 15000);
		}
	}

	void stopLockHandle() {
		lockHandle.removeCallbacks(lockRunable);
	}

	void setUnlockStyle() {
		// The last style index stands for random. If STYLE_NAMES had 4 entries, a stored 3 would
		// become nextInt(3), which gives style 0, 1 or 2.
		lockStyle = prefs.getInt("lockStyle", SetLockActivity.STYLE_NAMES.length - 1);
		entryIndex = prefs.getInt("entryIndex", 0);

		// 随机
		if (lockStyle == (SetLockActivity.STYLE_NAMES.length - 1)) {
			Random random = new Random();
			lockStyle = random.nextInt(SetLockActivity.STYLE_NAMES.length - 1);
		}

		switch (lockStyle) {
		case 0:
			unlockView = new ViewIphone(this, entryIndex);
			break;
		case 1:
			unlockView = new ViewDown(this, entryIndex);
			break;
		case 2:
			unlockView = new ViewWin(this, entryIndex);
			break;
		}

		unlockView.setUnlockActivity(this);
		// Added after setContentView, so it sits on top of the layout's background view.
		addContentView(unlockView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}

	// 戳屏指示灯开关
	boolean dhHitLight;

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int status = intent.getIntExtra("plugged", 0);

				onBatteryInfoReceiver(level, scale, status);
			}
		}
	};

	void onBatteryInfoReceiver(int level, int scale, int status) {
		// Integer division truncates: level 45 on scale 50 gives 90, and level 1 on scale 3 gives
		// 33.
		int power = level * 100 / scale;
		// Any other plugged value, including 0 when on battery, is reported as not charging.
		if (status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB)
			unlockView.updatePowerValue(true, power);
		else
			unlockView.updatePowerValue(false, power);
	}

	private Handler mHandle = new Handler();
	Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			unlockView.updateTimeDataText();
			// Re-posts itself, so after the first aligned run the text refreshes every 60 s until
			// stopTimeHandle removes it.
			mHandle.postDelayed(this, 60000);
		}
	};

	void startTimeHandle() {
		Calendar ca = Calendar.getInstance();
		int second = ca.get(Calendar.SECOND);
		// Aligns the first refresh to the next minute boundary. At 12:30:42 the delay is 18000 ms;
		// at second 0 it is a full 60000 ms.
		mHandle.postDelayed(timeRunnable, (60 - second) * 1000);
	}

	void stopTimeHandle() {
		mHandle.removeCallbacks(timeRunnable);
	}

	void updateBusinessView() {
		// Stays the default label when there is no subscriber ID or none of the prefixes below
		// match.
		String name = "手机";
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String iMSI = telephonyManager.getSubscriberId();
		if (iMSI != null) {
			if (iMSI.startsWith("46000") || iMSI.startsWith("46002")) {
				name = "中国移动";
			} else if (iMSI.startsWith("46001")) {
				name = "中国联通";
			} else if (iMSI.startsWith("46003")) {
				name = "中国电信";
			}
		}
		unlockView.updateBusinessText(name);
	}

	void setBg() {
		// 选择壁纸
		boolean randomPhoto = prefs.getBoolean("randomImage", true);
		String photoName;
		// The random pool is each character of inList, as a built-in image name, plus each
		// character of fileList, as a user image. With 9 and 2 characters, nextInt(11) = 10 gives
		// 10 - 9 = 1, which is USER_IMAGE plus fileList's second char; 4 gives inList's fifth
		// char.
		if (randomPhoto) {
			String inList = prefs.getString("inList", "123456789");
			String fileList = MainActivity.getFileList();

			Random random = new Random();
			int picId = random.nextInt(inList.length() + fileList.length());

			if (picId > (inList.length() - 1)) {
				picId = picId - inList.length();
				photoName = MainActivity.USER_IMAGE + fileList.charAt(picId);
			} else {
				photoName = inList.substring(picId, picId + 1);
			}
		} else {
			// Without random mode the stored name is used, defaulting to the first built-in image.
			photoName = prefs.getString("setName", "123456789".substring(0, 1));
		}

		// The previous bitmap is recycled before the replacement is decoded, so two full-screen
		// bitmaps are not held at once.
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		bgBitmap = decodeImage(photoName);
		bgBitmap = MainActivity.createMatchBitmap(bgBitmap, screenWidth, screenHeight);
		bgView.setBgBitmap(bgBitmap);
	}

	Bitmap decodeImage(String photoName) {
		Bitmap bitmap;
		// Single-character names are built-in images decoded from the packaged resources; longer
		// names are files under IMAGE_PATH. Any decode that returns null falls back to the first
		// built-in image.
		if (photoName.length() == 1)
			bitmap = MainActivity.decodeResource("/res/drawable-hdpi/bg" + photoName + ".jpg", opts);
		else
			bitmap = BitmapFactory.decodeFile(MainActivity.IMAGE_PATH + photoName, opts);

		// 图片解析错误录用默认背景
		if (bitmap == null) {
			bitmap = MainActivity.decodeResource("/res/drawable-hdpi/bg1.jpg", opts);
		}
		return bitmap;
	}

	void setBgAnimAble(boolean able) {
		if (able) {
			// Enabling still respects the user's lockAnim preference, while disabling always stops
			// the animation.
			bgView.setAnimAble(lockAnim);
		} else {
			bgView.setAnimAble(false);
		}
	}

	void freeBitmap() {
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
			// Clearing the view's reference keeps onDraw from drawing the recycled bitmap, and
			// setBgBitmap(null) also stops the animation loop.
			bgView.setBgBitmap(null);
		}
	}

	@Override
	protected void onDestroy() {
		// 启动广告
		AppReceiver.sendGetAdMessage(getApplicationContext());

		freeBitmap();
		super.onDestroy();
	}

	long pauseTime;

	@Override
	protected void onPause() {
		super.onPause();
		// Recorded so that onResume can measure how long the activity was paused.
		pauseTime = System.currentTimeMillis();
		pauseManage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// LockService is restarted only when this resume comes under 1000 ms after a pause. A
		// pause at t and resume at t+400 ms restarts it; t+2 s does not. The pauseTime > 0 test
		// skips the first resume after creation.
		long deltaTime = System.currentTimeMillis() - pauseTime;
		if (pauseTime > 0 && deltaTime < 1000) {
			restartService();
		}
		resumeManage();
	}

	void pauseManage() {
		isWakeup = false;
		if (isActive) {
			isActive = false;
			setBgAnimAble(false);
			stopLockHandle();
			stopTimeHandle();
			unregisterReceiver(mBatInfoReceiver);
		}
	}

	void resumeManage() {
		isActive = true;
		setBgAnimAble(true);
		// Resets any half-finished drag, so every resume starts from the resting layout.
		unlockView.initSlideLayout();
		unlockView.updateTimeDataText();
		startLockHandle();
		startTimeHandle();
		// Registering for the sticky battery broadcast delivers the current level right away, so
		// the power text is filled in on resume.
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean needEat = true;

		// Each key-down briefly takes and releases a wake lock to turn the screen on. It also sets
		// isWakeup, so that key and later non-Back keys are not consumed. Back is always consumed
		// here.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// 唤醒设备
			MyWakeLock.acquire(this);
			MyWakeLock.release();
			isWakeup = true;

		}

		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK && isWakeup) {
			needEat = false;
		}

		return needEat;
	}

	void lockReply() {
		boolean isGetAdmin = LockScreen.isGetAdmin(getApplicationContext());
		// Locks only when LockScreen reports its admin rights are granted; otherwise the timeout
		// does nothing.
		if (isGetAdmin)
			LockScreen.lockScreen(getApplicationContext());
	}

	// 解锁回调
	void unlockReply() {

		RingPlay ringPlay = new RingPlay(this);
		ringPlay.postPlay();

		// Back-references are cleared before finish, so touches arriving during the fade-out do
		// not call into the finishing activity.
		bgView.uActivity = null;
		unlockView.setUnlockActivity(null);
		finish();
		overridePendingTransition(0, R.anim.view_fade_out);
	}

	// 入口处理
	void entryReply() {
		// Entries 0–3 start a system intent and then unlock. Entry 4 opens LightActivity without
		// finishing. Entries 5–9 go through gotoUserApp, which unlocks only if the app is
		// installed.
		switch (entryIndex) {
		case 0:
			gotoCall();
			unlockReply();
			break;
		case 1:
			gotoSms();
			unlockReply();
			break;
		case 2:
			gotoInternet();
			unlockReply();
			break;
		case 3:
			gotoCamera();
			unlockReply();
			break;
		case 4:
			goToLight();
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			gotoUserApp();
			break;
		}
	}

	void gotoUserApp() {
		String targetName = SetLockActivity.ENTRY_NAMES[entryIndex];
		String packageString = SetLockActivity.ENTRY_PACKAGES[entryIndex];
		boolean installed = SetLockActivity.TestAppInstalled(getApplicationContext(), packageString);

		if (installed) {
			SetLockActivity.OpenApp(getApplicationContext(), packageString);
			unlockReply();
		} else {
			// On a missing app the slide layout is reset and the screen stays locked, so the user
			// can unlock normally.
			unlockView.initSlideLayout();
			showToast("未安装" + targetName);
		}
	}

	void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	void gotoCall() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL_BUTTON");
		startActivity(intent);
	}

	void gotoSms() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// Uses a MIME type rather than a component, so whichever messaging app handles it is
		// opened.
		i.setType("vnd.android-dir/mms-sms");
		startActivity(i);
	}

	void gotoInternet() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://baidu.com");
		intent.setData(content_url);
		startActivity(intent);
	}

	void gotoCamera() {
		Intent intent = new Intent();
		intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
		startActivity(intent);
	}

	void goToLight() {
		// Stops the timers and receiver immediately. The later onPause call to pauseManage then
		// does nothing, because isActive is already false.
		pauseManage();
		startActivity(new Intent(UnLockActivity.this, LightActivity.class));
		overridePendingTransition(R.anim.view_fade_in, R.anim.view_fade_out);
	}

	void dhReply() {
		// Reached from a double tap on the background; it does nothing unless the user enabled the
		// dhHitLight preference.
		if (dhHitLight)
			goToLight();
	}

	// 重启锁屏服务
	void restartService() {
		stopService(new Intent(getApplicationContext(), LockService.class));
		startService(new Intent(getApplicationContext(), LockService.class));
	}
}
