/*
 * Callback that receives a selection as one byte value.
 */
package com.alnerio.ispace.widget;

public abstract interface ByteValueListener
{
  public abstract void onSelected(byte currentIndex);
}
