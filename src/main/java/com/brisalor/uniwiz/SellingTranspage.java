/*
 * Runs one sale screen: it reads the product code, description and product list key from the
 * launching intent, collects the buyer's number (plus an extra amount for the GMXMAX and TMXMAX
 * codes) and stores the sale inputs on the SMSManager singleton. onResume derives an RRN and an
 * auth value from the stored credentials and the current time, and writes both back to the
 * singleton. onClick then attaches a retained SellingTranspageHandler fragment, whose onPreExecute
 * and onPostExecute callbacks show a progress dialog and then map the result code to a message
 * dialog. okClicked chooses between the main page and a logout path based on the stored sell
 * status, while a receiver registered in onResume closes the page on a logout broadcast.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the TaskCallbacks target for the worker fragment and as the click listener of the sell
 * button.
 */
public class SellingTranspage extends FragmentActivity implements View.OnClickListener, SellingTranspageHandler.TaskCallbacks{
	
	TextView optionalAmount, buyersTextView,reSult;
	/**
	 * Static, so these views and strings are shared by every instance of the activity rather than
	 * held per instance.
	 */
	static EditText buyer, optionalparam;
	/**
	 * Most of these are filled from the SMSManager singleton in onCreate, or computed in onResume
	 * and onClick; buyersN, prod, title and message also survive recreation through the
	 * saved-state bundle.
	 */
	static String Pcode,buyersN,uid,use,pas,product,rrn1,message,title,encryptuserpass,encryptrrn,
	              finalrrn1,auth,pid,sid,balance,prod;
	
	Boolean isInternetPresent = false;
	
	/**
	 * A static parser shared by every instance; onResume also builds local LCtransHandler
	 * instances that shadow it inside two of its try blocks.
	 */
	static LCtransHandler parser = new LCtransHandler();  
	private static final String TAG = SellingTranspage.class.getName();	
	private ProgressDialog pDialog;
	
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	SellingTranspageHandler mTaskFragment;
	ConnectivityReceivers cd;
	Context context;
	/**
	 * Set while the worker fragment is between onPreExecute and onPostExecute; it decides whether
	 * onResume rebuilds the auth value or re-shows the progress dialog.
	 */
	private boolean isTaskRunning = false;
	/**
	 * Set once a result has arrived, so a later onResume clears isTaskRunning instead of showing
	 * the spinner again.
	 */
	private boolean ResultDialogIsNowPresent = false;
	/**
	 * Becomes true once the logout receiver has been unregistered or a logout broadcast has been
	 * sent, so onPause does not unregister it a second time, which Android rejects with
	 * IllegalArgumentException.
	 */
	private boolean DisableReceiver = false;
	int dialogstatus,orientationfirst;
	
	/**
	 * Holds the most recently constructed instance as a plain Object.
	 */
	public static Object logout;
	
