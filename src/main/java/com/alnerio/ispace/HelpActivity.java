/*
 * Shows a help page, or another page passed in the web_url extra, in a WebView with JavaScript
 * enabled. The title comes from the title_id extra, and HelpCloseListener and HelpWebViewClient
 * are given this activity.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class HelpActivity extends Activity{
	public static String HELP_URL_BASE = "http://www.vendor.example/produce.html?language=";// 软件使用帮助链接
	
	private ImageView backButton;
	private TextView titleView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        
        backButton = (ImageView)findViewById(R.id.common_titlebar_return_btn);
        titleView = (TextView)findViewById(R.id.common_titlebar_title_txt);
        
        backButton.setOnClickListener(new HelpCloseListener(this));
        
        WebView helpWeb = (WebView)findViewById(R.id.help_web);
        WebSettings webSetting = helpWeb.getSettings();
        webSetting.setJavaScriptEnabled(true);
        
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("web_url");
        String sysLang = Locale.getDefault().getLanguage();
        
        // Without a web_url extra, the default help address gets the device language code
        // appended, for example en.
        if(url==null||url.isEmpty()){
        	helpWeb.loadUrl(HELP_URL_BASE+sysLang);
        }else{
        	helpWeb.loadUrl(url);
        }
        
        // When no title_id extra is given, the help title is used.
        int titleId = intent.getIntExtra("title_id", R.string.help);
        titleView.setText(titleId);
        
        helpWeb.setWebViewClient(new HelpWebViewClient(this));
    }
}
