package com.brisalor.uniwiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows login progress while a LoginHandler task runs, then acts on its response code. A result
 * that arrives while the activity is in the background is held back and shown on the next resume.
 */
public class StayLogin extends FragmentActivity implements LoginHandler.TaskCallbacks {
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	private LoginHandler mTaskFragment;
	static String u;
	static String p;
	/**
	 * Static so that the static receiver can reach this activity; it refers to whichever instance
	 * last ran onCreate.
	 */
	static Context context;
	static String userId;
	static String balance;
	static String parentId;
	static String androidId;
	static String imei;
	static String phone;
	public static String FINSIH_ACTION = "finish.action";
	static LCtransHandler parser = new LCtransHandler();
	DialogFragmentProgress myDialogFragment;
	CheckBox checkBox = null;
	private ProgressDialog pDialog;
	// a vairable to know if the task is running or not
	private boolean isTaskRunning = false;

	public ControlApplication getApp() {
		return (ControlApplication) getApplication();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			imei = tm.getDeviceId();

			phone = tm.getLine1Number();

			// Prefixing "" turns a null from getString into the text "null" instead of a null
			// reference.
			androidId = ""
					+ android.provider.Settings.Secure.getString(
							getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);

		} catch (Exception e) {
			// A failure here leaves any of imei, phone and androidId not yet assigned at their
			// previous static values, or null.
			e.printStackTrace();
		}

