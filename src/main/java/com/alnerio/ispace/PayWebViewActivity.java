/*
 * Shows a payment page in a WebView with JavaScript enabled, loading the address passed in the uri
 * extra. The back icon finishes the activity through onClick, and the top bar's right button is
 * hidden.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class PayWebViewActivity extends Activity implements
		View.OnClickListener {
	private ImageView backButton;
	private String url;
	private TextView titleView;
	private Button hiddenButton;

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener; any other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.basic_top_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microscope_payment);
		titleView = (TextView) findViewById(R.id.basic_top_textview_title);
		titleView.setText(getString(R.string.topic_payment));
		backButton = (ImageView) findViewById(R.id.basic_top_btn_back);
		backButton.setOnClickListener(this);
		hiddenButton = (Button) findViewById(R.id.basic_top_btn_right);
		hiddenButton.setVisibility(View.GONE);
		url = getIntent().getStringExtra("uri");
		final WebView webView = (WebView) findViewById(R.id.payment_wbview_payment);
		webView.getSettings().setJavaScriptEnabled(true);
		// A missing or empty uri skips loadUrl and leaves the WebView blank; the null check comes
		// first because isEmpty on null would throw.
		if (url != null) {
			if(!url.isEmpty()){
				webView.loadUrl(url);
			}
		}
		
		webView.setWebViewClient(new PayWebViewClient(this));


	}
}
