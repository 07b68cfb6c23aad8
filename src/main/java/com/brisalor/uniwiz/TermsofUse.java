package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the terms text from the assets and returns to MainPage on back.
 */
public class TermsofUse extends Activity {
	private static final String TAG = TermsofUse.class.getName();
	String user;
	String pass;
	String sid;
	String pid;
	String uid;
	String balance;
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
		// Registered before setContentView, so a logout broadcast finishes this screen at any
		// point.
		context = this;
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(
				Splash.FINSIH_ACTION));
		super.onCreate(savedInstanceState);

		setContentView(R.layout.termsofuse);
		TextView txtContent = (TextView) findViewById(R.id.txtContent);

		InputStream input;
		try {
			input = getAssets().open("termsofuse.txt");

			// The buffer is sized by available() and filled with one read. The bytes are decoded
			// with the platform default charset.
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();

			// byte buffer into a string
			String text = new String(buffer);
			txtContent.setText(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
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
