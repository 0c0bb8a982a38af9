package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingListAdapter;
import com.alnerio.ispace.rings.RingManager;

final class RingSelectListener implements DialogInterface.OnClickListener {
	final AlarmRingsActivity activity;
	
	RingSelectListener(AlarmRingsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.progressHandler.removeCallbacks(activity.playRunnable);
		RingList ringList = RingManager.queryMusicRings(activity, activity.ringColumns, activity.progressIndex);
		activity.listAdapter = new RingListAdapter(activity, ringList.names, ringList.paths, ringList.indexes, ringList.ringTypes, 6);
		activity.listView.setAdapter(activity.listAdapter);
		if (activity.listAdapter != null) {
			activity.startPlayback();
		}
	}
	
}
