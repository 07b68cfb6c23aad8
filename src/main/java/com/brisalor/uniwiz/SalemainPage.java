/*
 * Shows nine product buttons and, on a tap, opens ProductLists with a short category code under
 * the extra key "smP", then closes itself. The back key opens SmSmainpage instead, and a broadcast
 * on Splash.FINSIH_ACTION carrying the logout text also closes the screen. The logout receiver is
 * registered once in onCreate. Each exit path unregisters it before finish, and onDestroy
 * unregisters it only when the activity is not finishing, so it is released once per instance.
 * onResume records the display rotation and onPause compares against it, and every user touch is
 * reported to ControlApplication.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

public class SalemainPage extends Activity implements View.OnClickListener{
	
	private static final String TAG = SalemainPage.class.getName();
	
	/**
	 * The cast only succeeds when the app's Application object is a ControlApplication; otherwise
	 * it throws ClassCastException.
	 */
	public ControlApplication getApp() {
	        return (ControlApplication) getApplication();
	    }
	
	 /**
	  * Android calls this before dispatching each touch or key event, so
	  * ControlApplication.touch() runs on every interaction with this screen.
	  */
	 @Override
	    public void onUserInteraction() {
	        super.onUserInteraction();
	        getApp().touch();
	        Log.d(TAG, "User interaction to " + toString());
	 }
	
	
	/**
	 * Set to this in onCreate and used only there to register the receiver.
	 */
	Context context;
	
	
	/**
	 * Holds the Display.getRotation value read in onResume. onPause compares against it to detect
	 * a turn of the screen.
	 */
	int orientationfirst;
	
	////////////////////////////////////////////// FINISH ACTVITY////////////////
	
	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the extra "FINISH" equal to "ACTION.FINISH.LOGOUT", ignoring case, closes the
			// screen; any other text leaves it open.
			String action = intent.getStringExtra("FINISH");
			if (action.equalsIgnoreCase("ACTION.FINISH.LOGOUT")) {
				// finish comes first, so isFinishing is already true by onDestroy and the receiver
				// is not unregistered a second time.
				SalemainPage.this.finish();
				unregisterReceiver(LOGOUT_Reciver);

			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		// Registered before super.onCreate and before any click can run, because each exit path
		// below assumes it is registered.
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(
				Splash.FINSIH_ACTION));

		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.salemainpage);
	
		// All nine buttons share this activity as their listener, and onClick tells them apart by
		// view id. A new button needs both a listener here and a case there.
		Button smart = (Button) findViewById(R.id.tbsmartPSMS);
		Button globe = (Button) findViewById(R.id.tbglobePSMS);
		Button sun = (Button) findViewById(R.id.tbsunPSMS);
		Button callprod = (Button) findViewById(R.id.tbcallcardSMS);
		Button gameprod = (Button) findViewById(R.id.tbgamecardSMS);
		Button satellite = (Button) findViewById(R.id.tbsatelliteSMS);
		Button internet = (Button) findViewById(R.id.tbinternetSMS);
		Button portal = (Button) findViewById(R.id.tbportalSMS);
		Button others = (Button) findViewById(R.id.tbotherSMS);
		
