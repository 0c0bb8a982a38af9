/* Stands for com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer (Universal
 * Image Loader 1.9.5) under its obfuscated name. */
package com.a.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c extends RoundedBitmapDisplayer {
	public c(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
