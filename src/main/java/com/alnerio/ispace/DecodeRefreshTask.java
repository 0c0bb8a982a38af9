/*
 * Posts to a URL on a background thread and, back on the UI thread, hands the response text to the
 * device list fragment's weather handler.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

public final class DecodeRefreshTask extends AsyncTask
{
	final DeviceListFragment	fragment;

	public DecodeRefreshTask(final DeviceListFragment fragment)
	{
		this.fragment = fragment;
	}

	protected final void onPreExecute()
	{
	}

	protected final Object doInBackground(Object... arg0)
	{
		String[] params = (String[])arg0;

		// The first argument given to execute is used as the request path.
		String path = params[0];

		String ack_msg = HttpUtil.post(path, "utf-8");


		return ack_msg;
	}

	protected final void onPostExecute(Object result)
	{
		String ack_msg = (String)result;

		// A null response is dropped, so no weather handling runs for that attempt.
		if (ack_msg != null)
			this.fragment.handleWeatherResponse(ack_msg);
	}
}
