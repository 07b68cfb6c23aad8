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

public class UpdatePageNewHander extends Fragment {
	
	interface TaskCallbacks {
		void onPreExecute();
		void onProgressUpdate(int percent);
		void onPostExecute(String content);
	}
	
	private TaskCallbacks mCallbacks;
	private DownloadTask mTask;

	 private AssetManager assets;

	 @Override
	 public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        //this fragment here is attached to your UpdatePageNew a & cast for callback communication
	        mCallbacks = (TaskCallbacks) activity; //knows your ac class which is called UpdatePageNew
	        // Kept for the worker thread, which may run while no activity is attached.
	        assets = activity.getAssets();
	    }
	 
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // Retain this fragment across configuration changes.
	        setRetainInstance(true);

	        // Create and execute the background task.
	        mTask = new DownloadTask();
	        mTask.execute(baseURL);
	        //start task doinBackground
	        //the rest onPreExecute, onPostExecute comes from UpdatePageNew Activity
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
	    
	    
	    
	    
	    public static final int progress_bar_type = UpdatePageNew.progress_bar_type; 
	    static final String baseURL="https://updates.example/android/LCPRODUCTANDROID.xml";

	 private class DownloadTask extends AsyncTask<String, String, String>{

		 	 @Override
	        protected void onPreExecute() {
	            mCallbacks.onPreExecute();
	        }
			 
			@Override
			 protected String doInBackground(String...sUrl){
				File path = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS);
				File file = new File(path,"LCPROD.xml");
				HttpsURLConnection urlConnection = null;
		        try {
		        	InputStream inputCERT = assets.open("COMODORSACertificationAuthority.crt");
		            // Load CAs from an InputStream
		            CertificateFactory cf = CertificateFactory.getInstance("X.509"); 
		            BufferedInputStream inputedCert = new BufferedInputStream(inputCERT);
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
		            keyStore.load(null, null);
		            keyStore.setCertificateEntry("ca", ca);
		            // Create a TrustManager that trusts the CAs in our KeyStore
		            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		            tmf.init(keyStore);
		            // Create an SSLContext that uses our TrustManager
		            SSLContext context = SSLContext.getInstance("TLS");
		            context.init(null, tmf.getTrustManagers(), null);
		            // Tell the URLConnection to use a SocketFactory from our SSLContext
		            URL url = new URL(sUrl[0]);


		            urlConnection =(HttpsURLConnection) url.openConnection();
					urlConnection.setSSLSocketFactory(context.getSocketFactory());

					urlConnection.setConnectTimeout(5000);

					int lengthOfFile = urlConnection.getContentLength();
		            
		         // download the file
		            InputStream input = new BufferedInputStream(urlConnection.getInputStream());
		            OutputStream output = new FileOutputStream(file);
		         
		            byte data[] = new byte[1024];
		            long total = 0;
		            int count;
		            while ((count = input.read(data)) != -1) {
		                total += count;
		                // publishing the progress....
		                // After this onProgressUpdate will be called
		                if (lengthOfFile > 0)
		                    publishProgress(""+(int)((total*100)/lengthOfFile));
		                // writing data to file
		                output.write(data, 0, count);
		            }
		            // flushing output
		            output.flush();
		            // closing streams
		            output.close();
		            input.close();
		            return file.getPath();
		         
		        } catch (SocketTimeoutException e) {
		        	System.out.println("More than 1000 elapsed.");
				}
		        
		        catch (IOException e) {
		                e.printStackTrace();
		                System.out.println("More than 1000 elapsed.saaaaaaaaaaaaaaaaaaaaaaa");
		            } catch (CertificateException e) {
		                e.printStackTrace();
		            } catch (KeyStoreException e) {
		                e.printStackTrace();
		            } catch (NoSuchAlgorithmException e) {
		                e.printStackTrace();
		            } catch (KeyManagementException e) {
		                e.printStackTrace();
		            }
		        
		        return null;
		        
			} //end of doinbackground
			

			        

			@Override
			 protected void onProgressUpdate(String... progress) {
				 if (mCallbacks != null)
					 mCallbacks.onProgressUpdate(Integer.parseInt(progress[0]));
				 //forward the progress to the activity
			   }



			@Override
				
			 protected void onPostExecute(String file_url){
				// dismiss the dialog after the file was downloaded
	            if (mCallbacks != null) {
	                mCallbacks.onPostExecute(file_url);
	            }
					        
			}

	 }//end of asynctask

}
