/*
 * Runs after a login: it starts the application's idle timer, downloads the server's product list
 * in a background task, and compares its updatever with that of LCPROD.xml in the public Downloads
 * folder. Both versions are handed to the application, and the downloaded XML is kept in the
 * shared SMSManager. Differing versions open a two-option dialog whose callbacks land in
 * okGetNewVersion or cancelClickedNewVersion; equal versions go straight to MainPage.
 */
package com.brisalor.uniwiz;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Opened after a login. It starts the session's idle timer and compares the server's product list
 * version with the one on the card: when they differ it offers the new version, else it opens
 * MainPage.
 */
public class ForProductsupdateChecking extends FragmentActivity {
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();
	LCtransHandler parser = new LCtransHandler();

	public ControlApplication getApp() {
		return (ControlApplication) getApplication();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forproductupdatechecking);
		getApp().run();
		new CheckTask().execute(UpdatePageNewHander.baseURL);
	}

	/**
	 * The updatever of the product list on the card, "" when there is none.
	 */
	private String localVersion() {
		File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(sdCard, "LCPROD.xml");
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {
			// A missing or unreadable file gives an empty version, which differs from any
			// non-empty server version and so leads to the update offer.
			return "";
		}
		return updateVersion(text.toString());
	}

	private static String updateVersion(String xml) {
		Document doc = ParsingListview.XMLfromString(xml);
		if (doc == null) {
			return "";
		}
		NodeList version = doc.getElementsByTagName("updatever");
		// Only the first updatever element counts; a document without one yields an empty string.
		return version.getLength() == 0 ? "" : version.item(0).getTextContent();
	}

	private class CheckTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			return parser.getXmlFromUrl(url[0]);
		}

		@Override
		protected void onPostExecute(String xml) {
			String local = localVersion();
			// When the download returns null, the local version is used as the server's, so the
			// two match and no update is offered.
			String server = local;
			if (xml != null) {
				server = updateVersion(xml);
				GLOBALVARIABLE.setListofnewProd(xml);
			}
			getApp().setupdatever(server);
			getApp().setCurrrentprodforupdated(local);
			if (!server.equalsIgnoreCase(local)) {
				DialogFragmentofActivityTwoOption myDialogFragment = DialogFragmentofActivityTwoOption.newInstance(
						"Product List Update", "A new product list is available. Click OK to download it.", 15);
				myDialogFragment.setCancelable(false);
				myDialogFragment.show(getSupportFragmentManager(), "mymyDialogFragment");
			} else {
				cancelClickedNewVersion();
			}
		}
	}

	public void okGetNewVersion() {
		startActivity(new Intent(this, UpdatePageNew.class));
		finish();
	}

	public void cancelClickedNewVersion() {
		startActivity(new Intent(this, MainPage.class));
		finish();
	}
}
