package com.telvifen.parliament;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 设备管理接收器（清单中的 .LockScreen），以及取得、使用、放弃管理权限的静态方法。
 */
public class LockScreen extends DeviceAdminReceiver {

	static ComponentName adminComponent(Context context) {
		return new ComponentName(context, LockScreen.class);
	}

	static DevicePolicyManager policyManager(Context context) {
		return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	// 是否已取得管理权限
	static boolean isGetAdmin(Context context) {
		return policyManager(context).isAdminActive(adminComponent(context));
	}

	// 立即锁屏
	static void lockScreen(Context context) {
		policyManager(context).lockNow();
	}

	// 打开系统的激活设备管理器界面
	static void getAdmin(Activity activity) {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent(activity));
		activity.startActivity(intent);
	}

	// 取消管理权限，有权限时返回 true
	static boolean cancelAdmin(Context context) {
		if (isGetAdmin(context)) {
			policyManager(context).removeActiveAdmin(adminComponent(context));
			return true;
		}
		return false;
	}
}
