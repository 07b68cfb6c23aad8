/*
 * Shows a dialog with a message and a spinner of the given strings, all passed through the
 * fragment arguments. The int stored under "num" picks which host receives the OK and Cancel
 * callbacks. Only 1 is handled: it routes the selected string, or the cancel, to an SmsOtherTools
 * host. Any other number makes both buttons just close the dialog.
 */
package com.brisalor.uniwiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Offers the given items in a spinner. activitynumber 1 hands the choice to SmsOtherTools.
 */
public class DialogFragmentSpinner extends DialogFragment {
	private static final String mytitle = "title";
	private static final String mymessage = "message";

	/**
	 * activitynumber selects the callback target in onCreateDialog; items become the spinner
	 * entries in the given order.
	 */
	static DialogFragmentSpinner newInstance(String title, String message, int activitynumber, String[] items) {
		DialogFragmentSpinner f = new DialogFragmentSpinner();
		Bundle args = new Bundle();
		args.putInt("num", activitynumber);
		args.putString(mytitle, title);
		args.putString(mymessage, message);
		args.putStringArray("array", items);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read once here and captured by both button listeners.
		final int Activity = getArguments().getInt("num");
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with a null parent because the AlertDialog supplies the container through
		// setView.
		View thelayout = inflater.inflate(R.layout.spinners, null);
		((TextView) thelayout.findViewById(R.id.tvSellingsmsSpinner)).setText(getArguments().getString(mymessage));
		final Spinner spinner = (Spinner) thelayout.findViewById(R.id.spinnerAccessN);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				getArguments().getStringArray("array"));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		myDialog.setView(thelayout);
		myDialog.setIcon(R.drawable.ic_launcher);
		myDialog.setTitle(getArguments().getString(mytitle));
		myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (Activity) {
				// The selected item is cast to String because the adapter holds the items array;
				// the host must be SmsOtherTools for the activity cast to succeed.
				case 1:
					((SmsOtherTools) getActivity()).okClickedSpinner((String) spinner.getSelectedItem());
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
