/*
 * View holder for MultiStyleAdapter's style 2 rows: a main and a child text.
 */
package com.alnerio.ispace.adapter;

import android.widget.TextView;

final class TwoTextHolder {
	public TextView text1;
	public TextView text2;
	final MultiStyleAdapter adapter;
	TwoTextHolder(MultiStyleAdapter adapter2) {
		adapter = adapter2;
	}
}
