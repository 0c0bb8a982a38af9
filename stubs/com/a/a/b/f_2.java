/* Stands for com.nostra13.universalimageloader.core.ImageLoader (Universal Image Loader 1.9.5),
 * under the obfuscated name the app code uses; each member hands on to the real library. */
package com.a.a.b;

import android.widget.ImageView;

import com.a.a.b.f.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;

public class f_2 {
	private static final f_2 instance = new f_2();

	/** getInstance() */
	public static f_2 a() {
		return instance;
	}

	/** init(configuration) */
	public void a(g_2 config) {
		ImageLoader.getInstance().init(config.config);
	}

	/** displayImage(uri, imageView, options, listener) */
	public void a(String uri, ImageView imageView, d_2 options, a_2 listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, options.options, listener);
	}
}
