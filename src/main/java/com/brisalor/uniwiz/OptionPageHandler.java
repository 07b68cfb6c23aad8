/*
 * Headless fragment that downloads a product list over HTTPS into the public Downloads folder as
 * LCPROD.xml and reports to its host activity. onCreate marks the fragment retained and starts
 * DownloadTask at once. The task's UI-thread hooks forward to TaskCallbacks, which onAttach takes
 * from the activity and onDetach clears, so a recreated activity receives the remaining progress
 * and result. TLS validation uses a key store holding a single certificate read from the app's
 * assets in place of the system roots.
 */
package com.brisalor.uniwiz;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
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

public class OptionPageHandler extends Fragment{
    static final String baseURL = "https://products.example/android/LCPRODUCTANDROID.xml";

    public static final int progress_bar_type = 0;
	/**
	 * Null between onDetach and the next onAttach; the progress and result hooks check for that.
	 */
	private TaskCallbacks mCallbacks;
    private DownloadTask mTask;

     /**
      * Host activities must implement this; onAttach casts the activity to it and throws
      * ClassCastException otherwise.
      */
     interface TaskCallbacks {
		void onProgressUpdate(int percent);
		void onPreExecute();
		void onPostExecute(String content);
	}
	private AssetManager assets;

	@Override
    public void onAttach(Activity activity){
       super.onAttach(activity);
       mCallbacks = (TaskCallbacks)activity;
       // Kept for the worker thread, which may run while no activity is attached.
       assets = activity.getAssets();
    }
	@Override   
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Retain this fragment across configuration changes.
	    setRetainInstance(true);
	    // A retained fragment gets onCreate only once, so a configuration change does not start a
	    // second download.
	    mTask = new DownloadTask();
		mTask.execute(baseURL);
	}
	
	private class DownloadTask extends AsyncTask<String, String, String> {
	    
	   @Override
	   protected void onPreExecute() {
	        mCallbacks.onPreExecute();
	        
	  }
		 @Override
		 protected String doInBackground(String... sUrl) {
			 InputStream inputed = null;
			 InputStream inputCERT = null;
		  OutputStream output = null;
		  HttpsURLConnection urlConnection = null;
		  BufferedInputStream inputedCert = null;
		  Certificate ca = null;
		  File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		  File yourFile = new File(sdCard, "LCPROD.xml");
		  try {
			  inputCERT = assets.open("COMODORSACertificationAuthority.crt");
			  inputedCert = new BufferedInputStream(inputCERT);
			  
			  CertificateFactory cf = CertificateFactory.getInstance("X.509");
			try {
				 ca = cf.generateCertificate(inputedCert);
				  System.out.println("ca="+((X509Certificate)ca).getSubjectDN());
			} finally {
				
				inputedCert.close();
			}
			  String keyStoreType = KeyStore.getDefaultType();
		      KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		      // load(null, null) initialises an empty store, which must happen before
		      // setCertificateEntry.
		      keyStore.load(null, null);
		      keyStore.setCertificateEntry("ca", ca);
		      
		      String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		      TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		      tmf.init(keyStore);
		      
		      // Create an SSLContext that uses our TrustManager
		      SSLContext context = SSLContext.getInstance("TLS");
		      context.init(null, tmf.getTrustManagers(), null);
	            URL url = new URL(sUrl[0]);
	            urlConnection = (HttpsURLConnection) url.openConnection();
	            urlConnection.setSSLSocketFactory(context.getSocketFactory());
	            urlConnection.setConnectTimeout(1000*5);
	            // getContentLength returns -1 when the server sends no length; the check below
	            // then skips publishing progress.
	            int fileLength = urlConnection.getContentLength();
	          // input stream to read file - with 8k buffer
	            inputed = new BufferedInputStream(urlConnection.getInputStream());
	          // Output stream to write file
	          output = new FileOutputStream(yourFile);

	          byte data[] = new byte[1024];
	          long total = 0;
	          int count;
	          while ((count = inputed.read(data)) != -1) {
	              total += count;
	              // publishing the progress....
	              if (fileLength > 0)
	                  publishProgress(""+(int)(total*100/fileLength));
	              output.write(data, 0, count);
	          }
	          output.flush();
	          output.close();
	          inputed.close();
	          return yourFile.getPath();
          } 
		  catch (SocketTimeoutException e) {
	          System.out.println("More than 1000 elapsed.");
	       } catch (IOException e) {
	        e.printStackTrace();
	        System.out.println("More than 1000 elapsed.saaaaaaaaaaaaaaaaaaaaaaa");
	       } catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
			// Reached after one of the catch blocks, so null tells the activity the download
			// failed.
			return null;
	      }


		 @Override
		 protected void onProgressUpdate(String... progress) {
				// Parses back the string doInBackground built, since the task's progress type is
				// String.
				if (mCallbacks != null)
					mCallbacks.onProgressUpdate(Integer.parseInt(progress[0]));		
		 }	 		 

		 @Override
		 protected void onPostExecute(String file_url) {
			 if (mCallbacks != null){
				 mCallbacks.onPostExecute(file_url);}
		   }
	}
	@Override
	public void onDetach(){
	     super.onDetach();
	     mCallbacks = null;
	}

}
