/*
 * Posts to the address passed as the first parameter on a background thread, then hands the reply
 * to the welcome screen's handleVersionResponse on the UI thread.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

public final class RefreshTask3 extends AsyncTask {
	final WelcomeActivity activity;

	public RefreshTask3(WelcomeActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
	}

	protected final Object doInBackground(Object... params) {
		final String ack_msg = fetchAck((String[]) params);
		return ack_msg;
	}

	private String fetchAck(String... params) {
		String ack_load = params[0];
		String ack_msg = "";
		ack_msg = HttpUtil.post(ack_load, "utf-8");
		// keep the welcome screen visible for at least one second
		final long minDuration = 1000;
		// Example: if the post ends 300 ms after activity.startTime, the task sleeps another 700
		// ms; if 1000 ms or more have passed, it returns at once.
		long elapsedTime = System.currentTimeMillis() - activity.startTime;
		if (elapsedTime < minDuration) {
			try {
				Thread.sleep(minDuration - elapsedTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return ack_msg;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String ack_msg = (String) result;
		activity.handleVersionResponse(ack_msg);
	}
}
