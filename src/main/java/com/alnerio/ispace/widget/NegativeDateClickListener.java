/*
 * Click handler for the negative date button. It reads the builder's date picker at click time and
 * passes month, day and year in that order to negativeDateListener. It dismisses the dialog only
 * after that listener returns.
 */
package com.alnerio.ispace.widget;

import android.content.DialogInterface;
import android.view.View;

final class NegativeDateClickListener implements android.view.View.OnClickListener {

	final DialogBuilder builder;
		
	private final ProgressDialog dialog;

	NegativeDateClickListener(DialogBuilder builder,ProgressDialog dialog)
	{
		this.builder=builder;
		this.dialog=dialog;
	}
	
	@Override
	public final void onClick(View v) {
		builder.negativeDateListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE, 
				builder.datePicker.getMonth(), builder.datePicker.getDay(), builder.datePicker.getYear());
		dialog.dismiss();
	}
}
