/* Stands for StatusListener of the maker's own audio library (com.alnerio.download), which is not
 * served: the callback RingPlayer reports through. */
package com.alnerio.download;

public interface StatusListener {
	/** A step of the preparation: a percentage 1..100 while working, or a negative error code. */
	void onProgress(int status);

	/** The prepared file is ready at this path. */
	void onResult(String path);
}
