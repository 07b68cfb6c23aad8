/*
 * A spinner dialog fragment whose newInstance actually builds and returns a
 * DialogFragmentProgress, so callers of that factory get that class's dialog and callbacks.
 */
package com.brisalor.uniwiz;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

public class DialogFragmentProgressSmall extends DialogFragment
{

	public static String mymessage = "title";

	/**
	 * The return type and the object created are both DialogFragmentProgress, with the message
	 * under the "title" key.
	 */
	static DialogFragmentProgress newInstance(String message)
	{
		DialogFragmentProgress f = new DialogFragmentProgress();

		// Supply the message as an argument.
		Bundle args = new Bundle();
		args.putString(mymessage, message);

		f.setArguments(args);

		return f;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Retention is set only when the dialog is built, not in onCreate.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);

		String message1 = getArguments().getString(mymessage);

		ProgressDialog pDialog = new ProgressDialog(getActivity());
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressrotatebartwo));
		pDialog.setMessage(message1);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);		
		pDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pDialog.show();

		return pDialog;

	}

	@Override
	public void onDestroyView()
	{
		// Keeps a retained dialog's teardown on rotation from dismissing the fragment.
		if (getDialog() != null && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

}
