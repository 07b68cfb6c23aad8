/*
 * Shows a device serial made of two letters and eight digits, created on first launch, stored in
 * the default shared preferences and reused later. Each button press draws a fresh five-digit
 * number, builds a 16-character serial and an auth string from a fixed prefix, that number and
 * today's date, and stores the serial and the string's parsed form on the shared SMSManager
 * instance. It then adds a headless AuthenticatorTaskFragment tagged "task". The TaskCallbacks
 * methods show and dismiss a progress dialog and put the returned code, or an error toast, on
 * screen. isTaskRunning is kept across recreation through the saved-instance bundle, so the dialog
 * can be shown again.
 */
package com.brisalor.uniwiz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class WebAuthenticatorActivity extends FragmentActivity implements
		AuthenticatorTaskFragment.TaskCallbacks, View.OnClickListener {
	/**
	 * Replaced by a new fragment on every button press.
	 */
	private AuthenticatorTaskFragment mTaskFragment;
	/**
	 * True from onPreExecute until onPostExecute; onResume and onPause read it to decide whether
	 * to show or dismiss the dialog.
	 */
	private boolean isTaskRunning = false;
	private static final String TAG = "WebAuthenticatorActivity";

	/**
	 * Two letters plus eight digits give the 10-character serial shown on screen; five digits are
	 * drawn again on each request.
	 */
	private static final int RANDOM_STR_LENGTH = 2;
	private static final int RANDOM_NUM_LENGTH = 8;
	private static final int RANDOM_NUMERIC_RANDOM_LENGTH = 5;

	private static final String _CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String _NUM = "1234567890";

	private static final String Constant_AUTH = "LCAUTH";

	String ALPHA_CONSTANT;
	String NUMERIC_CONSTANT;
	String NUMERIC_RANDOM;
	String FULLSERIAL;
	String FULLAUTH;
	String FirstCode;
	String SecondCode;

	EditText genCode;
	Button getCodeButton;

	/**
	 * One SecureRandom serves every letter and digit draw in this activity.
	 */
	Random random = new SecureRandom();

	SMSManager SERIALAPP = SMSManager.getInstance();
	LCtransHandler parser = new LCtransHandler();

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webauthenticatoractivity);

		// setup
		TextView GENERATED_SERIAL = (TextView) findViewById(R.id.et_Serial);
		genCode = (EditText) findViewById(R.id.et_Authenticated_code);
		getCodeButton = (Button) findViewById(R.id.tb_GetCodeNow);
		getCodeButton.setOnClickListener(this);

		// Get the shared preferences handler first
		SharedPreferences wmbPreference = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Read the current boolean isFirstrun
		boolean isFirstRun = wmbPreference.getBoolean("FIRSTRUN", true);
		// Before first run nothing is stored, so the default is the field's own value, which is
		// still null here.
		ALPHA_CONSTANT = wmbPreference.getString("1stCode", ALPHA_CONSTANT);
		NUMERIC_CONSTANT = wmbPreference.getString("2ndCode", NUMERIC_CONSTANT);
		// Codes are created and saved only once, so later launches display the same serial.
		if (isFirstRun) {
			// Starting the very 1st time...
			ALPHA_CONSTANT = getRandomAPLHA();
			NUMERIC_CONSTANT = getRandomNUMERIC_CONS();

			// And now adjust the FIRSTRUN flag
			// and save the Random String as well
			SharedPreferences.Editor editor = wmbPreference.edit();
			editor.putBoolean("FIRSTRUN", false);
			editor.putString("1stCode", ALPHA_CONSTANT);
			editor.putString("2ndCode", NUMERIC_CONSTANT);
			editor.commit();

		}
		
		//This won't change
		GENERATED_SERIAL.setText(ALPHA_CONSTANT + NUMERIC_CONSTANT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_GetCodeNow:
			// Must be drawn before SetRequestNow, which puts this number into both the serial and
			// the auth string.
			NUMERIC_RANDOM = getRandomNUMERIC_RANDOM();
			SetRequestNow();

			FragmentManager fm = getSupportFragmentManager();
			mTaskFragment = (AuthenticatorTaskFragment) fm
					.findFragmentByTag("task");
			mTaskFragment = new AuthenticatorTaskFragment();
			// By this point SetRequestNow has already stored both values on SMSManager.
			fm.beginTransaction().add(mTaskFragment, "task").commit();

			break;
		}
	}

	private void SetRequestNow() {
		String CurrentDateFinal = null;
		Date CurrentDate = new Date();
		// Locale.US keeps the formatted date in ASCII digits whatever the device locale.
		String[] DATE_FORMATS = new String[] { "yyyy-MM-dd" };

		for (String DATE_FORMAT : DATE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
			CurrentDateFinal = sdf.format(CurrentDate);
			System.out.format("%30s %s\n", DATE_FORMAT, sdf.format(CurrentDate));
		}

		if (CurrentDateFinal == null) {
			Toast error = Toast.makeText(getApplicationContext(),
					"Error getting the date", Toast.LENGTH_LONG);
			error.show();
		} else {
			StringBuilder Serial = new StringBuilder(ALPHA_CONSTANT);
			// The trailing 1 is appended as text, so "AB" + "12345678" + "54321" + "1" gives
			// "AB12345678543211", 16 characters.
			Serial.append(NUMERIC_CONSTANT + NUMERIC_RANDOM + 1);

			FULLSERIAL = Serial.toString();
			// Example: "LCAUTH" + "54321" + a ten-character yyyy-MM-dd date gives a 21-character
			// string.
			FULLAUTH = Constant_AUTH + NUMERIC_RANDOM + CurrentDateFinal;

			// Hash FULLAUTH with MD5
			String MD5SERIAL = parser.userpassrrnMD5(FULLAUTH);

			// MD5 form of the auth string
			SERIALAPP.setSerialsix(MD5SERIAL);
			// this is the plain 16 character serial.
			SERIALAPP.setSerial(FULLSERIAL);
			
			Log.v("WebAuthenticatorActivity",
					"Sending Code to AuthenticatorTaskFragment");
		}
	}

	/**
	 * Builds RANDOM_STR_LENGTH letters, each picked from _CHAR with a shifted index.
	 */
	public String getRandomAPLHA() {
		StringBuffer randStr = new StringBuffer();
		for (int i = 0; i < RANDOM_STR_LENGTH; i++) {
			int number = getRandomNumber_String();
			char ch = _CHAR.charAt(number);
			randStr.append(ch);
		}

		return randStr.toString();
	}

	// Drawn index is shifted down by one unless it is already zero
	private int getRandomNumber_String() {
		int randomInt = 0;
		randomInt = random.nextInt(_CHAR.length());
		// With nextInt(26), a draw of 5 returns 4, draws of 0 and 1 both return 0, and the largest
		// result is 24.
		if (randomInt - 1 == -1) {
			return randomInt;
		} else {
			return randomInt - 1;
		}
	}

	/**
	 * Same scheme as getRandomAPLHA, but with digits from _NUM, producing the eight digits stored
	 * once as "2ndCode".
	 */
	public String getRandomNUMERIC_CONS() {
		StringBuffer randStr = new StringBuffer();
		for (int i = 0; i < RANDOM_NUM_LENGTH; i++) {
			int number = getRandomNumber_Int();
			char ch = _NUM.charAt(number);
			randStr.append(ch);
		}
		return randStr.toString();
	}

	/**
	 * Produces the five digits drawn fresh for each request.
	 */
	public String getRandomNUMERIC_RANDOM() {
		StringBuffer randStr = new StringBuffer();
		for (int i = 0; i < RANDOM_NUMERIC_RANDOM_LENGTH; i++) {
			int number = getRandomNumber_Int();
			char ch = _NUM.charAt(number);
			randStr.append(ch);
		}
		return randStr.toString();
	}

	// Drawn index is shifted down by one unless it is already zero
	private int getRandomNumber_Int() {
		int randomInt = 0;
		randomInt = random.nextInt(_NUM.length());
		// With nextInt(10), results run from 0 to 8; draws of 0 and 1 both map to index 0.
		if (randomInt - 1 == -1) {
			return randomInt;
		} else {
			return randomInt - 1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After recreation the flag comes back from the bundle, so a new dialog replaces the one
		// dismissed in onPause.
		if (isTaskRunning) {
			progressDialog = ProgressDialog.show(this, "Loading",
					"Please wait a moment!");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed has already finished this activity; OptionPage is started explicitly
		// in its place.
		Intent intent2 = new Intent(this, OptionPage.class);
		startActivity(intent2);
		this.finish();
	}

	@Override
	public void onPreExecute() {
		// onPostExecute and onPause dismiss the dialog created here.
		progressDialog = ProgressDialog.show(this, "Loading",
				"Please wait a moment!");
		isTaskRunning = true;
	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onPostExecute(String content) {
		progressDialog.dismiss();
		isTaskRunning = false;
		// content must not be null, because equalsIgnoreCase is called on it first; four sentinel
		// strings map to error toasts.
		if (content.equalsIgnoreCase("404") || content == "404") {
			Toast errorConnect = Toast.makeText(getApplicationContext(),
					"Cannot connect to the server. Please try again later",
					Toast.LENGTH_LONG);
			errorConnect.show();
		} else if (content.equalsIgnoreCase("NONET") || content == "NONET") {
			Toast errorCannect = Toast
					.makeText(
							this,
							"Please check your internet connection, Cannot connect to the server.",
							Toast.LENGTH_LONG);
			errorCannect.show();
		} else if (content.equalsIgnoreCase("errorparsing")
				|| content == "errorparsing") {
			Toast errorParsing = Toast
					.makeText(this,
							"There was an error parsing your code. Please Contact LC Helpdesk",
							Toast.LENGTH_LONG);
			errorParsing.show();
		} else if (content.equalsIgnoreCase("errorretriving")
				|| content == "errorretriving") {
			Toast errorRetriving = Toast
					.makeText(this,
							"There was an error retriving your code. Please Contact LC Helpdesk",
							Toast.LENGTH_LONG);
			errorRetriving.show();
		} else {
			// Any other result is taken as the code and shown in the field.
			genCode.setText(content);
		}
		Log.v("WebAuthenticatorActivity", "Get Code, result now finished!");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys "message1" and "Mytask" must match those read in onRestoreInstanceState.
		outState.putString("message1", genCode.getText().toString());
		outState.putBoolean("Mytask", isTaskRunning);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		genCode.setText(savedInstanceState.getString("message1"));
		isTaskRunning = savedInstanceState.getBoolean("Mytask");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isTaskRunning) {
			// The dialog is dismissed so it is not left attached to an activity being paused or
			// torn down; onResume shows a new one if the flag is still set.
			progressDialog.dismiss();
		}
	}
}
