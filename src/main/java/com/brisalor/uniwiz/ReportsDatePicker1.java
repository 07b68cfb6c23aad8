package com.brisalor.uniwiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Variant of the date range screen that uses managed DatePickerDialogs. It passes the two date
 * strings to ViewReports instead of a built URL, and applies the same seven-day rule.
 */
public class ReportsDatePicker1 extends Activity implements View.OnClickListener { 
	
	private static final String TAG = ReportsDatePicker1.class.getName();
	
	public ControlApplication getApp() {
		 	return (ControlApplication) this.getApplication();
	   }	
	
	@Override
	  public void onUserInteraction(){
		super.onUserInteraction(); 
		getApp().touch();
	    Log.d(TAG, "User interaction to " + this.toString());
	  } 
	
	String balance, user, pass, uid,pid, sid;
	
	Context context;

	  private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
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
		 // Paired with the unregister calls in the receiver, the success path, the dialog's OK
		 // button, onBackPressed and onDestroy.
		 context.registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
		 setContentView(R.layout.reportsdatepicker);

		 tbProceedReportnow = (Button) findViewById(R.id.tbProceedReport);
		 dpResult = (DatePicker) findViewById(R.id.dpResult);
		 dpResult2 = (DatePicker) findViewById(R.id.dpResult2);
		 tbProceedReportnow.setOnClickListener(this);
		 
		 cd = new ConnectivityReceivers(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			// The date fields and change buttons are set up only when a connection is present.
			// Otherwise the dialog's OK button leaves for MainPage.
			if(isInternetPresent){
			 setCurrentDateOnView();
			 addListenerOnButton();
			}
			else{
				showAlertDialog(ReportsDatePicker1.this,"No Connection", "Check your internet connection.",false);

			}
			
			}
		 
		 private Button btnChangeDate;
		 private Button btnChangeDate2;

		 private int year;
		 private int month;
		 private int day;
		 private TextView tvDisplayDate;
		 private TextView tvDisplayDate2;
		 private DatePicker dpResult;
		 private Button tbProceedReportnow;
		 private DatePicker dpResult2;
		 
		 
		 static final int DATE_DIALOG_ID = 999;
		 static final int DATE_DIALOG_ID2 = 888;
		 
		 //get current date
		 
		 public void setCurrentDateOnView() {
			 
		 	// Shows today as year-month-day with a trailing space. Calendar.MONTH is zero-based,
		 	// so January (0) is shown as 1, while the hidden pickers keep the zero-based value.
		 	tvDisplayDate = (TextView) findViewById(R.id.tvDate);
			
			dpResult.setVisibility(View.GONE);
			
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			
			// set current date into textview
			tvDisplayDate.setText(new StringBuilder().
			    append(year).append("-").
			    append(month+1).append("-")
			    .append(day).append(" "));

			// set current date into datepicker
			dpResult.init(year, month, day, null);
			 
			
			tvDisplayDate2 = (TextView) findViewById(R.id.tvDate2);
			
			dpResult2.setVisibility(View.GONE);
			
			// Re-reads the same Calendar, so both fields show the same date.
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			tvDisplayDate2.setText(new StringBuilder().
			    append(year).append("-").
			    append(month+1).append("-")
			    .append(day).append(" "));
			
			// set current date into datepicker
			dpResult2.init(year, month, day, null);
			
			
			}
		 
