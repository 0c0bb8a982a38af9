/*
 * Empty marker type; MultiStyleAdapter keeps a field of it that StyleClickListener reads.
 */
package com.alnerio.ispace.adapter;

public interface ListItemMarker {
}
