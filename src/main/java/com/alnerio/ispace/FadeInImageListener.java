package com.alnerio.ispace;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.a.a.b.c.b;
import com.a.a.b.f.c;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Image callback that calls b.a only the first time each URI is loaded.
 */
final class FadeInImageListener extends c {
    /**
     * The list is static, so it is shared by every instance and by every adapter. Nothing here
     * removes entries.
     */
    static final List displayedUris = Collections
            .synchronizedList(new LinkedList());

    private FadeInImageListener() {
    }

    FadeInImageListener(byte unused) {
        this();
    }

    @Override
    public final void a(String uri, View view, Bitmap bitmap) {
        // Null bitmaps are ignored and do not record the URI.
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
                b.a(imageView, 500);
                displayedUris.add(uri);
            }
        }
    }
}
