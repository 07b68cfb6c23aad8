/*
 * Shows the terms-of-use dialog, read from the asset termsofuse.txt, unless a private preference
 * flag records that it was accepted. Accepting sets that flag, so later calls show nothing;
 * refusing finishes the activity passed in. The dialog cannot be dismissed with back, so the user
 * must choose one of the two buttons.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the terms of use until the user accepts them. The acceptance is kept in the preferences,
 * so the dialog no longer shows once accepted; refusing closes the calling activity.
 */
public class Eula {
	private static final String PREFERENCES_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	static void show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
		if (!preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.eula_title);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// commit writes synchronously, so the flag is stored before any later show
					// call reads it.
					preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
				}
			});
			builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			});
			builder.setMessage(readEula(activity));
			builder.create().show();
		}
	}

	private static String readEula(Activity activity) {
		try {
			InputStream input = activity.getAssets().open("termsofuse.txt");
			// The whole asset is taken in one read into a buffer sized by available(). Any
			// IOException yields an empty message, and the dialog still opens.
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();
			return new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
