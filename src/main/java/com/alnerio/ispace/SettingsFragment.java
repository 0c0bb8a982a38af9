/*
 * Settings screen: a list of six one-line rows whose click position picks an action, from opening
 * the account, device, feedback or about screens to opening the store page or sending a version
 * check through the main activity. showUpdateInfo takes version details, stores them and shows one
 * of two dialogs; their listeners dismiss, switch tab, or start a download of the stored
 * downloadUrl. The installed version name and code come from the package manager, with fallbacks
 * when the lookup fails.
 */
package com.alnerio.ispace;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alnerio.ispace.adapter.MultiStyleAdapter;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置界面
 *
 */
public final class SettingsFragment extends Fragment {
	private ListView listView;
	private MultiStyleAdapter adapter;
	/**
	 * Rows in display order; openSettingItem relies on this order to map positions to actions.
	 */
	private List items;
	/**
	 * Scratch map reused for each row as it is built; after setup it refers to the last row.
	 */
	private HashMap itemData;

	/**
	 * Version details from the most recent showUpdateInfo call.
	 */
	private String newVersionName;
	private String updateNotes;
	private int newVersionCode;
	/**
	 * Package-visible so UpgradeConfirmListener can read it; set by showUpdateInfo before the
	 * upgrade dialog appears.
	 */
	String downloadUrl;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.listView = ((ListView) getView().findViewById(R.id.settings_items_list));
		this.items = new ArrayList();
		this.itemData = new HashMap();
		// Each row uses style 5 with a text resource, a left icon and the shared arrow on the
		// right; positions run account 0, device 1, feedback 2, comment 3, about 4, version check
		// 5.
		this.itemData.put(MultiStyleAdapter.oneLineIconMainKey, Integer.valueOf(R.string.settings_item_account_set));
		this.itemData.put(MultiStyleAdapter.oneLineLeftIconKey, getResources().getDrawable(R.drawable.newsetting_account_icon));
		this.itemData.put(MultiStyleAdapter.oneLineRightIconKey, getResources().getDrawable(R.drawable.setting_arrow_icon));
		this.itemData.put(MultiStyleAdapter.styleKey, Integer.valueOf(5));
		this.items.add(this.itemData);

		this.itemData = new HashMap();
		this.itemData.put(MultiStyleAdapter.oneLineIconMainKey, Integer.valueOf(R.string.settings_item_device_set));
		this.itemData.put(MultiStyleAdapter.oneLineLeftIconKey, getResources().getDrawable(R.drawable.newsetting_device_icon));
		this.itemData.put(MultiStyleAdapter.oneLineRightIconKey, getResources().getDrawable(R.drawable.setting_arrow_icon));
		this.itemData.put(MultiStyleAdapter.styleKey, Integer.valueOf(5));
		this.items.add(this.itemData);

		this.itemData = new HashMap();
		this.itemData.put(MultiStyleAdapter.oneLineIconMainKey, Integer.valueOf(R.string.settings_item_feedback));
		this.itemData.put(MultiStyleAdapter.oneLineLeftIconKey, getResources().getDrawable(R.drawable.newsetting_feedback_icon));
		this.itemData.put(MultiStyleAdapter.oneLineRightIconKey, getResources().getDrawable(R.drawable.setting_arrow_icon));
		this.itemData.put(MultiStyleAdapter.styleKey, Integer.valueOf(5));
		this.items.add(this.itemData);

		this.itemData = new HashMap();
		this.itemData.put(MultiStyleAdapter.oneLineIconMainKey, Integer.valueOf(R.string.settings_item_comment));
		this.itemData.put(MultiStyleAdapter.oneLineLeftIconKey, getResources().getDrawable(R.drawable.newsetting_comment_icon));
		this.itemData.put(MultiStyleAdapter.oneLineRightIconKey, getResources().getDrawable(R.drawable.setting_arrow_icon));
		this.itemData.put(MultiStyleAdapter.styleKey, Integer.valueOf(5));
		this.items.add(this.itemData);

		this.itemData = new HashMap();
		this.itemData.put(MultiStyleAdapter.oneLineIconMainKey, Integer.valueOf(R.string.settings_item_about));
		this.itemData.put(MultiStyleAdapter.oneLineLeftIconKey, getResources().getDrawable(R.drawable.newsetting_about_icon));
		this.itemData.put(MultiStyleAdapter.oneLineRightIconKey, getResources().getDrawable(R.drawable.setting_arrow_icon));
		this.itemData.put(MultiStyleAdapter.styleKey, Integer.valueOf(5));
		this.items.add(this.itemData);

		this.itemData = new HashMap();
		this.itemData.put(MultiStyleAdapter.oneLineIconMainKey, Integer.valueOf(R.string.settings_item_check_version));
		this.itemData.put(MultiStyleAdapter.oneLineLeftIconKey, getResources().getDrawable(R.drawable.newsetting_version_icon));
		this.itemData.put(MultiStyleAdapter.oneLineRightIconKey, getResources().getDrawable(R.drawable.setting_arrow_icon));
		this.itemData.put(MultiStyleAdapter.styleKey, Integer.valueOf(5));
		this.items.add(this.itemData);

