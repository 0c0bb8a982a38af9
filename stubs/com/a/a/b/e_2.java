/* Stands for com.nostra13.universalimageloader.core.DisplayImageOptions.Builder (Universal Image
 * Loader 1.9.5) under its obfuscated name; each member hands on to the real builder. */
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class e_2 {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	/** showImageOnLoading(resId) */
	public e_2 a(int resId) {
		builder.showImageOnLoading(resId);
		return this;
	}

	/** showImageForEmptyUri(resId) */
	public e_2 b(int resId) {
		builder.showImageForEmptyUri(resId);
		return this;
	}

	/** showImageOnFail(resId) */
	public e_2 c(int resId) {
		builder.showImageOnFail(resId);
		return this;
	}

	/** cacheInMemory(true) */
	public e_2 a() {
		builder.cacheInMemory(true);
		return this;
	}

	/** cacheOnDisk(true) */
	public e_2 b() {
		builder.cacheOnDisk(true);
		return this;
	}

	/** considerExifParams(consider) */
	public e_2 a(boolean consider) {
		builder.considerExifParams(consider);
		return this;
	}

	/** displayer(displayer) */
	public e_2 a(BitmapDisplayer displayer) {
		builder.displayer(displayer);
		return this;
	}

	/** build() */
	public d_2 c() {
		return new d_2(builder.build());
	}
}
