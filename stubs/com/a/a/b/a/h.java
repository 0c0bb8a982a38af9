/* Stands for com.nostra13.universalimageloader.core.assist.QueueProcessingType (Universal Image
 * Loader 1.9.5) under its obfuscated name; h.a(type) maps it to the real enum by name. */
package com.a.a.b.a;

public enum h {
	FIFO, LIFO
}
