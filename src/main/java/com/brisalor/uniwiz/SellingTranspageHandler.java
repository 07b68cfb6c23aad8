/*
 * Runs one sale request as a retained, headless fragment. onCreate copies the sale fields from the
 * shared SMSManager singleton and starts SellingTask. On a worker thread the task builds a TLS
 * context that trusts only a CA certificate loaded from assets, POSTs the fields to baseURL and
 * wraps the reply in an <item> root. Back on the UI thread the task parses that XML, stores ERR,
 * TID, BAL and EPIN in the shared state and passes a result code to the hosting activity through
 * TaskCallbacks. onAttach must run before the task starts so that mCallbacks and assets are set.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SellingTranspageHandler extends Fragment {


	/**
	 * The hosting activity must implement this, since onAttach casts the activity to it and throws
	 * ClassCastException otherwise.
	 */
	interface TaskCallbacks {
		void onPreExecute();
		/**
		 * result is the server's RESP value or one of the local codes "222", "223", "404" or
		 * "NONET".
		 */
		void onPostExecute(String result);

	}

	// Reference to the callbacks, implemented by the hosting activity.
	private TaskCallbacks mCallbacks;
	/**
	 * Created once in onCreate; because the instance is retained, rotation does not start a second
	 * request.
	 */
	private SellingTask mTask;
	/**
	 * Supplies the request fields and receives the parsed results.
	 */
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();




	static final String baseURL = "https://reload.example/selldroid.do";
	private static final String TAG = "Selling Fragment";

	static LCtransHandler parser = new LCtransHandler();
	/**
	 * Filled in onCreate on the UI thread before the task starts, then read on the worker thread.
	 */
	String use;
	String auth;
	String pas;
	String rrn;
	String pid;
	String pcode;
	String buyer;
	String sid;
	String balance;


	// progress bar type
	public static final int progress_bar_type = 0;

	private AssetManager assets;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// bind reference to activity
		mCallbacks = (TaskCallbacks) activity;
		// Kept for the worker thread, which may run while no activity is attached.
		assets = activity.getAssets();

	}

	/**
	 * Reads the sale parameters and starts the background task.
	 * The fragment is retained across configuration changes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retain this fragment across configuration changes.
		setRetainInstance(true);

		use = GLOBALVARIABLE.getUSERNAME();
		auth = GLOBALVARIABLE.getAuth();		
		rrn = GLOBALVARIABLE.getRRN();
		buyer = GLOBALVARIABLE.getBnumber();
		pcode = GLOBALVARIABLE.getProd();
		sid = GLOBALVARIABLE.getSID();

		// Create and execute the background task.
		mTask = new SellingTask();
		// An AsyncTask can execute only once, so each fragment instance sends exactly one request.
		mTask.execute();

	}

	@Override
	public void onDetach() {
		super.onDetach(); 
		// Once cleared, a finishing task skips every callback, and on success it also skips
		// storing the parsed values.
		mCallbacks = null;
	}

	/**
	 * This is the background task that actually sell (performs web request).
	 */

	private class SellingTask extends AsyncTask<String, Integer, String>
	{

		@Override
		protected void onPreExecute() {
			// tell activity we are starting
			mCallbacks.onPreExecute();
			
			
		}  

		@Override
		protected String doInBackground(String... param)  {

			try
			{	
				// load CA certificate from assets
				InputStream inputCERT = assets.open("COMODORSACertificationAuthority.crt");
				BufferedInputStream inputedCert = new BufferedInputStream(inputCERT);
				// Load CAs from an InputStream
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate ca;

				try {
					ca = cf.generateCertificate(inputedCert);
					System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
				} 

				finally {
					// Closes the stream even if parsing fails; that CertificateException then
					// reaches the outer catch and the task returns null.
					inputedCert.close();
				}

				// Create a KeyStore containing the trusted CA
				String keyStoreType = KeyStore.getDefaultType();
				KeyStore keyStore = KeyStore.getInstance(keyStoreType);
				// Loading with nulls creates an empty keystore; without it setCertificateEntry
				// throws KeyStoreException.
				keyStore.load(null, null);
				keyStore.setCertificateEntry("ca", ca);

				// Create a TrustManager that trusts the CAs in our KeyStore
				String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
				tmf.init(keyStore);

				// Create an SSLContext that uses our TrustManager
				SSLContext context = SSLContext.getInstance("TLS");
				// Null key managers mean no client certificate is sent; null SecureRandom uses the
				// default source.
				context.init(null, tmf.getTrustManagers(), null);

				URL url = new URL(baseURL);
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				// Applies the custom trust only to this connection, not to the default socket
				// factory.
				urlConnection.setSSLSocketFactory(context.getSocketFactory());
				urlConnection.setRequestMethod("POST");
				urlConnection.setReadTimeout(30000);
				urlConnection.setConnectTimeout(30000);
				// A chunk length of 0 selects the default chunk size, so the body is sent without
				// a Content-Length header.
				urlConnection.setChunkedStreamingMode(0);
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");

				// request parameters
				String urlParameters = "uid=" + LoginHandler.encode(use) + "&auth="+LoginHandler.encode(auth)+"&pcode="+LoginHandler.encode(pcode)+"&to="+LoginHandler.encode(buyer)+"&rrn="+LoginHandler.encode(rrn)+"&sid="+LoginHandler.encode(sid);

				// Must be set before getOutputStream, which otherwise refuses to open a request
				// body.
				urlConnection.setDoOutput(true);
				DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream()); 
				wr.writeBytes(urlParameters);
				wr.flush();
				wr.close();

				int responseCode = urlConnection.getResponseCode();
				System.out.println("Response Code : " + responseCode);

				// Any non-200 status, for example 500, comes back as the string "404", which
				// onPostExecute reports as "Server response E-404".
				if (responseCode != 200)
				{
					return new String("404");		
				}
				else
				{
					// read the responding data
					String readline;
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					StringBuilder stringBuffer = new StringBuilder("");
					final String LineSeparator = System.getProperty("line.separator");
					// readLine strips line endings, so the separator is appended again, including
					// after the last line.
					while((readline = bufferedReader.readLine()) != null){
						stringBuffer.append(readline + LineSeparator);
					}
					bufferedReader.close(); 					

					String content = stringBuffer.toString();
					if (content != null)
					{
						// wrap the response in a single <item> root element

						String firstTag =  "<item>";
						String lastTag = "</item>";
						StringBuffer NewContent = new StringBuffer(firstTag);
						// A body of "<RESP>0</RESP>" becomes "<item><RESP>0</RESP>" plus a line
						// separator and "</item>", so several top-level tags form one document.
						NewContent.append(content+lastTag);
						return new String (NewContent);



					} 		
					else 
					{
						return new String(content);
					}

				}

			}  
			catch (UnsupportedEncodingException e) 
			{
				// Every handled exception falls through to the null return below.
				e.printStackTrace();
			}
			catch (ConnectTimeoutException e) 
			{
				e.printStackTrace();
			}
			catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			}  
			catch (IOException e) 
			{
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}  


			// Null marks a failed request; onPostExecute reports it as "NONET".
			return null;

		} 

		/**
		 * Runs on the UI thread, so updating shared state and calling the activity happen there.
		 */
		@Override
		protected void onPostExecute(String xml)
		{
			try {

				// For a null xml, equalsIgnoreCase throws NullPointerException before the null
				// check runs, and the outer catch reports "NONET". An empty string or "404" takes
				// the else branch.
				if ( !xml.equalsIgnoreCase("") && xml != null && !xml.equalsIgnoreCase("404") )
				{	
					Document doc = parser.getDomElement(xml);
					if (doc != null)
					{
						try{
							NodeList nameList = doc.getElementsByTagName("ERR");
							// item(0) is null when the tag is absent, and an empty element has no
							// first child; either way the call below throws and the default is
							// used.
							Node n = nameList.item(0);
							String ERR;
							try {
								ERR = n.getFirstChild().getNodeValue() ; // n may be null when the tag is missing
							} catch (Exception e) {
								ERR = "NULL ERR";
							}

							NodeList nameList1 = doc.getElementsByTagName("RESP");
							Node n1 = nameList1.item(0);

							String RESP;
							try {
								RESP = n1.getFirstChild().getNodeValue() ;
							} catch (Exception e) { RESP = "13";}

							NodeList nameList2 = doc.getElementsByTagName("TID");
							Node n2 = nameList2.item(0);

							String TID;
							try {
								TID = n2.getFirstChild().getNodeValue() ; 
							} catch (Exception e) {TID = "WB-NULL";}

							NodeList nameList3 = doc.getElementsByTagName("BAL");
							Node n3 = nameList3.item(0);
							String BALANCE;
							try
							{
								BALANCE = n3.getFirstChild().getNodeValue() ;
							} 
							catch (Exception e)
							{ 
								// Each field has its own fallback, so a reply with only RESP still
								// succeeds, with balance "0.00" and PIN "-- NO PIN --".
								BALANCE = "0.00";
							}

							NodeList nameList4  = doc.getElementsByTagName("EPIN");
							Node n4 = nameList4.item(0);
							String EPIN ;
							try {
								EPIN = n4.getFirstChild().getNodeValue() ; 
							} catch (Exception e) {EPIN= "-- NO PIN --";}


							// When no activity is attached, the parsed values are dropped and the
							// shared state is left unchanged.
							if(mCallbacks != null) 
							{
								// publish response in the shared state

								GLOBALVARIABLE.setBALANCE(BALANCE);
								GLOBALVARIABLE.setERR(ERR);
								GLOBALVARIABLE.setTID(TID);
								GLOBALVARIABLE.setEPIN(EPIN);
								// "0" marks a completed sale; every failure path below sets "113"
								// instead.
								GLOBALVARIABLE.setSELLSTATUS("0");

								mCallbacks.onPostExecute(RESP);	// pass the response or error code to main activity in here

								Log.v(TAG, "You got response now " + RESP);

							} 
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							GLOBALVARIABLE.setSELLSTATUS("113");
							if(mCallbacks != null) {
						    // "222" means the document parsed but reading its fields threw.
						    mCallbacks.onPostExecute("222");
						    
							}
						}									
					}	
					else
					{
						GLOBALVARIABLE.setSELLSTATUS("113"); 
						if(mCallbacks != null) {
					    // "223" means getDomElement returned no document.
					    mCallbacks.onPostExecute("223");
					    
						}
					}

				}
				else		
				{
					 // Reached for an empty body or the "404" marker; the status is set even when
					 // no activity is attached.
					 GLOBALVARIABLE.setSELLSTATUS("113");
					 if(mCallbacks != null) {
						 // report server error or no network connection.
						 if (xml.equalsIgnoreCase("404"))
						 {
							 GLOBALVARIABLE.setERR("Server response E-404");
							 mCallbacks.onPostExecute("404");
						 }
						 else
						 { 
						 mCallbacks.onPostExecute("NONET"); 
						 }
					 }
				}						

			} catch (Exception e) 
			{
				e.printStackTrace();
				// Catches any exception from the checks above, including the null-result case, and
				// reports it as "NONET".
				GLOBALVARIABLE.setSELLSTATUS("113"); 
				if(mCallbacks != null) {
				    mCallbacks.onPostExecute("NONET");
				    
				}
			}	
		}
	}
}
