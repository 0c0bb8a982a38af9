/*
 * Page-change callback for MainPagerFragment's ViewPager: on each selected page it records the
 * index, winds down the ringtone and local music pages unless they are the one selected, and
 * checks the radio tab matching the pager's current item. It reads and writes the fragment's
 * fields directly, so onActivityCreated must have run first.
 */
package com.alnerio.ispace;

import android.support.v4.view.ViewPager;

final class PageChangeListener2 implements ViewPager.OnPageChangeListener {

	final MainPagerFragment pager;
	private int pendingPage;
	private int settledPage;

	private PageChangeListener2(MainPagerFragment pager2) {
		this.pager = pager2;
		this.pendingPage = -1;
		this.settledPage = -1;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// Only scroll state 0 is handled; the first time it arrives, settledPage takes the pager's
		// current item.
		switch (state) {
		case 0:
			if (this.settledPage == -1) {
				this.settledPage = this.pager.viewPager.getCurrentItem();
			}
			if (this.settledPage == this.pendingPage && this.settledPage != this.pager.viewPager.getCurrentItem()) {
				this.settledPage = this.pager.viewPager.getCurrentItem();
			}
			break;
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		this.pager.currentPage = position;
		int currentItem = this.pager.viewPager.getCurrentItem();
		// Example: selecting page 2 runs both blocks below; selecting page 0 runs only the local
		// music one.
		if (this.pager.currentPage != 0) {
			RingtoneListFragment ringtoneFg = (RingtoneListFragment) this.pager.pages[0];
			// Ringtone playback is paused and its selection reset only while the app reports a
			// dialog shown; an active recording is stopped either way.
			if (this.pager.app.isDialogShown()) {
				ringtoneFg.pausePlayback();
				ringtoneFg.resetSelection();
			}
			if (ringtoneFg.isRecording()) {
				ringtoneFg.stopRecording();
			}
		}
		if (this.pager.currentPage != 1) {
			LocalMusicFragment musicFragment = (LocalMusicFragment) this.pager.pages[1];
			if (this.pager.app.isLoading()) {
				musicFragment.pausePlayback();
				musicFragment.clearPlayingItem();
			}
		}
		switch (currentItem) {
		case 0:
			this.pager.tabFirst.setChecked(true);
			this.pager.tabSecond.setChecked(false);
			this.pager.tabThird.setChecked(false);
			break;
		case 1:
			this.pager.tabFirst.setChecked(false);
			this.pager.tabSecond.setChecked(true);
			this.pager.tabThird.setChecked(false);
			break;
		case 2:
			this.pager.tabFirst.setChecked(false);
			this.pager.tabSecond.setChecked(false);
			this.pager.tabThird.setChecked(true);
			break;
		}
	}

	/* synthetic */ PageChangeListener2(MainPagerFragment pager2, byte b) {
		this(pager2);
	}
}
