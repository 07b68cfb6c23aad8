/*
 * Lets the user pick one of three carriers; each choice opens ProductLists with that carrier's
 * code under the "smP" extra, while Back returns to ProductSelection. onCreate registers a logout
 * receiver, copies session values from the SMSManager singleton, and records a status on the
 * application object. Each way of leaving the screen starts the next activity, unregisters the
 * receiver and finishes. On a logout broadcast, the receiver finishes the activity and unregisters
 * itself. onResume and onPause compare display rotation and show a toast when it changed.
 */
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
import android.widget.Toast;

public class EloadProducts extends Activity implements View.OnClickListener{

	String webeloadstat = "333";
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	
	int orientationfirst;

	Context context;
	
	/**
	 * Copied once in onCreate from SMSManager, so later changes to the singleton are not seen
	 * here.
	 */
	String balance,user,pass,uid,pid,sid;
	private static final String TAG = EloadProducts.class.getName();

	public ControlApplication getApp() {
	    return (ControlApplication) getApplication();
	}

	/**
	 * Calls touch() on the application on every user interaction, so ControlApplication sees each
	 * touch made on this screen.
	 */
	public void onUserInteraction() { // Touch events
	    super.onUserInteraction();
	    getApp().touch();
	    Log.d(TAG, "User interaction to " + this.toString());
	}
	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("FINISH");
			// Every broadcast with this action must carry a FINISH extra, since equalsIgnoreCase
			// is called on its value directly. Unregistering after finish() means onDestroy sees
			// isFinishing() as true and skips its own unregister.
			if (message.equalsIgnoreCase("ACTION.FINISH.LOGOUT")) {
				EloadProducts.this.finish();
				EloadProducts.this.unregisterReceiver(LOGOUT_Reciver);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context =this;
		// Registered before super.onCreate. Each exit path (buttons, back, recreation in onDestroy)
		// unregisters it once. unregisterReceiver throws IllegalArgumentException for a receiver
		// that is not registered.
		context.registerReceiver(this.LOGOUT_Reciver, new IntentFilter(
				Splash.FINSIH_ACTION));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eloadsproducts);
		
		Button smartButton = (Button)findViewById(R.id.tbSMART);
		Button globeButton = (Button)findViewById(R.id.tbGLOBE);
		Button sunButton = (Button)findViewById(R.id.tbSUN);
	
		smartButton.setOnClickListener(this);
		globeButton.setOnClickListener(this);
		sunButton.setOnClickListener(this);
		
		balance = GLOBALVARIABLE.getBALANCE();
		user = GLOBALVARIABLE.getUSERNAME();
		pass = GLOBALVARIABLE.getPASSWORD();
		uid = GLOBALVARIABLE.getUSERID();
		pid = GLOBALVARIABLE.getPID();
		sid = GLOBALVARIABLE.getSID();
		
		getApp().setWebEloads(webeloadstat);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tbSMART:
			String smart = "smartP";
			Intent smartIntent = new Intent(this, ProductLists.class);
			 
			Bundle b = new Bundle();
			// All three buttons use the same key. Only the value (smartP, globeP or sunP) tells
			// ProductLists which carrier was chosen.
			b.putString("smP", smart.intern());
			
			smartIntent.putExtras(b);
			startActivity(smartIntent);
			// Unregistered before finish(), so by onDestroy isFinishing() is true and the receiver
			// is not unregistered a second time.
			unregisterReceiver(LOGOUT_Reciver);
			finish();
			break;
		case R.id.tbGLOBE:
			String globe = "globeP";
			Intent globeIntent = new Intent(this, ProductLists.class);
			
			Bundle bG = new Bundle();
			bG.putString("smP", globe.intern());
			globeIntent.putExtras(bG);
			startActivity(globeIntent);
			unregisterReceiver(LOGOUT_Reciver);
			finish();
			break;
		case R.id.tbSUN:
			String sun = "sunP";
			Intent sunIntent = new Intent(this, ProductLists.class);
			
			Bundle bS = new Bundle();
			bS.putString("smP", sun.intern());
			sunIntent.putExtras(bS);
			startActivity(sunIntent);
			unregisterReceiver(LOGOUT_Reciver);
			finish();
			break;

		}
		
	}
	
	@Override
	public void onBackPressed() {
		Intent myServIntent = new Intent(this,ProductSelection.class);
		startActivity(myServIntent);
		unregisterReceiver(LOGOUT_Reciver);
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		final WindowManager windowManager = 
				(WindowManager)getSystemService(WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		// getRotation returns a Surface constant such as ROTATION_0, kept here so onPause can
		// compare against it.
		orientationfirst = display.getRotation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		final WindowManager windowManager = 
				(WindowManager)getSystemService(WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		int orientationsecond = display.getRotation();
		
		// Example: resumed at ROTATION_0 and paused at ROTATION_90 gives different values, so the
		// toast shows. A pause at the same rotation shows nothing.
		if (orientationsecond != orientationfirst)
		{
			/* if orientation changed */
			       Toast toast = Toast.makeText(getApplicationContext(), "Screen has rotate", Toast.LENGTH_LONG);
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
