/*
 * Shows three inflated introduction pages in a ViewPager, with a row of dots where the disabled
 * dot marks the current page. GuidePagerAdapter and GuidePageChangeListener are given this
 * activity. The static helpers keep the dots and currentPage in step, store the installed version
 * code, or move on to LoginScreenActivity.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class GuideActivity extends Activity{
	private GuidePagerAdapter pagerAdapter;
	private GuidePageChangeListener pageChangeListener;
	
	ArrayList pages = new ArrayList();
	ImageView[] dots ;
	int currentPage = 0;

	// 保存当前版本号，版本号取不到时保存1
	static void saveVersionCode(GuideActivity activity) {
		// The code is stored under the key "Version" in the "VERSION" preferences; when the
		// package lookup fails, 1 is stored.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("VERSION", 0);
		PackageManager packageManager = activity.getPackageManager();
		int versionCode = 1;
		try {
			versionCode = packageManager.getPackageInfo("com.alnerio.ispace", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("Version", versionCode);
		editor.commit();
	}

	// 切换到指定页时更新指示点
	static void selectDot(GuideActivity activity, int position) {
		// Out-of-range positions and the page already shown are ignored. For example, moving from
		// page 0 to page 2 disables dot 2, enables dot 0 and sets currentPage to 2.
		if (position >= 0 && position <= activity.pages.size() - 1
				&& activity.currentPage != position) {
			activity.dots[position].setEnabled(false);
			activity.dots[activity.currentPage].setEnabled(true);
			activity.currentPage = position;
		}
	}

	static void startLogin(GuideActivity activity) {
		// The guide finishes, so going back from the login screen does not show it again.
		activity.startActivity(new Intent(activity, LoginScreenActivity.class));
		activity.finish();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        
        ViewPager viewPager = (ViewPager)findViewById(R.id.guide_view_pager);
 
        LayoutInflater inflater = LayoutInflater.from(this);
 
        View v1 = inflater.inflate(R.layout.guide_page1_layout, null);
        View v2 = inflater.inflate(R.layout.guide_page2_layout, null);
        View v3 = inflater.inflate(R.layout.guide_page3_layout, null);
 
        pages.add(v1);
        pages.add(v2);
        pages.add(v3);

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.guide_dot_linear);
		// One dot per page, taken in order from the dot layout's children, so that layout needs at
		// least as many children as there are pages.
		dots = new ImageView[pages.size()];
		int i=0;
		while(i<pages.size()){
			dots[i] = (ImageView)dotLayout.getChildAt(i);
			dots[i].setEnabled(true);
			i++;
		}
		
		currentPage = 0;
		// Every dot is first enabled, then the first page's dot is disabled to mark it as current.
		dots[currentPage].setEnabled(false);
		
 
        pagerAdapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        pageChangeListener = new GuidePageChangeListener(this);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }
 
}
