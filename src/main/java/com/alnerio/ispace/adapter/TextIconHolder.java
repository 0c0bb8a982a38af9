/*
 * View holder for MultiStyleAdapter rows of styles 0 and 7: one text and one icon.
 */
package com.alnerio.ispace.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class  TextIconHolder {
	public TextView text;
    public ImageView icon;
	final MultiStyleAdapter adapter;
	TextIconHolder(MultiStyleAdapter adapter2) {
		adapter = adapter2;
	}
}
