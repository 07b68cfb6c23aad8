/*
 * Activity that offers web and SMS sign-in paths plus an authenticator button, and on first use
 * offers to download a product list into the public Downloads folder. onCreate reads instruction
 * text from assets, checks storage state and connectivity, and records the package version code.
 * onResume then asks, through a dialog, whether to fetch the list when storage is writable and the
 * file is absent. Choosing OK adds an OptionPageHandler fragment, whose task reports back through
 * the TaskCallbacks methods here, which drive a progress dialog. isTaskRunning is kept in the
 * saved instance state so a recreated activity can reopen that dialog.
 */
package com.brisalor.uniwiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class OptionPage extends FragmentActivity implements
Animation.AnimationListener ,OptionPageHandler.TaskCallbacks,View.OnClickListener{
    ImageView web,sms;
	TextView smstextview,webtextview;
	Animation rotate,twinanim; 
	Button lcAuthenticator;
	boolean isSDAvail=false;
	boolean isSDWriteable=false;
	/**
	 * Starts true and is cleared only by onResume when storage is not mounted writable; while it
	 * is false the web and SMS icons show a warning instead of opening their screens.
	 */
	boolean SDCARDSTATUS = true;
	private InputStream input;
	private ProgressDialog pDialog;
    public static final int progress_bar_type = 0;
    private OptionPageHandler taskFragment;
    /**
     * Set by onPreExecute and cleared by onPostExecute; onResume and onPause read it to decide
     * whether to show or dismiss pDialog.
     */
    private boolean isTaskRunning = false;
	ConnectivityReceivers cd;
	/**
	 * Sampled once in onCreate; onResume reads this value and does not check the connection again.
	 */
	Boolean isInternetPresent = false;
	AnimationDrawable frameAnimation,frameAnimationsms;
	long TotalDuration;
	Context context;
	DialogFragmentofActivityTwoOption myDialogFragment1;
	/**
	 * Shared singleton; PackageInformation stores the version code in it.
	 */
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	boolean isDualSIM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optionpage);
		lcAuthenticator = (Button) findViewById(R.id.bt_LCauthenticator);
		lcAuthenticator.setOnClickListener(this);
		webtextview=(TextView)findViewById(R.id.tvonwebicon);
		smstextview=(TextView)findViewById(R.id.tvonsmsicon);	
		web=(ImageView)findViewById(R.id.imwebicon);
		sms=(ImageView)findViewById(R.id.tbLCsmsapp1);
		web.setBackgroundResource(R.drawable.spin_animation);
		sms.setBackgroundResource(R.drawable.smslogo);
		// The casts need both background drawables to be frame animations, otherwise
		// ClassCastException is thrown here.
		frameAnimation = (AnimationDrawable) web.getBackground();
		frameAnimationsms  = (AnimationDrawable) sms.getBackground();
		frameAnimation.start();
		frameAnimationsms.start();	
		cd = new ConnectivityReceivers(getApplicationContext());
		web.setOnClickListener(this);
		sms.setOnClickListener(this);
		// Must come after the findViewById calls above, since SIMChecking writes into both text
		// views.
		SIMChecking();
		// Fills isSDAvail and isSDWriteable here because onResume, which runs after onCreate,
		// reads them.
		checkSDStuff();
		isInternetPresent = cd.isConnectingToInternet();	
		PackageInformation();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// pDialog is null in a freshly created instance, so a download still running from before
		// is shown by building a new dialog rather than reusing one.
		if (isTaskRunning){
		     showProgressDialog();
		}else{
		if (isSDAvail&&isSDWriteable){
			
			File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File yourFile = new File(sdCard, "LCPROD.xml");
	        // The prompt appears only while the list file is missing; once a download has written
	        // it, later resumes go past this block.
	        if (!yourFile.exists()){
	        	if (isInternetPresent) {	        	 
	        	    // Creates the Downloads directory if absent, so the handler's FileOutputStream
	        	    // has a folder to write into.
	        	    sdCard.mkdirs();
	        	    String dialogTitle = "Product List Update";
	                String dialogMessage = "Click OK to download content";
					 myDialogFragment1= DialogFragmentofActivityTwoOption.newInstance(dialogTitle, dialogMessage, 1);
					 myDialogFragment1.setCancelable(false);
					 myDialogFragment1.show(getSupportFragmentManager(), "mymyDialogFragment");  	            
	        	} else {
	        		   String dialogTitle = "No Internet Connection";
		                String dialogMessage = "You don't have internet connection.";
			            DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity.newInstance(dialogTitle, dialogMessage,3);
			            myDialogFragment.setCancelable(false);
			            myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");  	            
	        }   
	    }
		} else {
			Toast toast = Toast.makeText(getApplicationContext(), "Please check if SD CARD is available", Toast.LENGTH_LONG);
			toast.show();
			// With this cleared, both login icons show the warning toast instead of leaving this
			// screen.
			SDCARDSTATUS = false;
		}	
	}
	}
	/**
	 * Stores the installed versionCode in the shared SMSManager; if the lookup throws, a custom
	 * warning toast appears and 0 is stored instead, so a value is set either way.
	 */
	private void PackageInformation(){
		try {
			PackageInfo pckinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			GLOBALVARIABLE.setCurrentPackageNumber(pckinfo.versionCode);

		} catch (Exception e) {
			LayoutInflater inflater=getLayoutInflater();
            View layout=inflater.inflate(R.layout.toast_layout_warning,(ViewGroup)findViewById(R.id.toast_layout_warning));
            TextView textview=(TextView)layout.findViewById(R.id.Toasttest);
            textview.setText("Cannot find -Version Info-");
            Toast toast = new Toast(getApplicationContext()); 
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
	        toast.show();
	        GLOBALVARIABLE.setCurrentPackageNumber(0);
		}
    }
	/**
	 * Loads the web instruction text into webtextview, then one of two SMS instruction files,
	 * chosen by isDualSIM, into smstextview. Each asset is read with one read call into a buffer
	 * sized by available() and decoded with the platform default charset; an IOException is
	 * printed and leaves that view's text unchanged.
	 */
	private void SIMChecking(){
		try {
    		input = getAssets().open("webinstruct.txt");
    	    int size = input.available();
    	    byte[] buffer = new byte[size];
    	    input.read(buffer);
    	    input.close();
    		String text = new String(buffer);
    		webtextview.setText(text);
    		} catch (IOException e) {
    			e.printStackTrace();		
			}
        if(isDualSIM){
        	 try {
        		input = getAssets().open("smsdualsim.txt");
        	    int size = input.available();
        	    byte[] buffer = new byte[size];
        	    input.read(buffer);
        	    input.close();
        		String text = new String(buffer);
        		smstextview.setText(text);
        		} catch (IOException e) {
        			e.printStackTrace();	
    			} 
		}else {
			try {
	    		input = getAssets().open("smsinstruct.txt");
	    	    int size = input.available();
	    	    byte[] buffer = new byte[size];
	    	    input.read(buffer);
	    	    input.close();
	    		String text = new String(buffer);
	    		smstextview.setText(text);
	    		} catch (IOException e) {
	    			e.printStackTrace();		
				}
		}
	}	
	/**
	 * Maps the storage state to the two flags: MEDIA_MOUNTED sets both, MEDIA_MOUNTED_READ_ONLY
	 * sets only isSDAvail, and any other state clears both.
	 */
	private void checkSDStuff() {
	    // Check if sd card is available
	    String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        isSDAvail = true;
	        isSDWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        isSDAvail = true;
	        isSDWriteable = false;
	    } else {
	        isSDAvail = false;
	        isSDWriteable = false;
	    }
	}
	/**
	 * The web and SMS icons swap their image, open LogIn or SMSLogIn with a slide-in and finish
	 * this activity so Back does not return here; when SDCARDSTATUS is false they only show a
	 * warning toast. The authenticator button is not gated on storage.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imwebicon:
			if (SDCARDSTATUS) {
				ImageView web = (ImageView) findViewById(R.id.imwebicon);
				web.setBackgroundResource(R.drawable.option_web);				
				Intent intent1 = new Intent(this,LogIn.class);
				startActivity(intent1);
				overridePendingTransition(R.animator.sliderightoleftbackground, 0);
				finish() ;
			} else {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.toast_layout_warning,(ViewGroup) findViewById(R.id.toast_layout_warning));
				TextView textview = (TextView) layout.findViewById(R.id.Toasttest);
				textview.setText("SD CARD not present");
				Toast toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
				 }
			break;
		case R.id.tbLCsmsapp1:
			if (SDCARDSTATUS) {
				ImageView sms = (ImageView) findViewById(R.id.tbLCsmsapp1);
				sms.setBackgroundResource(R.drawable.option_sms);					
				Intent intent2 = new Intent(this,SMSLogIn.class);
				startActivity(intent2);
				overridePendingTransition(R.animator.sliderightoleftbackground, 0);
				finish();
			} else {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.toast_layout_warning,(ViewGroup) findViewById(R.id.toast_layout_warning));
				TextView textview = (TextView) layout.findViewById(R.id.Toasttest);
				textview.setText("SD CARD not present");
				Toast toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
				}
			break;
		case R.id.bt_LCauthenticator:
			Intent intent3 = new Intent(this,WebAuthenticatorActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.animator.sliderightoleftbackground, 0);
			finish();
			break;
		default:
		break;
		}
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

    @Override
    protected void onPause(){
    	super.onPause();
    	// Closes the dialog so it does not outlive this window; onResume builds a new one if the
    	// task is still running.
    	if(isTaskRunning){
    	pDialog.dismiss();
    	}
    }    
	/**
	 * Downloads nothing, so LCPROD.xml stays absent and onResume offers the download again while
	 * storage and the connection flag allow it.
	 */
	public void cancelClicked() {		
		LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout_success,(ViewGroup) findViewById(R.id.toast_layout_success));
        TextView textview = (TextView) layout.findViewById(R.id.Toasttest2);
        textview.setText("You may still update your product's list inside LC WEB option");
        Toast toast = new Toast(getApplicationContext()); 
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
	}
	/**
	 * Adding the headless OptionPageHandler is what starts the download, because its onCreate
	 * launches the task; commit runs asynchronously, so the progress dialog appears after this
	 * returns.
	 */
	public void okClicked() {
		FragmentManager FM = getSupportFragmentManager();
	       // Look up the headless retained Fragment if it exists.
	       taskFragment = (OptionPageHandler) FM.findFragmentByTag("OptionPageTask");
	       // Create a new Fragment and add it to FragmentManager.
	       taskFragment = new OptionPageHandler();
	       FM.beginTransaction().add(taskFragment, "DownloadTask").commit();
	}
	@SuppressWarnings("deprecation")

	public void okClickednointernet() {
		
	}
	
    /**
     * Builds a new horizontal dialog scaled 0 to 100 to match the percentages sent to
     * onProgressUpdate; it cannot be cancelled, so only onPostExecute or onPause close it.
     */
    private void showProgressDialog(){
    	 pDialog = new ProgressDialogKo(this);
         pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
         pDialog.setMax(100);
         pDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.progressrotatebartwo));
         pDialog.setMessage("Downloading file. Please wait...");
         pDialog.setCanceledOnTouchOutside(false);
         pDialog.setCancelable(false);
         pDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
        		    WindowManager.LayoutParams.WRAP_CONTENT);   
         pDialog.show();    	
    }
    
	/**
	 * Runs on the UI thread before the worker starts; setting the flag first means a pause and
	 * resume during the download rebuilds the dialog.
	 */
	@Override
	public void onPreExecute() {
		isTaskRunning = true;
	    showProgressDialog();
	}
	@Override
	public void onPostExecute(String content) {
		// Runs on failure as well as success. content is the file's path, or null when the
		// download failed.
		isTaskRunning = false;
		pDialog.dismiss();
		if (content == null) {
			Toast.makeText(getApplicationContext(), "Cannot download the product list. Please try again!", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onProgressUpdate(int percent) {
	    // percent is total*100/fileLength from the handler, e.g. 512 of 2048 bytes gives 25;
	    // nothing arrives when the server gives no length, so the bar stays at 0.
	    pDialog.setProgress(percent);	
	}
	
	/**
	 * Saves the flag so a recreated instance knows a download is in progress; the retained
	 * fragment keeps running across the change.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState){
	    super.onSaveInstanceState(outState);
	    outState.putBoolean("Mytask",isTaskRunning);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    isTaskRunning = savedInstanceState.getBoolean("Mytask");
	}
}
