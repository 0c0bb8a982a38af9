/*
 * View holder for MultiStyleAdapter's style 1 rows: main text, child text and an icon.
 */
package com.alnerio.ispace.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TextTextIconHolder {
	public TextView text1;
	public TextView text2;
    public ImageView icon;
	final MultiStyleAdapter adapter;
	TextTextIconHolder(MultiStyleAdapter adapter2) {
		adapter = adapter2;
	}
}
