/*
 * Builds an OK/Cancel alert dialog whose title and message come from the fragment's arguments.
 * Each button calls a handler on the hosting activity, chosen by an integer selector. newInstance
 * stores the title, message and selector in the argument Bundle. onCreateDialog copies the
 * selector into a field that both listeners read, then casts getActivity() to the class that
 * selector expects. The numbering is independent of the one-button dialog. Selectors with no case,
 * such as 5 to 10, close the dialog with no call from either button.
 */
package com.brisalor.uniwiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DialogFragmentofActivityTwoOption extends DialogFragment{
private static final String mytitle = "title";
private static final String mymessage = "message";


	static DialogFragmentofActivityTwoOption newInstance(String title, String message,int activitynumber) {
		DialogFragmentofActivityTwoOption f = new DialogFragmentofActivityTwoOption();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", activitynumber);
			args.putString(mytitle, title);
			args.putString(mymessage, message);
			f.setArguments(args);

			return f;
		}
	
	
	 /**
	  * Set in onCreateDialog before either listener is attached, so it already holds the selector
	  * by the time any button is clicked.
	  */
	 private int Activity;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity=getArguments().getInt("num");
		final String title1=getArguments().getString(mytitle);
		final String message1=getArguments().getString(mymessage);
		AlertDialog.Builder myDialog=new AlertDialog.Builder(getActivity());
		myDialog.setIcon(R.drawable.ic_launcher);
		myDialog.setMessage(message1);
		myDialog.setTitle(title1);
		myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Here 1 means OptionPage and 15 means ForProductsupdateChecking, unlike the same
				// numbers in the one-button dialog.
				switch (Activity) {
				case 1:
					((OptionPage)getActivity()).okClicked();
					break;

				case 2:
					((SellingTranspageSMS) getActivity()).okClicked();
					break;
					
				case 3:
					((SellingTranspageSMS) getActivity()).beginSending();
					break;
					
				case 4:
					((SmsOtherTools) getActivity()).beginSendingChangePW();
					break;
					
				case 11:
					((SmsOtherTools) getActivity()).resetPassdialog();
					break;
					
				case 12:
					((SmsOtherTools) getActivity()).setIPdialogdynamic();
					break;
					
				case 13:
					((SmsOtherTools) getActivity()).setIPdialogstatic();
					break;
				
				case 14:
					((SmsOtherTools) getActivity()).otherRequestsms();
					break;

				case 15:
					((ForProductsupdateChecking) getActivity()).okGetNewVersion();
					break;


				}
				
			}
	
		});
	// Selectors 4 and 11 to 14 share cancelClickedSpinner on Cancel. For those selectors, the two
	// buttons differ only in which SmsOtherTools method OK calls.
	myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
    			
    		switch (Activity) {
			case 1:
				((OptionPage)getActivity()).cancelClicked();
				break;
					
					
			case 2:
				((SellingTranspageSMS)getActivity()).cancelClicked();
		
			break;
			
			case 3:
				((SellingTranspageSMS)getActivity()).beginSendingCancell();
			
			break;
			
			case 4:
				((SmsOtherTools) getActivity()).cancelClickedSpinner();
				break;
				
			case 11:
				((SmsOtherTools) getActivity()).cancelClickedSpinner();
				break;
			
			case 12:
				((SmsOtherTools) getActivity()).cancelClickedSpinner();
				break;
			
			case 13:
				((SmsOtherTools) getActivity()).cancelClickedSpinner();
				break;
				
			case 14:
				((SmsOtherTools) getActivity()).cancelClickedSpinner();
				break;
				
			case 15:
				((ForProductsupdateChecking) getActivity()).cancelClickedNewVersion();
				break;

    		}
			
		}
			});
		
	
	
	return myDialog.create();
	}

	}
