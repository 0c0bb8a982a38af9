package com.alnerio.ispace.rings;

import android.widget.ImageView;

/**
 * Child views of the ring_picker_listheader_empty_pic header row (modes 8 and 9).
 */
final class RingImageHolder {
	ImageView firstImage;
	ImageView secondImage;
	ImageView thirdImage;
	final RingListAdapter2 adapter;

	RingImageHolder(RingListAdapter2 adapter2) {
		adapter = adapter2;
	}
}
