package com.alnerio.ispace.download;

/**
 * MessageListener Interface to communicate between server and client
 */
public interface MessageListener{

	public void onMessage(String message);
	
	public void onDisconnected();
}
