package com.brisalor.uniwiz;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Shows the success dialog and holds a wake lock while in the foreground. It closes when the
 * logout broadcast arrives.
 */
public class ProdUpdateSuccess extends FragmentActivity {
	Context context;
	int orientationfirst;
	AlertDialog alerta;
	public ControlApplication getApp()
	{
	return (ControlApplication) this.getApplication();
	}
	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		// Only a FINISH extra equal to ACTION.FINISH.LOGOUT, ignoring case, closes the screen. The
		// receiver then unregisters itself.
		if(intent.getStringExtra("FINISH").equalsIgnoreCase("ACTION.FINISH.LOGOUT")){
		   finish();
		   unregisterReceiver(LOGOUT_Reciver);
		  }
		 }
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Registered once here. Back, OK, logout and a recreation seen in onDestroy each unregister
		// it. Unregistering a receiver that is no longer registered throws
		// IllegalArgumentException.
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
		String dialogTitle = "Product Update";
        String dialogMessage = "Successful!";
		 DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity.newInstance(dialogTitle, dialogMessage, 5);
         myDialogFragment.setCancelable(false);
         myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");
	}
	
	@Override
	public void onBackPressed() {
		  Intent intent7 = new Intent(this, MainPage.class);
		  startActivity(intent7);
		  unregisterReceiver(LOGOUT_Reciver);
		  finish() ;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Paired with the release in onPause, so the lock is held while this screen is in front.
		WakeLockerExecute.acquire(getApplicationContext());
		WindowManager w1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display1 = w1.getDefaultDisplay();
		// Rotation recorded on resume so onPause can tell of a rotation.
		orientationfirst = display1.getRotation();		
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		WakeLockerExecute.release();
		WindowManager w1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display1 = w1.getDefaultDisplay();
		int orientation = display1.getRotation();//get this orientation value on onPause() and compare it with orientationfirst//
		if(orientation!=orientationfirst){
		 Toast toast = Toast.makeText(getApplicationContext(), "Screen has rotate", Toast.LENGTH_LONG);
		 toast.show();
		} 
	}
	
	public void okClicked() {
		Intent intent7 = new Intent(this, MainPage.class);
		startActivity(intent7);
		unregisterReceiver(LOGOUT_Reciver);
		finish() ;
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
