/*
 * Steps the ring loading progress one message at a time. Each step advances activity.queryIndex,
 * sets the shared dialog to queryIndex / count × 100 and schedules the next step 100 ms later.
 * Once the index reaches the adapter count, or the adapter is missing or empty, the dialog is
 * closed instead.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

final class RingProgressHandler extends Handler {
	final AlarmRingsActivity activity;
	
	RingProgressHandler(AlarmRingsActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.ringAdapter != null && activity.ringAdapter.getCount() > 0) {
			if (activity.queryIndex >= activity.ringAdapter
					.getCount()) {
				if (AlarmRingsActivity.progressDialog != null) {
					AlarmRingsActivity.progressDialog
							.dismiss();
				}
			} else {
				activity.queryIndex++;
				// With 4 rings the dialog shows 25, 50, 75 and then 100 before the next message
				// closes it.
				int progress = (int) ((float) activity.queryIndex
						/ activity.ringAdapter.getCount() * 100);
				AlarmRingsActivity.progressDialog
						.updateProgress(progress);
				activity.progressHandler
						.sendEmptyMessageDelayed(0, 100);
			}
		} else {
			if (AlarmRingsActivity.progressDialog != null) {
				AlarmRingsActivity.progressDialog.dismiss();
			}
		}
	}
	
}
