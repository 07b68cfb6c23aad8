/*
 * Menu of product categories: each category button opens ProductLists with its "smP" string,
 * except the eloads button, which opens EloadProducts. Home and Back go to MainPage, and logout
 * broadcasts the finish action and opens OptionPage. Creation registers the logout receiver and
 * stores "000" as the application's web-eload status, which ProductLists reads to pick its Back
 * target. Leaving through any button other than logout, or through Back, unregisters the receiver
 * before finishing.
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

public class ProductSelection extends Activity implements View.OnClickListener {
	private static final String TAG=ProductSelection.class.getName();
	String bal, user, pass, uid, pid, sid;
	/**
	 * Fixed at "000" and pushed to the application in onCreate.
	 */
	String webeloadstat = "000";
	int orientationfirst;
	Context context;
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	/**
	 * The cast holds only while the application class is ControlApplication.
	 */
	public ControlApplication getApp() { return (ControlApplication)this.getApplication();}
    @Override
    public void onUserInteraction() {
         super.onUserInteraction();
         // Each touch or key press here is reported to the application through touch().
         getApp().touch();
         Log.d(TAG, "User interaction to " + this.toString());
       }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productselections);
		
		context=this;
		// Listens for the same action the logout button broadcasts, so pressing logout also
		// reaches this screen's own receiver.
		context.registerReceiver(LOGOUT_Reciver,new IntentFilter(Splash.FINSIH_ACTION));
		Button eloadsButton = (Button) findViewById(R.id.tbELOADS);
		Button callcardButton = (Button) findViewById(R.id.tbCALLCARD);
		Button gamecardButton = (Button) findViewById(R.id.tbGAMECARD);
		Button internetButton = (Button) findViewById(R.id.tbINTERNET);
		Button satelliteButton = (Button) findViewById(R.id.tbSATELLITE);
		Button portalButton = (Button) findViewById(R.id.tbPORTAL);
		Button otherProductsButton = (Button) findViewById(R.id.tbOTHERProducts);
		Button logouticon = (Button) findViewById(R.id.tblogouticon);
	    Button Home = (Button) findViewById(R.id.tbHome);
		
		// This activity is the one listener for every button; onClick dispatches on the view id.
		eloadsButton.setOnClickListener(this);callcardButton.setOnClickListener(this);
		gamecardButton.setOnClickListener(this);	internetButton.setOnClickListener(this);
		satelliteButton.setOnClickListener(this);portalButton.setOnClickListener(this);
		otherProductsButton.setOnClickListener(this); logouticon.setOnClickListener(this);
		logouticon.setOnClickListener(this); Home.setOnClickListener(this);
	     bal=GLOBALVARIABLE.getBALANCE();
		user=GLOBALVARIABLE.getUSERNAME();pass=GLOBALVARIABLE.getPASSWORD();uid=GLOBALVARIABLE.getUSERID();
		pid=GLOBALVARIABLE.getPID();
		// Setting "000" here means a ProductLists reached from this menu treats the status as not
		// "333" and returns here on Back.
		sid=GLOBALVARIABLE.getSID();getApp().setWebEloads(webeloadstat);
	}
	
	/**
	 * Finishes and unregisters only when the "FINISH" extra is "ACTION.FINISH.LOGOUT", so
	 * onDestroy, seeing isFinishing() true, will not unregister it again.
	 */
	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			
			String action_finish = arg1.getStringExtra("FINISH");
			Log.v(TAG, action_finish);
			if (action_finish.equalsIgnoreCase("ACTION.FINISH.LOGOUT")){
				finish();unregisterReceiver(LOGOUT_Reciver);
			}
		}
	};
	@Override
	public void onClick(View v) {
		// Every navigation case unregisters the receiver before finish(), except logout, which
		// leaves that to the receiver catching its own broadcast.
		switch (v.getId()) {
			case R.id.tbELOADS:
				       Intent intent = new Intent(ProductSelection.this,EloadProducts.class); startActivity(intent);
		                   unregisterReceiver(LOGOUT_Reciver); finish();
				              break;
			// These strings must match what ProductLists checks: "callcardP" selects the callcard
			// title and also names the XML elements listed.
			case R.id.tbCALLCARD:String call="callcardP"; Intent intent1 = new Intent(ProductSelection.this,ProductLists.class); 
				                   Bundle b =new Bundle(); b.putString("smP",call.intern());
				                   intent1.putExtras(b); startActivity(intent1);
					               unregisterReceiver(LOGOUT_Reciver); finish();
					               break;
			case R.id.tbGAMECARD:String game="gamecardP"; Intent intent2 = new Intent(ProductSelection.this,ProductLists.class);
				            	   Bundle b2 =new Bundle(); b2.putString("smP",game.intern());
				                   intent2.putExtras(b2); startActivity(intent2);
				                   unregisterReceiver(LOGOUT_Reciver); finish();
				             	  break;
			case R.id.tbINTERNET:String internet="internetP"; Intent intent3 = new Intent(ProductSelection.this,ProductLists.class);
		            			Bundle b3 =new Bundle(); b3.putString("smP",internet.intern());
		                        intent3.putExtras(b3); startActivity(intent3);
		                        unregisterReceiver(LOGOUT_Reciver); finish();
				              	  break;
			case R.id.tbSATELLITE:String satellite="satelliteP"; Intent intent4 = new Intent(ProductSelection.this,ProductLists.class);
  			                      Bundle b4 =new Bundle(); b4.putString("smP",satellite.intern());
                                    intent4.putExtras(b4); startActivity(intent4);
                                    unregisterReceiver(LOGOUT_Reciver); finish();
					              	  break;
			// "protalP" is spelled the same way ProductLists tests it, so the portal title bar is
			// chosen.
			case R.id.tbPORTAL:String portal="protalP"; Intent intent5 = new Intent(ProductSelection.this,ProductLists.class);
				                     Bundle b5 =new Bundle(); b5.putString("smP",portal.intern());
				                     intent5.putExtras(b5); startActivity(intent5);
					                 unregisterReceiver(LOGOUT_Reciver); finish();
					              	  break;
			// "otherP" matches no title case in ProductLists, so it gets titlebar_other; its rows
			// still come from <otherP> elements.
			case R.id.tbOTHERProducts:String otherprod="otherP"; Intent intent6 = new Intent(ProductSelection.this,ProductLists.class);
                                          Bundle b6 =new Bundle(); b6.putString("smP",otherprod.intern());
                                          intent6.putExtras(b6); startActivity(intent6); unregisterReceiver(LOGOUT_Reciver); finish();
					              	      break;
			case R.id.tblogouticon:
				                          // Broadcasting first closes every screen registered for
				                          // this action before OptionPage opens and the
				                          // application's done() runs.
				                          Intent i = new Intent(Splash.FINSIH_ACTION); 
                                          i.putExtra("FINISH", "ACTION.FINISH.LOGOUT");
                                     context.sendBroadcast(i);
                                          Intent logout = new Intent(getApplicationContext(),OptionPage.class); startActivity(logout); getApp().done();
                                          finish();
                                          
                                     break;
			case R.id.tbHome:  Intent intent8 = new Intent(ProductSelection.this,MainPage.class); startActivity(intent8);unregisterReceiver(LOGOUT_Reciver);finish();
         	     break;

		}
	}

	@Override
	public void onBackPressed() {

		 // Back always returns to MainPage, never to the previous screen in the task, and the
		 // receiver is unregistered before finish() so onDestroy skips it.
		 Intent intent7 = new Intent(ProductSelection.this,MainPage.class);
	     		                                                                                    unregisterReceiver(LOGOUT_Reciver); startActivity(intent7);     
		
	                                                                                                      	     finish();
	}
	@Override
	protected void onResume() {
		   super.onResume();
		    WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		   Display display = wm.getDefaultDisplay();
		   // Recorded here so onPause can tell whether the display rotation changed while this
		   // screen was shown.
		   orientationfirst = display.getRotation();
		}
	@Override
	protected void onPause() {
		super.onPause();
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		   Display display = wm.getDefaultDisplay();
		   int orientation = display.getRotation();
		   
		   
		   // A rotation differing from the one seen at onResume triggers the toast.
		   if (orientation !=orientationfirst){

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
