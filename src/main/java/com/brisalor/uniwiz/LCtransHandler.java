/*
 * Helper for fetching XML over HTTP, parsing it and hashing strings. getXmlFromUrl downloads a
 * response body as text. Concat wraps a fragment in one item element, and getDomElement parses the
 * text into a DOM Document. Parse failures are reported as error codes in the shared SMSManager
 * singleton rather than as exceptions. userpassrrnMD5 stands apart and returns a lowercase hex MD5
 * digest.
 */
package com.brisalor.uniwiz;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LCtransHandler {
	/**
	 * getXmlFromUrl reassigns both fields. httpEntity keeps the last successful response entity
	 * across calls, and the finally block consumes whatever it holds.
	 */
	DefaultHttpClient httpClient;
	HttpEntity httpEntity;
	

	/**
	 * Shared singleton that receives the error codes set in getDomElement.
	 */
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	
	/**
	 * Hashes the platform-default-charset bytes of str and renders each digest byte as two
	 * lowercase hex digits, 32 characters in all. Adding 0x100 forces three hex digits so that
	 * substring(1) keeps a leading zero: byte 0x0a gives 266, then "10a", then "0a". Returns null
	 * if MD5 is unavailable, and a null str throws.
	 */
	public String userpassrrnMD5(String str) {

		MessageDigest messageDigest = null;
		String hex = null;
		

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(str.getBytes());
			byte[] byteData = messageDigest.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16)
						.substring(1));
				// hex is refreshed on each pass, so it holds the full string only after the last
				// byte.
				hex = sb.toString();
		}

	} catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
	}

	return hex;
	}

	public String getXmlFromUrl(String url) {
		String xml = null;

		try {

			        httpClient = new DefaultHttpClient();
			        // No automatic retries; the 45-second connect and read timeouts below are set
			        // on this request's parameters.
			        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0,false)); 
					HttpGet httpGet = new HttpGet(url);					
					HttpParams httpParameters = httpGet.getParams();
					int timeoutConnection = 45000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					int timeoutSocket = 45000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);			
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int statusCode = httpResponse.getStatusLine().getStatusCode(); 
					// Only status 200 yields a body; any other status, or any caught exception,
					// returns null.
					if (statusCode == 200) {
						httpEntity = httpResponse.getEntity();	
						xml = EntityUtils.toString(httpEntity);}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {		


			// Each call builds its own client, so shutting down its connection manager here
			// releases that client's connections.
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
			if(httpEntity != null) {
				try {

					httpEntity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
		return xml;
	}

	
	/**
	 * Wraps the text in an item element, so "<a/>" becomes "<item><a/></item>". A null argument
	 * makes the StringBuilder constructor throw.
	 */
	public String Concat(String conxml){
		
		
		
		String itemB = "<item>" ;
		String itemE = "</item>";
		StringBuilder xmlnow = new StringBuilder(conxml);
	
		xmlnow = xmlnow.insert(0, itemB);
		return xmlnow.append(itemE).toString();
	}

	/**
	 * Returns the parsed Document, or null on failure after logging and storing an error code: 111
	 * for builder setup, 222 for malformed XML, 333 for I/O. A successful parse leaves any earlier
	 * code in place.
	 */
	public Document getDomElement(String xml){
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Rejects DOCTYPE declarations, so inline entity definitions and external DTDs cannot
			// be pulled in.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support the feature; it is used as it is
		}
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is); 


		} catch (ParserConfigurationException e) {
			Log.e("Error 1: ", e.getMessage());
			GLOBALVARIABLE.setLC_HANDLER_ERROR2("111");
			
			return doc;
		} catch (SAXException e) {
			Log.e("Error 2: ", e.getMessage());
			GLOBALVARIABLE.setLC_HANDLER_ERROR2("222");
			return doc;
		} catch (IOException e) {
			Log.e("Error 3: ", e.getMessage());
			GLOBALVARIABLE.setLC_HANDLER_ERROR2("333");
			return doc;
		}
		
		return doc;
	}

	

}
