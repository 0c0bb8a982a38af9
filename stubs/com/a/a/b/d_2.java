/* Stands for com.nostra13.universalimageloader.core.DisplayImageOptions (Universal Image Loader
 * 1.9.5) under its obfuscated name; holds the real options built by e_2. */
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class d_2 {
	final DisplayImageOptions options;

	d_2(DisplayImageOptions options) {
		this.options = options;
	}
}
