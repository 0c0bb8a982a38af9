/*
 * Closes the dialog and calls the app's disableShowAgain. The ring type listener shows the ring
 * source dialog only while isShowAgain is true.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class AlarmSetStopListener
implements DialogInterface.OnClickListener {
	AlarmSetStopListener(
			final AlarmSetActivity alarmSetActivity) {
		this.activity = alarmSetActivity;
	}

	@Override
	public final void onClick(final DialogInterface dlgInterface,
			final int n) {
		dlgInterface.dismiss();
		this.activity.app.disableShowAgain();
	}

	final AlarmSetActivity activity;
}
