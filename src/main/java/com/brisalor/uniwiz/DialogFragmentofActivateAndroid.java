/*
 * An alert dialog titled "Account Activation" shows the message passed to newInstance, with one OK
 * button. The activity number is stored and read back but does not change the dialog.
 */
package com.brisalor.uniwiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DialogFragmentofActivateAndroid extends DialogFragment
{

	private static final String mymessage = "message";	

	/**
	 * Stores the message under "message" and the activity number under "num".
	 */
	static DialogFragmentofActivateAndroid newInstance(String message, int activitynumber)
	{
		DialogFragmentofActivateAndroid f = new DialogFragmentofActivateAndroid();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", activitynumber);
		args.putString(mymessage, message);

		f.setArguments(args);
		return f;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		int Activity = getArguments().getInt("num");
		String message1 = getArguments().getString(mymessage);

		AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		myDialog.setMessage(message1);
		myDialog.setTitle("Account Activation");
		myDialog.setIcon(R.drawable.ic_launcher);
		myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The dialog closes itself on the positive button
			}
		});

		// Returns the dialog without showing it, because DialogFragment shows the dialog it is
		// given.
		return myDialog.create();
	}

}
