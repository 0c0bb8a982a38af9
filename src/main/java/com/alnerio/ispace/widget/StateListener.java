/*
 * Notifies a listener that some state switched on or off.
 */
package com.alnerio.ispace.widget;

public interface StateListener {

    void onStateChanged(boolean enabled);
}
