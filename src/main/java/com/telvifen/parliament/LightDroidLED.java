package com.telvifen.parliament;

import android.os.IBinder;

/**
 * Motorola route to the flash LED: the phone's hardware service, reached through reflection. On a
 * phone without that service the lookup throws, and LightActivity falls back to the camera.
 */
public class LightDroidLED {

	public void enable(boolean on) throws Exception {
		Object binder = Class.forName("android.os.ServiceManager")
				.getMethod("getService", String.class).invoke(null, "hardware");
		Object service = Class.forName("android.os.IHardwareService$Stub")
				.getMethod("asInterface", IBinder.class).invoke(null, binder);
		service.getClass().getMethod("setFlashlightEnabled", boolean.class).invoke(service, on);
	}
}
