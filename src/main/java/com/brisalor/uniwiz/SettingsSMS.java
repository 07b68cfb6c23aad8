/*
 * Shows the SMS access numbers in one expanded group of an ExpandableListView. Nine come from the
 * shared SMSManager and the last two from the preferences file named by ExpandableListAdapterSMS,
 * shown as --Empty-- when unset. The screen registers for the logout broadcast on creation and
 * unregisters when it leaves, either on logout or by going back to SmSmainpage.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the SMS access numbers. The last two are the user's own, kept in the preferences.
 */
public class SettingsSMS extends Activity {
	private static final String TAG = SettingsSMS.class.getName();
	SMSManager sms = SMSManager.getInstance();

	public ControlApplication getApp() {
		return (ControlApplication) getApplication();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		getApp().touch();
		Log.d(TAG, "User interaction to " + toString());
	}

	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes only for the logout extra; other broadcasts on the same action are ignored.
			if ("ACTION.FINISH.LOGOUT".equalsIgnoreCase(intent.getStringExtra("FINISH"))) {
				finish();
				unregisterReceiver(LOGOUT_Reciver);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
		setContentView(R.layout.settingssms);
		SharedPreferences sharedPref = getSharedPreferences(ExpandableListAdapterSMS.MY_PREFS_NAME, MODE_PRIVATE);
		String group = "ACCESS NUMBERS";
		// List order is display order; indexes 9 and 10 hold the two user-set numbers.
		List<String> numbers = new ArrayList<String>(Arrays.asList(sms.getMainaccess(), sms.getSmart1(), sms.getSmart2(),
				sms.getSun(), sms.getGlobe(), sms.getsmartnew1(), sms.getsmartnew2(), sms.getsmartnew3(), sms.getsmartnew4(),
				sharedPref.getString("setNew1", "--Empty--"), sharedPref.getString("setNew2", "--Empty--")));
		Map<String, List<String>> collection = new LinkedHashMap<String, List<String>>();
		collection.put(group, numbers);
		ExpandableListView list = (ExpandableListView) findViewById(R.id.SettingsListSMS);
		list.setAdapter(new ExpandableListAdapterSMS(this, Arrays.asList(group), collection));
		// Group 0 is the only group, and it is expanded so the numbers show without a tap.
		list.expandGroup(0);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, SmSmainpage.class));
		// Unregistered here because this path leaves without the logout broadcast that would
		// otherwise unregister it.
		unregisterReceiver(LOGOUT_Reciver);
		overridePendingTransition(R.animator.slidelefttorightbackground, 0);
		finish();
	}
}
