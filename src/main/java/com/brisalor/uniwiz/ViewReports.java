package com.brisalor.uniwiz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the sales report in a WebView. The caller gives either the whole report URL, under the
 * extra key "", or the two dates, from which the same URL is built.
 */
public class ViewReports extends Activity {
	SMSManager GLOBALVARIABLE = SMSManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String url = extras.getString("");
		if (url == null) {
			url = ReportsDatePicker.baseURL + GLOBALVARIABLE.getUSERID() + "&dealerid=" + GLOBALVARIABLE.getPID()
					+ "&date=" + extras.getString("startdate").trim() + "&date2=" + extras.getString("enddate").trim()
					+ "&cboRetSalesFormat=HTML";
		}
		WebView webView = new WebView(this);
		webView.setWebViewClient(new ourViewClient());
		setContentView(webView);
		webView.loadUrl(url);
	}
}