////////////////////////////////////// ON CLICK LISTENER////////////////////////////////////
		
		smart.setOnClickListener(this);
		globe.setOnClickListener(this);
		sun.setOnClickListener(this);
		callprod.setOnClickListener(this);
		gameprod.setOnClickListener(this);
		satellite.setOnClickListener(this);
		internet.setOnClickListener(this);
		portal.setOnClickListener(this);
		others.setOnClickListener(this);
		
		
	}

	
	
	 @Override
	    public void onClick(View arg0) {
	        // Each case follows the same pattern: put the code under "smP", start ProductLists,
	        // unregister, animate and finish. For example, tapping tbglobePSMS sends "globeP".
	        switch(arg0.getId()) {
	           
	        ////////////////////////////////////////SMART/////////////////////////////////    
	            case R.id.tbsmartPSMS:{
	            	String smart = "smartP";
	                Intent intent = new Intent(SalemainPage.this,ProductLists.class);
	                Bundle bundle = new Bundle();
	                bundle.putString("smP", smart.intern());
	                intent.putExtras(bundle);
	        		startActivity(intent);
	        		// Unregistered here, before finish, because onDestroy skips the unregister
	        		// once the activity is finishing.
	        		unregisterReceiver(LOGOUT_Reciver);
	        		// Called after startActivity so the transition uses this slide for the
	        		// incoming screen; 0 gives this screen no exit animation.
	        		overridePendingTransition(R.animator.sliderightoleftbackground, 0);
	        		finish();
	                break;
	                }
	            
	            case R.id.tbglobePSMS:{
	            	String globe = "globeP";
	                Intent intentg1 = new Intent(SalemainPage.this,ProductLists.class);
	                Bundle bundleg1 = new Bundle();
	                bundleg1.putString("smP", globe.intern());
	                intentg1.putExtras(bundleg1);
	                startActivity(intentg1);
	                unregisterReceiver(LOGOUT_Reciver);
	                overridePendingTransition(R.animator.sliderightoleftbackground, 0);
	                finish();
	                break;
	                }
	            
	            case R.id.tbsunPSMS:{
	            	String sun = "sunP";
	                Intent intents2 = new Intent(SalemainPage.this,ProductLists.class);
	                Bundle bundles2 = new Bundle();
	                bundles2.putString("smP", sun.intern());
	                intents2.putExtras(bundles2);
	                startActivity(intents2);
	                unregisterReceiver(LOGOUT_Reciver);
	                overridePendingTransition(R.animator.sliderightoleftbackground, 0);
	                finish();
	                break;
	                }
	            case R.id.tbgamecardSMS:{
	            	String game = "gamecardP";
	                Intent intent2 = new Intent(SalemainPage.this,ProductLists.class);
	                Bundle bundle2 = new Bundle();
	                bundle2.putString("smP", game.intern());
	                intent2.putExtras(bundle2);
	                startActivity(intent2);
	                unregisterReceiver(LOGOUT_Reciver);
	                overridePendingTransition(R.animator.sliderightoleftbackground, 0);
	                finish();
	                break;
	                }
	            case R.id.tbportalSMS:{
	    
	            	// The code sent is "protalP", so ProductLists must compare against this exact
	            	// spelling for this button.
	            	String portal = "protalP";
	                Intent intent5 = new Intent(SalemainPage.this,ProductLists.class);
	                Bundle bundle5 = new Bundle();
	                bundle5.putString("smP", portal.intern());
	                intent5.putExtras(bundle5);
	                startActivity(intent5);
	                unregisterReceiver(LOGOUT_Reciver);
	                overridePendingTransition(R.animator.sliderightoleftbackground, 0);
	                finish();
	                break;
	                }
	            case R.id.tbinternetSMS:{
	            	String internet = "internetP";
	                Intent intent3 = new Intent(SalemainPage.this,ProductLists.class);
	                Bundle bundle3 = new Bundle();
	                bundle3.putString("smP", internet.intern());
	                intent3.putExtras(bundle3);
	                startActivity(intent3);
	                unregisterReceiver(LOGOUT_Reciver);
	                overridePendingTransition(R.animator.sliderightoleftbackground, 0);
	                finish();
	                break;
	                }
	            // This case has no overridePendingTransition call, so the platform's default
	            // transition is used here.
	            case R.id.tbcallcardSMS:{
	            	String call = "callcardP";
	                Intent intent1 = new Intent(SalemainPage.this,ProductLists.class);
	                Bundle bundle1 = new Bundle();
	                bundle1.putString("smP", call.intern());
	                intent1.putExtras(bundle1);
	                startActivity(intent1);
	                unregisterReceiver(LOGOUT_Reciver);
	                finish();
	                break;
	                }
	            case R.id.tbotherSMS:{
	            	String otherprod = "otherP";
	                Intent intent6 = new Intent(SalemainPage.this,ProductLists.class);
	                Bundle bundle6 = new Bundle();
	                bundle6.putString("smP", otherprod.intern());
	                intent6.putExtras(bundle6);
	                startActivity(intent6);
	                unregisterReceiver(LOGOUT_Reciver);
	                overridePendingTransition(R.animator.sliderightoleftbackground, 0);
	                finish();
	                break;
	                }
	            case R.id.tbsatelliteSMS:{
	            	String satellite = "satelliteP";
	                Intent intent4 = new Intent(SalemainPage.this,ProductLists.class);
	                Bundle bundle4 = new Bundle();
	                bundle4.putString("smP", satellite.intern());
	                intent4.putExtras(bundle4);
	                startActivity(intent4);
	                unregisterReceiver(LOGOUT_Reciver);
	                overridePendingTransition(R.animator.sliderightoleftbackground, 0);
	                finish();
	                break;
	                }
	            // Any other view id does nothing, and the receiver stays registered.
	            default:
	                break;
	        }
	    }
	
	 @Override
	 public void onBackPressed() {
	     
		 // Back does not return to an earlier stack entry. It starts SmSmainpage explicitly with
		 // the opposite slide, then unregisters and finishes like the button paths.
		 Intent intent7 = new Intent(SalemainPage.this,SmSmainpage.class);
		 startActivity(intent7);
		 unregisterReceiver(LOGOUT_Reciver);
         overridePendingTransition(R.animator.slidelefttorightbackground, 0);
		 finish();
	 }
	 
	///////////////////////////// rotate screen
	 @Override
	    protected void onResume() {
	        super.onResume();
	        
	        // getRotation reports the turn relative to the device's natural orientation, such as
	        // Surface.ROTATION_0 or ROTATION_90.
	        Display d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	            orientationfirst= d.getRotation();

	    }
	 
	 @Override
	    protected void onPause() {
	        super.onPause();
	        
	         Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	         // Read again on pause. A different value from the one stored in onResume means the
	         // screen turned while this activity was shown.
	         int orientation = display.getRotation();
	         // A rotation change normally recreates the activity; onDestroy releases the receiver.
	         if (orientation != orientationfirst)
	         {
	             Toast toast = Toast.makeText(getApplicationContext(), "Screen has rotate", Toast.LENGTH_LONG);
	             toast.show();
	          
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
