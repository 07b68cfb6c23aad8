package com.brisalor.uniwiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * UI-less activity that posts the session-timeout notification, opens ServiceTimeout and finishes
 * at once.
 */
@SuppressLint("NewApi")
public class NotifiCation extends Activity {

	NotificationManager notifymanager;
	/**
	 * A fixed id means a repeated post replaces the earlier notification, and cancel removes
	 * exactly this one.
	 */
	static final int uniqueId = 1122334466 ; 
	
	public ControlApplication getApp() {
		return (ControlApplication)this.getApplication();
	}
	
	@Override
	@SuppressLint("Wakelock")
	protected void onCreate(Bundle savedInstanceState) {


	getApp().done();

	super.onCreate(savedInstanceState);

	int currentapiVersion = Build.VERSION.SDK_INT;

	// Thread that removes the Notification after 2 minutes (120000)
	Thread timer = new Thread() {
		@Override
		public void run() {
			try {
				sleep(120000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// notifymanager is assigned right after the thread starts, long before this line
				// runs after the sleep.
				notifymanager.cancel(uniqueId);
			}
		}
	};

	timer.start();

	notifymanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// API 15 and below use the support builder. Higher levels use the platform
		// Notification.Builder, whose build() exists only from API 16.
		if (currentapiVersion <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			notifymenowforlowerapi();
		} else {
			notifymenow();
		}

	} 


	private void notifymenowforlowerapi() {

		// Build Pending Intent to be fired based on some condition which in
		// this case if pressed
		Intent timeoutIntent = new Intent(this, ServiceTimeout.class);
		PendingIntent notifymee = PendingIntent.getActivity(this, 0,
				timeoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

		// Build content of notification
		String body = "BrisaLor session time out, Click here to login again!";
		String title = "BrisaLor";

		// Build notification call and use notification compat builder so
		// that this can work in all version of android
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				getApplicationContext())
				.setSmallIcon(R.drawable.notificationlogo)
				.setContentTitle(title).setContentText(body)
				.setTicker("BrisaLor App!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(notifymee).setDefaults(
						Notification.DEFAULT_ALL) // Uses the default sound, vibration and lights
				.setAutoCancel(true);

		Notification notifyme = mBuilder.build();

		// This will call the activity that will be fired when the
		// notification was called
		Intent in = new Intent(this, ServiceTimeout.class);
		// ServiceTimeout is opened immediately, and again if the notification is tapped.
		startActivity(in);

		notifymanager.notify(uniqueId, notifyme);

		// Finishing does not stop the cancel thread, which still removes the notification later.
		NotifiCation.this.finish();
	}

	private void notifymenow() {

		// Build Pending Intent to be fired based on some condition which in
		// this case if pressed
		Intent timeoutIntent = new Intent(this, ServiceTimeout.class);
		PendingIntent notifymee = PendingIntent.getActivity(this, 0,
				timeoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

		// Build content of notification
		String body = "BrisaLor session time out, Click here to login again!";
		String title = "BrisaLor";

		// FOR HIGHER API
		Notification.Builder mBuilder = new Notification.Builder(
				NotifiCation.this)
				.setSmallIcon(R.drawable.notificationlogo)
				.setContentTitle(title).setContentText(body)
				.setTicker("BrisaLor App!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(notifymee)
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true);

		Notification notifyme = mBuilder.build();

		Intent in = new Intent(this, ServiceTimeout.class);
		startActivity(in);

		notifymanager.notify(uniqueId, notifyme);

		NotifiCation.this.finish();

	}

}
