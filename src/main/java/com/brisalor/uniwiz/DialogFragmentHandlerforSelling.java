/*
 * Builds a one-button alert whose title and message travel in the fragment's arguments, so they
 * are still there when the fragment is recreated; OK calls okClicked on the hosting activity.
 */
package com.brisalor.uniwiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Result dialog of a web sale; OK hands back to SellingTranspage.
 */
public class DialogFragmentHandlerforSelling extends DialogFragment {
	private static final String mytitle = "title";
	private static final String mymessage = "message";

	/**
	 * Stores title and message under the keys that onCreateDialog reads back; use this factory
	 * rather than the constructor so the arguments are set.
	 */
	static DialogFragmentHandlerforSelling newInstance(String title, String message) {
		DialogFragmentHandlerforSelling f = new DialogFragmentHandlerforSelling();
		Bundle args = new Bundle();
		args.putString(mytitle, title);
		args.putString(mymessage, message);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		myDialog.setIcon(R.drawable.ic_launcher);
		myDialog.setTitle(getArguments().getString(mytitle));
		myDialog.setMessage(getArguments().getString(mymessage));
		// The host must be a SellingTranspage, or the cast throws when OK is pressed.
		myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((SellingTranspage) getActivity()).okClicked();
			}
		});
		return myDialog.create();
	}
}
