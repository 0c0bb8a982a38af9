/*
 * Forwards each checked change of the dialog's radio group to the builder's checkedListener, which
 * it reads at event time.
 */
package com.alnerio.ispace.widget;

import android.widget.RadioGroup;

final class RadioCheckListener implements
		android.widget.RadioGroup.OnCheckedChangeListener {

	final DialogBuilder builder;
	
	RadioCheckListener(DialogBuilder builder)
	{
		this.builder=builder;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		builder.checkedListener.onCheckedChanged(group, checkedId);
	}

}
