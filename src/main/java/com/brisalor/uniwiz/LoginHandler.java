/*
 * Runs a one-shot login request in a retained, headless fragment so that the request survives
 * activity recreation. onCreate starts a LogInTask. Its background step reads the stored
 * credentials and device identifiers from the shared SMSManager singleton and posts them as a
 * URL-encoded form over HTTPS, trusting only a bundled CA certificate. The XML reply goes to
 * LCtransHandler. onPostExecute then parses the reply on the UI thread, copies balance, user id,
 * parent id and message back into the singleton, and reports one status string through
 * TaskCallbacks to whichever activity is attached at that moment.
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
import java.net.HttpURLConnection;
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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoginHandler extends Fragment {
    /**
     * Callback interface through which the fragment can report the task's
     * progress and results back to the Activity.
     */
    interface TaskCallbacks {
        void onPreExecute(); // Reports when we Start
        void onCancelled(); // Reports when Cancelled
        void onPostExecute(String response); // Reports when Done
    }
    
    private static final String TAG = "Login TaskFragment";
    /**
     * Points at the attached activity. It is set in onAttach and cleared in onDetach, so the
     * task's later UI-thread callbacks check it for null before use.
     */
    private TaskCallbacks mCallbacks;
    /**
     * Holds the running task so it stays reachable from the retained fragment; onCreate creates it
     * once per fragment instance.
     */
    private LogInTask mTask;
    
    /**
     * Shared singleton: doInBackground reads the request fields from it, and onPostExecute writes
     * the login results into it, which MainPage later reads.
     */
    SMSManager GLOBALVARIABLE = SMSManager.getInstance();
    LCtransHandler parser = new LCtransHandler();
    
    private AssetManager assets;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement TaskCallbacks, or this cast throws ClassCastException.
        // Re-attaching after a configuration change points the callbacks at the new activity.
        mCallbacks = (TaskCallbacks) activity;
        // Kept for the worker thread, which may run while no activity is attached.
        assets = activity.getAssets();
    }

    /**
     * This method will only be called once when the retained Fragment is first
     * created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Retain this fragment across configuration changes.
        setRetainInstance(true);

        // Create and execute the background task.
        mTask = new LogInTask();
        // Because the instance is retained, onCreate runs once per fragment rather than once per
        // activity, so the login request is sent only once. The task starts with no parameters
        // because doInBackground reads everything from the singleton.
        mTask.execute();
    }

    /**
     * Set the callback to null so we don't accidentally leak the
     * Activity instance.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    // Form values are URL-encoded so special characters cannot break the request body
    static String encode(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null field into the text "null" instead of throwing. URLEncoder
        // then escapes reserved characters, so "a b&c" becomes "a+b%26c" and cannot split the form
        // into extra fields.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Background task that posts the login request over HTTPS and reports
     * the parsed response back to the Activity.
     * 
     * Note that we need to check if the callbacks are null in each
     * method in case they are invoked after the Activity's and
     * Fragment's onDestroy() method have been called.
     */
    private class LogInTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            mCallbacks.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            
            // All seven fields are read once here; anything stored in the singleton after this
            // point is not sent.
            String password = GLOBALVARIABLE.getPASSWORD();
            String username = GLOBALVARIABLE.getUSERNAME();
            String imei = GLOBALVARIABLE.getIMEI();
            String sid = GLOBALVARIABLE.getSID();
            String serial_esn = GLOBALVARIABLE.getSERIAL_ESN();
            String phoneN = GLOBALVARIABLE.getPHONEN();
            String imsi = GLOBALVARIABLE.getIMSI();
            
            try {
				
            	
            	// Load CAs from an InputStream
            	CertificateFactory cf = CertificateFactory.getInstance("X.509");

            	// Opens the bundled CA certificate through the AssetManager captured in onAttach.
            	// A missing asset throws IOException, which is caught below and makes the task
            	// return null.
            	InputStream inputCERT = assets.open("COMODORSACertificationAuthority.crt");
            	
            	
                BufferedInputStream inputedCert = new BufferedInputStream(inputCERT);
                Certificate ca;
                try {
                    ca = cf.generateCertificate(inputedCert);
                    System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                } finally {
                    // Closing in finally releases the asset stream even when the certificate fails
                    // to parse.
                    inputedCert.close();
                }

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // load(null, null) initialises an empty in-memory store, which must happen before
                // any entry can be set.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory trustManagerF = TrustManagerFactory.getInstance(tmfAlgorithm);
                // The trust manager accepts only server chains that lead to the single "ca" entry,
                // so the platform's default roots play no part in this connection.
                trustManagerF.init(keyStore);

                // Create an SSLContext that uses our TrustManager
                SSLContext sSLContext = SSLContext.getInstance("TLS");
                sSLContext.init(null, trustManagerF.getTrustManagers(), null);
            	
				URL url = new URL("https://brisalor.net/logindroid.do");
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				
				// This must be set before getOutputStream opens the connection; otherwise the
				// default socket factory would be used.
				urlConnection.setSSLSocketFactory(sSLContext.getSocketFactory());
				
				// The connect and read phases each wait up to 30 seconds. A timeout surfaces as an
				// IOException subclass and ends in the null return.
				urlConnection.setReadTimeout(30000 /* milliseconds */);
				urlConnection.setConnectTimeout(30000 /* milliseconds */);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
				
				 // Builds a form body such as "username=u1&password=p%40ss&sid=...". Every value
				 // goes through encode, so the result is pure ASCII.
				 String urlParameters = "username=" +encode(username)+ "&password="+encode(password)+"&sid="+encode(sid)+"&imei="+encode(imei)+"&esn="+encode(serial_esn)+"&pn="+encode(phoneN)+"&imsi="+encode(imsi);
				
		         urlConnection.setDoOutput(true);
		         DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
		         // writeBytes keeps only the low byte of each char, which loses nothing here
		         // because the body is ASCII.
		         wr.writeBytes(urlParameters);
		         wr.flush();
		         wr.close();
				
				// Reading the response code sends the request and waits for the status line.
				int responseCode = urlConnection.getResponseCode();
				System.out.println("Response Code : " + responseCode);
				
				// Only HTTP 200 is parsed. Any other status returns a fixed RESP document rather
				// than null, so onPostExecute still takes its XML branch.
				if (responseCode == HttpURLConnection.HTTP_OK) {
				 	// read the response
					
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			 		StringBuilder stringBuffer = new StringBuilder("");
			 		String line = "";
			 		String LineSeparator = System.getProperty("line.separator");
			 		while ((line = bufferedReader.readLine()) != null) {
			 			// readLine strips line terminators, so the platform separator is
			 			// re-appended after every line, including the last.
			 			stringBuffer.append(line + LineSeparator);
			 		}
			 		bufferedReader.close();
				
			 		String XML = stringBuffer.toString();     
			 		// The joined text passes through LCtransHandler.Concat, and that result
			 		// becomes the task result.
			 		return parser.Concat(XML);
				}
				else{
					return "<RESP>404</RESP>";
				}
            	

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();       
            } catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
            	
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			}

            return null;
        }
        
        @Override
        protected void onCancelled() {
            if (mCallbacks != null)
            	mCallbacks.onCancelled();
        }
        
        @Override
        protected void onPostExecute(String content) {      
        	
        	try {
        		
	        	// Null (from any caught failure in doInBackground) and the empty string both go
	        	// straight to the NONET report in the else below.
	        	if (content != null && !content.equalsIgnoreCase("")) {
	        		// A null Document leads to the error-code branch; a non-null one must contain
	        		// all five tags.
	        		Document doc = parser.getDomElement(content);
	        		if(doc != null)
	        		{	
	        			try {
		        			// Each value is the text of the first child of the first matching
		        			// element. A missing tag makes item(0) return null, the next call
		        			// throws NullPointerException, and the inner catch turns that into an
		        			// "Exception" report.
		        			NodeList nameList = doc.getElementsByTagName("MSG");
		    		       Node n = nameList.item(0);
		    		       String MSG = n.getFirstChild().getNodeValue();
		    		       
		    				NodeList nameList1 = doc.getElementsByTagName("RESP");
		    		       Node n1 = nameList1.item(0);
		    		       String RESP = n1.getFirstChild().getNodeValue();
		    		       
		    				NodeList nameList2 = doc.getElementsByTagName("BAL");
		    		       Node n2 = nameList2.item(0);
		    		       String balance = n2.getFirstChild().getNodeValue();
		    		       
		    				NodeList nameList3 = doc.getElementsByTagName("UID");
		    		       Node n3 = nameList3.item(0);
		    		       String userId = n3.getFirstChild().getNodeValue();
		    		       
		    				NodeList nameList4 = doc.getElementsByTagName("PID");
		    		       Node n4 = nameList4.item(0);
		    		       String parentId = n4.getFirstChild().getNodeValue();
		    		       
		    		       // Results are copied into the singleton only while an activity is
		    		       // attached, so a reply that arrives while detached is dropped entirely.
		    		       if (mCallbacks != null) {
		    		           	GLOBALVARIABLE.setBALANCE(balance);
		    		           	GLOBALVARIABLE.setUSERID(userId);
		    		           	GLOBALVARIABLE.setPID(parentId);
		    		           	GLOBALVARIABLE.setLOGINRESPMESSAGE(MSG);
		    		           	mCallbacks.onPostExecute(RESP);
		    		           	Log.v("Login TaskFragment", "You got response now "+RESP);
		    		       }
	        			}
	        			catch (Exception e) {
	        	        	if (mCallbacks != null) {
	        			           	GLOBALVARIABLE.setLOGINRESPMESSAGE("111");
	        			           	mCallbacks.onPostExecute("Exception");
	        			           	Log.v("Login TaskFragment", "Exception");
	        		       		}
	        	        }
	        		}
	        	
		    	   else{

		    		   // Reached when getDomElement returns null; the error code read from the
		    		   // singleton picks the message.
		    		   String Error = GLOBALVARIABLE.getLC_HANDLER_ERROR2();
	       		  
		    		   if (mCallbacks != null) {
		    			   // Only "222" gives the credentials message; every other code, for
		    			   // example "0", gives the data-service message. If the getter returns
		    			   // null, equalsIgnoreCase throws and the outer catch reports NONET
		    			   // instead.
		    			   if(Error.equalsIgnoreCase("222")){
		    				   GLOBALVARIABLE.setLOGINRESPMESSAGE("111");
		    				   mCallbacks.onPostExecute("Invalid Username or Password");
		    				   Log.v("Login TaskFragment", "Invalid Credentials");
		    			   }
		    			   else
		    			   {
		    				   GLOBALVARIABLE.setLOGINRESPMESSAGE("111");
		    				   mCallbacks.onPostExecute("Please check data service in your area");
		    				   Log.v("Login TaskFragment", "DATA connection fails");
		    			   }
		    		   }
		    		   
		        	   }
	        	
	        	} else {
	        		if (mCallbacks != null) {
		 		           Log.v("Login TaskFragment", "NONET1");
		 		           mCallbacks.onPostExecute("NONET");
	        		}
	        	}
        	}catch (Exception e) { 		
        		// Catches anything thrown outside the inner try, such as from getDomElement, and
        		// reports NONET the same way as the null-content case.
        		e.printStackTrace();
			    if (mCallbacks != null) {
			           Log.v("Login TaskFragment", "NONET2");
		 		       mCallbacks.onPostExecute("NONET");
			    }
        	} 
        }
    }
}
