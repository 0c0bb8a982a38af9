/*
 * Callback given each reply string that passes the network helper's filter.
 */
package com.alnerio.ispace.base;

public interface iSpaceNetReciverBehavior
{
	  public void onReciverMessage(String message);
}
