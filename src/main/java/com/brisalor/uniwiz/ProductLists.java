/*
 * Shows a searchable list of the products in one category, named by the "smP" extra and read from
 * an XML file in the public Downloads folder; tapping a row hands the product's code and
 * description to a selling screen. onCreate picks the title bar from the category, reads the whole
 * file, turns each element whose tag equals the category into a row map, and binds the maps to the
 * list, with the search box filtering them. smssale, read once in onCreate, decides which selling
 * screen a tap opens, where Back leads and which warning shows when the file is absent. The logout
 * receiver is registered in onCreate, and each way off this screen unregisters it before
 * finishing.
 */
package com.brisalor.uniwiz;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import org.w3c.dom.NodeList;

public class ProductLists extends ListActivity {
	private static final String TAG=ProductLists.class.getName();
	LCtransHandler parser = new LCtransHandler();
	/**
	 * Held as a field so the search box's TextWatcher can reach the same adapter and filter it.
	 */
	ListAdapter adapter;
	Context context;
	EditText inputSearch;
	/**
	 * filterby keeps the "smP" category; it is both the XML tag name searched for and the "smP"
	 * value passed on to the selling screen. webeloadstat is read from the application and decides
	 * the Back target.
	 */
	String result1,balance,user,pass,uid,pid,sid,filterby; String webeloadstat;
	/**
	 * smssale is 0 or not, choosing between the SMS and non-SMS paths; orientationfirst holds the
	 * display rotation seen at the last onResume.
	 */
	int smssale,orientationfirst;
	 SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	
	/**
	 * The cast holds only while the manifest's application class is ControlApplication; otherwise
	 * every call throws ClassCastException.
	 */
	public ControlApplication getApp() { return (ControlApplication)this.getApplication();}
    @Override
    public void onUserInteraction() {
         super.onUserInteraction();
         // Each touch or key press on this screen is reported to the application through touch().
         getApp().touch();
         Log.d(TAG, "User interaction to " + this.toString());
       }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 context = this;
		 // The receiver is live from creation on, so a logout broadcast closes this screen at any
		 // point after it; every exit below must unregister it exactly once, since a second
		 // unregisterReceiver throws IllegalArgumentException.
		 context.registerReceiver(LOGOUT_Reciver,new IntentFilter(Splash.FINSIH_ACTION));
		// requestWindowFeature must come before setContentView or Android throws; its result gates
		// the custom title choice below.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.productlists);
		inputSearch = (EditText) findViewById(R.id.inputSearch);
		// Read only once, so a later change in the application does not affect this instance.
		smssale=getApp().SMSsale();
		
		Bundle extra = getIntent().getExtras(); balance=GLOBALVARIABLE.getBALANCE();
		
		user=GLOBALVARIABLE.getUSERNAME();
		pass=GLOBALVARIABLE.getPASSWORD();
	    uid=GLOBALVARIABLE.getUSERID();
		pid=GLOBALVARIABLE.getPID();
		sid=GLOBALVARIABLE.getSID();
		final String PRODD=extra.getString("smP");
		filterby=PRODD;
		getApp().setSMSproductQTY(filterby);
		
		webeloadstat=getApp().getWebEloads();
		
