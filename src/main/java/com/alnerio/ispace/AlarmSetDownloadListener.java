/*
 * Confirmation button that starts downloading the alarm activity's selected ring path and then
 * closes the dialog. It reaches the activity through the save listener that created it.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class AlarmSetDownloadListener
implements DialogInterface.OnClickListener {
	AlarmSetDownloadListener(
			final AlarmSetSaveListener alarmSetSaveListener) {
		this.parent = alarmSetSaveListener;
	}

	@Override
	public final void onClick(final DialogInterface dlgInterface,
			final int n) {
		this.parent.activity.ringPlayer.download(
				this.parent.activity.ringPath);
		dlgInterface.dismiss();
	}

	final AlarmSetSaveListener parent;
}
