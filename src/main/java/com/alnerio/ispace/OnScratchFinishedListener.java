/*
 * Callback that receives the scratch view's bgStyle once its mask has been cleared.
 */
package com.alnerio.ispace;

public abstract interface OnScratchFinishedListener
{
	public abstract void onFinished(int paramInt);
}
