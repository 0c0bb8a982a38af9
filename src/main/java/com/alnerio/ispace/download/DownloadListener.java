/*
 * Callback contract for DownloadFileAsyncTask: finished with the saved file, or cancelled.
 */
package com.alnerio.ispace.download;

import java.io.File;

public abstract interface DownloadListener {
	public abstract void onDownloadFinished(File apkFile);
	public abstract void onDownloadCancelled();
}
