/*
 * WebView client whose one method loads a URL into the passed view, returning false.
 */
package com.brisalor.uniwiz;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ourViewClient extends WebViewClient {
	public boolean shouldOverrideloadingUrl(WebView v, String url) {
		v.loadUrl(url);
		return false;
	}
}
