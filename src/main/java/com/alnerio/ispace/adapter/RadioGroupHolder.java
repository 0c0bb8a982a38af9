/*
 * View holder for MultiStyleAdapter's style 3 rows; the button array is sized from the count
 * passed in, two for that adapter.
 */
package com.alnerio.ispace.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

final class RadioGroupHolder {
	public TextView text;
	public RadioButton[] buttons;
	public RadioGroup group;
	final MultiStyleAdapter adapter;
	RadioGroupHolder(MultiStyleAdapter adapter2,int length) {
		adapter = adapter2;
		buttons = new RadioButton[length];
	}
}
