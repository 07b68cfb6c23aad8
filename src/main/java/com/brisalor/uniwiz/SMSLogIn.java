/*
 * Asks for an SMS password and shows a warning toast if it is empty. Otherwise it stores the
 * credentials on the application object, calls its run(), and opens SmSmainpage with a slide
 * animation. Back leads to OptionPage.
 */
package com.brisalor.uniwiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SMSLogIn extends Activity implements View.OnClickListener { 

	public ControlApplication getApp() {
	 	return (ControlApplication) this.getApplication();
   }	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.loginpagesms);
	
	smsmainpage = (Button) findViewById(R.id.tbSMSlogin);
	password = (EditText)findViewById(R.id.etSMSpassword);
	
	smsmainpage.setOnClickListener(this);
	
	
	}
	DatePicker myDatePicker; 
	Button smsmainpage;
	EditText username,password;
	String u,p,imei,androidId,phone,phoneN,serial,serial1,tmSerial;

	@Override
	public void onClick(View v) {
		switch(v.getId())

		{
		case R.id.tbSMSlogin:
			
			p = password.getText().toString();
			// An empty password stops here, and nothing is stored on the application object.
			if(p == null || p.matches("") ){
				LayoutInflater inflater = getLayoutInflater();
				
				View layout = inflater.inflate(R.layout.toast_layout_warning,
				  
				(ViewGroup) findViewById(R.id.toast_layout_warning));
				TextView text = (TextView) layout.findViewById(R.id.Toasttest);
				text.setText("Please enter your SMS password");

				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
				
			}else{
			// The credentials are stored before run() is called, so the application object already
			// holds them when run() starts.
			getApp().setusernamesms(u);
			getApp().setpasswordsms(p);
					
			getApp().run();	
			Intent i = new Intent(SMSLogIn.this,SmSmainpage.class);
			startActivity(i);	
			overridePendingTransition(R.animator.sliderightoleftbackground,0);
			// Finishing removes the login screen from the back stack, so back from SmSmainpage
			// does not return here.
			finish();
			} 
			break;
		}
 
	}
	  @Override
		public void onBackPressed() {
			// The default back action already finishes this activity; OptionPage is then started
			// in its place.
			super.onBackPressed();
			Intent intent = new Intent(SMSLogIn.this,OptionPage.class);
			startActivity(intent);
			//---end current activity---
			finish(); 
		}
}
