/*
 * Uploads a file in the background with HttpUtil.postFile, passing the first and second string
 * parameters, while the activity's progress dialog is shown. A null reply or "net_err" resets the
 * uploading state, and any other reply goes to onUploadResult.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;

import com.alnerio.ispace.download.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public final class UploadFileTask2 extends AsyncTask {
	final AccountSetActivity activity;

	public UploadFileTask2(AccountSetActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		activity.processDialog.show();
	}

	protected final Object doInBackground(Object... params) {
		String[] urls = (String[]) params;
		String ack_msg = "";
		@SuppressWarnings("unchecked")
		final List<Integer> removedIds = new ArrayList<Integer>();
		ack_msg = HttpUtil.postFile(urls[0], urls[1]);
		return ack_msg;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		String ack_msg = (String) result;
		// The dialog is closed before the reply is checked, so it goes away on every outcome.
		activity.processDialog.dismiss();
		if (ack_msg == null) {
			activity.resetUploading();
		} else if (ack_msg.equals("net_err")) {
			activity.resetUploading();
		} else {
			AccountSetActivity.onUploadResult(activity, ack_msg);
		}
	}
}
