package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shown when the session timed out. It closes the session's screens; OK opens SMSLogIn after an
 * SMS session (SMSsale 0), otherwise StayLogin, which logs in again with the kept credentials.
 */
public class ServiceTimeout extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent logout = new Intent(Splash.FINSIH_ACTION);
		logout.putExtra("FINISH", "ACTION.FINISH.LOGOUT");
		sendBroadcast(logout);
		setContentView(R.layout.servicetimeout);
		Button ok = (Button) findViewById(R.id.tbSessionOk);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, ((ControlApplication) getApplication()).SMSsale() == 0 ? SMSLogIn.class : StayLogin.class));
		finish();
	}
}
