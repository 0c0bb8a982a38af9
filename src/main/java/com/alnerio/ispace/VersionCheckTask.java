/*
 * Fetches version information in the background and passes the response to the activity's
 * checkUpdate.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

public final class VersionCheckTask extends AsyncTask
{
	final MainFragmentActivity	activity;

	public VersionCheckTask(final MainFragmentActivity activity)
	{
		this.activity = activity;
	}

	private String decodeAckMessage(String[] params)
	{
		String path = params[0];

		String ack_msg = HttpUtil.post(path, "utf-8");


		long curTime = System.currentTimeMillis();
		// dt is the time elapsed since the activity last resumed, in milliseconds.
		long dt = curTime - this.activity.resumeTime;

		// The result is held back until at least one second has passed since resumeTime. For
		// example, with resumeTime 300 ms ago, the thread sleeps 700 ms.
		if (dt < 1000L)
		{
			long timeLeft = 1000L - dt;

			try
			{
				Thread.sleep(timeLeft);
			}
			catch (InterruptedException e)
			{
				// If interrupted, the wait ends early and the response is still returned.
				e.printStackTrace();
			}
		}

		return ack_msg;
	}

	protected final void onPreExecute()
	{
	}

	protected final Object doInBackground(Object... arg0)
	{
		String[] params = (String[])arg0;

		return decodeAckMessage(params);
	}

	protected final void onPostExecute(Object obj)
	{
		String ack_msg = (String)obj;

		// Unlike the other tasks, this one passes a null response on to checkUpdate as well.
		this.activity.checkUpdate(ack_msg);
	}
}
