/*
 * Runs one SMS sale of a product: the screen collects a buyer number, plus an amount for the codes
 * GMXMAX and TMXMAX or a quantity when the application's product type calls for one, then asks for
 * an access number, confirms, and texts a sale command to that number. The steps are chained
 * through dialog callbacks: onClick and beginsendingnow open the access-number dialog,
 * okClickedGameCard, okClickedAmax and okClickedOtherProds store a number in AccessNumber and open
 * a confirmation, and beginSending builds the message and calls sendSMS. The fields buyerNum,
 * amount, qty, sellingStat and AccessNumber carry the sale between these calls and through the
 * saved-state bundle. A receiver for the SMS_SENT action closes the progress dialog and shows the
 * outcome, and a second receiver closes the screen on a logout broadcast. Both receivers are
 * registered in onCreate and unregistered by each method that finishes the screen.
 */
package com.brisalor.uniwiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("NewApi")
public class SellingTranspageSMS extends FragmentActivity implements View.OnClickListener,
		DialogFragmentProgress.Callbacks {
	/**
	 * Name of the SharedPreferences file; onCreate reads the two extra access numbers from it
	 * under the keys setNew1 and setNew2.
	 */
	public static final String MY_PREFS_NAME = "AccessNumbersNew";
	private static final String TAG = MainPage.class.getName();
	Context context;
	boolean isSDAvail=false;
	boolean isSDWriteable=false;
	int qtyinINT;
	AlertDialog alerts;
	int amountinINT;
	Spinner spinner;
	TextView buyersTextView, quantityTextview, amountamaxTextview, productdesc;
	EditText buyerN, quantity, amountamax;
	String mainaccess, smartaccess1, smartaccess2, globeaccess,
			sunaccess, newaccess1, newaccess2, username, password,
			smartnew1, smartnew2, smartnew3, smartnew4, product;
	/**
	 * Sale state shared across the dialog callbacks: buyerNum, amount and qty are captured in
	 * onClick and AccessNumber in the okClicked callbacks, and beginSending reads them all.
	 */
	String desc, pcode, AccessNumber, buyerNum, qty, amount;
	String QtyNotification, pwd;
	/**
	 * Set by OnPosition and reset to -1 when a send result arrives; it is saved with the instance
	 * state so a recreated screen knows whether a send was still pending.
	 */
	int yourPosistion = -1;
	/**
	 * Action of the broadcast that the sent PendingIntent fires; sendSMS builds its intent with
	 * the same string, so the two must stay equal or the result never reaches
	 * sendBroadcastReceiver.
	 */
	String SENT = "SMS_SENT";
	/**
	 * Failure code from 1 to 4, set by sendBroadcastReceiver and read by negativeresponsenow to
	 * pick its text; it stays 0 until a failure arrives.
	 */
	int response = 0;
	/**
	 * Source of the stored main and backup access numbers read in onCreate; the actual sending
	 * goes through android.telephony.SmsManager in sendSMS.
	 */
	SMSManager sms = SMSManager.getInstance();
	public ControlApplication getApp() {
		return (ControlApplication) getApplication();
	}
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Every touch on this screen is passed to the application object through touch().
		getApp().touch();
		Log.d(TAG, "User interaction to " + this.toString());
	}
	int orientationfirst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		// Each registration here needs exactly one unregister: unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(
				Splash.FINSIH_ACTION));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellettranspagesms);
		SharedPreferences sharedPref = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		buyersTextView = (TextView) findViewById(R.id.tvBuyersN);
		productdesc = (TextView) findViewById(R.id.tvproductDescSMS);
		buyerN = (EditText) findViewById(R.id.etBuyerNSMS);
		quantity = (EditText) findViewById(R.id.etQuantitySMS);
		quantityTextview = (TextView) findViewById(R.id.tvQuantitySMS);
		amountamax = (EditText) findViewById(R.id.etAMOUNTSMS);
		amountamaxTextview = (TextView) findViewById(R.id.tvAmtSMS);
		Button sell = (Button) findViewById(R.id.tbSaleSMS1);
		sell.setOnClickListener(this);
		mainaccess = sms.getMainaccess();
		smartaccess1 = sms.getSmart1();
		smartaccess2 = sms.getSmart2();
		sunaccess = sms.getSun();
		globeaccess = sms.getGlobe();
		// These two come from preferences and are null when their key is missing, until
		// checkifAccessisready replaces them.
		newaccess1 = sharedPref.getString("setNew1", null);
		newaccess2 = sharedPref.getString("setNew2", null);
		smartnew1 = sms.getsmartnew1();
		smartnew2 = sms.getsmartnew2();
		smartnew3 = sms.getsmartnew3();
		smartnew4 = sms.getsmartnew4();
		// QtyNotification decides in CheckiftheproductsneedQTY whether the quantity field appears;
		// password is put into every sale message by beginSending.
		QtyNotification = getApp().getSMSproductQTY();
		username = getApp().getusernamesms();
		password = getApp().getpasswordsms();
		// Must run after newaccess1 and newaccess2 are read, since it replaces their nulls with
		// the placeholder.
		checkifAccessisready();
		registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));
		getIntent().getSerializableExtra("MyClass");
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry Desc1, Code1 and smP; pcode shapes the fields below and
		// starts the message, and product is handed back to ProductLists on back press.
		desc = bundle.getString("Desc1");
		pcode = bundle.getString("Code1");
		product = bundle.getString("smP");
		productdesc.setText(desc);
		// GMXMAX and TMXMAX, in any letter case, show the amount field, which onClick then treats
		// as an amount sale.
		if (pcode.equalsIgnoreCase("GMXMAX")) {
			amountamax.setVisibility(View.VISIBLE);
			amountamaxTextview.setVisibility(View.VISIBLE);
		} else if (pcode.equalsIgnoreCase("TMXMAX")) {
			amountamax.setVisibility(View.VISIBLE);
			amountamaxTextview.setVisibility(View.VISIBLE);
		} else {
			amountamax.setVisibility(View.GONE);
			amountamaxTextview.setVisibility(View.GONE);
			// These four codes relabel the buyer field and set sellingStat to 88, which
			// beginSending handles in its final branch just like 0, unless onClick sets 100
			// because the quantity field is shown.
			if (pcode.equalsIgnoreCase("START290")) {
				buyersTextView.setText("Account Number");
				sellingStat = 88;
			} else if (pcode.equalsIgnoreCase("BASIC390")) {
				buyersTextView.setText("Account Number");
				sellingStat = 88;
			} else if (pcode.equalsIgnoreCase("SD430")) {
				buyersTextView.setText("Account Number");
				sellingStat = 88;
			} else if (pcode.equalsIgnoreCase("HD590")) {
				buyersTextView.setText("Account Number");
				sellingStat = 88;
			}
		}
		// Runs after the amount decision, so both fields can be visible at once; onClick then
		// gives the amount field priority.
		CheckiftheproductsneedQTY();
	}
	/**
	 * Message layout chooser for beginSending: 99 for amount sales, 100 for quantity sales, and
	 * any other value, such as 0 or 88, for the plain form.
	 */
	int sellingStat;
	@Override
	public void onClick(View V) {
		buyerNum = buyerN.getText().toString();
		// Field visibility is fixed in onCreate, so each click takes the same branch here.
		if (amountamax.getVisibility() == View.VISIBLE) {
			amount = amountamax.getText().toString();
			sellingStat = 99;
			beginsendingnow();
		} else if (quantity.getVisibility() == View.VISIBLE) {
			qty = quantity.getText().toString();
			sellingStat = 100;
			beginsendingnow();
		} else {
			beginsendingnow();
		}
	}
	/**
	 * Shows the quantity field, prefilled with 1, only when QtyNotification is callcardP,
	 * gamecardP, internetP or otherP in any letter case; otherwise the field stays hidden and qty
	 * is never read from it.
	 */
	private void CheckiftheproductsneedQTY() {
		if (QtyNotification.equalsIgnoreCase("callcardP")
				|| QtyNotification.equalsIgnoreCase("gamecardP")
				|| QtyNotification.equalsIgnoreCase("internetP")
				|| QtyNotification.equalsIgnoreCase("otherP")) {
			quantity.setVisibility(View.VISIBLE);
			quantityTextview.setVisibility(View.VISIBLE);
			quantity.setText("1");
		} else {
			quantity.setVisibility(View.GONE);
			quantityTextview.setVisibility(View.GONE);
		}
	}
	private void checkifAccessisready() {
		// getString returns null when the key is missing; such a slot shows as "--Empty--".
		if (newaccess1 == null) {
			newaccess1 = "--Empty--";
		}
		if (newaccess2 == null) {
			newaccess2 = "--Empty--";
		}
	}
	private void beginsendingnow() {
				// Headings padded with spaces interleaved with the numbers, 15 entries in all;
				// okClickedReturn builds the same list, and the two must stay in step.
				String[] ACCESSNUMBER = { "      Main Access Number",
						mainaccess,
						"   Smart Back Up Numbers",
						smartaccess1,smartaccess2,smartnew1, smartnew2,
						smartnew3, smartnew4, 
						"    Globe Back Up Number", globeaccess,
						"     Sun Back Up Number", sunaccess,newaccess2,newaccess1};
				// matches("") is true only for an empty string, so an empty buyer number shows a
				// warning toast and returns focus to the field without opening any dialog.
				if(buyerNum.matches("")){
					LayoutInflater inflater = getLayoutInflater();
	
					View layout = inflater.inflate(R.layout.toas_warning_medium,
							(ViewGroup) findViewById(R.id.toast_layout_warning1));
	
					// set a message
					TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
					text.setText("Please enter buyer's number");
	
					// Toast...
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
					buyerN.requestFocus();
				}else if (quantity.getVisibility() == View.VISIBLE && amountamax.getVisibility() != View.VISIBLE) {
				
					// Quantity sale opens the dialog with mode 1; the amount test above keeps a
					// product with both fields visible out of this branch, in line with
					// sellingStat 99 from onClick.
					final DialogFragmentAccessNumber myDialogFragment = DialogFragmentAccessNumber
							.newInstance(ACCESSNUMBER, 1);
					myDialogFragment.setCancelable(false);
					myDialogFragment.show(getSupportFragmentManager(),
							"mymyDialogFragment");
				} else if (amountamax.getVisibility() == View.VISIBLE) {
					// amount was read in onClick just before this call; only an empty value is
					// stopped here.
					if (amount == null || amount.matches("")) {
						LayoutInflater inflater = getLayoutInflater();
		
						View layout = inflater.inflate(R.layout.toas_warning_medium,
								(ViewGroup) findViewById(R.id.toast_layout_warning1));
		
						// set a message
						TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
						text.setText("Please enter an amount from 15 to 150");
						
						// Toast...
						Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
						amountamax.requestFocus();
					}else{
						// Amount sale opens the dialog with mode 2.
						final DialogFragmentAccessNumber myDialogFragment = DialogFragmentAccessNumber
								.newInstance(ACCESSNUMBER, 2);
						myDialogFragment.setCancelable(false);
						myDialogFragment.show(getSupportFragmentManager(),
								"mymyDialogFragment");
					}
				} else {
					// Neither extra field is shown, so the dialog opens with mode 3.
					final DialogFragmentAccessNumber myDialogFragment = DialogFragmentAccessNumber
							.newInstance(ACCESSNUMBER, 3);
					myDialogFragment.setCancelable(false);
					myDialogFragment.show(getSupportFragmentManager(),
							"mymyDialogFragment");
				}
	}
	DialogFragmentProgress myDialogFragment;
	/**
	 * Shows a non-cancelable progress dialog, then hands the text to the platform SmsManager; the
	 * outcome arrives later as the SMS_SENT broadcast, and with no delivery intent only the send
	 * result is reported.
	 */
	private void sendSMS(String phoneNumber, String message) {
		String message11 = "Sending. Please wait...";
		myDialogFragment = DialogFragmentProgress
				.newInstance(message11);
		myDialogFragment.setCancelable(false);
		myDialogFragment.show(getSupportFragmentManager(),
				"mymyDialogFragment");
		String SENT = "SMS_SENT";

		// Request code 0 and no flags, so each call yields the same PendingIntent for this action;
		// the outcome is still told apart by getResultCode in the receiver.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				SENT), 0);

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match those read back in onRestoreInstanceState.
		outState.putInt("sellingstat1", sellingStat);
		outState.putString("access", AccessNumber);
		outState.putString("buyer", buyerNum);
		outState.putString("amount1", amount);
		outState.putString("quantity", qty);
		outState.putInt("res", response);
		outState.putInt("position", yourPosistion);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		sellingStat = savedInstanceState.getInt("sellingstat1");
		AccessNumber = savedInstanceState.getString("access");
		buyerNum = savedInstanceState.getString("buyer");
		amount = savedInstanceState.getString("amount1");
		qty = savedInstanceState.getString("quantity");
		response = savedInstanceState.getInt("res");
		// A position other than -1 means a send was still in progress when state was saved. The
		// retained progress dialog is taken back, or shown again, so the sent-result receiver has
		// the dialog to dismiss.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("mymyDialogFragment");
		// Every dialog on this screen uses the tag mymyDialogFragment, so the fragment found may
		// be a confirmation or access-number dialog; only a progress dialog is taken over.
		if (restored instanceof DialogFragmentProgress) {
			myDialogFragment = (DialogFragmentProgress) restored;
		} else if (savedInstanceState != null
				&& savedInstanceState.getInt("position") != -1) {
			String message11 = "Sending. Please wait...";
			myDialogFragment = DialogFragmentProgress
					.newInstance(message11);
			myDialogFragment.setCancelable(false);
			myDialogFragment.show(getSupportFragmentManager(),
					"mymyDialogFragment");
		}
	}
	
	private BroadcastReceiver sendBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Cleared first, so a state save after this point no longer brings the progress dialog
			// back.
			yourPosistion = -1;
			// myDialogFragment must be set before the result arrives. Only sendSMS and
			// onRestoreInstanceState set it.
			// The status may come while this screen is in the background, after its state is saved.
			myDialogFragment.dismissAllowingStateLoss();
			// Each failure gets a code from 1 to 4 for negativeresponsenow; result codes not
			// listed here only close the progress dialog.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				positiveresponsenow();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				response = 1;
				negativeresponsenow();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				response = 2;
				negativeresponsenow();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				response = 3;
				negativeresponsenow();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				response = 4;
				negativeresponsenow();
				break;
			}
		}
	};
	
	/**
	 * Added through a transaction with commitAllowingStateLoss rather than show(), since show()
	 * commits normally and throws IllegalStateException once state is saved, which can happen when
	 * the result arrives in the background. The 8 is passed to the dialog as given.
	 */
	private void positiveresponsenow() {
		String title = "SMS Status";
		String message = "Message sent!";
		final DialogFragmentofActivity myDialogFragment1 = DialogFragmentofActivity
				.newInstance(title, message, 8);
		myDialogFragment1.setCancelable(false);
		getSupportFragmentManager().beginTransaction().add(myDialogFragment1,
				"mymyDialogFragment").commitAllowingStateLoss();
	}
	/**
	 * Picks its text from response; for a code outside 1 to 4 the message stays null. It uses the
	 * same state-loss-tolerant commit as positiveresponsenow.
	 */
	private void negativeresponsenow() {
		String title = "SMS Status";
		String message = null;
		if(response==1){
			message = "Message sending failed";
		}else if(response==2){
			message = "No service, please check your phone signal";
		}else if(response==3){
			message = "SMS PDU is null";
		}else if(response==4){
			message = "Radio is off";
		}
		final DialogFragmentofActivity myDialogFragment1 = DialogFragmentofActivity
				.newInstance(title, message, 9);
		myDialogFragment1.setCancelable(false);
		getSupportFragmentManager().beginTransaction().add(myDialogFragment1,
				"mymyDialogFragment").commitAllowingStateLoss();
	}
	@Override
	public void onBackPressed() {
		// Each exit unregisters both receivers before finish(), which is why onDestroy skips them
		// when the screen is finishing.
		unregisterReceiver(sendBroadcastReceiver);
		Intent intent7 = new Intent(this,
				ProductLists.class);
		Bundle bundle7 = new Bundle();
		// Returns the smP extra received in onCreate to ProductLists.
		bundle7.putString("smP", product.intern());
		intent7.putExtras(bundle7);
		startActivity(intent7);
		unregisterReceiver(LOGOUT_Reciver);
		overridePendingTransition(R.animator.slidelefttorightbackground, 0);
		finish();
	}
	
	/**
	 * Goes to SettingsSMS, releasing both receivers first like the other exits.
	 */
	public void okClicked() {
		unregisterReceiver(sendBroadcastReceiver);
		unregisterReceiver(LOGOUT_Reciver);
		Intent intent7 = new Intent(this,
				SettingsSMS.class);
		startActivity(intent7);
		overridePendingTransition(R.animator.sliderightoleftbackground, 0);
		finish();

	}
	/**
	 * Does nothing; the screen stays as it is.
	 */
	public void cancelClicked() {

	}
	
	/**
	 * Builds the sale command from pcode, password, buyerNum and, depending on sellingStat, the
	 * amount or quantity, then sends it to AccessNumber. An empty password stops it with a toast
	 * before any message is built.
	 */
	public void beginSending() {
		if (password.matches("") || password.equalsIgnoreCase("")) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout_warning,
					(ViewGroup) findViewById(R.id.toast_layout_warning));
			TextView text = (TextView) layout.findViewById(R.id.Toasttest);
			text.setText("Cannot find Password, Please re-login with your SMS password");
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		} else {
			// The amount form puts the amount right after the code with no space: code GMXMAX,
			// amount 50, password pw and buyer 12345 give GMXMAX50 pw 12345.
			if (sellingStat == 99) {
				StringBuilder PCODE = new StringBuilder(pcode);
				PCODE.append(amount + " " + password + " " + buyerNum);
				String Message = PCODE.toString();
				// AccessNumber must be non-empty and not the --Empty-- placeholder from
				// checkifAccessisready; otherwise a toast asks for a number and nothing is sent.
				if (AccessNumber.length() > 0 && Message.length() > 0
						&& !AccessNumber.equals("--Empty--")) {
					sendSMS(AccessNumber, Message);
				} else {
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater
							.inflate(
									R.layout.toast_layout_warning,
									(ViewGroup) findViewById(R.id.toast_layout_warning));
					TextView text = (TextView) layout
							.findViewById(R.id.Toasttest);
					text.setText("Cannot find access number, please select first.");
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
			} else if (sellingStat == 100) {
				// The quantity form puts the quantity last: code ABC, password pw, buyer 12345 and
				// quantity 2 give ABC pw 12345 2.
				StringBuilder PCODE = new StringBuilder(pcode);
				PCODE.append(" " + password + " " + buyerNum + " " + qty);
				String Message = PCODE.toString();
				if (AccessNumber.length() > 0 && Message.length() > 0
						&& !AccessNumber.equals("--Empty--")) {
					sendSMS(AccessNumber, Message);
				} else {
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater
							.inflate(
									R.layout.toast_layout_warning,
									(ViewGroup) findViewById(R.id.toast_layout_warning));
					TextView text = (TextView) layout
							.findViewById(R.id.Toasttest);
					text.setText("Cannot find access number, please select first.");
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
			} else {
				// Plain form, used for sellingStat 0 or 88: ABC pw 12345.
				StringBuilder PCODE = new StringBuilder(pcode);
				PCODE.append(" " + password + " " + buyerNum);
				String Message = PCODE.toString();
				if (AccessNumber.length() > 0 && Message.length() > 0
						&& !AccessNumber.equals("--Empty--")) {
					sendSMS(AccessNumber, Message);
				} else {
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater
							.inflate(
									R.layout.toast_layout_warning,
									(ViewGroup) findViewById(R.id.toast_layout_warning));
					TextView text = (TextView) layout
							.findViewById(R.id.Toasttest);
					text.setText("Cannot find access number, please select first.");
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
			}
		}
	}
	public void beginSendingCancell() {

	}
	/**
	 * Releases the receivers and goes to SalemainPage, the same as negativeres.
	 */
	public void positiveres() {
		unregisterReceiver(sendBroadcastReceiver);
		Intent intent7 = new Intent(this,
				SalemainPage.class);
		startActivity(intent7);
		unregisterReceiver(LOGOUT_Reciver);
		overridePendingTransition(R.animator.slidelefttorightbackground, 0);
		finish();
	}
	public void negativeres() {
		unregisterReceiver(sendBroadcastReceiver);
		Intent intent7 = new Intent(this,
				SalemainPage.class);
		startActivity(intent7);
		unregisterReceiver(LOGOUT_Reciver);
		overridePendingTransition(R.animator.slidelefttorightbackground, 0);
		finish();

	}
	@Override
	protected void onResume() {
		super.onResume();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Taken on every resume, so onPause compares against the rotation the screen had when it
		// last came to the front; for example, 0 at resume and 1 at pause shows the toast.
		orientationfirst = display.getRotation();
	}
	@Override
	protected void onPause() {
		super.onPause();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int orientation = display.getRotation();
		// A rotation change means the activity will be recreated and onCreate will register both
		// receivers again; onDestroy releases the old ones.
		if (orientation != orientationfirst) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Screen has rotate", Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String finishAction = intent.getStringExtra("FINISH");
			// Only the logout value, in any letter case, closes the screen; other FINISH values
			// are ignored.
			if (finishAction.equalsIgnoreCase("ACTION.FINISH.LOGOUT")) {
				finish();
				// finish() has already run, so isFinishing() holds and onDestroy will not
				// unregister a second time.
				unregisterReceiver(LOGOUT_Reciver);
				unregisterReceiver(sendBroadcastReceiver);
			}
		}
	};
	@Override
	public void OnPosition(int position) {
		// Implements the progress dialog's Callbacks; the value is saved as position and reset to
		// -1 when the send result arrives.
		yourPosistion = position;
	}
	public void okClickedGameCard(String accessNum) {
		// Stored for beginSending before the confirmation dialog, which lists the product, code
		// and buyer, is shown.
		AccessNumber = accessNum;
		String title = "Confrim Sale";
		String message = "Product: " + desc + "\nProduct Code: " + pcode
				+ "\nBuyer's No: " + buyerNum + "\nClick OK to proceed";
		final DialogFragmentofActivityTwoOption myDialogFragment1 = DialogFragmentofActivityTwoOption
				.newInstance(title, message, 3);
		myDialogFragment1.setCancelable(false);
		myDialogFragment1.show(getSupportFragmentManager(),
				"mymyDialogFragment");

	}
	public void okClickedAmax(String accessNum) {
		AccessNumber = accessNum;
		String title = "Confrim Sale";
		// Code and amount are joined here, for example GMXMAX50, in the same way the amount-form
		// message starts.
		String message = "Product: " + desc + "\nProduct Code: " + pcode
				+ amount + "\nBuyer's No: " + buyerNum
				+ "\nClick OK to proceed";
		final DialogFragmentofActivityTwoOption myDialogFragment = DialogFragmentofActivityTwoOption
				.newInstance(title, message, 3);
		myDialogFragment.setCancelable(false);
		myDialogFragment.show(getSupportFragmentManager(),
				"mymyDialogFragment");
	}
	public void okClickedOtherProds(String accessNum) {
		// Behaves like okClickedGameCard: it stores the number and shows the same confirmation
		// text.
		AccessNumber = accessNum;
		String title = "Confrim Sale";
		String message = "Product: " + desc + "\nProduct Code: " + pcode
				+ "\nBuyer's No: " + buyerNum + "\nClick OK to proceed";
		final DialogFragmentofActivityTwoOption myDialogFragment = DialogFragmentofActivityTwoOption
				.newInstance(title, message, 3);
		myDialogFragment.setCancelable(false);
		myDialogFragment.show(getSupportFragmentManager(),
				"mymyDialogFragment");
	}
	public void okClickedReturn(int activity) {
		// Reopens the access-number dialog with the mode the caller passes, using the same
		// 15-entry list as beginsendingnow.
		String[] ACCESSNUMBER = { "      Main Access Number",
				mainaccess,
				"   Smart Back Up Numbers",
				smartaccess1,
				smartaccess2,
				 smartnew1, smartnew2,
				smartnew3, smartnew4,
				 "    Globe Back Up Number", globeaccess,
				"     Sun Back Up Number", sunaccess, newaccess2, newaccess1 };
		final DialogFragmentAccessNumber myDialogFragment = DialogFragmentAccessNumber
				.newInstance(ACCESSNUMBER, activity);
		myDialogFragment.setCancelable(false);
		myDialogFragment.show(getSupportFragmentManager(),
				"mymyDialogFragment");
	}

	@Override
	protected void onDestroy() {
		// Releasing here only when not finishing keeps the exit methods and this method from
		// unregistering the same receivers twice.
		super.onDestroy();
		// Destroyed without being left (recreated after a turn of the screen, say): the new
		// instance registers both receivers again. Every way out unregisters them itself.
		if (!isFinishing()) {
			unregisterReceiver(LOGOUT_Reciver);
			unregisterReceiver(sendBroadcastReceiver);
		}
	}
}
