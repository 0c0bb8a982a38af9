package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.rings.RingManager;

import java.io.File;

/**
 * RingtoneListFragment's twin of DeleteRingListener: deletes the ring file when confirmed, stops
 * playback and reloads the list, even if the file was already gone.
 */
final class DeleteFileListener implements DialogInterface.OnClickListener {
	final RingtoneListFragment owner;
	private final String path;

	DeleteFileListener(RingtoneListFragment owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		if (owner.app.isDialogShown()) {
			owner.pausePlayback();
			owner.resetSelection();
		}
		owner.showList(RingManager.getCurrentRings());
		dialog.dismiss();
	}
}
