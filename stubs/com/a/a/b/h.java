/* Stands for com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder (Universal
 * Image Loader 1.9.5) under its obfuscated name; each member hands on to the real builder. */
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class h {
	private final ImageLoaderConfiguration.Builder builder;

	public h(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** threadPriority(Thread.NORM_PRIORITY - 2) */
	public h a() {
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		return this;
	}

	/** denyCacheImageMultipleSizesInMemory() */
	public h b() {
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** writeDebugLogs() */
	public h c() {
		builder.writeDebugLogs();
		return this;
	}

	/** diskCacheFileNameGenerator(generator) */
	public h a(FileNameGenerator generator) {
		builder.diskCacheFileNameGenerator(generator);
		return this;
	}

	/** tasksProcessingOrder(type) */
	public h a(com.a.a.b.a.h type) {
		builder.tasksProcessingOrder(QueueProcessingType.valueOf(type.name()));
		return this;
	}

	/** build() */
	public g_2 d() {
		return new g_2(builder.build());
	}
}
