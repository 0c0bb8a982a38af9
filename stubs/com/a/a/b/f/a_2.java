/* Stands for com.nostra13.universalimageloader.core.listener.ImageLoadingListener (Universal
 * Image Loader 1.9.5) under its obfuscated name. */
package com.a.a.b.f;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener {
}
