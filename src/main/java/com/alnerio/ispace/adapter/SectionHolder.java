/*
 * View holder for SectionAdapter rows, kept in each row's tag: a radio button and its letter
 * header.
 */
package com.alnerio.ispace.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

final class SectionHolder{
	public RadioButton radioButton;
	public TextView label;
	final SectionAdapter adapter;
	SectionHolder(SectionAdapter adapter2) {
		adapter = adapter2;
	}

}
