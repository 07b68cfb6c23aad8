/*
 * A dialog lists the access numbers passed in its arguments as single-choice rows. Tapping a real
 * number sends it to one of three SellingTranspageSMS handlers, chosen by the activity number.
 * Tapping a section header or the "--Empty--" row instead calls okClickedReturn and shows a custom
 * warning toast. The host activity must be SellingTranspageSMS, because every branch casts it.
 */
package com.brisalor.uniwiz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class DialogFragmentAccessNumber extends DialogFragment
{

	/**
	 * Stores the activity number under "num" and the list under "array", which onCreateDialog
	 * reads back.
	 */
	static DialogFragmentAccessNumber newInstance(String[] accessNumbers, int activitynumber)
	{
		DialogFragmentAccessNumber f = new DialogFragmentAccessNumber();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", activitynumber);
		args.putStringArray("array", accessNumbers);
		f.setArguments(args);

		return f;
	}

	/**
	 * NewApi is suppressed because of addAll, which only runs when the version check allows it.
	 */
	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final int Activity = getArguments().getInt("num");
		String[] values = getArguments().getStringArray("array");

		AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
		myDialog.setIcon(R.drawable.ic_launcher);
		myDialog.setTitle("Select Access Numbers");

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);

		// ArrayAdapter.addAll needs API 11, so older versions add the items one at a time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			arrayAdapter.addAll(values);
		}
		else
		{
			for (String string : values)
			{
				arrayAdapter.add(string);
			}
		}

		myDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		myDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The position tapped indexes the adapter, so the returned string is exactly the
				// row text, including any leading spaces.
				String AccessNum = arrayAdapter.getItem(which);

				// Section headers and empty entries are not valid access numbers
				if (!"      Main Access Number".equals(AccessNum) && !"   Smart Back Up Numbers".equals(AccessNum) && !"    Globe Back Up Number".equals(AccessNum)
						&& !"     Sun Back Up Number".equals(AccessNum) && !"--Empty--".equals(AccessNum))
				{
					// For example, num 2 with a real number calls okClickedAmax. A num outside 1
					// to 3 does nothing for a valid entry.
					switch (Activity)
					{
						case 1:
							((SellingTranspageSMS) getActivity()).okClickedGameCard(AccessNum);
							break;
						case 2:
							((SellingTranspageSMS) getActivity()).okClickedAmax(AccessNum);
							break;
						case 3:
							((SellingTranspageSMS) getActivity()).okClickedOtherProds(AccessNum);
							break;

					}
				}
				else
				{
					((SellingTranspageSMS) getActivity()).okClickedReturn(Activity);

					LayoutInflater inflater = getActivity().getLayoutInflater();
					// Inflates the warning layout that becomes the toast's custom view.
					View layout = inflater.inflate(R.layout.toas_warning_medium, (ViewGroup) getActivity().findViewById(R.id.toast_layout_warning1));

					TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
					text.setText("Please choose a valid access number");

					Toast toast = new Toast(getActivity().getApplicationContext());
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();

				}
			}
		});

		// The builder creates and shows the dialog, and that same dialog is returned to the
		// fragment.
		return myDialog.show();
	}
}
