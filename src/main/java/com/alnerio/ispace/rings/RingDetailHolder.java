package com.alnerio.ispace.rings;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one ring_picker_list_item row, stored as the row's tag.
 */
final class RingDetailHolder {
	View itemView;
	ImageView iconImage;
	TextView nameText;
	ImageView leftImage;
	ImageView rightImage;
	final BaseAdapter adapter;

	RingDetailHolder(BaseAdapter adapter2) {
		adapter = adapter2;
	}
}
