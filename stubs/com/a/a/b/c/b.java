/* Stands for com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer (Universal
 * Image Loader 1.9.5) under its obfuscated name: only the static animate is used. */
package com.a.a.b.c;

import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b {
	/** animate(view, durationMillis) */
	public static void a(View view, int durationMillis) {
		FadeInBitmapDisplayer.animate(view, durationMillis);
	}
}
