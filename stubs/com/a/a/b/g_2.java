/* Stands for com.nostra13.universalimageloader.core.ImageLoaderConfiguration (Universal Image
 * Loader 1.9.5) under its obfuscated name; holds the real configuration built by h. */
package com.a.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class g_2 {
	final ImageLoaderConfiguration config;

	g_2(ImageLoaderConfiguration config) {
		this.config = config;
	}
}
