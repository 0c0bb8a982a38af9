/*
 * Shows a fade-in animation when an image finishes loading, once per URI.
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

/**
 * Image callback that calls FadeInBitmapDisplayer.animate only the first time each URI is loaded.
 */
final class FadeInImageListener extends SimpleImageLoadingListener {
    /**
     * Static, so the set of shown URIs is shared by every instance and lasts for the process. It
     * is a synchronized list because loading callbacks may come from different threads.
     */
    static final List displayedUris = Collections
            .synchronizedList(new LinkedList());

    private FadeInImageListener() {
    }

    FadeInImageListener(byte unused) {
        this();
    }

    @Override
    public final void onLoadingComplete(String uri, View view, Bitmap bitmap) {
        // A failed load with a null bitmap neither animates nor records the URI, so a later
        // successful load can still fade in.
        if (bitmap != null) {
            ImageView imageView = (ImageView) view;
            boolean isNew;
            if (!(displayedUris.contains(uri))) {
                isNew = true;
            } else {
                isNew = false;
            }
            // Fade in only the first time an image is shown
            if (isNew) {
                // The fade lasts 500 and the URI is recorded only afterward, so later loads of it
                // appear without animation.
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedUris.add(uri);
            }
        }
    }
}
