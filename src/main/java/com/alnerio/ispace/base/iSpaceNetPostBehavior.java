/*
 * Strategy for sending one outgoing message string.
 */
package com.alnerio.ispace.base;

public interface iSpaceNetPostBehavior 
{
	public void postMessage(String msg);
}