		// Clicks go through SettingsItemClickListener to openSettingItem with the row position.
		this.adapter = new MultiStyleAdapter(this.items, getActivity());
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new SettingsItemClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings_fragment, container, false);
	}

	/**
	 * On every resume the fragment hands itself to the host activity under index 3.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainFragmentActivity) getActivity()).setFragment(3, this);
	}

	/**
	 * 获取当前版本名称
	 */
	private String getVersionName() {
		// If the lookup throws NameNotFoundException, the error is logged and this initial value
		// is returned.
		String version = "";
		try {
			PackageInfo packInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本名称获取异常", e.getMessage());
		}
		return version;
	}

	/**
	 * 获取当前版本号
	 */
	private int getVersionCode() {
		// Falls back to 1 when the package lookup fails, which makes any server version code of 2
		// or more count as newer in showUpdateInfo.
		int version = 1;
		try {
			PackageInfo packInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 设置项条目点击事件
	 * 
	 * @param position
	 *            点击项的位置
	 */
	final void openSettingItem(int position) {
		Intent intent;
		// Cases follow the row order from onActivityCreated; case 5 is listed before 4 but label
		// order has no effect, and positions outside 0 to 5 do nothing.
		switch (position) {
		case 0:
			intent = new Intent();
			intent.setClass(getActivity(), AccountSetActivity.class);
			startActivity(intent);
			break;
		case 1:
			MainFragmentActivity mainActivity = (MainFragmentActivity) getActivity();
			iSpace app = (iSpace) mainActivity.getApplication();
			// Without a current device, a confirm dialog is shown whose button switches to the
			// home tab; the device screen opens only when a device exists, receiving its ID as
			// dev_sn.
			if (app.getCurrentDevice() == null) {
				String msg = getResources().getString(R.string.dialog_message_missing_device);
				UiMessages.showConfirmDialog(getActivity(), msg, R.color.base_text_color_dark, new DeviceMissingDialogListener(this, mainActivity));
				break;
			}
			intent = new Intent();
			intent.setClass(getActivity(), DeviceSettingActivity.class);
			intent.putExtra("dev_sn", app.getCurrentDevice().getDeviceID());
			startActivity(intent);
			break;
		case 2:
			intent = new Intent();
			intent.setClass(getActivity(), FeedbackActivity.class);
			startActivity(intent);
			break;
		case 3:
			Uri uri = Uri.parse(new StringBuilder("market://details?id=").append(getActivity().getPackageName()).toString());
			Intent it = new Intent("android.intent.action.VIEW", uri);
			it.addFlags(268435456);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e1) {
				UiMessages.showToastResId(getActivity(), R.string.common_text_nothing_found);
			}
			break;
		case 5:
			MainFragmentActivity m = (MainFragmentActivity) getActivity();
			// Sends a version check request carrying the installed code from getVersionCode
			// through the main activity.
			m.sendCustomMessage(RequestBuilder.checkVersion(getVersionCode()));
			break;
		case 4:
			intent = new Intent();
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 版本升级响应消息，信息展示处理
	 * 
	 * @param newVersionCode
	 *            　新版本的版本号
	 * @param newVersionName
	 *            　新版本的版本名称
	 * @param updateNotes
	 *            　更新日志
	 * @param downloadUrl
	 *            　下载地址
	 */
	public final void showUpdateInfo(int newVersionCode, String newVersionName, String updateNotes, String downloadUrl) {
		// All four values are stored first, since the upgrade listener later reads downloadUrl
		// from this fragment.
		this.updateNotes = updateNotes;
		this.newVersionName = newVersionName;
		this.newVersionCode = newVersionCode;
		this.downloadUrl = downloadUrl;
		// Example: installed code 5 and server code 5 give the up-to-date dialog with one OK
		// button; server code 6 gives the new-version dialog with update-now and update-later
		// buttons.
		if (this.newVersionCode <= getVersionCode()) {
			DialogBuilder b = new DialogBuilder(getActivity());
			b.setTitle(getString(R.string.version_newest));
			String currentVersionName = getVersionName();
			// Message is the current-version label, the installed name and the notes, joined with
			// no separator.
			StringBuffer sb = new StringBuffer().append(getString(R.string.version_now)).append(currentVersionName).append(this.updateNotes);
			b.setTitleBackgroundColor(getResources().getColor(R.color.base_text_color_dark));
			b.setNegativeButtonStyle(getResources().getColor(R.color.base_text_color_dark), getResources().getColor(R.color.white));
			b.setMessage(sb.toString());
			b.setNegativeButton(R.string.ok, new DismissOkListener(this));
			b.create().show();
		} else {
			getVersionCode();
			String currentVersionName = getVersionName();
			// Message reads: current-version label, installed name, comma, changelog label, new
			// version name, comma, update notes.
			StringBuffer sb = new StringBuffer().append(getString(R.string.version_now));
			sb.append(currentVersionName).append(",").append(getResources().getString(R.string.version_changelog));
			sb.append(this.newVersionName).append(",").append(this.updateNotes);
			DialogBuilder b = new DialogBuilder(getActivity());
			b.setTitleBackgroundColor(getResources().getColor(R.color.base_text_color_dark));
			b.setPositiveButtonStyle(getResources().getColor(R.color.base_text_color_dark), getResources().getColor(R.color.white));
			b.setNegativeButtonStyle(getResources().getColor(R.color.base_text_color_dark), getResources().getColor(R.color.white));
			b.setTitle(getString(R.string.version_new_found));
			b.setMessage(sb.toString());
			// Update now hands downloadUrl to a download task through UpgradeConfirmListener;
			// update later only dismisses.
			b.setPositiveButton(getString(R.string.dialog_button_update_now), new UpgradeConfirmListener(this));
			b.setNegativeButton(getString(R.string.dialog_button_update_later), new CancelDismissListener(this));
			b.create().show();
		}
	}
}
