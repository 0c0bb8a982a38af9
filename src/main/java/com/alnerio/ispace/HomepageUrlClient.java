/*
 * Web view client that stops in-app loading of one fixed home address and opens that address
 * through an ACTION_VIEW intent instead. Every other address returns false and loads in the web
 * view as usual.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HomepageUrlClient extends WebViewClient {
	final WebViewActivity activity;

	HomepageUrlClient(WebViewActivity activity) {
		this.activity = activity;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		final String HOME_URL = "http://www.vendor.example/";
		boolean result = false;
		if (url.equals(HOME_URL)) {
			view.stopLoading();
			view.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			result = true;
		}
		return result;
	}
}
