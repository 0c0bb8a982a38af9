/*
 * Dialog button handler that first dismisses its dialog and then finishes the alarm-setting
 * activity, leaving that screen.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class AlarmSetExitListener
implements DialogInterface.OnClickListener {
	AlarmSetExitListener(
			final AlarmSetActivity alarmSetActivity) {
		this.activity = alarmSetActivity;
	}

	@Override
	public final void onClick(final DialogInterface dlgInterface,
			final int n) {
		dlgInterface.dismiss();
		this.activity.finish();
	}

	final AlarmSetActivity activity;
}
