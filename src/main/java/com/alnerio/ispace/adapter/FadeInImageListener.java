/*
 * Image loading callback for the universal image loader that runs a 500 ms fade-in only for URIs
 * not shown before, remembering each shown URI.
 */
package com.alnerio.ispace.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// Fades an image in the first time its URI is displayed
final class FadeInImageListener extends SimpleImageLoadingListener
{
	/**
	 * Static and synchronized, so all instances share one record of shown URIs across loader
	 * threads.
	 */
	static final List loadedUrls = Collections.synchronizedList(new LinkedList());
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			// A null bitmap skips both animation and record, so a later successful load still
			// fades in.
			boolean firstDisplay = !loadedUrls.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				loadedUrls.add(imageUri);
			}
		}
	}
}
