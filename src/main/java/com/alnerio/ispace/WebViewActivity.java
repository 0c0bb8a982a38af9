package com.alnerio.ispace;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a web page with JavaScript enabled. The URL comes from the "web_url" extra, or is
 * PRODUCE_URL plus the device language when that extra is null or empty. The title comes from
 * "title_id", which defaults to product_title. The back button gets a FinishOnClickListener.
 */
public class WebViewActivity extends Activity {

	public static String PRODUCE_URL = "http://www.vendor.example/produce.html?language=";
	
	private ImageView backButton;
	private TextView tvSubTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_layout);
		backButton = (ImageView) findViewById(R.id.imgBack);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		
	    backButton.setOnClickListener(new FinishOnClickListener(this));
		
		WebView webView = (WebView) findViewById(R.id.webView);  
		WebSettings webSettings = webView.getSettings();  
        webSettings.setJavaScriptEnabled(true);
        
		String lang = Locale.getDefault().getLanguage();	
		
		String url = getIntent().getStringExtra("web_url");
		
		if(url == null || url.isEmpty())
		{
			// The language code is appended as the query value, so a device language of "en" loads
			// PRODUCE_URL followed by "en".
			webView.loadUrl(PRODUCE_URL+lang);
		}
		else
		{
			webView.loadUrl(url);		
		}
		
		int title = getIntent().getIntExtra("title_id", R.string.product_title);
		tvSubTitle.setText(title);
		
        // The HomepageUrlClient is attached after loading has already been started.
        webView.setWebViewClient(new HomepageUrlClient(this));  
	}

}
