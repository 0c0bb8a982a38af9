package com.alnerio.ispace;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one opt_item row, stored as the row's tag.
 */
final class ItemViewHolder {

	TextView textView;
	ImageView imageView;
}
