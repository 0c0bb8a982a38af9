package com.alnerio.ispace.rings;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of the ring_picker_listheader_device header row (mode 10).
 */
final class RingTextHolder {
	TextView titleText;
	ImageView leftImage;
	ImageView rightImage;
	final RingListAdapter2 adapter;

	RingTextHolder(RingListAdapter2 adapter2) {
		adapter = adapter2;
	}
}
