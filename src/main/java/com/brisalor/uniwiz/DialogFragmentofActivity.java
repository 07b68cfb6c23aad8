/*
 * Builds a one-button alert dialog whose title and message come from the fragment's arguments, and
 * whose OK press calls back into the hosting activity. newInstance packs the title, message and an
 * integer selector into the argument Bundle. onCreateDialog reads them back, and the OK listener
 * switches on the selector to cast getActivity() to the class that selector expects and call its
 * handler. A selector that does not match the host's class makes the cast throw
 * ClassCastException.
 */
package com.brisalor.uniwiz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

@SuppressLint("NewApi") 
public class DialogFragmentofActivity extends DialogFragment{
private static final String mytitle = "title";
private static final String mymessage = "message";


	/**
	 * The selector and texts go into the argument Bundle rather than fields, so the framework can
	 * restore them when it recreates the fragment.
	 */
	static DialogFragmentofActivity newInstance(String title, String message,int activitynumber) {
		DialogFragmentofActivity f = new DialogFragmentofActivity();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", activitynumber);
			args.putString(mytitle, title);
			args.putString(mymessage, message);
			f.setArguments(args);

			return f;
		}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int Activity=getArguments().getInt("num");
		final String title1=getArguments().getString(mytitle);
		final String message1=getArguments().getString(mymessage);
		AlertDialog.Builder myDialog=new AlertDialog.Builder(getActivity());
		myDialog.setIcon(R.drawable.ic_launcher);
		myDialog.setMessage(message1);
		myDialog.setTitle(title1);
		myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cases 8 and 9, and cases 10, 15 and 16, reach different methods on the same
				// activity. Numbers with no case, such as 4 or 7, close the dialog without any
				// call.
				switch (Activity) {
				case 1:
					((NoInternetduringLOGIN) getActivity()).okClicked();
					break;

				case 2:
					((ChangePass) getActivity()).okClicked();
					break;
					
				case 3:
					((OptionPage) getActivity()).okClickednointernet();
					break;
					
				case 5:
					((ProdUpdateSuccess) getActivity()).okClicked();
					break;
					
				case 6:
					((ReportsDatePicker) getActivity()).okClicked();
					break;

				case 8:
					((SellingTranspageSMS) getActivity()).positiveres();
					break;
					
				case 9:
					((SellingTranspageSMS) getActivity()).negativeres();
					break;
					
				case 10:
					((SmsOtherTools) getActivity()).okClicked();
					break;
					
				case 15:
					((SmsOtherTools) getActivity()).positiveres();
					break;

				case 16:
					((SmsOtherTools) getActivity()).negativeres();
					break;
					
				case 17:
					((TimeOutInq) getActivity()).onClickOk();
					break;
					

				}
				
			}
	
		});
	
		return myDialog.create();
	}

	}
