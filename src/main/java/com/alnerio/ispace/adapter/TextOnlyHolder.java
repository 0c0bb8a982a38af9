/*
 * View holder for MultiStyleAdapter's style 4 rows: a single text.
 */
package com.alnerio.ispace.adapter;

import android.widget.TextView;

final class TextOnlyHolder{
	public TextView text;
	final MultiStyleAdapter adapter;
	TextOnlyHolder(MultiStyleAdapter adapter2) {
		adapter = adapter2;
	}
}
