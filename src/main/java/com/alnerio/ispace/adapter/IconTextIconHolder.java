/*
 * View holder for MultiStyleAdapter's style 5 rows: text between left and right icons.
 */
package com.alnerio.ispace.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class IconTextIconHolder {
	public TextView text;
    public ImageView leftIcon;
    public ImageView rightIcon;
	final MultiStyleAdapter adapter;
	IconTextIconHolder(MultiStyleAdapter adapter2) {
		adapter = adapter2;
	}
}
