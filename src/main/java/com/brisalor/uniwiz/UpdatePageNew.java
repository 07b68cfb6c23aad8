/*
 * Shows a progress dialog while the retained UpdatePageNewHander fragment downloads the product
 * list, and receives that fragment's task callbacks. isTaskRunning is saved across recreation, so
 * a new instance shows the dialog again instead of starting a second download. When a path comes
 * back, the application's update version is recorded as current and ProdUpdateSuccess opens. When
 * null comes back, the screen returns to MainPage. The logout receiver is registered on each
 * resume and unregistered on each pause, unless a logout already unregistered it.
 */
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
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

public class UpdatePageNew extends FragmentActivity implements UpdatePageNewHander.TaskCallbacks{

	private static final String TAG = UpdatePageNew.class.getName();

	public ControlApplication getApp(){
		return (ControlApplication)this.getApplication();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		getApp().touch();
		Log.d(TAG, "User interaction to "+ toString());
	}
	private ProgressDialog pDialog;
	public static final int progress_bar_type = 0; 
	private UpdatePageNewHander taskFragment;
	private boolean isTaskRunning=false;
	private boolean DisableReceiver = false;
	Context context;



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepagenew);

		context=this;


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume, since onPause unregisters it.
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));

		// A restored running flag means the retained fragment is still downloading, so only the
		// dialog is rebuilt. Otherwise the fragment is looked up by tag, so that an existing one
		// is not added twice. A new fragment starts the download in its own onCreate.
		if (isTaskRunning) {
			 showProgressDialog();
		}
		else{
			FragmentManager FM = getSupportFragmentManager();
			taskFragment = (UpdatePageNewHander) FM.findFragmentByTag("UpdatePageNewTask");
			if (taskFragment == null) {
				taskFragment = new UpdatePageNewHander();
				FM.beginTransaction().add(taskFragment, "UpdatePageNewTask").commit(); //fragment attached to ac & task started
			}
		}
	}
	/**
	 * Broadcast Receiver to remove EACHactivity
	 */
	private BroadcastReceiver LOGOUT_Reciver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent){
			if(intent.getStringExtra("FINISH").equalsIgnoreCase("ACTION.FINISH.LOGOUT")){
				((Activity) context).finish();
				context.unregisterReceiver(LOGOUT_Reciver);
				// Records that the receiver is gone, so onPause does not unregister it again;
				// unregistering an unregistered receiver throws IllegalArgumentException.
				DisableReceiver = true;
			}
		}
	};


	@Override
	protected void onPause() {
		super.onPause();
		if (!DisableReceiver)
			unregisterReceiver(LOGOUT_Reciver);

		if (isTaskRunning) {
			// The dialog is dismissed with the window that owns it. onResume builds a new one
			// while the task is still running.
			pDialog.dismiss();
		}
	}


	private void showProgressDialog() {
		pDialog = new ProgressDialogKo(UpdatePageNew.this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Matches the 0–100 percent range that the task publishes.
		pDialog.setMax(100);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.progressrotatebartwo));
		pDialog.setMessage("Downloading file. Please wait...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);
		pDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pDialog.show();
	}


	/**
	 * Back is ignored, so the download screen cannot be left by hand.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onPreExecute() {
		isTaskRunning=true;
		
		showProgressDialog();

	}

	@Override
	public void onPostExecute(String content) {

		isTaskRunning=false;

		pDialog.dismiss();
		if (content == null) {
			// The download failed: the list stays as it was, and MainPage still offers the update.
			Toast.makeText(getApplicationContext(), "Cannot download the product list. Please try again!", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, MainPage.class));
			finish();
			return;
		}

		// Passes the version from getupdatever to setCurrrentprodforupdated, since the new list is
		// now on disk.
		getApp().setCurrrentprodforupdated(getApp().getupdatever());
		Intent intent1 = new Intent(this,ProdUpdateSuccess.class);
		startActivity(intent1);
		finish();

	}

	@Override
	public void onProgressUpdate(int percent) {
		//publishProgress to be updated
		pDialog.setProgress(percent);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Lets a recreated instance know that a download is already in progress.
		outState.putBoolean("Mytask", isTaskRunning);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		isTaskRunning=savedInstanceState.getBoolean("Mytask");
	}
}