	public SellingTranspage(){
		logout = this;
    }
	public ControlApplication getApp() {
        return (ControlApplication) getApplication();
	}
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Forwards every touch to the application object through touch(), before the interaction
        // is logged.
        getApp().touch();
        Log.d(TAG, "User interaction to " + toString());
    }
	@Override 
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.sellingtranspage);	
		// Keeps the screen on while this page is visible, so it does not sleep during a sale.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		buyersTextView = (TextView) findViewById(R.id.textView2);
		optionalAmount = (TextView) findViewById(R.id.tvAmount);
		optionalparam = (EditText) findViewById(R.id.etOptionalParam);
		buyer = (EditText) findViewById(R.id.etBuyersNum);
		

		Button sellNow = (Button) findViewById(R.id.tbSellnow);
		sellNow.setOnClickListener(this);
		buyer.requestFocus();
		
		getIntent().getSerializableExtra("MyClass");
		Bundle from = getIntent().getExtras();
		String desc = from.getString("Desc1");
		TextView tv1 = (TextView) findViewById(R.id.tvDesc);
		tv1.setText(desc);
	
		balance = GLOBALVARIABLE.getBALANCE();
		use = GLOBALVARIABLE.getUSERNAME();
		pas = GLOBALVARIABLE.getPASSWORD();
		uid = GLOBALVARIABLE.getUSERID();
		pid = GLOBALVARIABLE.getPID();
		sid = GLOBALVARIABLE.getSID();
		// Pcode must be present in the extras, because the branch below calls equalsIgnoreCase on
		// it directly.
		String code = from.getString("Code1");
		Pcode= code;
		product = from.getString("smP");
		
		cd = new ConnectivityReceivers(getApplicationContext());
			
		// Only these two codes show the amount field; every later check in onClick reads the
		// visibility of optionalAmount to tell the two kinds of sale apart.
		if(Pcode.equalsIgnoreCase("GMXMAX")){
			optionalparam.setVisibility(View.VISIBLE);
			optionalAmount.setVisibility(View.VISIBLE);
		}else if(Pcode.equalsIgnoreCase("TMXMAX")){
			optionalparam.setVisibility(View.VISIBLE);
			optionalAmount.setVisibility(View.VISIBLE);	
		}else{
			optionalparam.setVisibility(View.GONE);
			optionalAmount.setVisibility(View.GONE);
			// For these four codes the buyer field is relabelled as an account number; its input
			// is still stored through setBnumber.
			if (Pcode.equalsIgnoreCase("START290")||Pcode.equalsIgnoreCase("BASIC390")||Pcode.equalsIgnoreCase("SD430")||Pcode.equalsIgnoreCase("HD590")){
				buyersTextView.setText("Account Number");
			}
		}
	
	  }
	  @Override
	    protected void onResume() {
	    super.onResume();
		
		context = SellingTranspage.this;
		// Registers on each resume because onPause unregisters on each pause, so the two calls
		// always stay paired.
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
	    
		// When no task is running, the RRN and auth value are rebuilt from the current time, so
		// each fresh resume yields a new pair.
		if(!isTaskRunning){
			StringBuilder user =  new StringBuilder(use);
			// The username, password and a fixed key are joined and then passed through
			// userpassrrnMD5; if that call throws, encryptuserpass keeps its previous value.
			String userpass = user + pas + "SECRET_KEY_PLACEHOLDER";
			try {
				LCtransHandler parser = new LCtransHandler();
				encryptuserpass = parser.userpassrrnMD5(userpass);//USERNAME+ PASSWORD + SECRETEKEY 
			} catch (Exception e){
				e.printStackTrace();
			}
			
			Date CurrentDate = new Date();//LCAP + USERID + YYYYMMDDhhmmss
			final String [] DATE_FORMATS = {"yyyyMMddHHmmss"};
			// The array holds a single pattern, so the loop runs once and sets rrn1 a single time.
			for (String format: DATE_FORMATS){
				final SimpleDateFormat sdf1 =new SimpleDateFormat(format, Locale.US);
			    final String date = sdf1.format(CurrentDate);
				// For a uid of "17", rrn1 is "LCAP17" followed by the 14-digit timestamp; it is
				// also stored on the singleton as the RRN.
				rrn1 = "LCAP" + uid+ date;
				GLOBALVARIABLE.setRRN(rrn1);
			}
			
			try {
				encryptrrn = parser.userpassrrnMD5(rrn1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			StringBuilder finalrrn = new StringBuilder(encryptuserpass);
			// The processed RRN comes first and the processed credentials second; the joined
			// string is processed again to give the auth value.
			String finalRRN = encryptrrn + finalrrn;
			
			try {
				LCtransHandler parser = new LCtransHandler();
			    finalrrn1 = parser.userpassrrnMD5(finalRRN); //LCAP + USERID + DATE + PASSWORD + SECRETKEY
			    GLOBALVARIABLE.setAuth(finalrrn1);
			} catch (Exception e){
				e.printStackTrace();
			}
			
		}else if(ResultDialogIsNowPresent){
			// A result arrived while the page was away, so only the running flag is cleared and
			// the spinner is not shown again.
			isTaskRunning =false;
		}else{
		// The task is still running after a pause or a rotation; onPause dismissed the old dialog,
		// so a new one is shown here.
		showProgressDialog();
		}
	    
	 }
	  @Override
	  protected void onPause(){
	        super.onPause();
	        // Only a running task has a dialog to dismiss; pDialog stays null until
	        // showProgressDialog first runs.
	        if (isTaskRunning){
		        pDialog.dismiss();
	        }
	        if(!DisableReceiver){
	        	unregisterReceiver(LOGOUT_Reciver);}
	    }
	  //AFTER CLICK THE SELL NOW BUTTON
	  @Override
	  public void onClick(View v) {
	  	// Connectivity is checked first; without it, only the no-connection dialog is shown and
	  	// nothing is stored.
	  	isInternetPresent = cd.isConnectingToInternet();
	  	//checkInternetConnection
		if(isInternetPresent){

			String buyers = buyer.getText().toString();
	    	String amount = optionalparam.getText().toString();
	    	
	    	// A visible amount field means a GMXMAX or TMXMAX sale, which also needs the amount to
	    	// be filled in.
	    	if(optionalAmount.getVisibility() == View.VISIBLE){
	    		
	    		
	    		// matches("") is true only for an empty string, so input made of spaces passes
	    		// this check.
	    		if(buyers == null || buyers.matches("")){
		        	LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.toas_warning_medium,(ViewGroup) findViewById(R.id.toast_layout_warning1));
					TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
					text.setText("Please enter buyer's number");
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
					buyer.requestFocus();
		        }else 
		        	if(amount == null || amount.matches("")){
		        	// Same warning toast as the buyer check, but focus moves to the amount field.
		        	LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.toas_warning_medium,(ViewGroup) findViewById(R.id.toast_layout_warning1));
					TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
					text.setText("Please enter an amount from 15 to 150");
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
					optionalparam.requestFocus();
		        }
		        else{
		        	String buyersnum = buyer.getText().toString();
		        	buyersN = buyersnum;//textbox buyersNumber
			    	String optionalparam1 = optionalparam.getText().toString();
			    	StringBuilder code = new StringBuilder(Pcode);
			    	// The product sent is the code with the typed amount appended: Pcode "GMXMAX"
			    	// with amount "50" gives "GMXMAX50".
			    	prod = code + optionalparam1;
			    	System.out.println(prod);
			    	GLOBALVARIABLE.setProd(prod); 
			    	GLOBALVARIABLE.setBnumber(buyersN);                   							
			    	
			    	// The tag lets a recreated activity find the retained fragment instead of
			    	// creating a second one.
			    	FragmentManager fm = getSupportFragmentManager();
					mTaskFragment = (SellingTranspageHandler)fm.findFragmentByTag("taskSellingTranspageHandler");
					if (mTaskFragment == null) {
						mTaskFragment = new SellingTranspageHandler();
						fm.beginTransaction().add(mTaskFragment,"taskSellingTranspageHandler").commit();
						// Added at once, so a second tap finds it.
						fm.executePendingTransactions();
					}
					
					// The toast is shown after the fragment is attached and does not wait for its
					// result.
					LayoutInflater inflater = getLayoutInflater();
		    	    View layout = inflater.inflate(R.layout.toast_layout_success,(ViewGroup) findViewById(R.id.toast_layout_success));
		    	    TextView text = (TextView) layout.findViewById(R.id.Toasttest2);
		    	    text.setText("Please do not cancel, while transaction is being processed");
		    	    Toast toast = new Toast(getApplicationContext());
		    	    toast.setDuration(Toast.LENGTH_LONG);
		    	    toast.setView(layout);
		    	    toast.show();	
		        }
	    	}else{
	    		
	    		// For fixed-price products only the buyer field is checked.
	    		if(buyers == null || buyers.matches("")){
		        	LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.toas_warning_medium,(ViewGroup) findViewById(R.id.toast_layout_warning1));
					TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
					text.setText("Please enter buyer's number");
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
					buyer.requestFocus();
		        }else{	    		
	    		String buyersnum = buyer.getText().toString();
	    			    	
		    	buyersN = buyersnum;//textbox buyersNumber               							    	
		    	GLOBALVARIABLE.setBnumber(buyersN);
		    	// The bare product code is stored, with no amount appended.
		    	GLOBALVARIABLE.setProd(Pcode);//mgagamit kapag pinindot na ang SELL button                       							
		    
		    	FragmentManager fm = getSupportFragmentManager();
		    	mTaskFragment = (SellingTranspageHandler)fm.findFragmentByTag("taskSellingTranspageHandler");
		    	if (mTaskFragment == null) {
		    		mTaskFragment = new SellingTranspageHandler();
		    		fm.beginTransaction().add(mTaskFragment,"taskSellingTranspageHandler").commit();
		    		fm.executePendingTransactions();
		    	}
		    					
		    	LayoutInflater inflater = getLayoutInflater();
		    	View layout = inflater.inflate(R.layout.toast_layout_success,(ViewGroup) findViewById(R.id.toast_layout_success));
		    	TextView text = (TextView) layout.findViewById(R.id.Toasttest2);
		    	text.setText("Please do not cancel, while transaction is being processed");
		    	Toast toast = new Toast(getApplicationContext());
		    	toast.setDuration(Toast.LENGTH_LONG);
		    	toast.setView(layout);
		    	toast.show();
		        }
		    }	    			
		}else{
        	// These are locals that shadow the title and message fields, so the saved state is
        	// left as it was.
        	String title = "No Internet Connection";
        	String message = "You don't have internet connection.";
        	DialogFragmentHandlerforSelling myDialogFragment = DialogFragmentHandlerforSelling.newInstance(title, message);
			myDialogFragment.setCancelable(false);
		    myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");
        }		
	  }	  	  
	  //AFTER THE CLICK SELLING NOW TO PROCEED WITH SELLING PROCESS THIS ARE THE SEQUENCES
	  @Override
	  public void onPreExecute() {
		// Shows the spinner before setting the flag, so onPause sees isTaskRunning only once a
		// dialog exists.
		showProgressDialog();
		isTaskRunning = true;
	  }
	  @Override
	  public void onPostExecute(String content) {
		// Dismisses the spinner for every result, including a null one.
		pDialog.dismiss();
		ResultDialogIsNowPresent = true;
		System.out.println(content + " selling");
		// A null result shows no dialog, although ResultDialogIsNowPresent is already set.
		if(content != null){
		// The code "0" is read as success, and the dialog is built from the buyer number, product,
		// TID and balance held on the singleton.
		if(content.equalsIgnoreCase("0")){
			final String buyerNumber = GLOBALVARIABLE.getBnumber();
			final String Product = GLOBALVARIABLE.getProd();
			// The TID is shown to the user as the reference number.
			final String WBreference = GLOBALVARIABLE.getTID();
			final String Balance = GLOBALVARIABLE.getBALANCE();
			
			title = "Transaction Details";
    		message = "You have successfully sold " + Product + ", to buyer's no. " + buyerNumber + " with reference # " +
					WBreference + ". Your Current Balance is " + Balance ;
			
			DialogFragmentHandlerforSelling myDialogFragment = DialogFragmentHandlerforSelling.newInstance(title, message);
    		myDialogFragment.setCancelable(false);
    		myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");
		}else if (content.equalsIgnoreCase("215")){
			
			  title = "Transaction Details";
	    		message = "Invalid Product Code!";
	    	    
	    		DialogFragmentHandlerforSelling myDialogFragment = DialogFragmentHandlerforSelling.newInstance(title, message);
	    		myDialogFragment.setCancelable(false);
	    		myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");	
		}else if(content.equalsIgnoreCase("NONET")){
			    
					title = "Transaction Details";
		    		message = "Connection error, please check your balance before making another transaction.";
		    	    
		    		DialogFragmentHandlerforSelling myDialogFragment = DialogFragmentHandlerforSelling.newInstance(title, message);
		    		myDialogFragment.setCancelable(false);
		    		myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");	
		}else if(content.equalsIgnoreCase("222")){
			
			  title = "Transaction Details";
	    		message = "Problem on parsing 222. Please contact customer support!";
	    	    
	    		DialogFragmentHandlerforSelling myDialogFragment = DialogFragmentHandlerforSelling.newInstance(title, message);
	    		myDialogFragment.setCancelable(false);
	    		myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");	
						
		}else if(content.equalsIgnoreCase("223")){
			
			  title = "Transaction Details";
	    		message = "Problem on parsing 223. Please contact customer support!";
	    	    
	    		DialogFragmentHandlerforSelling myDialogFragment = DialogFragmentHandlerforSelling.newInstance(title, message);
	    		myDialogFragment.setCancelable(false);
	    		myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");
			
		} else{
				// Any code not matched above falls back to the error text stored on the singleton.
				final String ERR = GLOBALVARIABLE.getERR();
				
				title = "Transaction Details";
	    		message = ERR;
	    	    
	    		DialogFragmentHandlerforSelling myDialogFragment = DialogFragmentHandlerforSelling.newInstance(title, message);
	    		myDialogFragment.setCancelable(false);
	    		myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");
			} 
		}
	  }
	  
	  @Override
		public void onRestoreInstanceState(Bundle savedInstanceState) {
	  		super.onRestoreInstanceState(savedInstanceState);
			// These keys match the ones written in onSaveInstanceState, so after a rotation the
			// flags that steer onResume are the ones saved.
			message= savedInstanceState.getString("message1");
			title= savedInstanceState.getString("title1");
			prod= savedInstanceState.getString("prod1");
			buyersN= savedInstanceState.getString("buyers1");
			isTaskRunning = savedInstanceState.getBoolean("Mytask");
			ResultDialogIsNowPresent = savedInstanceState.getBoolean("ResultDialog");
	  }
	  
	  @Override
		public void onSaveInstanceState(Bundle outState) {
			// Saves the running and result flags so that onResume can tell, after recreation,
			// whether to show the spinner again.
			super.onSaveInstanceState(outState);
			outState.putString("message1", message);
			outState.putString("title1", title);
			outState.putString("prod1",prod);
			outState.putString("buyers1",buyersN);
			outState.putBoolean("Mytask", isTaskRunning);
			outState.putBoolean("ResultDialog", ResultDialogIsNowPresent);
		}
	 
	 //PROGRESSDIALOG
	private void showProgressDialog() {
		// Creates a new ProgressDialogKo on each call and replaces the old reference; the caller
		// must dismiss the previous dialog first.
		pDialog = new ProgressDialogKo(this);
		pDialog.setIcon(R.drawable.notificationlogo);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressrotatebar));
		pDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);             
		pDialog.setTitle("Processing Request");
		pDialog.setMessage("Please wait...");
		// The dialog cannot be dismissed by a touch or the back key, so only onPause or
		// onPostExecute closes it.
		pDialog.setCanceledOnTouchOutside(false);
	    pDialog.setCancelable(false);
	    pDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	    pDialog.show();
	   
	}
	//BACK GOES TO THE PRODUCT LIST
	@Override
	public void onBackPressed(){
			// Returns to the product list and finishes this page, so it is not left on the back
			// stack.
			Intent intent7 = new Intent(this,ProductLists.class);
	        Bundle b7 = new Bundle();
	        // Passes back the same "smP" value that onCreate read, so the list reopens on the same
	        // product set.
	        b7.putString("smP", product.intern());
	        intent7.putExtras(b7);
	        startActivity(intent7);
	        finish();
	  }
	//okClicked ONLY SHOW BUTTON WHEN THE RESULT MESSAGE POP UP
		public void okClicked(){
        			// A sell status of "0" returns to the main page; any other value, null
        			// included, goes down the logout path.
        			if("0".equalsIgnoreCase(GLOBALVARIABLE.getSELLSTATUS())){ 
        				Intent intent1 = new Intent(this,MainPage.class);
		        		startActivity(intent1);
		        		finish();
		        	}else{
		        		// Broadcasts the logout action that every registered page listens for;
		        		// context was set in onResume.
		        		Intent i = new Intent(Splash.FINSIH_ACTION);
						i.putExtra("FINISH", "ACTION.FINISH.LOGOUT");
						context.sendBroadcast(i);
						// Set before finish so that onPause skips the unregister, since the
						// receiver may already have removed itself on this broadcast.
						DisableReceiver = true;
						Intent logout = new Intent(getApplicationContext(),OptionPage.class);
						startActivity(logout);
						// Calls done() on the application object before this page finishes.
						getApp().done();
						finish();
					}
		}
		// FINISHES THIS PAGE WHEN A LOGOUT BROADCAST IS RECEIVED
		private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {

			// Reacts only to the "ACTION.FINISH.LOGOUT" extra on the Splash finish action.
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				String received = arg1.getStringExtra("FINISH");
				if (received.equalsIgnoreCase("ACTION.FINISH.LOGOUT")){
					finish();
					// Unregisters here and sets the flag at once, so the onPause that follows
					// finish does not unregister it again.
					unregisterReceiver(LOGOUT_Reciver);
					DisableReceiver = true;
					}
			}
		};
}
