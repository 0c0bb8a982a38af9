/*
 * Closes the dialog it is attached to when its button is pressed; the click does not touch the
 * alarm activity it keeps.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class AlarmSetDismissListener
implements DialogInterface.OnClickListener {
	AlarmSetDismissListener(
			final AlarmSetActivity alarmSetActivity) {
		this.activity = alarmSetActivity;
	}

	@Override
	public final void onClick(final DialogInterface dlgInterface,
			final int n) {
		dlgInterface.dismiss();
	}

	final AlarmSetActivity activity;
}
