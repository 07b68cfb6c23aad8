/*
 * Shows a dialog with one text field, from the smschangepw layout, and passes its text to
 * SmsOtherTools when OK is pressed. Unlike the other dialogs, newInstance takes only a title and a
 * selector, so no message is set. Only selector 1 is handled: OK calls okClickedEditTextPW with
 * the field's text, and Cancel calls cancelClickedSpinner.
 */
package com.brisalor.uniwiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class DialogFragmentofEditTextChangePW extends DialogFragment{
private static final String mytitle = "title";

	
	static DialogFragmentofEditTextChangePW newInstance(String title, int activitynumber) {
		DialogFragmentofEditTextChangePW f = new DialogFragmentofEditTextChangePW();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", activitynumber);
			args.putString(mytitle, title);
			f.setArguments(args);

			return f;
		}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int Activity=getArguments().getInt("num");
		final String title1=getArguments().getString(mytitle);
		
		
		LayoutInflater inflater= getActivity().getLayoutInflater();
		View thelayout = inflater.inflate(R.layout.smschangepw, null);
		
		final EditText ChangePW = (EditText)thelayout.findViewById(R.id.etSMSchangePW);
		
		// Cleared on each build, so a previous entry is never prefilled.
		ChangePW.setText("", TextView.BufferType.EDITABLE);
		
		AlertDialog.Builder myDialog=new AlertDialog.Builder(getActivity());
		myDialog.setView(thelayout);
		
		myDialog.setIcon(R.drawable.ic_launcher);
		myDialog.setTitle(title1);
		myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				switch (Activity) {
				case 1:
					// An empty field is passed on as an empty string. Exceptions from the cast or
					// the handler are printed and not rethrown.
					try{
					
					String ChangePWSMS=ChangePW.getText().toString();
					((SmsOtherTools) getActivity()).okClickedEditTextPW(ChangePWSMS);

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				}
				
			}
	
		});
	
	myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (Activity) {
				case 1:
					((SmsOtherTools) getActivity()).cancelClickedSpinner();
					break;
				}
    		}
		});
		
	
	
	return myDialog.create();
	}

	}
