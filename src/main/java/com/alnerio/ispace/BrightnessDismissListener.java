/*
 * Closes its dialog on click; the click does not use the brightness activity it keeps.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class BrightnessDismissListener
implements DialogInterface.OnClickListener {
	BrightnessDismissListener(
			final BrightnessSleepModeActivity brightnessSleepModeActivity) {
		this.activity = brightnessSleepModeActivity;
	}

	@Override
	public final void onClick(final DialogInterface dlgInterface,
			final int n) {
		dlgInterface.dismiss();
	}

	final BrightnessSleepModeActivity activity;

}
