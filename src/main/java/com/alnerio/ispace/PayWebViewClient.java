/*
 * Keeps link navigation inside the payment WebView: each clicked URL is loaded into the same view,
 * and returning true stops the system from opening it elsewhere.
 */
package com.alnerio.ispace;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PayWebViewClient extends WebViewClient {
    final PayWebViewActivity activity;

    PayWebViewClient(PayWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