		// Getting a reference to this activity context and registering the
		// receiver which will
		// handle the broadcasted intents
		context = this;
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(
				Splash.FINSIH_ACTION));

	}

	// This is our receiver that will receive the broadcasted intents
	private static BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		// The receiver is static and has no enclosing instance, so it finishes and unregisters
		// through the static context field.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Getting extra passed in the broadcast, and check that the value
			// is
			// FINISH.LOGOUT
			if ("ACTION.FINISH.LOGOUT".equalsIgnoreCase(
					intent.getStringExtra("FINISH"))) {
				// Finish this activity
				((Activity) StayLogin.context).finish();
				// Unregister this broadcast receiver
				StayLogin.context.unregisterReceiver(LOGOUT_Reciver);
			}
		}
	}; // end of the LOGOUT_Reciver

	private boolean CurretActivityMinimized = false;
	private String RESPOSECODE;
	private boolean RESPONSE = false;

	protected void onResume() {
		super.onResume();
		Log.v(FINSIH_ACTION, Boolean.toString(CurretActivityMinimized));
		Log.v("Response:", Boolean.toString(RESPONSE));
		// onPause unregistered the receiver when it set the minimized flag.
		if (CurretActivityMinimized) {
			registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
		}
		// If there is a task running, then when the activity is reopened,
		// the progress dialog is displayed again
		if (isTaskRunning) {
			// isTaskRunning can come back true from the saved state, so a recreated activity
			// rebuilds the dialog instead of starting another task.
			showProgressDialog();
			CurretActivityMinimized = false;
		} // if
		// else, if the task has not yet started, we start a new one.
		else {
			// Obtaining a reference to the fragment manager
			FragmentManager fm = getSupportFragmentManager();
			// Look up an existing task fragment
			mTaskFragment = (LoginHandler) fm.findFragmentByTag("task");
			if (mTaskFragment == null) {
				// Instatiate the mTaskFragment
				mTaskFragment = new LoginHandler();
				// Add the fragment to the activity
				fm.beginTransaction().add(mTaskFragment, "task").commit();
			}
		}
		// A result stored while minimized is replayed here. The flag is cleared first so that
		// onPostExecute takes the display branch instead of storing the code again.
		if (RESPONSE) {
			if (CurretActivityMinimized) {
				CurretActivityMinimized = false;
				onPostExecute(RESPOSECODE);
			}
		}
	}

	protected void onPause() {
		super.onPause();
		// if a task is running and the use wants to minimmize the activity
		// then we just dismiss the progress dialog and set the variable to
		// true
		if (isTaskRunning) {
			// The dialog is dismissed because onResume builds a new one. Until onResume registers
			// the receiver again, a logout broadcast no longer reaches this activity.
			pDialog.dismiss();
			CurretActivityMinimized = true;
			unregisterReceiver(LOGOUT_Reciver);
		}
	}

	private void showProgressDialog() {

		// A new dialog is built on every call because the earlier one may already have been
		// dismissed in onPause.
		pDialog = new ProgressDialogKo(this);
		// 0 is the spinner style.
		pDialog.setProgressStyle(0);

		pDialog.setIndeterminateDrawable(this.getResources().getDrawable(
				R.drawable.progressrotatebartwo));
		pDialog.setMessage("Reconneting. Please wait...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);
		pDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pDialog.show();
	}

	@Override
	public void onPreExecute() {
		// Show progressDialog when the task starts
		showProgressDialog();
		// onPause relies on this flag to know that pDialog exists and is showing.
		isTaskRunning = true;
	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onPostExecute(String RESP) {
		// The task is marked done and RESPONSE is set before branching, so onResume can replay a
		// code stored while minimized.
		isTaskRunning = false;
		pDialog.dismiss();
		RESPONSE = true;

		if (CurretActivityMinimized == true) {
			Log.v("Login Activity", "is currently on the background");
			RESPOSECODE = RESP;
		} else {
			// "0" opens the product update check and closes this screen.
			if (RESP.equalsIgnoreCase("0")) {
				Intent gotomainpage = new Intent(this,
						ForProductsupdateChecking.class);
				this.startActivity(gotomainpage);
				unregisterReceiver(LOGOUT_Reciver);
				this.finish();
			} else if (RESP.equalsIgnoreCase("104")) {
				// Initialize the inflater
				LayoutInflater inflater = getLayoutInflater();

				// Inflate the Layout
				View layout = inflater.inflate(R.layout.toast_layout_warning,
						(ViewGroup) findViewById(R.id.toast_layout_warning));

				// Set the TextViews text
				TextView Msg = (TextView) layout.findViewById(R.id.Toasttest);
				Msg.setText("Invalid Username or Password. Please try again!");

				// Create the toast
				Toast toast = new Toast(getApplicationContext());

				// Set up toast parameters
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);

				// Display the Toast
				toast.show();
			} else if (RESP.equalsIgnoreCase("109")) {
				String message = "Your android account is not yet activated. Please login to your webtool and click Android button.";
				DialogFragmentofActivateAndroid myDialogFragment = DialogFragmentofActivateAndroid
						.newInstance(message, 1);
				myDialogFragment.setCancelable(false);
				myDialogFragment.show(this.getSupportFragmentManager(),
						"DialogFragmentActivate");
			} else if (RESP.equalsIgnoreCase("NONET")) {
				// Initialize the inflater
				LayoutInflater inflater = getLayoutInflater();

				// Inflate the Layout
				View layout = inflater.inflate(R.layout.toast_layout_warning,
						(ViewGroup) findViewById(R.id.toast_layout_warning));

				// Set the TextViews text
				TextView Msg = (TextView) layout.findViewById(R.id.Toasttest);
				Msg.setText("Cannot establish connection. Please try again!");

				// Create the toast
				Toast toast = new Toast(getApplicationContext());

				// Set up toast parameters
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);

				// Display the Toast
				toast.show();
			} else {

				// Any other code shows the code itself together with the last login message held
				// by SMSManager.
				String MSG = GLOBALVARIABLE.getLOGINRESPMESSAGE();
				// Initialize the inflater
				LayoutInflater inflater = getLayoutInflater();

				// Inflate the Layout
				View layout = inflater.inflate(R.layout.toast_layout_warning,
						(ViewGroup) findViewById(R.id.toast_layout_warning));

				// Set the TextViews text
				TextView Msg = (TextView) layout.findViewById(R.id.Toasttest);
				Msg.setText("Cannot Proceed... " + RESP + " " + MSG);

				// Create the toast
				Toast toast = new Toast(getApplicationContext());

				// Set up toast parameters
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);

				// Display the Toast
				toast.show();

			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The running flag and any held-back code are saved so that onRestoreInstanceState can
		// bring them back after recreation.
		outState.putBoolean("Mytask", isTaskRunning);
		
		outState.putString("RES", RESPOSECODE);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isTaskRunning = savedInstanceState.getBoolean("Mytask");
		
		RESPOSECODE = savedInstanceState.getString("RES");
	}
	
	@Override
	public void onBackPressed() {
		// Back closes this screen and also tells every activity listening on Splash.FINSIH_ACTION
		// to finish.
		super.onBackPressed();

		
		// Notify the other activities listening for logout to finish
		Intent intent = new Intent(Splash.FINSIH_ACTION);
		intent.putExtra("FINISH", "ACTION.FINISH.LOGOUT");
		context.sendBroadcast(intent);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed without being left, and not unregistered by onPause: the new instance
		// registers the receiver again.
		if (!isFinishing() && !CurretActivityMinimized)
			unregisterReceiver(LOGOUT_Reciver);
	}
}
