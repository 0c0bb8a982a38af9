/*
 * Flags a click as a repeat when it comes less than 1000 ms after the last accepted click; repeats
 * don't reset the timer.
 */
package com.alnerio.ispace.util;

public final class ClickThrottle {
	private static long lastClickTime;
	
	public static boolean isRepeatClick() {
		boolean isRepeat = false;
		long now = System.currentTimeMillis();
		if (0 < (now - lastClickTime) && (now - lastClickTime) < 1000) {
			isRepeat = true;
		} else {
			lastClickTime = now;
		}
		return isRepeat;
	}
}
