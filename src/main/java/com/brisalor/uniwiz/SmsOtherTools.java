/*
 * Lets the user send account requests as text messages. An expandable list offers six request
 * groups. A click on the first group goes straight to runrequest; any other group first opens a
 * spinner dialog of access numbers, whose choice comes back through okClickedSpinner. runrequest
 * picks the command word and a confirmation or input dialog, and the send methods build the body
 * from that word plus the stored password. sendSMS hands the text to the platform SmsManager with
 * a pending broadcast, which sendBroadcastReceiver turns into a success or error dialog. Every
 * method here that calls finish also unregisters both receivers that onCreate registers.
 */
package com.brisalor.uniwiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class SmsOtherTools extends FragmentActivity implements DialogFragmentProgress.Callbacks{
	Context context;
	Map<String, List<String>> otherTools;
	List<String> groupList;
	List<String> childList;
	ExpandableListView expListView;
	EditText IPONE;
	EditText IPTWO;
	EditText IPTHREE;
	EditText IPFOUR;
	String smartnew1;
	String smartnew2;
	String smartnew3;
	String smartnew4;
	String smartaccess1;
	String smartaccess2;
	String sunaccess;
	String globeaccess;
	String newaccess1;
	String newaccess2;
	String mainaccess;
	/**
	 * Display rotation recorded in onResume, so that onPause can tell whether the screen turned
	 * while this activity was showing.
	 */
	int orientationfirst;
	private static final String TAG = SmsOtherTools.class.getName();
	String TextHotline;
	String username;
	String password;
	String staticips;
	/**
	 * Command word chosen by runrequest for the clicked item, such as "RETOFF" or "SETIP"; the
	 * send methods put it at the start of the message body.
	 */
	String Message;
	String SMSchangePW;
	String requestmessage;
	/**
	 * Failure code set by sendBroadcastReceiver just before negativeresponsenow reads it: 1
	 * generic failure, 2 no service, 3 null PDU, 4 radio off. It is never reset, but each failure
	 * case assigns it before use.
	 */
	int response = 0;
	/**
	 * Number the request is sent to, as chosen in the spinner dialog. Clicks in group 0 never set
	 * it, so it can still be null there; runrequest's constant-first equals check handles that
	 * case.
	 */
	String AccessNumberforrequest;
	int grouppos;
	int childpos;
	/**
	 * Full body of the last message built for an access number, kept so it survives recreation
	 * through the saved bundle.
	 */
	String mensahe1;
	/**
	 * -1 means no send is waiting for its status. OnPosition stores other values,
	 * sendBroadcastReceiver puts it back to -1, and onRestoreInstanceState reopens the progress
	 * dialog whenever the saved value is not -1.
	 */
	int yourPosistion = -1;
	DialogFragmentProgress myDialogFragment;
	public static final String MY_PREFS_NAME = "AccessNumbersNew";
	/**
	 * Broadcast action shared by the receiver's IntentFilter in onCreate and the PendingIntent
	 * built in sendSMS; the two must match or the send status is never delivered here.
	 */
	String SENT = "SMS_SENT";
	SMSManager sms = SMSManager.getInstance();
	private BroadcastReceiver sendBroadcastReceiver = new BroadcastReceiver()
	{        
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			yourPosistion = -1;
			// The status may come while this screen is in the background, after its state is saved.
			myDialogFragment.dismissAllowingStateLoss();
			// Result codes not listed below only dismiss the progress dialog and show no status
			// dialog.
			switch (getResultCode())
			{
			case Activity.RESULT_OK:
				positiveresponsenow();
				break;
			// A generic failure is reported to the user as insufficient load balance, through code
			// 1 in negativeresponsenow.
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				response = 1;
				negativeresponsenow();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				response = 4;
				negativeresponsenow();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				response = 3;
				negativeresponsenow();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				response = 2;
				negativeresponsenow();
				break;
			}
		}
	};

	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			String action = arg1.getStringExtra("FINISH");
			// finish() runs before the unregister calls so that isFinishing() is already true when
			// onDestroy runs; onDestroy then skips its own unregistering. Unregistering a receiver
			// twice throws IllegalArgumentException.
			if(action.equalsIgnoreCase("ACTION.FINISH.LOGOUT")){
				finish();
				unregisterReceiver(LOGOUT_Reciver);
				unregisterReceiver(sendBroadcastReceiver);
			}
		}
	};

	public ControlApplication getApp() {
        return (ControlApplication)this.getApplication();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch on this screen is passed to the application object's touch method.
        getApp().touch();
        Log.d(TAG, "User interaction to " + this.toString());
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = SmsOtherTools.this;
		// Registered before the layout is set, so a logout broadcast can close this screen for as
		// long as it exists.
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
		setContentView(R.layout.smsothertools);
		SharedPreferences sharedPref = SmsOtherTools.this.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

		mainaccess = sms.getMainaccess();
		smartaccess1 = sms.getSmart1();
		smartaccess2 = sms.getSmart2();
		sunaccess = sms.getSun();
		globeaccess = sms.getGlobe();
		smartnew1 = sms.getsmartnew1();
		smartnew2 = sms.getsmartnew2();
		smartnew3 = sms.getsmartnew3();
		smartnew4 = sms.getsmartnew4();
		// The two user-set access numbers come from private preferences; a missing key yields
		// null, which checkifAccessisready turns into the placeholder.
		newaccess1 = sharedPref.getString("setNew1", null);
		newaccess2 = sharedPref.getString("setNew2", null);
		username = getApp().getusernamesms();
		password = getApp().getpasswordsms();
		// Must run before the click listener below is built, because that listener copies
		// newaccess1 and newaccess2 into its array at construction time.
		checkifAccessisready();
		createGroupList();
		createCollection();
		// Registered before any send can start, so no send status is missed.
		registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));
		expListView = (ExpandableListView) findViewById(R.id.otherToolsSMS);
		final ExpandableListAdapter expListAdapter = new ExpandableListAdapterSMS(
				this, groupList, otherTools);
		expListView.setAdapter(expListAdapter);
		setGroupIndicatorToRight(); /* Set's the Indicator of ExpanbleListView to the right. */

		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			// This field initializer runs once, when onCreate creates the listener, so the spinner
			// always offers the eleven values as they stood then: the main number, two Smart, Sun,
			// Globe, four new Smart numbers and the two user numbers.
			final String[] ACCESSNUMBER = new String[]{mainaccess,smartaccess1,smartaccess2,sunaccess,globeaccess,smartnew1,smartnew2,smartnew3,smartnew4,newaccess1,newaccess2};
			@SuppressLint("InlinedApi")
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition,long id) {
				grouppos = groupPosition;
				childpos = childPosition;
				// Group 0 sends to a fixed hotline, so it needs no access number. The other groups
				// wait for okClickedSpinner to store a number and call runrequest again.
				if(grouppos == 0){
					runrequest();
				} else {
					String title = "Confirmation";
					String message = "Select Access Number.";
					String[] myans = ACCESSNUMBER;
					DialogFragmentSpinner myDialogFragment = DialogFragmentSpinner.newInstance(title, message, 1, myans);
					myDialogFragment.setCancelable(false);
					myDialogFragment.show(getSupportFragmentManager(),"mymyDialogFragment");
				}
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
	}

	/**
	 * Replaces a null or emptied access number with the "--Empty--" placeholder that runrequest
	 * rejects.
	 */
	private void checkifAccessisready() {
		if(newaccess1 == null || newaccess1.equals("")){
			newaccess1 = "--Empty--";
		}
		if(newaccess2 == null || newaccess2.equals("")){
			newaccess2 = "--Empty--";
		}
	}

	private void runrequest() {
		// The constant is on the left so that a null AccessNumberforrequest, the case for group 0,
		// compares as false and the request goes on.
		if("--Empty--".equals(AccessNumberforrequest)){
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toas_warning_medium,
					(ViewGroup) findViewById(R.id.toast_layout_warning1));
			TextView text = (TextView)layout.findViewById(R.id.Toasttest111);
			text.setText("Your Access Number is " + AccessNumberforrequest + ", Please go to settings and assign first");
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		} else  {
			// grouppos and childpos index the list built by createGroupList and createCollection;
			// any change to that order must be matched here. Only the group 0 items set
			// TextHotline. A pair that matches no branch keeps the previous Message and
			// requestmessage.
			if(grouppos == 0 && childpos == 0){
				TextHotline = "09000000001";
				requestmessage = "You are about to reset your FL password, please click OK to send request";
				Message = "RESET FL PASSWORD";
			} else if(grouppos == 0 && childpos == 1){
				TextHotline = "09000000001";
				requestmessage = "You are about to reset your SL password, please click OK to send request";
				Message = "RESET SL PASSWORD";
			} else if(grouppos == 1 && childpos == 0) {
				requestmessage = "Please confirm to send request to remove your access denied lock";
				Message = "RETOFF";
			} else if(grouppos == 2 && childpos == 0) {
				requestmessage = "Please confirm to send request to unlock your account";
				Message = "UNLOCK";
			} else if(grouppos == 2 && childpos == 1) {
				requestmessage = "Please confirm to send request to lock your account";
				Message = "LOCK";
			} else if(grouppos == 3 && childpos == 0) {
				requestmessage = "Please confirm to send request to set your IP address to dynamic";
				Message = "SETIP";
			} else if(grouppos == 3 && childpos == 1) {
				requestmessage = "Please confirm to send request to set your IP address to static";
				Message = "SETIP";
			} else if(grouppos == 4 && childpos == 0) {
				requestmessage = "Please confirm to send balance inquiry request";
				Message = "BAL";
			} else if(grouppos == 5 && childpos == 0) {
				requestmessage = "Please confirm to send change password request";
				Message = "CHANGEPW";
			}
			// Each dialog receives a numeric code (11, 12 or 14 here) that identifies this
			// request. Group 3 child 1 and group 5 first collect input; their confirmation comes
			// later, from okClickedEditText (code 13) and okClickedEditTextPW (code 4).
			if(grouppos == 0){
				String title = "Request";
				String message = requestmessage;
				DialogFragmentofActivityTwoOption myDialogFragment = DialogFragmentofActivityTwoOption.newInstance(title, message, 11);
				myDialogFragment.show(getSupportFragmentManager(),"mymyDialogFragment");
			} else if(grouppos == 3){
				if(childpos == 0){
					String title = "Request";
					String message = requestmessage ;
					DialogFragmentofActivityTwoOption myDialogFragment = DialogFragmentofActivityTwoOption.newInstance(title, message, 12);
					myDialogFragment.setCancelable(false);
					myDialogFragment.show(getSupportFragmentManager(),"mymyDialogFragment");
				} else{
					String title = "IP Adresses";
					String message = "You may set up to four different IP address";
					DialogFragmentofEditText myDialogFragment = DialogFragmentofEditText.newInstance(title, message, 1);
					myDialogFragment.setCancelable(false);
					myDialogFragment.show(getSupportFragmentManager(),"mymyDialogFragment");
				}
			} else if(grouppos == 5){
				String title = "Change Password";
				DialogFragmentofEditTextChangePW myDialogFragment = DialogFragmentofEditTextChangePW.newInstance(title, 1);
				myDialogFragment.setCancelable(false);
				myDialogFragment.show(getSupportFragmentManager(),"mymyDialogFragment");
			} else{
				String title = "Request";
				String message = requestmessage ;
				DialogFragmentofActivityTwoOption myDialogFragment = DialogFragmentofActivityTwoOption.newInstance(title, message, 14);
				myDialogFragment.setCancelable(false);
				myDialogFragment.show(getSupportFragmentManager(),"mymyDialogFragment");
			}
		}
	}

	private void createGroupList() {
		groupList = new ArrayList<String>();
		groupList.add("RESET PASSWORD");
		groupList.add("RET OFF");
		groupList.add("WEBTOOL ACCESS");
		groupList.add("SET IP");
		groupList.add("BALANCE INQUIRY");
		groupList.add("CHANGE PASSWORD");
	}

	private void createCollection() {
		// child items for each group
		String[] AcceSS = { "Reset FL or SMS Password", "Reset SL or WEB Password" };
		String[] retoff = { "Reset Login Attempts" };
		String[] websetup = { "UNLOCK", "LOCK" };
		String[] setip = { "Set Dynamic IP", "Set Static IP" };
		String[] checkbalance = { "Check Balance" };
		String[] changepw = { "Change SMS Password" };
		otherTools = new LinkedHashMap<String, List<String>>();

		// The LinkedHashMap keeps groupList order, so the adapter's group positions are the
		// grouppos values that runrequest tests.
		for (String group : groupList) {
			if (group.equals("RESET PASSWORD")) {
				loadChild(AcceSS);
			} else if (group.equals("RET OFF"))
				loadChild(retoff);
			else if (group.equals("WEBTOOL ACCESS"))
				loadChild(websetup);
			else if (group.equals("SET IP"))
				loadChild(setip);
			else if (group.equals("BALANCE INQUIRY"))
				loadChild(checkbalance);
			else if (group.equals("CHANGE PASSWORD"))
				loadChild(changepw);

			// If a group name matched none of the branches, childList would still hold the
			// previous group's list, or be null for the first group.
			otherTools.put(group, childList);
		}
	}
	
	private void loadChild(String[] AccessNumbers) {
		// A fresh list on each call keeps the groups from sharing one list; childList then acts as
		// this method's return value.
		childList = new ArrayList<String>();
		for (String model : AccessNumbers)
			childList.add(model);
	}

	/* This function is used to Set the Indicator icon of ExpandableListView to RIGHT side. */
	private void setGroupIndicatorToRight() {
		/* Get the screen width */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// getDipsFromPixel multiplies by the display density and rounds, which turns dp into
		// pixels. With a width of 1080 and density 2.0 the indicator spans 1080-70 = 1010 to
		// 1080-10 = 1070, which keeps it near the right edge on any density.
		expListView.setIndicatorBounds(width - getDipsFromPixel(35), width- getDipsFromPixel(5));
	}
	// Convert pixel to dip
	public int getDipsFromPixel(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	private void sendSMS(String phoneNumber, String message)
	{
		String message11 = "Sending. Please wait...";
		// The field must hold this dialog, because sendBroadcastReceiver dismisses it through the
		// field when the status arrives.
		myDialogFragment = DialogFragmentProgress.newInstance(message11);
		myDialogFragment.setCancelable(false);
		myDialogFragment.show(getSupportFragmentManager(),"mymyDialogFragment");        

		String SENT = "SMS_SENT";
		// Request code 0 and flags 0 give an equal Intent each time, so repeated sends reuse one
		// PendingIntent whose broadcast reaches sendBroadcastReceiver with the send result code.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,new Intent(SENT), 0);
		SmsManager sms = SmsManager.getDefault();
		// No delivery intent is passed, so only the sent status is reported, not delivery to the
		// recipient.
		sms.sendTextMessage(phoneNumber, null, message, sentPI, null);                
	}

	private void positiveresponsenow() {
		String title = "SMS Status";
		String message = "Message sent!" ;
		DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity.newInstance(title, message,15);
		myDialogFragment.setCancelable(false);
		// commitAllowingStateLoss lets the status dialog be added even when this arrives after
		// state was saved; in that case the dialog may not be restored with the activity.
		getSupportFragmentManager().beginTransaction().add(myDialogFragment, "mymyDialogFragment").commitAllowingStateLoss();
	}
	private void negativeresponsenow() {
		String title = "SMS Status";
		String message = null ;
		if (response == 1){
			message = "Unable to send message, insufficient load balance!";
		} else if(response == 2) {
			message = "No service, please check your phone signal";
		} else if(response == 3) {
			message = "SMS PDU is null";
		} else if(response == 4) {
			message = "Radio is off";
		}
		// Any response value outside 1 to 4 leaves message null.
		DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity.newInstance(title, message,16);
		myDialogFragment.setCancelable(false);
		getSupportFragmentManager().beginTransaction().add(myDialogFragment, "mymyDialogFragment").commitAllowingStateLoss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every value the send flow later reads is saved. The request fields and the in-flight
		// marker have to survive recreation, because the confirmation dialogs and the send status
		// can arrive after a restart.
		outState.putString("texthotline", TextHotline);
		outState.putString("acessnumber", AccessNumberforrequest);
		outState.putString("message", Message);
		outState.putString("message1", mensahe1);
		outState.putString("requestmessage1", requestmessage);
		outState.putInt("group", grouppos);
		outState.putInt("child", childpos);
		outState.putString("ips", staticips);
		outState.putInt("position", yourPosistion);
		outState.putString("changePW", SMSchangePW);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		TextHotline = savedInstanceState.getString("texthotline");
		AccessNumberforrequest = savedInstanceState.getString("acessnumber");
		Message = savedInstanceState.getString("message");
		mensahe1 = savedInstanceState.getString("message1");
		requestmessage = savedInstanceState.getString("requestmessage1");
		grouppos = savedInstanceState.getInt("group");
		childpos = savedInstanceState.getInt("child");
		staticips = savedInstanceState.getString("ips");
		SMSchangePW = savedInstanceState.getString("changePW");
		if(savedInstanceState != null) {
			// A send that was in flight when state was saved gets a fresh progress dialog. That
			// puts a new instance in myDialogFragment, which sendBroadcastReceiver dismisses when
			// the status arrives.
			if(savedInstanceState.getInt("position") != -1){
				String message = "Sending. Please wait...";
				myDialogFragment = DialogFragmentProgress.newInstance(message);
				myDialogFragment.setCancelable(false);
				myDialogFragment.show(getSupportFragmentManager(),"mymyDialogFragment");
			}
		}
	}

	@Override
	public void OnPosition(int position) {
		// Callback from DialogFragmentProgress.Callbacks; any value other than -1 marks a send as
		// pending for the restore logic.
		yourPosistion = position;
	}

	public void okClicked() {

	}

	public void resetPassdialog() {
		// Sent to the fixed hotline, not to an access number, and the plain command word is the
		// whole body, with no password added.
		sendSMS(TextHotline, Message);
	}

	public void setIPdialogdynamic() {
		// matches("") is true only for an empty password. In that case a warning toast is shown
		// and nothing is sent; the same check guards every other send method that adds the
		// password.
		if(password.matches("")) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toas_warning_medium,
					(ViewGroup) findViewById(R.id.toast_layout_warning1));
			TextView text = (TextView)layout.findViewById(R.id.Toasttest111);
			text.setText("Please Enter your password");
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		} else {
			StringBuilder mensahe = new StringBuilder(Message);
			// Example: Message "SETIP" and password "pw" give "SETIP pw *.*.*.*" for a dynamic IP.
			mensahe.append(" "+password+" *.*.*.*");
			mensahe1 = mensahe.toString();
			sendSMS(AccessNumberforrequest, mensahe1);
		}
	}

	public void setIPdialogstatic() {
		if(password.matches("")) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toas_warning_medium,
					(ViewGroup) findViewById(R.id.toast_layout_warning1));
			TextView text = (TextView)layout.findViewById(R.id.Toasttest111);
			text.setText("Please Enter your password");
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		} else {
			StringBuilder mensahe = new StringBuilder(Message);
			// staticips already starts with a space and the password, as built in
			// okClickedEditText, so the body reads "SETIP pw a|b|c|d".
			mensahe.append(staticips);
			mensahe1 = mensahe.toString();
			sendSMS(AccessNumberforrequest, mensahe1);
		}
	}

	public void okClickedSpinner(String selected) {
		// Stores the chosen number, then runs runrequest again with the grouppos and childpos from
		// the earlier click.
		AccessNumberforrequest = selected;
		runrequest();
	}

	public void cancelClickedSpinner() {

	}

	public void otherRequestsms() {
		if(password.matches("")) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toas_warning_medium,
					(ViewGroup) findViewById(R.id.toast_layout_warning1));
			TextView text = (TextView)layout.findViewById(R.id.Toasttest111);
			text.setText("Please Enter your password");
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		} else {
			StringBuilder mensahe = new StringBuilder(Message);
			// Body is the command word, a space and the password, for example "BAL pw".
			mensahe.append(" "+password);
			mensahe1 = mensahe.toString();
			sendSMS(AccessNumberforrequest, mensahe1);
		}
	}

	public void positiveres() {
		// Both receivers are unregistered before finish(); onDestroy then sees isFinishing() true
		// and does not unregister them a second time.
		unregisterReceiver(sendBroadcastReceiver);
		unregisterReceiver(LOGOUT_Reciver);
		Intent intent7 = new Intent(this, SmSmainpage.class);
		startActivity(intent7);
		overridePendingTransition(R.animator.slidelefttorightbackground, 0);
		 finish();
	}

	public void negativeres() {
		unregisterReceiver(sendBroadcastReceiver);
		unregisterReceiver(LOGOUT_Reciver);
		Intent intent7 = new Intent(this, SmSmainpage.class);
		startActivity(intent7);
		overridePendingTransition(R.animator.slidelefttorightbackground, 0);
		 finish();
	}

	public void okClickedEditText(String IPone, String IPtwo, String IPthree, String IPfour) {
		staticips = " "+password+" "+IPone+"|"+IPtwo+"|"+IPthree+"|"+IPfour;
		String title = "Request";
		String message = requestmessage ;
		DialogFragmentofActivityTwoOption myDialogFragment = DialogFragmentofActivityTwoOption.newInstance(title, message,13);
		myDialogFragment.setCancelable(false);
		myDialogFragment.show(getSupportFragmentManager(),"mymyDialogFragment");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Read here and compared again in onPause.
		orientationfirst = display.getRotation();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int orientation = display.getRotation();
		// A rotation re-creates the activity, and onCreate registers both receivers again; onDestroy
		// releases the old ones.
		if(orientation!=orientationfirst){
			Toast toast = Toast.makeText(getApplicationContext(), "Screen has rotate", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	@Override
	public void onBackPressed() {
			Intent intent7 = new Intent(this, SmSmainpage.class);
			// As in positiveres, the receivers are released before finish() so that onDestroy
			// skips them.
			unregisterReceiver(sendBroadcastReceiver);
			unregisterReceiver(LOGOUT_Reciver);
			startActivity(intent7);
			overridePendingTransition(R.animator.slidelefttorightbackground, 0);
			finish();
	}

	public void okClickedEditTextPW(String changePWSMS) {
		// Stores " pw newpw", which beginSendingChangePW appends to "CHANGEPW" after confirmation
		// code 4.
		SMSchangePW = " "+password+" "+changePWSMS;
		String title = "Request";
		String message = requestmessage ;
		DialogFragmentofActivityTwoOption myDialogFragment = DialogFragmentofActivityTwoOption.newInstance(title, message,4);
		myDialogFragment.setCancelable(false);
		myDialogFragment.show(getSupportFragmentManager(),"mymyDialogFragment");
	}

	public void beginSendingChangePW() {
		if(password.matches("")) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toas_warning_medium,
					(ViewGroup) findViewById(R.id.toast_layout_warning1));
			TextView text = (TextView)layout.findViewById(R.id.Toasttest111);
			text.setText("Please Enter your password");
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		} else {
			StringBuilder mensahe = new StringBuilder(Message);
			// SMSchangePW starts with a space, so the body reads "CHANGEPW pw newpw".
			mensahe.append(SMSchangePW);
			mensahe1 = mensahe.toString();
			sendSMS(AccessNumberforrequest, mensahe1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed without being left (recreated after a turn of the screen, say): the new
		// instance registers both receivers again. Every way out unregisters them itself.
		if (!isFinishing()) {
			unregisterReceiver(LOGOUT_Reciver);
			unregisterReceiver(sendBroadcastReceiver);
		}
	}
}
