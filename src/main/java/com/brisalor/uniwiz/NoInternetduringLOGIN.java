/*
 * Shown when login cannot reach the server: each onResume displays a dialog built by
 * DialogFragmentofActivity, and okClicked opens LogIn and finishes this activity. A wake lock is
 * acquired in onCreate and released in onPause.
 */
package com.brisalor.uniwiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class NoInternetduringLOGIN extends FragmentActivity {

	Context context;
	SMSManager sms = SMSManager.getInstance();
	AlertDialog alerts;

	public ControlApplication getApp() {
		return (ControlApplication) this.getApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WakeLockerExecute.acquire(getApplicationContext());

	}

	@Override
	protected void onResume() {
		super.onResume();

		String title = "No Internet Connection";
		String message = "Cannot connect to the server. Please check your network or mobile data status";

		DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity
				.newInstance(title, message, 1);
		// Not cancelable, so back presses and outside touches leave the dialog showing.
		myDialogFragment.setCancelable(false);
		myDialogFragment.show(getSupportFragmentManager(),
				"mymyDialogFragment");

	}

	@Override
	protected void onPause() {
		super.onPause();
		WakeLockerExecute.release();

	}

	public void okClicked() {
		Intent loginIntent = new Intent(this, LogIn.class);
		startActivity(loginIntent);
		finish();
	}

}
