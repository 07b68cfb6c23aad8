/*
 * Home screen of SMS mode: it marks the session as SMS-based, and each button opens sale, other
 * tools or settings, or logs out. Leaving for another screen unregisters the logout receiver and
 * finishes this one. Logout broadcasts the finish action so registered screens close, calls the
 * application's done, and returns to OptionPage.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * Home of the SMS mode: sale, other tools, settings and logout.
 */
public class SmSmainpage extends Activity implements View.OnClickListener {
	private static final String TAG = SmSmainpage.class.getName();

	public ControlApplication getApp() {
		return (ControlApplication) getApplication();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		getApp().touch();
		Log.d(TAG, "User interaction to " + toString());
	}

	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION.FINISH.LOGOUT".equalsIgnoreCase(intent.getStringExtra("FINISH"))) {
				finish();
				unregisterReceiver(LOGOUT_Reciver);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
		setContentView(R.layout.smsmain);
		// ProductLists sells by SMS while this is 0.
		getApp().setSMSsale(0);
		((Button) findViewById(R.id.tbSaleSMS)).setOnClickListener(this);
		((Button) findViewById(R.id.tbOtherTools)).setOnClickListener(this);
		((Button) findViewById(R.id.tbSettingsSMS)).setOnClickListener(this);
		((Button) findViewById(R.id.tblogouticon1)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; only the four buttons wired in onCreate reach here.
		switch (v.getId()) {
		case R.id.tbSaleSMS:
			open(SalemainPage.class);
			break;
		case R.id.tbOtherTools:
			open(SmsOtherTools.class);
			break;
		case R.id.tbSettingsSMS:
			open(SettingsSMS.class);
			break;
		case R.id.tblogouticon1:
			// The receiver unregisters itself when this broadcast reaches it.
			Intent send = new Intent(Splash.FINSIH_ACTION);
			send.putExtra("FINISH", "ACTION.FINISH.LOGOUT");
			sendBroadcast(send);
			getApp().done();
			startActivity(new Intent(this, OptionPage.class));
			finish();
			break;
		}
	}

	/**
	 * Shared by the three navigation buttons. The receiver is unregistered before finishing
	 * because no logout broadcast will reach it, and the slide animation is set right after
	 * startActivity so it applies to this transition.
	 */
	private void open(Class<?> screen) {
		startActivity(new Intent(this, screen));
		unregisterReceiver(LOGOUT_Reciver);
		overridePendingTransition(R.animator.sliderightoleftbackground, 0);
		finish();
	}
}
