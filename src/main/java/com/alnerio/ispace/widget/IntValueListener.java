/*
 * Callback that is given the new current index as an int.
 */
package com.alnerio.ispace.widget;

public abstract interface IntValueListener
{
  public abstract void onIndexChanged(int currentIndex);
}
