/*
 * Posts a refresh request in the background, then stops the fragment's pull-to-refresh indicators
 * and applies any response on the UI thread.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

public final class RefreshAckTask extends AsyncTask
{
	final DeviceListFragment	fragment;

	public RefreshAckTask(final DeviceListFragment fragment)
	{
		this.fragment = fragment;
	}

	protected final void onPreExecute()
	{
	}

	protected final Object doInBackground(Object... arg0)
	{
		String[] params = (String[])arg0;

		String path = params[0];

		String ack_msg = HttpUtil.post(path, "utf-8");


		return ack_msg;
	}

	protected final void onPostExecute(Object result)
	{
		String ack_msg = (String)result;

		// Both pull indicators are closed before the result is checked, so the spinner stops even
		// when the request returned null.
		this.fragment.pullRefresh.onPullDownRefreshComplete();
		this.fragment.pullRefresh.onPullUpRefreshComplete();

		// The timestamp only moves after a non-null response has been handled, so a failed refresh
		// keeps the old time.
		if (ack_msg != null)
		{
			this.fragment.handleUpdateResponse(ack_msg);
			this.fragment.refreshTimestamp();
		}
	}
}
