/*
 * Reads the product list previously saved as LCPROD.xml in the public Downloads folder and
 * compares its first updatever value with the version stored by the application. On a mismatch it
 * shows an update button and lists the new products that SMSManager supplies. When the versions
 * match it only shows a toast. If external storage is not mounted writable, it opens UpdateFailed
 * instead. A static logout receiver, registered in onCreate and unregistered on every exit,
 * finishes the screen when the logout broadcast arrives.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpdatePage extends ListActivity implements View.OnClickListener {

	private static final String TAG = UpdatePage.class.getName();

	public ControlApplication getApp(){
		return (ControlApplication)this.getApplication();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		getApp().touch();
		Log.d(TAG, "User interaction to "+ toString());
	}
	static final String baseURL="https://updates.example/android/LCPRODUCTANDROID.xml";
	/**
	 * Static, so these values are shared by every instance and outlive a recreation of the
	 * activity.
	 */
	static String uid,pass,sid,pid,user,updatever1,updatever2,balance;

	/**
	 * Set to the latest created instance, which is the one the static receiver finishes.
	 */
	static Context context;


	Button checkupdate,updatenow;

	/**
	 * result holds the whole text of the saved list, and result1 holds the updatever value parsed
	 * from it.
	 */
	static String result,result1;
	LCtransHandler parser=new LCtransHandler();

	int orientationfirst;

	boolean isSDAvail=false;
	boolean isSDWriteable=false;
	/**
	 * Supplies the XML of new products that is read in viewUpdatenow.
	 */
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	ListAdapter adapter;
	/**
	 * Tag name of each new-product element in that XML.
	 */
	String newProd="newP";

	/**
	 * Broadcast Receiver to remove EACHactivity
	 */
	private static BroadcastReceiver LOGOUT_Reciver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent){
			// Only a FINISH extra equal to ACTION.FINISH.LOGOUT, ignoring case, closes the screen.
			// The receiver then unregisters itself, so no exit path unregisters it a second time.
			if(intent.getStringExtra("FINISH").equalsIgnoreCase("ACTION.FINISH.LOGOUT")){
				((Activity) context).finish();
				context.unregisterReceiver(LOGOUT_Reciver);
			}
		}
	};



	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		context.registerReceiver(LOGOUT_Reciver, new IntentFilter(Splash.FINSIH_ACTION));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepage);
		//prevent from sleep mode
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		updatenow=(Button)findViewById(R.id.tbUpdatenow);
		updatenow.setOnClickListener(this);


		updatever1=getApp().getupdatever();
		checkSDStuff();

		// Read-only or unmounted storage fails this test and leads to UpdateFailed.
		if(isSDAvail && isSDWriteable){
			//	Check if the downloaded product list exists
			File path = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS);
			File file = new File(path,"LCPROD.xml");
			// When no list has been downloaded yet, nothing is parsed and no list is shown.
			if(file.exists()) {
				// Hidden first; viewUpdatenow shows the button again only when the versions
				// differ.
				updatenow.setVisibility(View.GONE);
				// Read text from file
				StringBuilder text = new StringBuilder();

				try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line;

					// readLine drops line endings, so '\n' is added back to keep the text's line
					// structure for the parser.
					while ((line = br.readLine()) != null){
						text.append(line);
						text.append('\n');
					}
					result = text.toString(); //loading to String
					// Close the stream
					br.close();

					viewUpdatenow();
				}
				catch (IOException e) {
					// A read error skips the version comparison entirely.
					e.printStackTrace();
				}
			}
		}
		else{
			//storage not writable, update cannot be checked
			Intent intent7=new Intent(this,UpdateFailed.class);
			startActivity(intent7);
			unregisterReceiver(LOGOUT_Reciver);
			finish();
		}



	}//end of onCreate



	private void checkSDStuff() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			isSDAvail = true;
			isSDWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			isSDAvail = true;
			isSDWriteable = false;
		}
		else {
			isSDAvail = false;
			isSDWriteable = false;
		}
	}





	private void viewUpdatenow() {
		//compare the stored update version with the one in the product list file

		Document doc=parser.getDomElement(result);
		// Cleared first: a list without a version must not keep an earlier screen's value.
		result1=null;
		try
		{
			NodeList LCstate = doc.getElementsByTagName("updatever");
			Node updateverNode = LCstate.item(0);
			// A missing or empty updatever element throws here. The catch below leaves result1
			// null in that case.
			result1=updateverNode.getFirstChild().getNodeValue();
		}
		catch(Exception e)
		{
			System.out.println("XML Pasing Excpetion = "+ e);
		}

		// equalsIgnoreCase(null) is false, so a list without a version counts as a mismatch.
		// Example: a stored "12" against a file value of "12" gives the "updated" toast; a file
		// value of "13" or no version shows the list.
		if(!updatever1.equalsIgnoreCase(result1)){
			updatenow.setVisibility(View.VISIBLE);

			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout_success,
					(ViewGroup) findViewById(R.id.toast_layout_success));
			TextView text2 = (TextView) layout.findViewById(R.id.Toasttest2);
			text2.setText("Click update to begin the download");

			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();


			updatever2=GLOBALVARIABLE.ListofnewProd();
			//list of the new products
			ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
			// Each newP element becomes one row map. Only Desc and Code are bound, as title and
			// subtitle; id stays in the map unused.
			Document doc1=ParsingListview.XMLfromString(updatever2);
			NodeList nodes=doc1.getElementsByTagName(newProd);

			for (int i=0;i<nodes.getLength();i++)
			{
				HashMap<String, String> map=new HashMap<String, String>();
				Element e=(Element)nodes.item(i);
				map.put("id", ParsingListview.getValue(e, "id"));
				map.put("Desc", ParsingListview.getValue(e, "desc"));
				map.put("Code", ParsingListview.getValue(e, "code"));

				mylist.add(map);
			}
			adapter=new SimpleAdapter(this, mylist, 
					R.layout.listofnewprod, 
					new String[]{"Desc","Code"}, 
					new int[]{R.id.item_title,R.id.item_subtitle});
			setListAdapter(adapter);

		}
		else{
			Toast toast = Toast.makeText(getApplicationContext(), "Your current product list is updated", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}




	}


	@Override
	public void onClick(View v) {
		//download update
		Intent intent1=new Intent(this,UpdatePageNew.class);
		startActivity(intent1);
		// Needed here because onDestroy skips unregistering once the activity is finishing.
		unregisterReceiver(LOGOUT_Reciver);
		finish();


	}//end of onClick



	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("RESULT", result);
		outState.putString("RESULT1", result1);
		outState.putString("UpdateVer2", updatever2);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		result=savedInstanceState.getString("RESULT");
		result1=savedInstanceState.getString("RESULT1");
		updatever2=savedInstanceState.getString("UpdateVer2");


	}	


	@Override
	public void onBackPressed(){
		// Back always returns to MainPage rather than to whatever screen opened this one.
		Intent intent7=new Intent(this,MainPage.class);
		startActivity(intent7);
		unregisterReceiver(LOGOUT_Reciver);
		finish();
	}//end of onBackPressed




	@Override
	protected void onResume() {
		super.onResume();

		Display getOrient = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Rotation is recorded at resume so that onPause can detect a turn of the screen while
		// this screen was visible.
		orientationfirst=getOrient.getRotation();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Display getOrient = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int orientation=getOrient.getRotation();
		// A toast appears only when the rotation at pause differs from the rotation recorded at
		// the last resume.
		if(orientation != orientationfirst){
			Toast toast = Toast.makeText(getApplicationContext(), "Screen has rotate", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed without being left (recreated after a turn of the screen, say): the new
		// instance registers the receiver again. Every way out unregisters it itself.
		if (!isFinishing())
			unregisterReceiver(LOGOUT_Reciver);
	}
}
