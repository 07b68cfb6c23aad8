/*
 * A retained fragment with no view runs one password-change request in the background as soon as
 * it is created. The request's fields come from the shared SMSManager and are posted over HTTPS.
 * The connection trusts only one CA certificate, loaded from the app's assets. The reply is
 * wrapped in an item element and parsed into a DOM through LCtransHandler. Its ERR text is stored
 * back into SMSManager, and its RESP text, or a local code, is passed to the host activity through
 * TaskCallbacks. The host must implement TaskCallbacks, because onAttach casts it, and onDetach
 * drops that reference.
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
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ChangePassHandler extends Fragment
{
	private final String TAG = "ChangePassHandler Fragment";
	/**
	 * Fixed HTTPS endpoint that receives the form-encoded POST body.
	 */
	final static String baseURL = "https://payments.example/changepassdroid.do";
	private TaskCallbacks mCallbacks;
	/**
	 * Singleton that supplies the request fields and receives the error text.
	 */
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	private ChangePassHandlerTask mTask;
	private String username;
	private String currentpass;
	private String newpass;
	private String sid;
	/**
	 * Static, so one parser instance serves every fragment instance.
	 */
	static LCtransHandler parser = new LCtransHandler();

	/**
	 * The host activity receives onPreExecute before the request starts and onPostExecute with
	 * RESP or a local code such as "404", "NONET", "222" or "223".
	 */
	interface TaskCallbacks
	{
		void onPreExecute();

		void onPostExecute(String result);

	}

	private AssetManager assets;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement TaskCallbacks.
		mCallbacks = (TaskCallbacks) activity;
		// Kept for the worker thread, which may run while no activity is attached.
		assets = activity.getAssets();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A retained fragment is not created again on a configuration change, so onCreate, and the
		// request, run once per fragment.
		setRetainInstance(true);

		// These are copied once at creation, so later changes in SMSManager do not reach the
		// request.
		username = GLOBALVARIABLE.getUSERNAME();
		currentpass = GLOBALVARIABLE.getCurrentPass();
		newpass = GLOBALVARIABLE.getNewPass();				
		sid = GLOBALVARIABLE.getSID();
		
		
		mTask = new ChangePassHandlerTask();
		// execute calls onPreExecute on this thread straight away, and onAttach has already set
		// mCallbacks.
		mTask.execute();

	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mCallbacks = null;
	}

	private class ChangePassHandlerTask extends AsyncTask<String, Integer, String>
	{

		@Override
		protected void onPreExecute()
		{
			// No null check here, because this runs inside execute from onCreate, after onAttach.
			mCallbacks.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{

				
				// The CA certificate shipped as an asset becomes the only trust anchor for this
				// connection.
				InputStream inputCERT = assets.open("COMODORSACertificationAuthority.crt");

				BufferedInputStream inputedCert = new BufferedInputStream(inputCERT);
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate ca;
				try {
				    ca = cf.generateCertificate(inputedCert);
				    System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
				} finally {
					inputedCert.close();
				}
				 
				// Create a KeyStore containing our trusted CAs
				String keyStoreType = KeyStore.getDefaultType();
				KeyStore keyStore = KeyStore.getInstance(keyStoreType);
				// Loading with null arguments creates an empty keystore that can then take the
				// single CA entry.
				keyStore.load(null, null);
				keyStore.setCertificateEntry("ca", ca);
				 
				// Create a TrustManager that trusts the CAs in our KeyStore
				String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
				tmf.init(keyStore);
				 
				// Create an SSLContext that uses our TrustManager
				SSLContext context = SSLContext.getInstance("TLS");
				// A server whose chain does not lead to that CA fails the handshake with an
				// IOException, so the method returns null.
				context.init(null, tmf.getTrustManagers(), null);
				
				URL url = new URL(baseURL);
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setSSLSocketFactory(context.getSocketFactory());
				
				// Both the read timeout and the connect timeout are 30000 ms, which is 30 seconds.
				urlConnection.setReadTimeout(30000);
				urlConnection.setConnectTimeout(30000);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");

				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("slusername", username));
				postParameters.add(new BasicNameValuePair("slcurpassword", currentpass));
				postParameters.add(new BasicNameValuePair("slnewpassword", newpass));
				postParameters.add(new BasicNameValuePair("sid", sid));
				
				// String.valueOf turns a null field into the text "null" instead of throwing, and
				// each value is URL-encoded as UTF-8.
				String urlParameters = "slusername=" + URLEncoder.encode(String.valueOf(username), "UTF-8")
						+ "&slcurpassword=" + URLEncoder.encode(String.valueOf(currentpass), "UTF-8")
						+ "&slnewpassword=" + URLEncoder.encode(String.valueOf(newpass), "UTF-8")
						+ "&sid=" + URLEncoder.encode(String.valueOf(sid), "UTF-8");

				// Send post request
				urlConnection.setDoOutput(true);
				// Opening the output stream starts the connection, so every connection setting
				// must be applied before this line.
				DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
				wr.writeBytes(urlParameters);
				wr.flush();
				wr.close();

				int responseCode = urlConnection.getResponseCode();
				System.out.println("Response Code : " + responseCode);
				
				// Any status other than 200, such as 302 or 500, returns the marker "404".
				if(responseCode == 200){
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	
					StringBuilder stringBuffer = new StringBuilder("");		
					String line = "";
					String LineSeparator = System.getProperty("line.separator");
					while ((line = bufferedReader.readLine()) != null)
					{
						// Each line, including the last one, ends with the platform line
						// separator.
						stringBuffer.append(line + LineSeparator);
					}
					bufferedReader.close();
					
					String content = stringBuffer.toString();
					
					if (content != null)
					{				
						String firstTag = "<item>";
						String lastTag = "</item>";				
						// Wrapping gives the parser a single root element. For example,
						// "<ERR>x</ERR><RESP>1</RESP>" becomes
						// "<item><ERR>x</ERR><RESP>1</RESP>\n</item>".
						StringBuffer NewContent = new StringBuffer (firstTag);
						NewContent.append(content + lastTag);
						
						return new String(NewContent);
					
					}
					
					return new String(content);
				}else{
					return new String("404");
				}
				
			}
			catch (UnsupportedEncodingException e)
			{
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
			}
			catch (CertificateException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}
			// Every caught exception is printed and then ends here, with null as the result.
			return null;
		}

		@Override
		protected void onPostExecute(String content)
		{
			try
			{
				// A null result, an empty result or the "404" marker goes to this branch; anything
				// else is treated as XML.
				if (content == null || content.equalsIgnoreCase("") || content.equalsIgnoreCase("404"))
				{
					GLOBALVARIABLE.setERRchangePass("112");
					if (null != mCallbacks)
					{
						if(content.equalsIgnoreCase("404")){
							GLOBALVARIABLE.setERRchangePass("Server response E-404");
							mCallbacks.onPostExecute("404");
						}else{
							mCallbacks.onPostExecute("NONET");
						}					
					}
				}
				else
				{
					Document doc = parser.getDomElement(content);
					if (doc != null)
					{
						try
						{
							// If there is no ERR element, or it has no text, the call below
							// throws, the exception is swallowed and "NULL ERR" stays.
							Node n = doc.getElementsByTagName("ERR").item(0);
							String ERR = "NULL ERR";
							try
							{
								ERR = n.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{}
						
							Node n1 = doc.getElementsByTagName("RESP").item(0);
							// RESP falls back to "13" the same way when its element or text is
							// missing.
							String RESP = "13";
							try
							{
								RESP = n1.getFirstChild().getNodeValue();
							}
							catch (Exception e)
							{}
							// While detached, neither the error text nor the response is
							// delivered.
							if (null != mCallbacks)
							
							{
								GLOBALVARIABLE.setERRchangePass(ERR);
								mCallbacks.onPostExecute(RESP);
								Log.v(TAG, "You got response now " + RESP);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							GLOBALVARIABLE.setERRchangePass("113");
							if (null != mCallbacks)
							{
								mCallbacks.onPostExecute("222");
							}
						}
					}
					else
					{
						// A null document stores error "114" and reports "223".
						GLOBALVARIABLE.setERRchangePass("114");
						if (null != mCallbacks)
						{
							mCallbacks.onPostExecute("223");
						}
					}
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any exception in this method stores error "115" and reports "NONET".
				GLOBALVARIABLE.setERRchangePass("115");
				if (null != mCallbacks)
				{
					mCallbacks.onPostExecute("NONET");
				}
			}
		}
	}

}
