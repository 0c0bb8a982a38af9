/*
 * View holder for MultiStyleAdapter's style 6 two-line rows: three texts plus left and right
 * icons.
 */
package com.alnerio.ispace.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TwoLineIconHolder {
	   public TextView title;
	   public TextView subtitle;
	   public TextView titleTwo;
       public ImageView rightIcon;
       public ImageView leftIcon;
	final MultiStyleAdapter adapter;
	TwoLineIconHolder(MultiStyleAdapter adapter2) {
		adapter = adapter2;
	}
}
