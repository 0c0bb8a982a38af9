/*
 * Fades in a friend avatar only the first time its URL finishes loading, so later loads of the
 * same URL show without animation. The list of shown URLs is static, so every instance shares it
 * for the life of the process, and each call on it is synchronized.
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

final class FriendImageLoadListener extends SimpleImageLoadingListener {
	
	static final List loadedUrls = Collections.synchronizedList(new LinkedList());
	
	private FriendImageLoadListener() {} 
	
	FriendImageLoadListener(byte ignored) {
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
