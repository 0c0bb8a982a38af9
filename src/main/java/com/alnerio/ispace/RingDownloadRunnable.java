package com.alnerio.ispace;

import java.io.IOException;

/**
 * Saves a copy of a network ring being previewed, on its own thread, through the owner's
 * downloadRing. A failed download is dropped; playback goes on from the stream.
 */
final class RingDownloadRunnable implements Runnable {
	final AlarmRingsActivity activity;
	final RingtoneListFragment fragment;
	private final String url;

	RingDownloadRunnable(AlarmRingsActivity activity, String url) {
		this.activity = activity;
		this.fragment = null;
		this.url = url;
	}

	RingDownloadRunnable(RingtoneListFragment fragment, String url) {
		this.activity = null;
		this.fragment = fragment;
		this.url = url;
	}

	public final void run() {
		try {
			if (activity != null) {
				AlarmRingsActivity.downloadRing(activity, url);
			} else {
				fragment.downloadRing(url);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
