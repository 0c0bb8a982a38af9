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
			if (activity.progressIndex >= activity.ringAdapter
					.getCount()) {
				if (AlarmRingsActivity.scanDialog != null) {
					AlarmRingsActivity.scanDialog
							.dismiss();
				}
			} else {
				activity.progressIndex++;
				int progress = (int) ((float) activity.progressIndex
						/ activity.ringAdapter.getCount() * 100);
				AlarmRingsActivity.scanDialog
						.setProgress(progress);
				activity.progressHandler
						.sendEmptyMessageDelayed(0, 100);
			}
		} else {
			if (AlarmRingsActivity.scanDialog != null) {
				AlarmRingsActivity.scanDialog.dismiss();
			}
		}
	}
	
}
