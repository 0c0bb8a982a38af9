/*
 * Receives an upload's result: the server file URL and file id, or a cancellation.
 */
package com.alnerio.ispace.download;

/**
 * UploadCallback Interface
 */
public interface UploadCallback {

	public void onUploaded(String file, int fid);
	
	public void onUploadCancelled();
}
