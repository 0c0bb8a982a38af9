/*
 * Fades in a search result avatar only the first time its URL finishes loading, so later loads of
 * the same URL show without animation. The static list is shared by every instance and
 * synchronized per call, and it is separate from FriendImageLoadListener's, so a URL already faded
 * in the friend list still fades in once here.
 */
package com.alnerio.ispace;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class SearchImageLoadListener extends SimpleImageLoadingListener {

	static final List loadedUrls = Collections.synchronizedList(new LinkedList());
	
	private SearchImageLoadListener() {}
	
	SearchImageLoadListener(byte ignored) {
		this();
	}
	
	@Override
     public final void onLoadingComplete(final String imageUri, final View view, 
                 final Bitmap loadedImage) {
         // A load with no bitmap leaves the view as it is and records nothing.
         if (loadedImage == null) 
             return;
         
         final ImageView imageView = (ImageView) view;
         final boolean firstDisplay = !loadedUrls.contains(imageUri);
         if (firstDisplay) {
        	 // The fade lasts 500 milliseconds.
        	 FadeInBitmapDisplayer.animate(imageView, 500);
             loadedUrls.add(imageUri);
         }
     }
}
