package com.alnerio.ispace.widget;

import android.content.Context;

/**
 * Converts between dp and pixels with the display density, rounding to the nearest pixel.
 */
public final class DensityUtil {

	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static int pxToDp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	public static int pxToDip(Context context, int px) {
		return pxToDp(context, px);
	}
}
