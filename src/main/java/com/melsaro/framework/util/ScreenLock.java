package com.melsaro.framework.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on (bright) while held; the game activity holds it while resumed.
 */
public class ScreenLock {
	private final PowerManager.WakeLock wakeLock_;

	public ScreenLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock_ = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "game:ScreenLock");
		wakeLock_.setReferenceCounted(false);
	}

	public void acquireLock() {
		wakeLock_.acquire();
	}

	public void releaseLock() {
		wakeLock_.release();
	}
}
