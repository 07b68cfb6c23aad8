/*
 * A screen for changing a password: three fields are validated, then a headless ChangePassHandler
 * fragment is added to do the work. Before the fragment is added, the current and new passwords
 * are written to the shared SMSManager singleton. The handler calls back through TaskCallbacks,
 * which shows a spinner in onPreExecute and hides it in onPostExecute. onPostExecute then maps the
 * result string to a confirmation dialog or a warning toast. The flags isTaskRunning and
 * ResultDialogIsNowPresent are saved with the instance state, so onResume can show the spinner
 * again after recreation. While the screen is resumed, a receiver listens for the logout broadcast
 * that okClicked sends and finishes this activity when it arrives.
 */
package com.brisalor.uniwiz;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ChangePass extends FragmentActivity implements ChangePassHandler.TaskCallbacks,View.OnClickListener{
private static final String TAG = ChangePass.class.getName();
	

	
	/**
	 * A process-wide singleton; the passwords are left here for the handler, and the error text is
	 * read back from it after the task ends.
	 */
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	private EditText currentP;
	private EditText newP;
	private EditText confirmP;

	private String currentpass;
	private String newpass;
	private String confirmpass;
	
	ChangePassHandler mTaskFragment;
	
	Animation animAlpha;
	DialogFragmentProgress myDialogFragment;
	Context context;
	private ProgressDialog pDialog;

	private  String title;
	private  String message;
	/**
	 * Set by onPreExecute and cleared by onPostExecute; onPause and onResume use it to decide
	 * whether to hide or re-show the spinner.
	 */
	private boolean isTaskRunning = false;
	private boolean ResultDialogIsNowPresent = false;
	/**
	 * Set by okClicked so that onPause skips unregistering the receiver, which unregisters itself
	 * when the logout broadcast arrives.
	 */
	private boolean DisableReceiver = false;

	public ControlApplication getApp(){
        return (ControlApplication)this.getApplication();
	}
	
	@Override
    public void onUserInteraction(){
        super.onUserInteraction();
        // Reports every key, touch or trackball event to ControlApplication.touch().
        getApp().touch();
        Log.d(TAG, "User interaction to " + toString());
    }

		@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the context is needed here, so loading before super.onCreate works; both buttons
		// play this animation on click.
		animAlpha = AnimationUtils.loadAnimation(this, R.animator.alpha_animate);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepass);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		currentP= (EditText)findViewById(R.id.etCurrentP);
		newP= (EditText)findViewById(R.id.etNewP);
		confirmP= (EditText)findViewById(R.id.etConfirmP);

		Button btnChangePass = (Button) findViewById(R.id.tbChangePass);
		Button btnTermsofUse = (Button) findViewById(R.id.tbTermsofUse);
		
		btnChangePass.setOnClickListener(this);
		btnTermsofUse.setOnClickListener(this);
			
		
	}

	@Override
	public void onClick(View v) {
        switch(v.getId()){
        case R.id.tbTermsofUse:
            	v.startAnimation(animAlpha);
				Intent intent = new Intent(this, TermsofUse.class);
	    		startActivity(intent);
				// Finishing here means Back from the terms screen does not return to this one.
				finish();
            break;
        case R.id.tbChangePass:
        	v.startAnimation(animAlpha);

        	currentpass=currentP.getText().toString();
        	newpass=newP.getText().toString();
        	confirmpass=confirmP.getText().toString();
        	
			// The checks run in order (current password, then new password, then match), and only
			// the first failure shows a toast. For example, current "a", new "b" and confirm ""
			// gives the mismatch message.
			if(currentpass == "" || currentpass.equalsIgnoreCase("") || currentpass.matches("")) {
	    		 LayoutInflater inflater = getLayoutInflater();
					 View layout = inflater.inflate(R.layout.toas_warning_medium,  (ViewGroup) findViewById(R.id.toast_layout_warning1));
						TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
						text.setText("Please enter your current password");
						Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
	    	}else if(newpass == "" || newpass.equalsIgnoreCase("") || newpass.matches("")) {
	    		 LayoutInflater inflater = getLayoutInflater();
					 View layout = inflater.inflate(R.layout.toas_warning_medium,  (ViewGroup) findViewById(R.id.toast_layout_warning1));
						TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
						text.setText("Please enter your new password");
						Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
	    	}else if(!newpass.equals(confirmpass))  {

	    			 
	    		 
	    		 LayoutInflater inflater = getLayoutInflater();
						 View layout = inflater.inflate(R.layout.toas_warning_medium,  (ViewGroup) findViewById(R.id.toast_layout_warning1));
							TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
							text.setText("Cannot Proceed... New Password Didn't Match");
							Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();

	    		
	    	}else {
				// Stored before the fragment is added; nothing is passed to the fragment directly.
				GLOBALVARIABLE.setCurrentPass(currentpass);
				GLOBALVARIABLE.setNewPass(newpass);

				FragmentManager fm = getSupportFragmentManager();
				mTaskFragment = (ChangePassHandler)fm.findFragmentByTag("taskChangePassHandler");
				// The lookup result is replaced at once, so each valid tap adds a new
				// ChangePassHandler under the same tag.
				mTaskFragment = new ChangePassHandler();
				fm.beginTransaction().add(mTaskFragment, "taskChangePassHandler").commit();
	    	}
			
            break;
        default:
            break;
        }
	}

	@Override
	public void onPreExecute() { 	
		showProgressDialog();
		
		isTaskRunning = true;
	}

	@Override
	public void onPostExecute(String task_message) {
		// Dismisses the spinner from the latest showProgressDialog call, including one re-created
		// in onResume.
		pDialog.dismiss();
		isTaskRunning = false;
	
		// "0" means success. The error text from the singleton is placed directly before "fully"
		// in the message.
		if(task_message.equalsIgnoreCase("0")) {	
			ResultDialogIsNowPresent = true;
			String ERR = GLOBALVARIABLE.getERRchangePass();

			title = "Change Password Confirmation";
			message = "You have " + ERR + "fully Change your FL Password";
			DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity.newInstance(title, message, 2);
			// The dialog cannot be dismissed with Back; title and message are kept in fields so
			// onSaveInstanceState can store them.
			myDialogFragment.setCancelable(false);
			myDialogFragment.show(getSupportFragmentManager(), "mymyChPDialogFragment");

		}else if(task_message.equalsIgnoreCase("NONET")) {	
			String ERR = GLOBALVARIABLE.getERRchangePass();
		 LayoutInflater inflater = getLayoutInflater();
				 View layout = inflater.inflate(R.layout.toast_layout_warning,  (ViewGroup) findViewById(R.id.toast_layout_warning));
					TextView text = (TextView) layout.findViewById(R.id.Toasttest);
					text.setText("Cannot establish connection. Please try again! E- "+ERR);
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
       	}else if(task_message.equalsIgnoreCase("222")||task_message.equalsIgnoreCase("223")) {	
			 LayoutInflater inflater = getLayoutInflater();
					 View layout = inflater.inflate(R.layout.toast_layout_warning,  (ViewGroup) findViewById(R.id.toast_layout_warning));
						TextView text = (TextView) layout.findViewById(R.id.Toasttest);
						text.setText("Cannot establish connection. Please try again! E- "+task_message);
						Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
     	}else {
			String ERR = GLOBALVARIABLE.getERRchangePass();

			 LayoutInflater inflater = getLayoutInflater();
			 View layout = inflater.inflate(R.layout.toast_layout_warning,  (ViewGroup) findViewById(R.id.toast_layout_warning));
				TextView text = (TextView) layout.findViewById(R.id.Toasttest);
				text.setText("Change password Failed... "+ERR);
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
     	}


	}

	private void showProgressDialog() {
		pDialog = new ProgressDialog(this);  // <-- this refers to the Activity
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressrotatebartwo));
		pDialog.setMessage("Processing request, Please wait...");
		pDialog.setCanceledOnTouchOutside(false);

		// The dialog cannot be cancelled by the user, so only onPostExecute or onPause closes it.
		pDialog.setCancelable(false);
		pDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pDialog.show();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    outState.putString("title1",title);
	    outState.putString("message1",message);
	    
	    // The same keys are read back in onRestoreInstanceState; they must match exactly.
	    outState.putBoolean("Mytask", isTaskRunning);
	    outState.putBoolean("ResultDialog", ResultDialogIsNowPresent);

		}
		
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	    title =  savedInstanceState.getString("title1");
	    message =  savedInstanceState.getString("message1");
	    
	    isTaskRunning = savedInstanceState.getBoolean("Mytask");
	    ResultDialogIsNowPresent = savedInstanceState.getBoolean("ResultDialog");

	}
	
	public void okClicked() {
		// Every activity registered for this action receives the logout extra, including this one
		// through LOGOUT_Reciver.
		final Intent i = new Intent(Splash.FINSIH_ACTION);
		i.putExtra("FINISH", "ACTION.FINISH.LOGOUT");
		// context is assigned in onResume, so this call relies on the activity having been
		// resumed.
		context.sendBroadcast(i);
		DisableReceiver = true;
		Intent intent = new Intent(this, LogIn.class);
		startActivity(intent);
	    getApp().done();
		finish();
	}
	
	@Override
	public void onBackPressed() { 
		// Back always opens MainPage and closes this screen, instead of popping the task stack.
		Intent intent = new Intent(this, MainPage.class);
		startActivity(intent);
		finish();
	}		
	
	@Override
	protected void onResume() {
		super.onResume();
		context = this;
		// Registered on every resume and paired with the unregister in onPause.
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
		// After recreation with the task still running, the spinner is shown again. If the result
		// dialog is already up, the task is treated as finished instead.
		if (isTaskRunning) {
			if (ResultDialogIsNowPresent) {
				isTaskRunning = false;
			}else {
				showProgressDialog();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (isTaskRunning) {
			// Closes the dialog window while paused; onResume creates a new one if the task is
			// still running.
			pDialog.dismiss();
		}
		if (!DisableReceiver) {
			unregisterReceiver(LOGOUT_Reciver);
		}
	}
	
	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() { 
        @Override
        public void onReceive(Context context, Intent intent) {
        String TRANSTATUS = intent.getStringExtra("FINISH");
        // Only the logout extra closes the screen; other FINISH values are ignored.
        if (TRANSTATUS.equalsIgnoreCase("ACTION.FINISH.LOGOUT")) {
        	finish();
            unregisterReceiver(LOGOUT_Reciver);
        }
        }
	};
	

}
