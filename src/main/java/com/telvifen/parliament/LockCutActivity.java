/*
 * Acts as a one-tap screen lock with no visible UI. When the launcher starts it with
 * ACTION_CREATE_SHORTCUT, it broadcasts an install-shortcut request pointing back at itself. On a
 * normal launch it locks the screen if device-admin rights are held, and otherwise calls
 * LockScreen.getAdmin. onCreate finishes the activity in every case.
 */
package com.telvifen.parliament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class LockCutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!createShortCut()) {
			boolean isGetAdmin = LockScreen.isGetAdmin(getApplicationContext());
			if (isGetAdmin) {
				LockScreen.lockScreen(getApplicationContext());
			} else {
				LockScreen.getAdmin(this);
			}
		}
		finish();
	}

	public boolean createShortCut() {
		// Both null checks are needed because a launch without an action returns null from
		// getAction, and equals would then throw.
		if (getIntent() != null && getIntent().getAction() != null) {
			if (getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT)) {
				addShortCut(this);
				return true;
			}
		}
		return false;
	}

	static void addShortCut(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LockCutActivity.class);
		// 添加快捷图标
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 要显示的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.onekey));
		// 快捷图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
				R.drawable.onekey_icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 点击快捷图片，运行的程序主入口
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 发送广播。
		context.sendBroadcast(shortcutintent);
	}
}
