/*
 * Login screen that records device identifiers into the SMSManager singleton, checks the typed
 * credentials and starts a headless LoginHandler fragment for the request. As the
 * LoginHandler.TaskCallbacks target, it shows a spinner in onPreExecute and routes the returned
 * code in onPostExecute to the next screen, a toast or an activation dialog. If the result arrives
 * while the activity is paused, onPostExecute only stores the code, and onResume replays it using
 * the isTaskRunning, CurretActivityMinimized and RESPONSE flags. A remember-me check box decides
 * whether the username is saved and prefilled.
 */
package com.brisalor.uniwiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

public class LogIn extends FragmentActivity implements LoginHandler.TaskCallbacks,
View.OnClickListener{

	Button login;
	EditText username;
	EditText password;
	Context context;
	 /**
	  * These are static, so the values are shared by every instance of the activity and outlive
	  * recreation within the same process.
	  */
	 static String passwordValue;
	 static String usernameValue;

	 static LCtransHandler parser = new LCtransHandler();
    
    static String balance,androidId,imei,userId,serial_esn,serialone;
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	static String parentId,RESPOSECODE,phoneN,phoneNserial,imsi ;
	private boolean isTaskRunning = false;
	private ProgressDialog pDialog;
	private LoginHandler mTaskFragment;
	static String fullUrl;
	/**
	 * Name of the shared-preferences file that holds the remembered username under key
	 * "sharedUser"; it is not a user name itself.
	 */
	public static String UserName  = "MysharedUsername";
	SharedPreferences userData;
	/**
	 * Set in onPause while a task runs and cleared in onResume. While it is true, a result is
	 * stored in RESPOSECODE instead of being shown.
	 */
	private boolean CurretActivityMinimized = false;
	/**
	 * Becomes true once any result arrives. Together with CurretActivityMinimized, it tells
	 * onResume to replay that result.
	 */
	private boolean RESPONSE = false;
	public static String MINIMIZED_TAG = "Current Activity Minimized? ";
	Animation animAlpha;
	CheckBox checkBox = null;

	
	
	/**
	 * Throws ClassCastException unless the manifest's application class is ControlApplication.
	 */
	public ControlApplication getApp() {
		return(ControlApplication)getApplication();
		
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Eula.show(this);
		setContentView(R.layout.loginpage);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		animAlpha = AnimationUtils.loadAnimation(this, R.animator.alpha_animate);
		
		
		username = (EditText) findViewById(R.id.etLoginuser);
		password = (EditText) findViewById(R.id.etLoginpass);
		login = (Button) findViewById(R.id.tbLoginSubmit);
		login.setOnClickListener(this);
		
		final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	
		userData = getSharedPreferences(UserName,MODE_PRIVATE);
		
		// All identifier lookups share one try block, so an exception, for example from a missing
		// permission or the reflective call, skips every later assignment in it.
		serial_esn = null;
		try
		{
			TelephonyManager TelM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imei = TelM.getDeviceId();
			GLOBALVARIABLE.setIMEI(imei);
			phoneN = TelM.getLine1Number();
			phoneNserial = TelM.getSimSerialNumber();
			imsi =TelM.getSubscriberId();
			    // Prefixing "" turns a null ID into the text "null" rather than a null reference.
			    androidId = ""+android.provider.Settings.Secure.getString(getContentResolver(),
	                				android.provider.Settings.Secure.ANDROID_ID);
			    GLOBALVARIABLE.setSID(androidId);
			    GLOBALVARIABLE.setIMSI(imsi);
			// matches("") is true only for the empty string. An absent number falls back to the
			// SIM serial.
			if (phoneN == null || phoneN.matches("")) 
			{
				phoneN = phoneNserial;}
			GLOBALVARIABLE.setPHONEN(phoneN);
			// SystemProperties is a hidden class, so its static get is reached by reflection; the
			// receiver passed to invoke is ignored for a static method.
			final Class<?> c = Class.forName("android.os.SystemProperties");
			final Method get = c.getMethod("get", String.class);

			serialone = (String) get.invoke(c, "ril.serialnumber");
			serial_esn = serialone;
			GLOBALVARIABLE.setSERIAL_ESN(serial_esn);
			if(serial_esn == null || serial_esn.matches(""))
		{
			// Build.SERIAL was added in API 9, so API 8 stores a fixed marker instead.
			if(currentapiVersion == Build.VERSION_CODES.FROYO){
			
				serial_esn = "APIlvl8_FROYO"; 
				GLOBALVARIABLE.setSERIAL_ESN(serial_esn);
			}
			else{
			
				serial_esn = android.os.Build.SERIAL;
				GLOBALVARIABLE.setSERIAL_ESN(serial_esn);
			}
	
		}
	
		}catch(Exception e)
		{
			e.printStackTrace();	
			
		}
	

	
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
	    // The check box state lives in this activity's own preferences from getPreferences,
	    // separate from the username file, and defaults to false.
	    boolean isChecked =  getBooleanFromPreferences("isChecked");
	    Log.i("start",isChecked + "");
	    checkBox.setChecked(isChecked);
	    // Each toggle is written at once, so the choice persists even if no login is attempted.
	    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				
				Log.i("boolean",checked + "");
				putBooleanInPreferences(checked,"isChecked");
			}
		});
	    
	    // The saved username is prefilled only when remember-me is on; otherwise the field is
	    // cleared.
	    if(checkBox.isChecked()){
	    userData = getSharedPreferences(UserName,MODE_PRIVATE);	
	    String userReturned = userData.getString("sharedUser", null);
	    if (userReturned != null) {username.setText(userReturned, TextView.BufferType.EDITABLE);}
		else {username.setText("", TextView.BufferType.EDITABLE);}}
	    else{username.setText("", TextView.BufferType.EDITABLE);}
	    
	}


	

	/**
	 * Handles the code returned by the login task. It always dismisses the spinner and marks a
	 * response as received; while paused it only saves the code. Otherwise codes are compared
	 * case-insensitively. "0" opens ForProductsupdateChecking and finishes this screen. "104"
	 * shows an invalid-credentials toast, and "109" shows a non-cancelable activation dialog.
	 * "NONET" shows a connection toast, and any other code shows a toast with the code plus the
	 * message from getLOGINRESPMESSAGE.
	 */
	@Override
	public void onPostExecute(String RESP)
	{
		isTaskRunning = false;
		pDialog.dismiss();
		RESPONSE = true;
		if (CurretActivityMinimized) {
		Log.v("Login Activity","is currently on the background");	
		RESPOSECODE = RESP;
		} else {

		
		if (RESP.equalsIgnoreCase("0"))
		{
			
			Intent gotomainpage = new Intent(LogIn.this,ForProductsupdateChecking.class);
			startActivity(gotomainpage);finish();
			
		}
		else if(RESP.equalsIgnoreCase("104")){
		
			LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout_warning,
              (ViewGroup) findViewById(R.id.toast_layout_warning));

            // set a message
            TextView text = (TextView) layout.findViewById(R.id.Toasttest);
            text.setText("Invalid Username or Password. Please try again!");

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show(); 
			
		}else if(RESP.equalsIgnoreCase("109")){
			
			String message = "Your android account is not yet activated. Please login to your webtool and click Android button.";
			
		    DialogFragmentofActivateAndroid myDialogFragment = DialogFragmentofActivateAndroid.newInstance(message,
		    		1);
		    myDialogFragment.setCancelable(false);
		    myDialogFragment.show(getSupportFragmentManager(),"DialogFragmentActivate");
		}
		else if(RESP.equalsIgnoreCase("NONET")){
			

			LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout_warning,
              (ViewGroup) findViewById(R.id.toast_layout_warning));

           
            
        TextView text = (TextView) layout.findViewById(R.id.Toasttest);
            text.setText("Cannot establish connection. Please try again!");

            
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
		}else{
		
			String MSG = GLOBALVARIABLE.getLOGINRESPMESSAGE();
		LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout_warning,
          (ViewGroup) findViewById(R.id.toast_layout_warning));

        // set a message
        TextView text = (TextView) layout.findViewById(R.id.Toasttest);
        text.setText("Cannot Proceed... " +RESP+ " " + MSG);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();   
	} 
	}}
	

	    /**
	     * Uses the activity-private preferences and commit, so the value is written synchronously
	     * before returning.
	     */
	    public void putBooleanInPreferences(boolean isChecked, String key) {
	        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
	        SharedPreferences.Editor editor = sharedPreferences.edit();
	        editor.putBoolean(key, isChecked);
	        editor.commit();
	    }
	    
	    public boolean getBooleanFromPreferences(String key) {
	        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
	        return sharedPreferences.getBoolean(key, false);
	    }
	    

	/**
	 * Copies both fields into static values and SMSManager before validating. When remember-me is
	 * checked it saves the username and drops any "sharedPass" entry, even if validation then
	 * fails. Password emptiness is checked before username, and whitespace-only input passes both
	 * checks.
	 */
	@Override
	public void onClick(View view) {
	
		view.startAnimation(animAlpha);
		
		passwordValue = password.getText().toString();
		usernameValue = username.getText().toString();
		
		GLOBALVARIABLE.setUSERNAME(usernameValue);
		GLOBALVARIABLE.setPASSWORD(passwordValue);
		
		if(checkBox.isChecked()){
		SharedPreferences.Editor editor = userData.edit();
		editor.putString("sharedUser", usernameValue);
		editor.remove("sharedPass");
		editor.commit();
		}
		
		
		if(passwordValue.equalsIgnoreCase("") || passwordValue.matches(""))
		{LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout_warning,
          (ViewGroup) findViewById(R.id.toast_layout_warning));

    
        TextView text = (TextView) layout.findViewById(R.id.Toasttest);
        text.setText("Please key in your password");

        
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show(); 	
			
		}
		
		else if(usernameValue.equalsIgnoreCase("") || usernameValue.matches(""))
		
		{
			
			LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout_warning,
              (ViewGroup) findViewById(R.id.toast_layout_warning));

       
        TextView text = (TextView) layout.findViewById(R.id.Toasttest);
        text.setText("Please key in your username");

       
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show(); 
			
		}
		else{
			FragmentManager fm = getSupportFragmentManager();
			// Check to see if we have retained the worker fragment.
			mTaskFragment = (LoginHandler)fm.findFragmentByTag("task");
			// The looked-up fragment is replaced at once, so every valid click adds a new
			// LoginHandler under the tag "task".
			mTaskFragment = new LoginHandler();
			fm.beginTransaction().add(mTaskFragment, "task").commit();

			}

		}

	
	/**
	 * Order matters here. A still-running task re-shows the spinner and clears the minimized flag
	 * first. A result that arrived while paused has already cleared isTaskRunning, so the second
	 * check replays it. For example, the user pauses mid-request and code "104" arrives, so
	 * onPostExecute saves it. On resume RESPONSE and CurretActivityMinimized are both true, the
	 * flag is cleared and the toast appears.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.v(MINIMIZED_TAG, Boolean.toString(CurretActivityMinimized));
		Log.v("Response:", Boolean.toString( RESPONSE));
		if (isTaskRunning) {
			showProgressDialog();
			CurretActivityMinimized = false;
		}


		if (RESPONSE && CurretActivityMinimized) {
			CurretActivityMinimized = false;
			onPostExecute(RESPOSECODE);
		}

	}


	/**
	 * Builds a fresh non-cancelable dialog each time, because onPause dismisses the old one. Only
	 * onPostExecute and onPause dismiss it.
	 */
	private void showProgressDialog()
	{
		pDialog = new ProgressDialogKo(this);
		pDialog.setIcon(R.drawable.notificationlogo);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressrotatebar));
		pDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
		pDialog.setTitle("Logging In");
		pDialog.setMessage("Loading your data. Please wait...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);
		pDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pDialog.show();
		
	}

	/**
	 * Marks the task as running, which makes onPause and onResume hide and re-show the spinner.
	 */
	@Override
	public void onPreExecute()
	{

		showProgressDialog();
		isTaskRunning = true;
	}

	/**
	 * Cancellation is ignored; the spinner and isTaskRunning are left as they are.
	 */
	@Override
	public void onCancelled()
	{

	}
	


	/**
	 * Leaves login for OptionPage and finishes this activity instead of returning to the previous
	 * screen.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		Intent intent2 = new Intent(this, OptionPage.class); 
		
		startActivity(intent2);
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Saves the running flag and any stored result code, so onRestoreInstanceState and
		// onResume can re-show the spinner after recreation.
		super.onSaveInstanceState(outState);

		outState.putBoolean("Mytask", isTaskRunning);
		outState.putString("RES",RESPOSECODE);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		isTaskRunning = savedInstanceState.getBoolean("Mytask");
		RESPOSECODE = savedInstanceState.getString("RES");

	}
	
	/**
	 * Dismisses the spinner only while a task runs, and marks the activity minimized so that a
	 * result arriving meanwhile is held until onResume.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if (isTaskRunning) {
			pDialog.dismiss();
			CurretActivityMinimized = true;
		}


	}


}
