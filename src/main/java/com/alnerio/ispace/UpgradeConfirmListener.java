/*
 * Handler for the update-now button: it starts a DownloadFileAsyncTask with a DownloadListener
 * bound to the same SettingsFragment.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.download.DownloadFileAsyncTask;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
	final SettingsFragment settingsFragment;

	UpgradeConfirmListener(SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadFileAsyncTask task = new DownloadFileAsyncTask(settingsFragment.getActivity(), new DownloadListener(settingsFragment));
		// downloadUrl is read at click time, so it holds the value from the latest showUpdateInfo
		// call.
		task.execute(new String[] { settingsFragment.downloadUrl });
	}
}
