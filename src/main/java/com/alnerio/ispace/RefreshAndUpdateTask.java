/*
 * Posts a refresh request off the main thread, then on the main thread ends the fragment's
 * pull-to-refresh states and handles the response. The refresh indicators are finished before the
 * null check, so they stop even when the request returns nothing. Only a non-null response reaches
 * handleFmResponse and updates the shown refresh time.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

/**
 * 刷新并更新刷新时间的异步任务
 */
final class RefreshAndUpdateTask extends AsyncTask<String, Void, Object> {

	final FmFragment owner;

	private RefreshAndUpdateTask(FmFragment owner2) {
		owner = owner2;
	}

	RefreshAndUpdateTask(FmFragment owner2, byte ignored) {
		this(owner2);
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(final String... params) {
		// Only the first parameter is used, as the URL. The result must be a String or null
		// because onPostExecute casts it.
		Object ack_msg = HttpUtil.post(params[0], "utf-8");
		final String logMsg = "RefreshAsyncTask ack_msg="+ack_msg;
		
		return ack_msg;
	}

	@Override
	protected final void onPostExecute(Object ack_msg) {
		owner.pullRefreshList.onPullDownRefreshComplete();
		owner.pullRefreshList.onPullUpRefreshComplete();
		owner.pullRefreshList.resetRefreshState();
		if(ack_msg == null)
			return;
		final String ack_msg_s = (String) ack_msg;
		FmFragment.handleFmResponse(owner, ack_msg_s);
		owner.updateRefreshTime();
	}

}
