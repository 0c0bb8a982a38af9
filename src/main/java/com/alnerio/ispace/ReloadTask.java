package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

/**
 * Posts the ringtone list request given in params[0] and hands the reply to the fragment. The pull
 * indicators are closed on every completion; the list and the refresh time change only when a
 * reply arrived.
 */
final class ReloadTask extends AsyncTask<String, Void, Object> {

	final RingtoneListFragment owner;

	ReloadTask(RingtoneListFragment owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(final String... params) {
		return HttpUtil.post(params[0], "utf-8");
	}

	@Override
	protected final void onPostExecute(Object ack_msg) {
		owner.refreshListView.onPullDownRefreshComplete();
		owner.refreshListView.onPullUpRefreshComplete();
		owner.refreshListView.resetRefreshState();
		if (ack_msg == null)
			return;
		owner.handleRingListResponse((String) ack_msg);
		owner.updateTime();
	}
}
