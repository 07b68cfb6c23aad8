/*
 * A retained spinner progress dialog shows the message passed to newInstance and cannot be
 * cancelled by the user. When created, it calls OnPosition(1) on the host if the host implements
 * Callbacks. It is dismissed only from code.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.ViewGroup;

public class DialogFragmentAsyncProgress extends DialogFragment
{
	Callbacks handler;
	/**
	 * This public static key stores and reads the message, so changing it between newInstance and
	 * onCreateDialog would lose the message.
	 */
	public static String mymessage = "title";

	public interface Callbacks
	{
		public void OnPosition(int position);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// A host without Callbacks is only logged here, and handler stays null; onCreate skips it.
		try
		{
			handler = (Callbacks) getActivity();
		}
		catch (ClassCastException e)
		{
			Log.i("tag", "Activity " + getActivity().getClass().getSimpleName() + " does not implement Callbacks interface");
		}
	}


	static DialogFragmentAsyncProgress newInstance(String message)
	{
		DialogFragmentAsyncProgress f = new DialogFragmentAsyncProgress();

		// Supply the message as an argument.
		Bundle args = new Bundle();
		args.putString(mymessage, message);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);	
		// onAttach runs first, so handler is already set, and a retained fragment gets onCreate
		// only once.
		if (handler != null)
			handler.OnPosition(1);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String message1 = getArguments().getString(mymessage);

		ProgressDialog pDialog = new ProgressDialog(getActivity());
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressrotatebartwo));
		pDialog.setMessage(message1);
		pDialog.setCanceledOnTouchOutside(false);
		// Neither the back key nor a touch outside closes the dialog.
		pDialog.setCancelable(false);		
		pDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pDialog.show();

		return pDialog;

	}

	@Override
	public void onDestroyView()
	{
		// Clearing the dismiss message stops the dialog's dismissal, when the view is destroyed on
		// rotation, from removing the retained fragment.
		if (getDialog() != null && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

}
