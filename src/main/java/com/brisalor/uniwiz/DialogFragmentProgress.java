/*
 * A spinner progress dialog survives configuration changes and shows the message stored under the
 * "title" key. Back presses and outside touches do not cancel it. When the fragment is created, a
 * host that implements Callbacks gets OnPosition(1).
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.ViewGroup;

public class DialogFragmentProgress extends DialogFragment
{
	Callbacks handler;
	/**
	 * The key is shared and mutable, so newInstance and onCreateDialog must see the same value.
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

		// Only logs when the host lacks Callbacks, leaving handler null; onCreate skips it.
		try
		{
			// getActivity already returns the attached host at this point, so it is the same
			// object as the activity parameter.
			handler = (Callbacks) getActivity();
		}
		catch (ClassCastException e)
		{
			Log.i("tag", "Activity " + getActivity().getClass().getSimpleName() + " does not imlement Callbacks interface");
		}
	}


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
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);	
		// Called once per retained fragment, after onAttach has set handler.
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
		// Non-cancelable, so only code can dismiss it.
		pDialog.setCancelable(false);		
		pDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pDialog.show();

		return pDialog;

	}

	@Override
	public void onDestroyView()
	{
		// Without this, a retained dialog's view teardown on rotation would dismiss it and remove
		// the fragment.
		if (getDialog() != null && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

}
