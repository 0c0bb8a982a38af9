/*
 * Item-click handler for the dialog's list. It forwards the tap to the builder's
 * itemClickListener, then dismisses the dialog.
 */
package com.alnerio.ispace.widget;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	final DialogBuilder builder;
	
	private final ProgressDialog dialog;
	
	ListItemClickListener(DialogBuilder builder,ProgressDialog dialog)
	{
		this.builder=builder;
		this.dialog=dialog;
	}
	
	
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// With no client listener, the tap is ignored and the dialog stays open.
		if(builder.itemClickListener != null) {
			builder.itemClickListener.onItemClick(parent, view, position, id);
			dialog.dismiss();
		}
	}

}
