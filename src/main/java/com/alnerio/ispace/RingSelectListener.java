/*
 * When the loading dialog is cancelled, this closes it, removes pending loadTask posts from
 * progressHandler, queries the rings at the current queryIndex and installs a fresh list adapter.
 * The first entry is selected only when the query returned names.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.rings.RingList;
import com.alnerio.ispace.rings.RingListAdapter;
import com.alnerio.ispace.rings.RingManager;

final class RingSelectListener implements DialogInterface.OnCancelListener {
	final AlarmRingsActivity activity;
	
	RingSelectListener(AlarmRingsActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.progressHandler.removeCallbacks(activity.loadTask);
		RingList ringList = RingManager.queryMusicRings(activity, activity.ringStore, activity.queryIndex);
		activity.ringAdapter = new RingListAdapter(activity, ringList.names, ringList.paths, ringList.indexes, ringList.ringTypes, 6);
		activity.ringsListView.setAdapter(activity.ringAdapter);
		if (activity.ringAdapter != null && ringList.names.size() != 0) {
			activity.selectFirstItem();
		}
	}
	
}
