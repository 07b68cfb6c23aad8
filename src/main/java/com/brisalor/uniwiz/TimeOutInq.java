/*
 * Checks the status of an earlier request: onCreate reads the auth, RRN, username, product and
 * buyer values from the shared SMSManager, registers a logout receiver and, only if a connection
 * is present, starts FetchTask. FetchTask shows a non-cancelable progress dialog, fetches the
 * reply XML off the UI thread, then reads the ERR, EBAL, TID, RESP, EPIN and RRN tags and shows
 * the outcome in a non-cancelable dialog. The back key, onClickOk and a logout broadcast each
 * unregister the receiver before finishing, which is why onDestroy unregisters only when the
 * activity is not finishing.
 */
package com.brisalor.uniwiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TimeOutInq extends FragmentActivity implements DialogFragmentProgress.Callbacks {
	// Inquiry endpoint; the username is appended directly
	static final String authURL = "https://sellapi.example/sellapiinq.do?uid=";
	Context context;
	ConnectivityReceivers cd;
	String auth;
	String rrn;
	String use;
	String prod;
	String buyer;
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();

	Boolean isInternetPresent = false;

	public ControlApplication getApp() {
		return (ControlApplication) getApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(
				Splash.FINSIH_ACTION));

		// These values are read once, so the inquiry uses whatever SMSManager holds when this
		// activity is created.
		auth = GLOBALVARIABLE.getAuth();
		rrn = GLOBALVARIABLE.getRRN();
		use = GLOBALVARIABLE.getUSERNAME();
		prod = GLOBALVARIABLE.getProd();
		buyer = GLOBALVARIABLE.getBnumber();

		cd = new ConnectivityReceivers(getApplicationContext());

		// When offline, only a toast appears and no task starts; the screen stays until the user
		// leaves it.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			// Start Asyntask
			new FetchTask().execute();

		} else {
			// Connection Error notification
			Toast.makeText(getApplicationContext(),
					"No connection present, please check your network",
					Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void onBackPressed() {
		// Unregistering before finish() matters: once finishing, onDestroy skips its own
		// unregister, so the receiver is released exactly once.
		Intent intent = new Intent(this, ProductSelection.class);
		this.startActivity(intent);

		unregisterReceiver(LOGOUT_Reciver);
		this.finish();
	}

	/**
	 * Calling finish() first makes isFinishing() true, so onDestroy will not try to unregister
	 * this receiver a second time.
	 */
	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Getting extra passed in the broadcast, and check that the value
			// is FINISH.LOGOUT
			if ("ACTION.FINISH.LOGOUT".equalsIgnoreCase(
					intent.getStringExtra("FINISH"))) {
				// Finish this activity
				finish();
				// Unregister this broadcast receiver
				unregisterReceiver(LOGOUT_Reciver);
			}
		}
	}; // end of the LOGOUT_Reciver

	@Override
	public void OnPosition(int position) {
	}

	protected void onPause() {

		super.onPause();

	}

	/**
	 * Same exit pattern as onBackPressed, but it returns to MainPage instead of ProductSelection.
	 */
	public void onClickOk() {
		Intent intent = new Intent(this, MainPage.class);
		this.startActivity(intent);

		unregisterReceiver(LOGOUT_Reciver);
		this.finish();

	}

	// AsyncTask to implement Inquiry
	DialogFragmentProgress myDialogFragment;
	LCtransHandler parser = new LCtransHandler();

	class FetchTask extends AsyncTask<String, String, String> {

		/**
		 * These fields start null and are only set by onPostExecute; a tag missing from the reply
		 * leaves its field null.
		 */
		String err;
		String ebal;
		String tid;
		String resp;
		String epin;
		String rrnReply;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			String message = "Checking your request status. Please wait...";
			myDialogFragment = DialogFragmentProgress.newInstance(message);
			myDialogFragment.setCancelable(false);
			myDialogFragment.show(getSupportFragmentManager(),
					"mymyDialogFragment");

		}

		@Override
		protected String doInBackground(String... arg0) {
			// With use "ann", auth "x" and rrn "12", the request ends in "?uid=ann&auth=x&rrn=12";
			// the values are appended as they are.
			String fullUrl = authURL + use + "&auth=" + auth + "&rrn="
					+ rrn;
			String s;

			try {
				String xml = parser.getXmlFromUrl(fullUrl);
				s = parser.Concat(xml);
			} catch (Exception e) {
				// Any failure in fetching or in Concat yields null, which onPostExecute reports as
				// a connection failure.
				s = null;
				System.out.println("XML Pasing Excpetion = " + e);
			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is dismissed first, whatever the outcome.
			myDialogFragment.dismiss();

			if (result != null) {
				// A reply that arrived but does not parse gets its own message, distinct from a
				// failed fetch.
				Document doc = parser.getDomElement(result);

				if (doc != null) {
					// ERR
					NodeList nameList1 = doc.getElementsByTagName("ERR");
					// If the tag is absent, item(0) returns null and the call below throws; the
					// catch keeps the field null and parsing goes on.
					Node n = nameList1.item(0);
					try {
						err = n.getFirstChild().getNodeValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// EBAL
					NodeList nameList2 = doc.getElementsByTagName("EBAL");
					Node n2 = nameList2.item(0);
					try {
						ebal = n2.getFirstChild().getNodeValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// TID
					NodeList nameList3 = doc.getElementsByTagName("TID");
					Node n3 = nameList3.item(0);
					try {
						tid = n3.getFirstChild().getNodeValue();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// RESP
					NodeList nameList4 = doc.getElementsByTagName("RESP");
					Node n4 = nameList4.item(0);
					try {
						resp = n4.getFirstChild().getNodeValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// EPIN
					NodeList nameList5 = doc.getElementsByTagName("EPIN");
					Node n5 = nameList5.item(0);
					try {
						epin = n5.getFirstChild().getNodeValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// RRN
					NodeList nameList6 = doc.getElementsByTagName("RRN");
					Node n6 = nameList6.item(0);
					try {
						rrnReply = n6.getFirstChild().getNodeValue();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only RESP "0" builds the reference, PIN and balance text, for example
					// "Reference # 5\nPIN: 9\nBalance: 20"; any other RESP, or none, shows the ERR
					// text, which may itself be null.
					String message = "0".equalsIgnoreCase(resp) ? "Reference # " + tid + "\nPIN: " + epin
							+ "\nBalance: " + ebal : err;
					DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity
							.newInstance("Inquiry", message, 17);
					myDialogFragment.setCancelable(false);
					myDialogFragment.show(getSupportFragmentManager(),
							"mymyDialogFragment");

				}

				else {
					String title = "Inquiry";
					String message = "Cannot Connect to the server, Please generate report before trying again.";
					DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity
							.newInstance(title, message, 17);
					myDialogFragment.setCancelable(false);
					myDialogFragment.show(getSupportFragmentManager(),
							"mymyDialogFragment");

				}

			}

			else {

				String title = "Inquiry";
				String message = "Cannot Connect to the server, Please try again later.";
				DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity
						.newInstance(title, message, 17);
				myDialogFragment.setCancelable(false);
				myDialogFragment.show(getSupportFragmentManager(),
						"mymyDialogFragment");

			}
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
