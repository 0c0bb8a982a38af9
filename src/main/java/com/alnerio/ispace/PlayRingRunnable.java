/*
 * Calls playRing with the stored path, then prepares and starts the activity's mediaPlayer. Any
 * exception along the way is caught, and playback then does not start.
 */
package com.alnerio.ispace;

final class PlayRingRunnable implements Runnable {
	final AlarmRingsActivity activity;
	private final String path;
	
	PlayRingRunnable(AlarmRingsActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	public final void run() {
		try {
			AlarmRingsActivity.playRing(activity, path);
			activity.mediaPlayer.prepare();
			activity.mediaPlayer.start();
		} catch (Exception e) {
			String msg = "8=" + e.getMessage();
		}
	}

}
