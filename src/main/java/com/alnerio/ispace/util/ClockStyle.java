/*
 * Four named clock styles; no data or behavior is attached to them.
 */
package com.alnerio.ispace.util;

public enum ClockStyle {

	RED_CLOCK, 
	GRREEN_CLOCK, 
	BLUE_CLOCK, 
	GRAY_CLOCK;

}
