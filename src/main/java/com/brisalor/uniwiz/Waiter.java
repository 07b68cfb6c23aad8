package com.brisalor.uniwiz;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * Idle timer of a session. When period ms pass with no touch, it ends the session by starting
 * NotifiCation and stops; interrupt() stops it earlier.
 */
public class Waiter extends Thread {
	private static final String TAG = Waiter.class.getName();
	private volatile long lastUsed;
	private final long period;
	private final Context context;

	public Waiter(long period, Context context) {
		this.period = period;
		this.context = context;
		touch();
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			long idle = SystemClock.uptimeMillis() - lastUsed;
			if (idle > period) {
				Log.d(TAG, "Session idle for " + idle + " ms");
				Intent intent = new Intent(context, NotifiCation.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void touch() {
		lastUsed = SystemClock.uptimeMillis();
	}
}
