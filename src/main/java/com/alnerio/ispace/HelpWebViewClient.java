/*
 * Keeps each link tapped in the help page inside the same WebView by loading the URL there and
 * returning true, so the WebView does not hand the URL off.
 */
package com.alnerio.ispace;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView客户端
 *
 */
final class HelpWebViewClient extends WebViewClient {
	final HelpActivity owner;
	
	HelpWebViewClient(HelpActivity owner2) {
		owner = owner2;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		final String logMsg = "url:" + url;
		view.loadUrl(url);
		return true;
	}
		
}
