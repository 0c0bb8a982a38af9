/*
 * Positive button click: calls the builder's positive listener with BUTTON_POSITIVE and only then
 * dismisses, so the callback still sees an open dialog.
 */
package com.alnerio.ispace.widget;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener2 implements View.OnClickListener {


   PositiveClickListener2(DialogBuilder2 builder, ProgressDialog2 dialog) {
  	 this.builder = builder;
  	 this.dialog = dialog;
  }

	public final void onClick(View view) {
	    builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	    dialog.dismiss();
	}

	final DialogBuilder2 builder;
	private final ProgressDialog2 dialog;
}
