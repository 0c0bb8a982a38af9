/*
 * Runnable that starts the frame animation it was built with; DeviceListFragment.reloadDevices
 * posts one to the task icon so start runs from that view's message queue.
 */
package com.alnerio.ispace;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter implements Runnable {
    @Override
    public final void run() {
        this.frames.start();
    }

    final DeviceListFragment home;
    private final AnimationDrawable frames;

    AnimationStarter(DeviceListFragment deviceListFragment, AnimationDrawable animationDrawable) {
        this.home = deviceListFragment;
        this.frames = animationDrawable;
    }
}
