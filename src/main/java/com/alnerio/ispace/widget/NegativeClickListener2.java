/*
 * Negative button click: calls the builder's negative listener with BUTTON_NEGATIVE and only then
 * dismisses, so the callback still sees an open dialog.
 */
package com.alnerio.ispace.widget;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener2 implements View.OnClickListener {

   NegativeClickListener2(DialogBuilder2 builder, ProgressDialog2 dialog) {
  	 this.builder = builder;
  	 this.dialog = dialog;
  }

	public final void onClick(View v) {
	    builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	    dialog.dismiss();
	}

	final DialogBuilder2 builder;
	private final ProgressDialog2 dialog;
}
