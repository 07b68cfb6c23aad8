/*
 * Feeds an expandable list where each group is a settings heading and its children are access
 * numbers, looked up by heading name in a map of lists. Child rows at positions 9 and 10 show an
 * edit icon. Tapping it opens a dialog whose Save stores the typed number in the AccessNumbersNew
 * shared preferences (setNew1 for position 9, setNew2 for position 10). Save also passes the
 * number to the SMSManager singleton and writes it into the child list so the row redraws. While
 * the dialog is open, sensor rotation is ignored; Save and Cancel both restore sensor-driven
 * orientation.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapterSMS extends BaseExpandableListAdapter{
	private Activity context;
	/**
	 * Keyed by the heading strings in settingscol. Every heading must be a key, or the child
	 * lookups dereference null.
	 */
	private Map<String, List<String>> SettingCollection;
	private List<String> settingscol;
	/**
	 * Overwritten on every child bind, so it holds only the last bound position. The click listener
	 * uses the final childPosition instead.
	 */
	int lastBoundPosition, rotation;
	SMSManager sms = SMSManager.getInstance();
	
	/**
	 * Name of the preference file holding the two editable access numbers, opened in private mode
	 * on Save.
	 */
	public static final String MY_PREFS_NAME = "AccessNumbersNew";
	
	public ExpandableListAdapterSMS(Activity context, List<String> settings,Map<String, List<String>>settingsCollection){
		this.context=context;
		this.SettingCollection=settingsCollection;
		this.settingscol=settings;
		
		rotation = context.getWindowManager().getDefaultDisplay().getRotation();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Resolves the group's name first, then indexes its list. A position outside either list
		// throws IndexOutOfBoundsException.
		return SettingCollection.get(settingscol.get(groupPosition)).get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
		View convertView, ViewGroup parent) {
		
		final String accessNumber = (String) getChild(groupPosition,childPosition);
		LayoutInflater inflater = context.getLayoutInflater();
		
		// Recycled rows keep their old state, so the icon's visibility and click listener below
		// are reset on every bind, not only on inflation.
		if(convertView == null){
			convertView =inflater.inflate(R.layout.settingssmschildlistview, null);
		}
		
		TextView item =(TextView) convertView.findViewById(R.id.settingsChildSMS);
		ImageView delete = (ImageView) convertView.findViewById(R.id.settingsImageChildSMS);
		
		lastBoundPosition = childPosition;
		
		// Positions are zero-based, so these are the tenth and eleventh entries of a group. In a
		// group with fewer than ten children, no row shows the icon.
		if (lastBoundPosition == 9 || lastBoundPosition == 10) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}

		// A new listener replaces the old one on each bind, so a recycled icon acts on its current
		// row's group and child position.
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(childPosition == 9 || childPosition == 10){
					
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
					
					// This is for pop up alert dialogs
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("Please input new access number and click Save to keep your settings");

					final EditText newaccess = new EditText(context);
					builder.setView(newaccess);

					// Not cancelable, so Back or a tap outside cannot close it. Only Save and
					// Cancel end it, and both restore SENSOR orientation.
					builder.setCancelable(false);
					builder.setPositiveButton("Save",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// Taken exactly as typed: an empty string is saved and shown like any
							// other value.
							String neweraccess = newaccess.getText().toString();
							// This is the list object stored in the map that the adapter reads, so
							// setting into it changes what getChild returns.
							List<String> child = SettingCollection.get(settingscol.get(groupPosition));

							// No modify of access number, only 9 and 10 can
							if (childPosition == 9) { 
								// Get shared preferences and assign it to SharedPreferences named sharedPref.
								SharedPreferences sharedPref = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
			
								// Calling the shared preferences
								SharedPreferences.Editor editor = sharedPref.edit();
			
								editor.putString("setNew1", neweraccess);
								// apply() writes to disk in the background. The in-memory
								// preferences already hold the new value when it returns.
								editor.apply();

								sms.setNew1(neweraccess); // Set new1 to new Access Number								
							}else{
								// Get shared preferences and assign it to SharedPreferences named sharedPref.
								SharedPreferences sharedPref = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
			
								// Calling the shared preferences
								SharedPreferences.Editor editor = sharedPref.edit();
			
								editor.putString("setNew2", neweraccess);
								editor.apply();

								sms.setNew2(neweraccess); // Set new2 to new Access Number
							}
				
							// Example: saving at position 10 stores setNew2, replaces entry 10 of
							// this group's list, then notifyDataSetChanged rebinds the rows to
							// show it.
							child.set(childPosition, neweraccess);
							notifyDataSetChanged();
							context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					});

					builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					});

					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}else{
					LayoutInflater inflater = context.getLayoutInflater();
					// Reached for any child other than 9 or 10: a custom layout shows a centred,
					// long warning toast.
					View layout1 = inflater.inflate(R.layout.toas_warning_medium, (ViewGroup) context.findViewById(R.id.toast_layout_warning1));
							
					TextView message1 =(TextView) layout1.findViewById(R.id.Toasttest111);
					message1.setText("Cannot modify this access number, please choose to empty field below");
							
					Toast toast1 = new Toast(context.getApplicationContext());
					toast1.setGravity(Gravity.CENTER_VERTICAL,0,0);
					toast1.setDuration(Toast.LENGTH_LONG);
					toast1.setView(layout1);
					toast1.show();
				}
			}
		});
		
		item.setText(accessNumber);
		return convertView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return SettingCollection.get(settingscol.get(groupPosition)).size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return settingscol.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return settingscol.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		String SettingsMenu = (String) getGroup(groupPosition);
		
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView= inflater.inflate(R.layout.settingssmslistview, null);
		}
		TextView item=(TextView) convertView.findViewById(R.id.SettingListViewSMS);
		item.setTypeface(null, Typeface.BOLD);
		item.setText(SettingsMenu);
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
