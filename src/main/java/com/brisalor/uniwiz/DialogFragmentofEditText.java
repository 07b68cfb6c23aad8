/*
 * Shows a dialog with four text fields, inflated from the ipaddressedittextsms layout, and hands
 * their contents to SmsOtherTools when OK is pressed. newInstance stores the title, message and a
 * selector in the arguments. onCreateDialog builds the view, clears each field and wires both
 * buttons. Only selector 1 has handlers: OK passes the four strings in field order to
 * okClickedEditText, and Cancel calls cancelClickedSpinner. Any other selector makes both buttons
 * just dismiss the dialog.
 */
package com.brisalor.uniwiz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

@SuppressLint("NewApi")
public class DialogFragmentofEditText extends DialogFragment{
private static final String mytitle = "title";
private static final String mymessage = "message";

	
	static DialogFragmentofEditText newInstance(String title, String message,int activitynumber) {
		DialogFragmentofEditText f = new DialogFragmentofEditText();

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
		
		LayoutInflater inflater= getActivity().getLayoutInflater();
		View thelayout = inflater.inflate(R.layout.ipaddressedittextsms, null);
		
		final EditText IPONE = (EditText)thelayout.findViewById(R.id.etIPone);
		final EditText IPTWO = (EditText)thelayout.findViewById(R.id.etIPtwo);
		final EditText IPTHREE = (EditText)thelayout.findViewById(R.id.etIPthree);
		final EditText IPFOUR = (EditText)thelayout.findViewById(R.id.etIPfour);
		
		// Each field starts empty and editable every time the dialog is built, so earlier input is
		// not shown again after recreation.
		IPONE.setText("", TextView.BufferType.EDITABLE);
		IPTWO.setText("", TextView.BufferType.EDITABLE);
		IPTHREE.setText("", TextView.BufferType.EDITABLE);
		IPFOUR.setText("", TextView.BufferType.EDITABLE);
		
		AlertDialog.Builder myDialog=new AlertDialog.Builder(getActivity());
		myDialog.setView(thelayout);
		
		myDialog.setIcon(R.drawable.ic_launcher);
		myDialog.setMessage(message1);
		myDialog.setTitle(title1);
		myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				switch (Activity) {
				case 1:
					// Wraps the reads and the cast. Any exception, including a ClassCastException
					// from a host that is not SmsOtherTools, is printed and not rethrown, and the
					// dialog still dismisses.
					try{
					
					String IPone=IPONE.getText().toString();
					String IPtwo=IPTWO.getText().toString();
					String IPthree=IPTHREE.getText().toString();
					String IPfour=IPFOUR.getText().toString();
					((SmsOtherTools) getActivity()).okClickedEditText(IPone,IPtwo,IPthree,IPfour);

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
