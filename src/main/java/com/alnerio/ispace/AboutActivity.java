/*
 * Builds the about screen: a logo, the app's version line, a short protocol text and a two-entry
 * list rendered through MultiStyleAdapter. Clicks on the logo and on the list go to separate
 * listener objects that receive this activity. openHelpPage opens WebViewActivity with a title
 * resource and a URL picked by the device language. The URL is either the version introduction for
 * the installed version or the user protocol page.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ispace.adapter.MultiStyleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AboutActivity extends Activity
{
    /**
     * The two version-introduction URLs end in "version=" so a version can be appended; for
     * versionName 2.1 the final query becomes version=V2.1.
     */
    public static String versionIntroUrlZh = "http://www.help-site.example/help/html/versionIntroduce.php?version=";
    public static String userProtocolUrlZh = "http://www.help-site.example/help/html/userProtocol.html";
    public static String versionIntroUrlEn = "http://www.help-site.example/help/en/versionIntroduce.php?version=";
    public static String userProtocolUrlEn = "http://www.help-site.example/help/en/userProtocol.html";
    private ImageView logoImage;
    private TextView protocolText;
    private TextView versionText;
    private ListView itemList;
    private List items;
    private MultiStyleAdapter adapter;
    private HashMap currentItem;
    
    private String getVersionName()
    {
        // Stays empty if the package lookup fails, so the version line then shows only its base
        // text and the help URL ends in "V".
        String version = "";
        try
        {
            version = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch(PackageManager.NameNotFoundException e)
        {
            Log.e("版本名称获取异常", e.getMessage());
        }
        return version;
    }
    
    // position 0 opens the version introduction, any other the user protocol
    public final void openHelpPage(int position)
    {
        Intent openWebViewIntent = new Intent(this,  WebViewActivity.class);
        String versionUrl = null;
        String protocollUrl = null;
        
        // getLanguage returns only the language code, so every Chinese locale variant gets the
        // Chinese pages and all other languages get the English ones.
        if (Locale.getDefault().getLanguage().equals("zh"))
        {
            versionUrl = versionIntroUrlZh;
            protocollUrl = userProtocolUrlZh;
        } else
        {
            versionUrl = versionIntroUrlEn;
            protocollUrl = userProtocolUrlEn;
        }
        
        if(position == 0)
        {         
            
            openWebViewIntent.putExtra("title_id", R.string.version_introduce);
            // The "V" prefix is joined to versionName here, not stored in the URL constants.
            openWebViewIntent.putExtra("web_url", versionUrl + "V" + getVersionName());

        } else
        {
            openWebViewIntent.putExtra("title_id", R.string.user_protocol);
            String userLang = "lang = " + Locale.getDefault().getLanguage();
            // Unlike the version page, the protocol URL is passed unchanged with no parameters
            // appended.
            openWebViewIntent.putExtra("web_url", protocollUrl);
        }
        
        startActivity(openWebViewIntent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        logoImage = (ImageView)findViewById(R.id.pic_aboutlogo);      
        protocolText = (TextView)this.findViewById(R.id.about_protocol);
        protocolText.setText(R.string.protocol_doc1);      
        logoImage.setOnClickListener(new AboutFinishListener(this));
        
        versionText = (TextView)this.findViewById(R.id.tv_aboutversion);
        String versionBaseText = this.getString(R.string.about_version);
        // The version name is appended straight after the localized label with no separator added.
        versionText.setText(versionBaseText + this.getVersionName());
        itemList = (ListView)this.findViewById(R.id.about_list);
        
        items = new ArrayList();
        
        // Each list entry is a map holding its display text and a style code read by
        // MultiStyleAdapter. A fresh map is created per entry because the adapter's list keeps
        // references to both.
        currentItem = new HashMap();
        currentItem.put(MultiStyleAdapter.textOnlyKey, getResources().getString(R.string.version_introduce));
        currentItem.put(MultiStyleAdapter.styleKey, 4);
        // Insertion order fixes the positions: version introduction at 0 and user protocol at 1,
        // matching openHelpPage's branches.
        items.add(currentItem);  
        
        currentItem = new HashMap();
        currentItem.put(MultiStyleAdapter.textOnlyKey, getResources().getString(R.string.user_protocol));
        currentItem.put(MultiStyleAdapter.styleKey, 4);
        items.add(currentItem); 
        
        adapter = new MultiStyleAdapter(items, this);
        
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(new AboutItemClickListener(this));
    }
}
