/*
 * Main menu shown after login: it fills in the balance and username from the shared SMSManager
 * singleton and turns each button press into a short animation followed by a switch to another
 * activity. The sell, change-password and reports buttons start a frame animation and schedule a
 * Timer for the sum of its frame durations. When the Timer fires, the next activity starts and
 * this one finishes. The update button rotates an icon only when CompareProd flagged a newer
 * product list, and onAnimationEnd then opens UpdatePage. A receiver for the finish action,
 * registered in onCreate, lets a logout broadcast close this menu.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class MainPage extends Activity implements View.OnClickListener,
		Animation.AnimationListener {

	private static final String TAG = MainPage.class.getName();

	/**
	 * Indicator that is shown only when CompareProd finds a differing product version; the update
	 * button checks its visibility.
	 */
	ImageView newP;
	Thread timer;
	LCtransHandler parser = new LCtransHandler();
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	Context context;
	long TotalDuration;
	String pass;
	String bal;
	String updatever;
	String currrentprodforupdated;
	String user;
	Animation rotate;
	ImageView update;
	String uid, pid, sid;
	int smssale = 11;

	ImageView sell;
	AnimationDrawable sellAnimation;

	AnimationDrawable settingsAnimation;
	ImageView settings;

	AnimationDrawable viewreports;
	ImageView report;
	/**
	 * Shared loop counter for the frame-duration sums in onClick.
	 */
	int frameIndex;

	/**
	 * Set once the receiver has been unregistered, or is about to be by logout, so that onPause
	 * does not unregister it a second time.
	 */
	private boolean DisableReceiver = false;
	/**
	 * Display rotation captured in onResume and compared in onPause.
	 */
	int orientationfirst;

	public ControlApplication getApp() {
		return (ControlApplication) this.getApplication();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		((ControlApplication) getApplication()).touch();
		Log.d(TAG, "User interaction to " + this.toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		System.out.println("MENU ALREADY");

		updatever = getApp().getupdatever();
		currrentprodforupdated = getApp().getcCurrrentprodforupdated();

		bal = GLOBALVARIABLE.getBALANCE();
		user = GLOBALVARIABLE.getUSERNAME();
		pass = GLOBALVARIABLE.getPASSWORD();

		uid = GLOBALVARIABLE.getUSERID();
		pid = GLOBALVARIABLE.getPID();
		sid = GLOBALVARIABLE.getSID();

		getApp().setSMSsale(smssale);
		
		context = this;
		// Registered before super.onCreate, and kept while in the background. It is unregistered
		// either by the receiver itself on logout or in onPause when finishing, and never both.
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage);
		
		TextView balTextView = (TextView) findViewById(R.id.tvBal1);
		balTextView.setText(bal);

		TextView usernameTextView = (TextView) findViewById(R.id.tvUsername1);
		usernameTextView.setText(user);

		Button btnSellProd = (Button) findViewById(R.id.tbSellProd);
		Button btnChangePass = (Button) findViewById(R.id.tbChangePass);
		Button btnUpdateProd = (Button) findViewById(R.id.tbUpdateProd);
		Button btnReports = (Button) findViewById(R.id.tbReports);
		Button btnLogout = (Button) findViewById(R.id.tbLogoutApp);

		newP = (ImageView) findViewById(R.id.imNewUPdates);

		btnSellProd.setOnClickListener(this);
		btnChangePass.setOnClickListener(this);
		btnUpdateProd.setOnClickListener(this);
		btnReports.setOnClickListener(this);
		btnLogout.setOnClickListener(this);

		// Hidden first; CompareProd at the end of onCreate decides the final state.
		newP.setVisibility(View.GONE);

		sell = (ImageView) findViewById(R.id.insellWeb);
		settings = (ImageView) findViewById(R.id.ivsettingWeb);
		report = (ImageView) findViewById(R.id.ivviewreportWeb);

		sell.setBackgroundResource(R.drawable.sellanim);
		settings.setBackgroundResource(R.drawable.settingsanim);
		report.setBackgroundResource(R.drawable.viereports);

		// These casts rely on the three background resources being animation-list drawables.
		sellAnimation = (AnimationDrawable) sell.getBackground();
		settingsAnimation = (AnimationDrawable) settings.getBackground();
		viewreports = (AnimationDrawable) report.getBackground();

		update = (ImageView) findViewById(R.id.ivupdateweb);

		rotate = AnimationUtils.loadAnimation(getApplicationContext(),
				R.animator.sms_anim);
		rotate.setAnimationListener(this);

		CompareProd();
		

	}

	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.tbSellProd:
			sellAnimation.start();
			TotalDuration = 0;
			// TotalDuration is the sum of the per-frame durations. For example, five 100 ms frames
			// give 500 ms, so the next activity starts once one pass of the animation has played.
			for (frameIndex = 0; frameIndex < sellAnimation.getNumberOfFrames(); frameIndex++) {

				TotalDuration += sellAnimation.getDuration(frameIndex);
			}
			// The TimerTask runs on the Timer's own thread. It first cancels its Timer so that
			// thread ends, then stops the animation, starts ProductSelection and finishes this
			// activity.
			Timer animThread = new Timer();
			TimerTask sellAnim = new TimerTask() {

				@Override
				public void run() {

					animThread.cancel();
					sellAnimation.stop();
					Intent mnuProdPage = new Intent(MainPage.this,
							ProductSelection.class);
					startActivity(mnuProdPage);
					finish();

				}
			};
			animThread.schedule(sellAnim, TotalDuration);
			break;

			
		case R.id.tbChangePass: {

			settingsAnimation.start();
			TotalDuration = 0;
			// Same timed pattern as the sell button, leading to ChangePass.
			for (frameIndex = 0; frameIndex < settingsAnimation
					.getNumberOfFrames(); frameIndex++) {

				TotalDuration += settingsAnimation.getDuration(frameIndex);
			}

			Timer timer2 = new Timer();
			TimerTask animChngPass = new TimerTask() {

				@Override
				public void run() {
					timer2.cancel();
					settingsAnimation.stop();
					Intent mnuChgPassPage = new Intent(MainPage.this,
							ChangePass.class);
					startActivity(mnuChgPassPage);
					finish();
				}
			};
			timer2.schedule(animChngPass, TotalDuration);
			break;
		}
		case R.id.tbUpdateProd: {
			
			
			// The rotate animation runs only when a newer product list was detected, and
			// onAnimationEnd then opens UpdatePage. Otherwise a centred custom toast says the list
			// is current, and the menu stays open.
			if (newP.getVisibility() == View.VISIBLE) {
				update.startAnimation(rotate);
			} else {

				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.toast_layout_success,
						(ViewGroup) findViewById(R.id.toast_layout_success));

				TextView text = (TextView) layout
						.findViewById(R.id.Toasttest2);
				text.setText("Your current product list is updated");

				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}

			break;
		}

		case R.id.tbReports:
			
			
			viewreports.start();
			
			TotalDuration = 0;
			// Same timed pattern, leading to ReportsDatePicker.
			for (frameIndex = 0; frameIndex < viewreports
					.getNumberOfFrames(); frameIndex++) {

				TotalDuration += viewreports.getDuration(frameIndex);
			}

			Timer reportTimer = new Timer();
			TimerTask reportAnim = new TimerTask() {

				@Override
				public void run() {
					reportTimer.cancel();
					viewreports.stop();
					Intent mnuReportsPage = new Intent(MainPage.this,
							ReportsDatePicker.class);
					startActivity(mnuReportsPage);
					finish();
				}
			};
			reportTimer.schedule(reportAnim, TotalDuration);

			break;

		case R.id.tbLogoutApp:	
			
			 // This broadcast also reaches this activity's own receiver, which then finishes and
			 // unregisters itself.
			 Intent send = new Intent(Splash.FINSIH_ACTION);
			 send.putExtra("FINISH", "ACTION.FINISH.LOGOUT");
			 MainPage.this.context.sendBroadcast(send);
			
			// Set right away so that onPause skips its own unregisterReceiver; sendBroadcast only
			// queues delivery.
			DisableReceiver = true;		
			Intent in = new Intent(getApplicationContext(), OptionPage.class);
			startActivity(in);

			getApp().done();
			finish();
			
		
		}

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Fires when the rotate animation started by the update button ends; no other code starts
		// rotate.
		Intent updatePage = new Intent(this, UpdatePage.class);
		startActivity(updatePage);
		finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	private void CompareProd() {

		// Shows the indicator only when the current version is non-null, non-empty and differs
		// case-insensitively from updatever. For example, "5" against "4" shows it, while "" or
		// null hides it.
		if (currrentprodforupdated != null
				&& (!currrentprodforupdated.equalsIgnoreCase(updatever))
				&& !(currrentprodforupdated.matches(""))) {

			newP.setVisibility(View.VISIBLE);
		} else {

			newP.setVisibility(View.GONE);
		}

	}

	/**
	 * Empty override: the back key does nothing on this menu, so the only way out is through the
	 * buttons.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		ControlApplication.activityResumed();
		Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		// Stored so that onPause can tell whether the screen rotated while this activity was in
		// front.
		orientationfirst = display.getRotation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		 System.out.println("ON PAUSE");
		 
		 // Unregisters only when the activity is really finishing, the app's visibility flag is
		 // still set (activityPaused runs after this) and no logout path has already unregistered.
		 if (ControlApplication.isActivityVisible() && isFinishing() && !DisableReceiver) { 
			 
			 unregisterReceiver(LOGOUT_Reciver);
		 }

		ControlApplication.activityPaused();

		Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		int orientation = display.getRotation();

		// For example, resumed at Surface.ROTATION_0 and paused at ROTATION_90 shows the toast.
		if (orientation != orientationfirst) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Screen has rotate", Toast.LENGTH_LONG);
			toast.show();
		}
	}


	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			 
			
			String fini = intent.getStringExtra("FINISH");
			
			
			// Only the logout extra closes the menu. The receiver unregisters itself and sets
			// DisableReceiver so that onPause does not unregister it again.
			if(fini.equalsIgnoreCase("ACTION.FINISH.LOGOUT")){
			 
			 finish();
			 
			  System.out.println("ON RECEIVER");
			 
			 unregisterReceiver(this); 
			 DisableReceiver = true;
			 
			 }
			 
		}
	};
	
}
