/*
 * Keeps at most one screen-on wake lock in a static field; acquire first releases any earlier one.
 */
package com.brisalor.uniwiz;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock between acquire and release.
 */
public class WakeLockerExecute {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "uniwiz:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// Cleared in every case, so a second release does nothing.
		wakeLock = null;
	}
}
