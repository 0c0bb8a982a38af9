/*
 * Click handler MultiStyleAdapter attaches to the right icon of style 6 rows; it reads the Integer
 * position from the clicked view's tag.
 */
package com.alnerio.ispace.adapter;

import android.view.View;

final class StyleClickListener implements View.OnClickListener {
	final MultiStyleAdapter adapter;
	StyleClickListener(MultiStyleAdapter adapter2) {
		adapter = adapter2;
	}
	public void onClick(View v) {
		@SuppressWarnings("unused")
		int position = (Integer)v.getTag();
		ListItemMarker styleItem = adapter.styleItem;
	}
}
