/*
 * Click handler for the positive button. It calls the builder's positiveListener with
 * BUTTON_POSITIVE, and the dialog is dismissed after that listener returns.
 */
package com.alnerio.ispace.widget;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	
	final DialogBuilder builder;
	
	private final ProgressDialog dialog;

	PositiveClickListener(DialogBuilder builder,ProgressDialog dialog)
	{
		this.builder=builder;
		this.dialog=dialog;
	}
	
	@Override
	public final void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
	

}
