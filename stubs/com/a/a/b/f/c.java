/* Stands for com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
 * (Universal Image Loader 1.9.5) under its obfuscated name. The library calls onLoadingComplete,
 * which hands on to a(uri, view, bitmap), the method the app code overrides. */
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class c extends SimpleImageLoadingListener implements a_2 {
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		a(imageUri, view, loadedImage);
	}

	/** onLoadingComplete(imageUri, view, loadedImage) */
	public void a(String imageUri, View view, Bitmap loadedImage) {
	}
}
