/*
 * Hosts three list pages (ringtones, local music, FM) in a ViewPager under a row of radio tabs and
 * keeps the two in step: a checked tab moves the pager through TabCheckedListener, and a page
 * change checks the matching tab through PageChangeListener2. Pages that are not shown have
 * playback paused or recording stopped, subject to app flags, on each page selection;
 * refreshFragments does the same for both pages whichever is shown. From onActivityCreated until
 * onDestroyView it keeps FmStateReceiver registered so FM broadcasts reach the FM page.
 */
package com.alnerio.ispace;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alnerio.ispace.widget.iSpaceRadioGroup;

/**
 * 主容器页面组，管理铃声列表、本地音乐、电台三个列表页面
 *
 */
public final class MainPagerFragment extends Fragment {
	private final PageChangeListener2 pageListener = new PageChangeListener2(this, (byte) 0);
	private FragmentManager childManager;
	/**
	 * Index 0 holds a RingtoneListFragment, 1 a LocalMusicFragment and 2 an FmFragment; the
	 * listener, the receiver and refreshFragments cast by these positions.
	 */
	Fragment[] pages;
	ViewPager viewPager;
	iSpace app;
	private MainFragmentActivity activity;
	/**
	 * Last page index reported by PageChangeListener2; starts at 0.
	 */
	int currentPage = 0;
	private iSpaceRadioGroup tabGroup;
	RadioButton tabFirst;
	RadioButton tabSecond;
	RadioButton tabThird;
	private FmStateReceiver stateReceiver;

	/**
	 * Usable only after onActivityCreated has created pages, and only for index 0 to 2; a fragment
	 * of another type at those indexes breaks the casts that read them.
	 */
	public final void setPage(int index, Fragment fragment) {
		pages[index] = fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.app = (iSpace) getActivity().getApplication();
		this.activity = (MainFragmentActivity) getActivity();
		this.pages = new Fragment[3];
		// Child manager, because the pages are nested inside this fragment.
		this.childManager = getChildFragmentManager();
		this.pages[0] = new RingtoneListFragment();
		this.pages[1] = new LocalMusicFragment();
		this.pages[2] = new FmFragment();
		// getView() is usable here because onCreateView has already inflated the layout.
		this.viewPager = ((ViewPager) getView().findViewById(R.id.viewPager));
		this.tabGroup = ((iSpaceRadioGroup) getView().findViewById(R.id.tabs));
		this.tabFirst = ((RadioButton) getView().findViewById(R.id.tab_first));
		this.tabSecond = ((RadioButton) getView().findViewById(R.id.tab_second));
		this.tabThird = ((RadioButton) getView().findViewById(R.id.tab_third));
		this.tabGroup.setOnCheckedIdChangeListener(new TabCheckedListener(this));
		this.viewPager.setAdapter(new MainPagerAdapter2(this, this.childManager));
		this.viewPager.setOnPageChangeListener(this.pageListener);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.alnerio.ispace.update.fmstate");
		intentFilter.addAction("com.alnerio.ispace.update.fminfo");
		this.stateReceiver = new FmStateReceiver(this, (byte) 0);
		getActivity().registerReceiver(this.stateReceiver, intentFilter);
	}

	/**
	 * view创建回调
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_pager_fragment, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.activity == null) {
			this.activity = ((MainFragmentActivity) getActivity());
		}
		this.activity.setFragment(2, this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// The field is cleared so a repeated call does not unregister the receiver twice.
		if (this.stateReceiver != null) {
			getActivity().unregisterReceiver(this.stateReceiver);
			this.stateReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * 重置铃声列表与本地音乐页面的播放、录制状态
	 */
	public final void refreshFragments() {
		// Guards calls made before onActivityCreated has built the pages.
		if (this.pages != null) {
			RingtoneListFragment ringtoneFg = (RingtoneListFragment) this.pages[0];
			if (this.app.isDialogShown()) {
				ringtoneFg.pausePlayback();
				ringtoneFg.resetSelection();
			}
			if (ringtoneFg.isRecording()) {
				ringtoneFg.stopRecording();
			}
			LocalMusicFragment musicFragment = (LocalMusicFragment) this.pages[1];
			if (this.app.isLoading()) {
				musicFragment.pausePlayback();
				musicFragment.clearPlayingItem();
			}
		}
	}

}