		 public void addListenerOnButton() {
			  
				btnChangeDate = (Button) findViewById(R.id.btnChangeDate);
				btnChangeDate2 = (Button) findViewById(R.id.btnChangeDate2);
			 
				btnChangeDate.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(View v) {
					showDialog(DATE_DIALOG_ID);
			 
				}
			 
			});
				
				btnChangeDate2.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						showDialog(DATE_DIALOG_ID2);
				 
					}
				 
				});
		 

			}
			
			/**
			 * Activity calls this only the first time each id is shown and reuses the dialog
			 * afterwards, so year, month and day seed the picker only on that first open. Both ids
			 * share these fields, which hold the last date set through either dialog.
			 */
			@Override
			protected Dialog onCreateDialog(int id) {
				switch (id) {
				case DATE_DIALOG_ID:
					
					// open datepicker dialog. 
					// set date picker for current date 
					// add pickerListener listner to date picker
					return new DatePickerDialog(this, datePickerListener, year, month,day);
					
				case DATE_DIALOG_ID2:
					return new DatePickerDialog(this, datePickerListener2, year, month,day);
					
				}
				// Unknown ids get no dialog.
				return null;
			}
		 
			ConnectivityReceivers cd;
			Boolean isInternetPresent = false;
			
			
			
		  // the callback received when the user "sets" the date in the dialog
			private DatePickerDialog.OnDateSetListener datePickerListener = 
					new DatePickerDialog.OnDateSetListener() {

				// Month is stored zero-based, as the dialog gives it. Only the displayed text adds
				// 1.
				public void onDateSet(DatePicker view, int selectedYear,
						int selectedMonth, int selectedDay) {
					year = selectedYear;
					month = selectedMonth;
					day = selectedDay;
					
					// set selected date into text view
					tvDisplayDate.setText(new StringBuilder().append(year)
							.append("-").append(month + 1).append("-").append(day)
							.append(" "));

					// set selected date into datepicker also
					dpResult.init(year, month, day, null);

				}
			};
			
			private DatePickerDialog.OnDateSetListener datePickerListener2 = 
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int selectedYear,
								int selectedMonth, int selectedDay) {
							year = selectedYear;
							month = selectedMonth;
							day = selectedDay;
							
							// set selected date into text view
							tvDisplayDate2.setText(new StringBuilder().append(year)
									.append("-").append(month + 1).append("-").append(day)
									.append(" "));

							// set selected date into datepicker also
							dpResult2.init(year, month, day, null);

						}
					};

					/**
					 * Only the Proceed button uses this handler. The change buttons have their own
					 * listeners.
					 */
					@SuppressLint("SimpleDateFormat")
					public void onClick(View v) {
						isInternetPresent = cd.isConnectingToInternet();
						long start = 0;
						long end = 0;
						if(isInternetPresent){  
						if (tvDisplayDate == null) {
							// Started offline: the date fields are set up now, for the user to pick.
							setCurrentDateOnView();
							addListenerOnButton();
							return;
						}
						String startdate = tvDisplayDate.getText().toString();
						String enddate = tvDisplayDate2.getText().toString();
						
						// Uses the default-locale pattern, and non-lenient parsing rejects
						// out-of-range fields. The trailing space in the field text is tolerated
						// because parse(String) need not consume the whole string. A failed parse
						// leaves that bound at 0.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				        formatter.setLenient(false);
				        
				        try {
				            Date startD = formatter.parse(startdate);
				            start = startD.getTime();
				        } catch (ParseException e) {
				            e.printStackTrace();
				        }
				        try {
				            Date endD = formatter.parse(enddate);
				            end = endD.getTime();
				        } catch (ParseException e) {
				            e.printStackTrace();
				        }
				         
				        // 86,400,000 ms per day, rounded, since a day across a clock change is an hour
				        // short or long. A difference of 6 is accepted, 7 is rejected, and a negative
				        // value means the end date is before the start date.
				        int dayDiffrence = ( int ) Math.round((end - start) / ( 1000.0 * 60 * 60 * 24 )); 
				        if(dayDiffrence <= 6  && dayDiffrence >= 0){
				        	
				        	Intent goViewReports = new Intent(this,ViewReports.class);
							//---use the Bundle Class onject to send data---
				        	Bundle bundle = new Bundle();
							bundle.putString("startdate", startdate.intern());
							bundle.putString("enddate", enddate.intern());
							//---put the bundle in the intent object---
							goViewReports.putExtras(bundle);
							//---start a new activity---
					    	startActivity(goViewReports);
					    	// After handing off, this screen unregisters and finishes, so going
					    	// back from ViewReports does not return here.
					    	unregisterReceiver(LOGOUT_Reciver);
							finish();
				        }else if(dayDiffrence <= 0){
				        	// Reached only when the difference is negative.
				        	Toast toast = Toast.makeText(getApplicationContext(), "Please enter the correct Starting or End date", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
				        } else{
				        	Toast toast = Toast.makeText(getApplicationContext(), "Please select seven days period only", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
				        } 
				      }else{
							showAlertDialog(ReportsDatePicker1.this,"Cannot establish connection", "Please check your network internet or data.",false);
						}
					}
					/**
					 * status picks the icon: true for success, false for warning. Whatever the
					 * message, OK leaves for MainPage and ends this screen.
					 */
					public void showAlertDialog(Context context, String title, String message,Boolean status) {
						AlertDialog alertDialog = new AlertDialog.Builder(context).create();

						// Setting Dialog Title
						alertDialog.setTitle(title);

						// Setting Dialog Message
						alertDialog.setMessage(message);
						
						// Setting alert dialog icon
						alertDialog.setIcon((status) ? R.drawable.successicon : R.drawable.warningicon);

						// Setting OK Button
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ReportsDatePicker1.this,MainPage.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							unregisterReceiver(LOGOUT_Reciver);
			            	finish(); 

						}
						});

						// Showing Alert Message
						alertDialog.show();
					}
					 @Override
					 public void onBackPressed() {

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
