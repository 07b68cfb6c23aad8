/*
 * A headless fragment that runs one background request and reports its outcome to whichever
 * activity is attached. When the fragment is created it starts a task. The task loads a CA
 * certificate from the app assets, builds a trust store holding only that certificate, POSTs the
 * serial values from the SMSManager singleton over HTTPS, and passes the body through
 * parser.Concat. Back on the UI thread the result is parsed as XML, and the text of the first RESP
 * element is passed to TaskCallbacks.onPostExecute; failures are reported as "NONET",
 * "errorparsing" or "errorretriving". Because the instance is retained, the task keeps running
 * across activity recreation, and onAttach hands it the new activity.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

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

public class AuthenticatorTaskFragment extends Fragment {
    /**
     * Implemented by the host activity. onPostExecute receives either the RESP text or one of the
     * sentinel strings chosen in AuthenticatorTask.onPostExecute.
     */
    interface TaskCallbacks {
        void onPreExecute();
        void onPostExecute(String content);
        void onCancelled();
    }
    
    SMSManager SERIALAPP  = SMSManager.getInstance();
    LCtransHandler parser = new LCtransHandler();

    private TaskCallbacks mCallbacks;
    private AuthenticatorTask mTask;
    
    private AssetManager assets;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement TaskCallbacks.
        mCallbacks = (TaskCallbacks) activity;
        // Kept for the worker thread, which may run while no activity is attached.
        assets = activity.getAssets();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A retained fragment does not get onCreate again when its activity is recreated, so the
        // task is started only once per fragment.
        setRetainInstance(true);
        mTask = new AuthenticatorTask();
        mTask.execute();
    }
    


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the task does not call into a detached activity; onCancelled and
        // onPostExecute check for null.
        mCallbacks = null;
    }
 
    private class AuthenticatorTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
           // execute() calls this synchronously while onCreate is still running, and onAttach has
           // already set mCallbacks by then.
           mCallbacks.onPreExecute();
        }
        
		@Override
		protected String doInBackground(String... params) { 
			// Stays empty unless a 200 response body is read.
			String WRAP = "";
			String serial = SERIALAPP.getSerial();
			String serialsix = SERIALAPP.getSerialsix();
			try {
				
	  			// ---- LOAD CERTIFICATE -------------------
	  			InputStream inputCERT   = assets.open("COMODORSACertificationAuthority.crt");
	  			BufferedInputStream inputedCert = new BufferedInputStream(inputCERT);
		  			
	  			CertificateFactory cf = CertificateFactory.getInstance("X.509");
	  		     
	  			Certificate ca;
	  		    try {
	  		        ca = cf.generateCertificate(inputedCert);
	  		        System.out.println("ca=" + ((X509Certificate)ca).getSubjectDN());
	  		    } finally {
	  		    	inputedCert.close();
	  		    }
	  			
				KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				keyStore.load(null, null);
				// The store holds only this one CA, so the trust managers built from it accept
				// only server chains that lead to it.
				keyStore.setCertificateEntry("ca", ca);
				  			
				// Create a TrustManager that trusts the CAs in our KeyStore
				String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
				tmf.init(keyStore);
				  			
				// Create an SSLContext that uses our TrustManager
				SSLContext context = SSLContext.getInstance("TLS");
				// Null key managers mean no client certificate is offered, and a null SecureRandom
				// selects the default source.
				context.init(null, tmf.getTrustManagers(), null);
				
       			URL url = new URL("https://auth-service.example/getseccode.do");
       			HttpsURLConnection urlConnection;
     	 	    urlConnection = (HttpsURLConnection) url.openConnection();
     	 	   
    			// Only this connection uses the custom factory; the process-wide default is left
    			// unchanged.
    			urlConnection.setSSLSocketFactory(context.getSocketFactory());
    			urlConnection.setRequestMethod("POST");						
    			urlConnection.setReadTimeout(30000);
    			urlConnection.setConnectTimeout(30000);
    			// A chunk length of 0 selects the default chunk size, so the body streams without
    			// a Content-Length header.
    			urlConnection.setChunkedStreamingMode(0); 
    			urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");						

    			String urlParameters = "uid="+serial+"&auth="+serialsix;
    			urlConnection.setDoOutput(true);
    			DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
    			wr.writeBytes(urlParameters);
    			wr.flush();
    			wr.close();

    			// Sends the request and blocks until the status line is read, limited by the
    			// 30-second timeouts.
    			int responseCode = urlConnection.getResponseCode();
    			System.out.println("Response Code : " + responseCode);
    			if(responseCode == 200){

    				BufferedReader bufferedReader = new BufferedReader(
    						new InputStreamReader(urlConnection.getInputStream()));
    				StringBuilder stringBuffer = new StringBuilder();
    				String line = null;
    				String LineSeparator = System.getProperty("line.separator"); 

    				while ((line = bufferedReader.readLine()) != null) {
    					// Every line is re-terminated with the platform separator, so a body of
    					// "a", "b" becomes "a\nb\n" on Unix.
    					stringBuffer.append(String.format("%s%s", line,LineSeparator));
    				}
    				bufferedReader.close();
    				WRAP = stringBuffer.toString();

    				return parser.Concat(WRAP);
    			}else{
        			// A non-200 status is wrapped as a RESP element, so the activity receives
        			// "404" like any other server code.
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
	  		    }catch (CertificateException e) {
	  		    	e.printStackTrace();
	  		    }catch (KeyStoreException e) {
	  		    	e.printStackTrace();
	  		    }catch (NoSuchAlgorithmException e) {
	  		    	e.printStackTrace();
	  		    }catch (KeyManagementException e) {
	  		    	e.printStackTrace();
	  		    }
			// Reached only after one of the caught exceptions; the null result makes onPostExecute
			// report "NONET".
			return null;		
        }
        
        @Override
        protected void onCancelled() {
            if (mCallbacks != null) {
                mCallbacks.onCancelled();
            }
        }
        
        @Override
        protected void onPostExecute(String file_url) { 

			try {
				// A null result (exception) and an empty result are both reported as a lost
				// connection.
				if(file_url == null || file_url.equalsIgnoreCase("")){
					if (mCallbacks != null) {
						mCallbacks.onPostExecute("NONET");
					}
				}else{
					Document doc = parser.getDomElement(file_url);
		
					if(doc != null){
						try {
							// If there is no RESP element, or it is empty, the null node throws
							// and the inner catch reports "errorparsing".
							Node n1 = doc.getElementsByTagName("RESP").item(0);
							String RESP = n1.getFirstChild().getNodeValue();
							if (mCallbacks != null) {
			                    mCallbacks.onPostExecute(RESP);
			                }
						}catch(Exception e){
			    			if (mCallbacks != null) {
			                    mCallbacks.onPostExecute("errorparsing");
			                }
			    		}
					}else{
		    			if (mCallbacks != null) {
		                    mCallbacks.onPostExecute("errorretriving");
		                }
		    		}
				}
			  }catch (Exception e) {
				  	e.printStackTrace();
					if (mCallbacks != null) {
						mCallbacks.onPostExecute("NONET");
					}
				}

		}

    }
}
