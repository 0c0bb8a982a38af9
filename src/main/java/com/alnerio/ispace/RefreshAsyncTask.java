/*
 * Posts a request off the main thread and passes any non-null response to the fragment's
 * handleFmResponse on the main thread. Unlike RefreshAndUpdateTask, it neither resets the
 * pull-to-refresh list nor updates the refresh time.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

/**
 * 刷新的异步任务
 *
 */
final class RefreshAsyncTask extends AsyncTask<String, Void, Object> {

	/**
	 * The fragment whose handleFmResponse receives the response.
	 */
	final FmFragment owner;

	private RefreshAsyncTask(FmFragment owner2) {
		owner = owner2;
	}

	RefreshAsyncTask(FmFragment owner2, byte ignored) {
		this(owner2);
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(final String... params) {
		// params[0] is used as the URL with UTF-8, and a null result means nothing is handled.
		Object ack_msg = HttpUtil.post(params[0], "utf-8");
		final String logMsg = "RefreshAsyncTask ack_msg="+ack_msg;
		
		return ack_msg;
	}

	@Override
	protected final void onPostExecute(Object ack_msg) {
		if(ack_msg == null)
			return;
		
		final String ack_msg_s = (String) ack_msg;
		FmFragment.handleFmResponse(owner, ack_msg_s);
	}

}