		// Matching ignores case, so "SmartP" gets the Smart title. Any other value, such as
		// "otherP", or an unsupported custom title sends every case to the final titlebar_other
		// branch.
		if (PRODD.equalsIgnoreCase("smartP") && customTitleSupported) {
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_smart);
		} else if (PRODD.equalsIgnoreCase("globeP") && customTitleSupported) {
		        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_globe);
		}else if (PRODD.equalsIgnoreCase("sunP") && customTitleSupported) {
		        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_sun);
		}else if (PRODD.equalsIgnoreCase("callcardP") && customTitleSupported) {
		        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_callcard);
		}else if (PRODD.equalsIgnoreCase("gamecardP") && customTitleSupported) {
		        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_gamecard);
		}else if (PRODD.equalsIgnoreCase("satelliteP") && customTitleSupported) {
		        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_satellite);
		}else if (PRODD.equalsIgnoreCase("internetP") && customTitleSupported) {
		        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_internet);
		}else if (PRODD.equalsIgnoreCase("protalP") && customTitleSupported) {
		        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_portal);
		}else {
		        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_other);
		}
		
		
		
		
		// The product list is a fixed file, LCPROD.xml, in the public Downloads folder; when it is
		// missing, the else branch below shows a warning and the list stays empty.
		File extDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		
		 File productfile = new File(extDir, "LCPROD.xml" );
			 
		  if (productfile.exists()){
			  
				StringBuilder text = new StringBuilder();
			    
			    try {
			        BufferedReader br = new BufferedReader(new FileReader(productfile));
			        String line;

			        // readLine strips each line ending, so appending '\n' rebuilds the text with
			        // uniform line endings; the whole file is held in memory as result1.
			        while ((line = br.readLine()) != null) {
			            text.append(line);
			            text.append('\n');
			        }
			        result1=text.toString();
			        
			        br.close();
			    }
			    catch (IOException e) {
			    
			    }
				
			
			// One map per product row, keyed "id", "Desc" and "Code"; the click handler reads
			// "Code" and "Desc" back out of the tapped row.
			ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
			
			
			
			Document doc = ParsingListview.XMLfromString(result1);
			
			// getElementsByTagName matches the exact tag, case-sensitively, in document order:
			// category "callcardP" collects every <callcardP> element, unlike the title choice,
			// which ignores case.
			NodeList nodeList = doc.getElementsByTagName(filterby);
			
			for (int i = 0; i < nodeList.getLength(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				Element e = (Element)nodeList.item(i);
				// The child names are lowercase ("desc", "code") but are stored under the
				// capitalised keys that the adapter and click handler use.
				map.put("id",  ParsingListview.getValue(e, "id"));
				map.put("Desc", ParsingListview.getValue(e, "desc"));
				map.put("Code", ParsingListview.getValue(e, "code"));
				mylist.add(map);	
			}
			
			// Only "Desc" is bound, into R.id.item_title of each listviewpage row. SimpleAdapter
			// implements Filterable, which is why the cast in the TextWatcher works.
			adapter = new SimpleAdapter(this, mylist , R.layout.listviewpage, 
					           new String[] { "Desc" }, 
				                new int[] { R.id.item_title });
			
			
			
			setListAdapter(adapter);
			
			// Each edit reruns the adapter's filter with the whole current text, so clearing the
			// box brings back every row.
			inputSearch.addTextChangedListener(new TextWatcher() {

		        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		           
		        	
		        	
		        	 ((Filterable)adapter).getFilter().filter(cs);
		        	
		        }

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
				}
		        
		        
		    });
			
			// Final so the click listener can use it; getItemAtPosition goes through the adapter,
			// so after filtering a position names a row of the filtered list.
			final ListView lv = getListView();
			
			/** Enabling text filtering */
			lv.setTextFilterEnabled(true);
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
	                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					/**
					 * Creating intent to open details screen
					 * **/
					 HashMap<String, String> opennewact =(HashMap<String, String>) lv.getItemAtPosition(position);
					 // smssale 0 opens SellingTranspageSMS with a slide animation; any other value
					 // opens SellingTranspage without one.
					 if (smssale==0) {
					      Intent gototranspage = new Intent(ProductLists.this, SellingTranspageSMS.class);
					      Bundle b1 = new Bundle();
					 b1.putString("Code1", opennewact.get("Code"));
					 b1.putString("Desc1", opennewact.get("Desc"));
					 // The category is sent on as "smP" together with the product's "Code1" and
					 // "Desc1".
					 b1.putString("smP",filterby.intern());gototranspage.putExtras(b1);
					               startActivity(gototranspage);
					               // Unregistering here before finish() leaves onDestroy nothing
					               // to do, since isFinishing() is then true.
					               unregisterReceiver(LOGOUT_Reciver);
					              // overridePendingTransition must follow startActivity to apply
					              // to that transition.
					              overridePendingTransition(R.animator.sliderightoleftbackground, 0);
					 	              finish();
					             }
					 else {
					      Intent gototranspage = new Intent(ProductLists.this, SellingTranspage.class);
					      Bundle b1 = new Bundle();
					 b1.putString("Code1", opennewact.get("Code"));
					 b1.putString("Desc1", opennewact.get("Desc"));
					 b1.putString("smP",filterby.intern());gototranspage.putExtras(b1);
					               startActivity(gototranspage);
					               unregisterReceiver(LOGOUT_Reciver);
					 	              finish();
					             }
	                }
	           });
		} else {
			
			// The warning text depends on smssale: the SMS path points to the web application, the
			// other asks for a product-list download.
			if(smssale==0) {
			      LayoutInflater inflater = getLayoutInflater();
			      View layout = inflater.inflate(R.layout.toas_warning_medium,(ViewGroup) findViewById(R.id.toast_layout_warning1));
			      TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
			      text.setText("Please use WEB application to download product update");
			      Toast toast = new Toast(getApplicationContext());
			      toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			      toast.setDuration(Toast.LENGTH_LONG);
			      toast.setView(layout);
			      toast.show(); } else { LayoutInflater inflater = getLayoutInflater();
				      View layout = inflater.inflate(R.layout.toas_warning_medium,
				                                     (ViewGroup) findViewById(R.id.toast_layout_warning1));
				      TextView text = (TextView) layout.findViewById(R.id.Toasttest111);
				      text.setText("Please download product list update");
				      Toast toast = new Toast(getApplicationContext());
				      toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				      toast.setDuration(Toast.LENGTH_LONG);
				      toast.setView(layout);
				      toast.show();
				}

			
		}
		
		
	   }
	
	/**
	 * Closes this screen when a finish broadcast carries "ACTION.FINISH.LOGOUT" in its "FINISH"
	 * extra; any other value is ignored.
	 */
	private BroadcastReceiver LOGOUT_Reciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1)  {
			
			String action_finish = arg1.getStringExtra("FINISH");
			
			if (action_finish.equalsIgnoreCase("ACTION.FINISH.LOGOUT")){
				
				finish();
				// The receiver unregisters itself because finish() makes isFinishing() true, so
				// onDestroy will not do it.
				unregisterReceiver(LOGOUT_Reciver);
				
			}
		}
		
	};
	

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called; Back always starts a chosen menu and finishes.
		// smssale 0 leads to SalemainPage; otherwise webeloadstat "333" leads to EloadProducts and
		// anything else to ProductSelection, which stores "000" when created.
		if (smssale==0) {
		Intent intent7 = new Intent(ProductLists.this,SalemainPage.class); startActivity(intent7);
		       unregisterReceiver(LOGOUT_Reciver);
		overridePendingTransition(R.animator.slidelefttorightbackground, 0);
		           finish(); } else {
		        	   
		        	   // matches takes a regex, but "333" has no special characters, so it is true
		        	   // only for exactly "333".
		        	   if (webeloadstat=="333" || webeloadstat.matches("333")) {
		        		    Intent intent7 = new Intent(ProductLists.this,EloadProducts.class); 
		        		   startActivity(intent7);
		        		   unregisterReceiver(LOGOUT_Reciver);
		        		   	           finish();
		        	   } else {
		        		   
			        	   Intent intent7 = new Intent(ProductLists.this,ProductSelection.class);
	 			     startActivity(intent7);
	 			    unregisterReceiver(LOGOUT_Reciver);
					           finish();
		        	   }
		           }
	}
	@Override
	protected void onResume() {
		
		   super.onResume();
		    WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		   Display display = wm.getDefaultDisplay();
		   // Recorded here and compared in onPause, e.g. resumed at rotation 0 and paused at 1
		   // shows the toast.
		   orientationfirst = display.getRotation();
		}
	@Override
	protected void onPause() {
		super.onPause();
		
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		   Display display = wm.getDefaultDisplay();
		   int orientation = display.getRotation();
		   
		   
		   // Only a rotation differing from the one seen at onResume produces the toast.
		   if (orientation !=orientationfirst){
			  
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
