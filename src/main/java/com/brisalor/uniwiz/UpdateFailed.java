package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shown when products cannot be downloaded without external storage. Both the button and back lead
 * to MainPage.
 */
public class UpdateFailed extends Activity implements View.OnClickListener {

	private static final String TAG = UpdateFailed.class.getName();
	Context context;

	public ControlApplication getApp() {
		return (ControlApplication) getApplication();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		getApp().touch();
		Log.d(TAG, "User interaction to " + this.toString());
	}

	protected void onCreate(Bundle savedInstanceState) {
		context = this;

		// The receiver is registered before setContentView, so a logout broadcast finishes this
		// screen at any point.
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(
				Splash.FINSIH_ACTION));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatefailed);
		TextView res = (TextView) findViewById(R.id.tvUpdateFailedRes);
		Button button = (Button) findViewById(R.id.tbUpdateFailedRes);
		button.setOnClickListener(this);
		res.setText("Please insert external storage to continue downloading the products");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, MainPage.class);
		this.startActivity(intent);

		// The receiver is unregistered before finish, on each exit path that leaves through
		// MainPage.
		unregisterReceiver(LOGOUT_Reciver);
		this.finish();

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainPage.class);
		this.startActivity(intent);

		unregisterReceiver(LOGOUT_Reciver);
		this.finish();
	}

	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Getting extra passed in the broadcast, and check that the value
			// is
			// FINISH.LOGOUT
			if ("ACTION.FINISH.LOGOUT".equalsIgnoreCase(
					intent.getStringExtra("FINISH"))) {
				// Finish this activity
				finish();
				// Unregister this broadcast receiver
				unregisterReceiver(LOGOUT_Reciver);
			}
		}
	}; // end of the LOGOUT_Reciver

	int orientationfirst;

	protected void onResume() {
		super.onResume();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		// RELATIVE TO THE DEFAULT ORIENTATION
		orientationfirst = display.getRotation();

	}

	protected void onPause() {
		super.onPause();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		// RELATIVE TO THE DEFAULT ORIENTATION
		int orientationsecond = display.getRotation();

		// This compares the rotation captured in onResume. A different value means the screen
		// turned while it was visible.
		if (orientationsecond != orientationfirst) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Screen has rotate", Toast.LENGTH_LONG);
			toast.show();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed without being left (recreated after a turn of the screen, say): the new
		// instance registers the receiver again. Every way out unregisters it itself.
		if (!isFinishing())
			unregisterReceiver(LOGOUT_Reciver);
	}
}
