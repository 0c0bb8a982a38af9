/*
 * Click handler for the negative button. It calls the builder's negativeListener with
 * BUTTON_NEGATIVE, then dismisses the dialog, so the listener runs while the dialog is still
 * showing.
 */
package com.alnerio.ispace.widget;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements android.view.View.OnClickListener {
	
	final DialogBuilder builder;
		
	private final ProgressDialog dialog;

	NegativeClickListener(DialogBuilder builder,ProgressDialog dialog)
	{
		this.builder=builder;
		this.dialog=dialog;
	}
	
	@Override
	public final void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		dialog.dismiss();
	}

}
