/*
 * Shows an award details screen: it inflates three award frame layouts into pageViews and gives a
 * ViewPager an adapter and a page-change listener, both built with this activity. currentPage
 * starts at 0 and changes only through setCurrentPage.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

public class iSpaceAwardDetails extends Activity{
	private AwardPagerAdapter pagerAdapter;
	private AwardPageListener pageListener;
	ArrayList<View> pageViews = new ArrayList<View>();
	int currentPage=0;

	// Only accepts an index inside the page list that differs from the current one
	void setCurrentPage(int page) {
		if (page >= 0 && page <= pageViews.size() - 1 && currentPage != page) {
			currentPage = page;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.awards_view);		
		ViewPager viewPager = (ViewPager) findViewById(R.id.awards_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		View pager1 = inflater.inflate(R.layout.awards_frame1, null);
		View pager2 = inflater.inflate(R.layout.awards_frame2, null);
		View pager3 = inflater.inflate(R.layout.awards_frame3, null);
		
		// The order of these adds sets the page indices 0 to 2, so setCurrentPage accepts only 0,
		// 1 or 2.
		pageViews.add(pager1);
		pageViews.add(pager2);
		pageViews.add(pager3);

		pagerAdapter = new AwardPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		pageListener = new AwardPageListener(this);
		viewPager.setOnPageChangeListener(pageListener);	
	
	}
}
