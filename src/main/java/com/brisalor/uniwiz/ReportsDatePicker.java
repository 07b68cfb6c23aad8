/*
 * Lets the user pick a start and an end date for a sales report, then opens ViewReports with a
 * report URL built from ids held by SMSManager. onCreate fills both date labels with today and
 * checks connectivity. The two change-date buttons each open a dialog whose picker writes one
 * label. The proceed button parses both labels, accepts a span of zero to six days and starts the
 * report screen. A logout broadcast received while the screen is open finishes it.
 */
package com.brisalor.uniwiz;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportsDatePicker extends FragmentActivity implements View.OnClickListener { 

private static final String TAG = ReportsDatePicker.class.getName();
	
	/**
	 * Casts the Application object, so it works only when the app's Application class is
	 * ControlApplication; any other class throws ClassCastException.
	 */
	public ControlApplication getApp() {
		 	return (ControlApplication) this.getApplication();
	   }	
	
	@Override
	  public void onUserInteraction(){
		super.onUserInteraction(); 
		getApp().touch();
	    Log.d(TAG, "User interaction to " + this.toString());
	  } 
	
	
	/**
	 * A shared singleton. uid and pid are read from it once in onCreate, so a later change there
	 * reaches this screen only when it is created again.
	 */
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	String balance, user, pass, uid,pid, sid, clock1, clock2;
	Context context;
	 /**
	  * Set by the dialogs' Proceed buttons, with the month already shifted to 1 to 12. The report
	  * is built from the label text, not from these fields.
	  */
	 int day1,year1,month1,day2,year2,month2;
	 /**
	  * Shared by both dialogs and replaced each time one is built, so a Proceed button reads the
	  * picker of the most recently built dialog.
	  */
	 DatePicker myDatePicker;
	 private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				// Only a broadcast whose FINISH extra matches this value, ignoring case, closes
				// the screen. The receiver then unregisters itself, so onDestroy, which sees
				// isFinishing() as true, does not unregister it a second time.
				String s = intent.getStringExtra("FINISH");
				if (s.equalsIgnoreCase("ACTION.FINISH.LOGOUT"))
				{
					finish();
					unregisterReceiver(LOGOUT_Reciver);
				
				}	
			}
		};
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Registered before the layout is set, so a logout broadcast is caught from the start. It
		// is paired with the unregister calls in the receiver, onBackPressed, okClicked and
		// onDestroy.
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
		setContentView(R.layout.reportsdatepicker);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		 tbProceedReportnow = (Button) findViewById(R.id.tbProceedReport);
		 
	  
		 btnChangeDateOne = (Button) findViewById(R.id.btnChangeDate);
		 btnChangeDateTwo = (Button) findViewById(R.id.btnChangeDate2);
	     
	     tvDisplayDate2 = (TextView) findViewById(R.id.tvDate2);
		 tvDisplayDate = (TextView) findViewById(R.id.tvDate);
		 
		 btnChangeDateOne.setOnClickListener(this);
		 btnChangeDateTwo.setOnClickListener(this);
		 tbProceedReportnow.setOnClickListener(this);
		 
		  // Both labels start as today's date, so tapping proceed at once asks for a one-day
		  // report with a difference of 0.
		  String formattedDate = null;

		  Date CurrentDate = new Date();
			
		  String dateFormats[] = {
		        "yyyy-MM-dd"
		    };

		    for (String mDateFormat : dateFormats) {
		        SimpleDateFormat sdf = new SimpleDateFormat(mDateFormat, Locale.US);
		        formattedDate = sdf.format(CurrentDate);
		    }
			
			tvDisplayDate.setText(formattedDate);
			tvDisplayDate2.setText(formattedDate);
		 
			// Carried into the report URL as the retID and dealerid parameters.
			uid = GLOBALVARIABLE.getUSERID();
			pid = GLOBALVARIABLE.getPID();
		
			cd = new ConnectivityReceivers(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			// Offline at start, a non-cancellable dialog is shown, but the labels stay filled and
			// the buttons stay active.
			if(!isInternetPresent){
				
				String title = "Cannot establish connection";
				String message = "Please check your network internet or mobile data.";
				DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity.newInstance(title, message, 6);
				myDialogFragment.setCancelable(false);
				myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");

			}
			
			}
		 
		 private Button btnChangeDateOne;
		 private Button btnChangeDateTwo;
		 private TextView tvDisplayDate;
		 private TextView tvDisplayDate2;
		 private Button tbProceedReportnow;  

		 static final int DATE_DIALOG_ID = 999;
		 static final int DATE_DIALOG_ID2 = 888;
		 
		 /**
		  * Query prefix; viewReportsNow appends uid and then the remaining parameters.
		  */
		 static final String baseURL = "https://brisalor.net/retsalesreportmac2.do?retID=";
				
		        @Override
		        public void onClick(View v) {
		            // The proceed case has no break and runs into default, which only breaks.
		            switch (v.getId()) {
		                case R.id.btnChangeDate:
		                	alertDatePicker1(); 
		                    break;
		                    
		                case R.id.btnChangeDate2:
		                	alertDatePicker2();
		                    break;
		                    
		                case R.id.tbProceedReport:
		                	viewReportsNow(); 
		                   
		                default:
		                    break;
		            }
		        }

		        ConnectivityReceivers cd;
		        Boolean isInternetPresent = false;
		        
		        /**
		         * Inflates the picker layout with no parent. The dialog's layout params come from
		         * the AlertDialog once setView attaches it.
		         */
		        public void alertDatePicker1() {  
		            LayoutInflater factory = (LayoutInflater) getSystemService(
		                    Context.LAYOUT_INFLATER_SERVICE);  
		            final View view = factory.inflate(R.layout.reportsdatepickersample,
		                    null, false);  
		              
		             myDatePicker = (DatePicker) view.findViewById(R.id.myDatePicker);  
		              
		            AlertDialog.Builder dialog = new AlertDialog.Builder(this);  
		            dialog.setView(view);  
		            dialog.setTitle("Start Date"); 
		            dialog.setPositiveButton("Proceed",  
		                    new DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) { 
		            // DatePicker months count from 0, so a picker month of 2 is written as 3.
		            month1 = myDatePicker.getMonth() + 1;  
		            day1 = myDatePicker.getDayOfMonth();  
		            year1 = myDatePicker.getYear(); 
		            
		            // Not zero-padded: month 3 and day 5 give year-3-5. The parser in
		            // viewReportsNow still accepts this, because SimpleDateFormat ignores the
		            // count of pattern letters when it parses numbers between separators.
		            String con1 = year1 + "-" + month1 + "-"+ day1;
		           
		            tvDisplayDate.setText(con1);
		            dialog.cancel();

		            }});      
		           
		          dialog.show();
		        }
		        
		        /**
		         * Same as alertDatePicker1, but it fills the end-date label and the *2 fields.
		         */
		        public void alertDatePicker2() {  
		            LayoutInflater factory = (LayoutInflater) getSystemService(
		                    Context.LAYOUT_INFLATER_SERVICE);  
		            final View view = factory.inflate(R.layout.reportsdatepickersample,
		                    null, false);  
		              
		             myDatePicker = (DatePicker) view.findViewById(R.id.myDatePicker);  
		              
		            AlertDialog.Builder dialog = new AlertDialog.Builder(this);  
		            dialog.setView(view);  
		            dialog.setTitle("End Date"); 
		            dialog.setPositiveButton("Proceed",  
		                    new DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) { 
		            month2 = myDatePicker.getMonth() + 1;  
		            day2 = myDatePicker.getDayOfMonth();  
		            year2 = myDatePicker.getYear(); 
		            
		            String con2 = year2 + "-" + month2 + "-"+ day2;
		            tvDisplayDate2.setText(con2);
		            dialog.cancel();

		            }});      
		           
		          dialog.show();
		        }
		        
				private void viewReportsNow() {
					// Connectivity is checked again at tap time, because it may have changed since
					// onCreate.
					isInternetPresent = cd.isConnectingToInternet();
					long start =0;
					long end =0;
					if(isInternetPresent){  
						String startdate = tvDisplayDate.getText().toString();
						String enddate = tvDisplayDate2.getText().toString();
						// Guards against an empty label and shows a custom warning toast instead
						// of launching the report.
						if((startdate == null || startdate.matches("")) || (enddate == null || enddate.matches(""))) {
							
							LayoutInflater inflater = getLayoutInflater();
							
							View layout = inflater.inflate(R.layout.toas_warning_medium,
							  
							(ViewGroup) findViewById(R.id.toast_layout_warning1));
							TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
							text.setText("Please select your Starting and End date");

							Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
							
						}
						else{
							
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
							// Strict parsing rejects out-of-range parts, such as month 13, instead
							// of rolling them into the next year.
							formatter.setLenient(false);
							
							
							// A failed parse only prints the stack trace and leaves start or end
							// at 0. The day difference is then measured from the epoch.
							try {
								Date startD = formatter.parse(startdate);
								start = startD.getTime();
							}
							 catch (ParseException e) {
									e.printStackTrace();
								}
								
							try {
								Date endD = formatter.parse(enddate);
								end = endD.getTime();
							}
							 catch (ParseException e) {
									e.printStackTrace();
								}
							
							 // 1000*60*60*24 = 86,400,000 ms. The quotient is rounded, since a day
							 // across a clock change is an hour short or long. Start and end six
							 // days apart give 6, which is accepted as seven days inclusive. Seven
							 // days apart give 7, which is rejected.
							 int dayDiffrence = ( int ) Math.round((end - start) / ( 1000.0 * 60 * 60 * 24 ));
							 
							 // Zero is accepted, so a single day with the same start and end is a
							 // valid report.
							 if(dayDiffrence <= 6  && dayDiffrence >= 0){
							 
							// The date strings are appended exactly as the labels show them.
							String fullURL = baseURL + uid + "&dealerid="+pid+ "&date="+ startdate + "&date2="+enddate+"&cboRetSalesFormat=HTML";
							 
							Intent goViewReports = new Intent(this,ViewReports.class);
							// ViewReports has to read the URL under this same extra key.
							goViewReports.putExtra("", fullURL);
					    	startActivity(goViewReports);
						 }else if(dayDiffrence <= 0){
								
								// Reached only for negative differences, because 0 passes the
								// first test: an end one day before the start gives -1.
								LayoutInflater inflater = getLayoutInflater();
								
								View layout = inflater.inflate(R.layout.toas_warning_medium,
								  
								(ViewGroup) findViewById(R.id.toast_layout_warning1));
								TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
								text.setText("Please enter the correct Starting or End date");

								Toast toast = new Toast(getApplicationContext());
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
							} 
						 else{
							 
								// Differences of 7 or more land here; for example, start and end
								// eight days apart give 8.
								LayoutInflater inflater = getLayoutInflater();
								
								View layout = inflater.inflate(R.layout.toas_warning_medium,
								  
								(ViewGroup) findViewById(R.id.toast_layout_warning1));
								TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
								text.setText("Please select seven days period only");

								Toast toast = new Toast(getApplicationContext());
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
							} 				 
					} 
				}else{
					// The same non-cancellable offline dialog that onCreate shows.
					String title = "Cannot establish connection";
					String message = "Please check your network internet or mobile data.";
					DialogFragmentofActivity myDialogFragment = DialogFragmentofActivity.newInstance(title, message, 6);
					myDialogFragment.setCancelable(false);
					myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");
				}
			}
		 
		 
		 @Override
		 public void onBackPressed() {

		    // Replaces the default back action: it opens MainPage, unregisters the receiver and
		    // finishes. Because the activity is then finishing, onDestroy skips its own
		    // unregister.
		    Intent intent = new Intent(this,MainPage.class);

			startActivity(intent);
			//---end current activity---
			unregisterReceiver(LOGOUT_Reciver);
			finish();
			
		 }
		 
		 /**
		  * Display rotation recorded in onResume; onPause compares against it.
		  */
		 int orientationfirst;
		 
		 @SuppressWarnings("deprecation")
		 @Override 
		 protected void onResume() {
		    super.onResume(); 
		    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay();
		    orientationfirst = display.getRotation();
		  }
		  
		  @SuppressWarnings("deprecation")
		 @Override
		  protected void onPause() {
		    super.onPause(); 
		    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay();
		    int orientationsecond = display.getRotation(); 
		    // A rotation between resume and pause shows a toast.
		    if(orientationsecond != orientationfirst){
		    	Toast toast = Toast.makeText(getApplicationContext(), "Screen has rotate", Toast.LENGTH_LONG);
				toast.show();
		    }
		  }
				public void okClicked() {
					// Same exit as onBackPressed: opens MainPage, unregisters the receiver and
					// finishes.
					Intent intent = new Intent(this,MainPage.class);

					startActivity(intent);
					//---end current activity---
					unregisterReceiver(LOGOUT_Reciver);
					finish();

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
