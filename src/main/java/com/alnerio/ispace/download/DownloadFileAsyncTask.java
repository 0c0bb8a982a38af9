/*
 * Downloads one file into a fixed file under external storage, showing a cancelable percentage
 * dialog and reporting to a DownloadListener. onPreExecute prepares the directory and target file
 * and shows the dialog. doInBackground streams the bytes and publishes percentages. onPostExecute
 * or onCancelled then clears the static currentTask. currentTask is set when a task is
 * constructed, and DownloadCancelListener cancels through it. The URL must be the first element of
 * a String[] passed as the whole params array, as in execute(new String[] { url }); loose varargs
 * arrive as an Object[] and fail the cast.
 */
package com.alnerio.ispace.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.alnerio.ispace.R;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

public final class DownloadFileAsyncTask extends AsyncTask {
	/**
	 * Relative to the external storage root; it is public and mutable, so changing it before
	 * onPreExecute changes where the file is saved.
	 */
	public static String downloadPath = "app/download/";
	/**
	 * Set by the constructor and cleared in onPostExecute and onCancelled; constructing a second
	 * task replaces the first one's handle.
	 */
	static DownloadFileAsyncTask currentTask;
	private DownloadListener listener;
	private ProgressDialog progressDialog;
	private Context context;
	private Socket socket = null;
	/**
	 * Set back to false by DownloadCancelListener when the dialog is cancelled.
	 */
	boolean downloading = true;
	private int progress = 0;
	private File downloadDirectory = null;
	private File apkFile = null;
	
	/**
	 * The dialog is built here but only shown in onPreExecute, once storage is known to be
	 * mounted.
	 */
	public DownloadFileAsyncTask(Context context, final DownloadListener listener) {
		currentTask = this;
		this.context = context;
		DialogBuilder dialogBuilder = new DialogBuilder(context);
		dialogBuilder.setTitle(context.getString(R.string.downloading));
		dialogBuilder.setPercentVisible();
		progressDialog = dialogBuilder.create();
		this.downloading = true;
		this.listener = listener;
	}
	
	@Override
	protected final void onPreExecute() {
		String sdCardState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
			downloadDirectory = new File(Environment.getExternalStorageDirectory(), downloadPath);
			apkFile = new File(downloadDirectory.getPath(), "ispace" + ".apk");
			
		} else {
			// without storage there is nowhere to keep the package: the download ends as cancelled
			cancel(true);
			return;
		}
		// The results of mkdirs and createNewFile are ignored; if either fails, opening the output
		// stream in downloadFile fails and the task reports downFailed.
		if (!downloadDirectory.exists()) {
			downloadDirectory.mkdirs();
		}
		if (!apkFile.exists()) {
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The cancel listener is attached after show; cancelling the dialog cancels currentTask,
		// which leads to onCancelled instead of onPostExecute.
		progressDialog.show();
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DownloadCancelListener(this));
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return downloadFile((String[])params);
	}
	
	@Override
	protected final void onProgressUpdate(Object... values) {
		progressDialog.setProgress(((Integer[])values)[0]);
	}
	
	@Override
	protected final void onCancelled(Object result) {
		// A cancelled task never reaches onPostExecute, so currentTask is cleared here and the
		// listener learns of the cancellation.
		currentTask = null;
		listener.onDownloadCancelled();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String message = "UpLoadFileAsyncTask " + "......." + "onPostExecute result = " + (String)result;
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Only the exact status string from downloadFile notifies the listener; a failed download
		// just closes the dialog and clears currentTask.
		if (result.equals("downFinished")) {
			listener.onDownloadFinished(apkFile);
		}
		currentTask = null;
	}
	
	private String downloadFile(String... params) {
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		// Starts at 1 so that a failure before the length is read leaves total at 1 against 0
		// bytes downloaded, which gives downFailed.
		int total = 1;
		long downloaded = 0L;
		try {
			URL url = new URL(params[0]);
			httpURLConnection = (HttpURLConnection)url.openConnection();
			httpURLConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection.setReadTimeout(20000);
			// getContentLength is -1 when the server sends no length.
			total = httpURLConnection.getContentLength();
			// Other error statuses make getInputStream throw, which also ends in the catch below.
			if (httpURLConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			inputStream = httpURLConnection.getInputStream();
			outputStream = new FileOutputStream(apkFile, false);
			byte[] buffer = new byte[4096];
			int readLength;
			while ((readLength = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, readLength);
				downloaded += readLength;
				// Example: 1,024,000 of 2,048,000 bytes gives 0.5 * 100 = 50.
				int result = (int)(((float)downloaded / (float)total) * 100);
				publishProgress(new Integer[] { result });
			}
			// with no Content-Length (-1) the whole stream read is the file
			if (total == -1) {
				total = (int) downloaded;
			}

		} catch (Exception e) {
			// a failed download is reported by the size check below
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Example: 2,048,000 written of 2,048,000 gives downFinished; a connection dropped after
		// 1,000,000 bytes gives downFailed.
		String downloadStatus = "downFailed";
		if (total == downloaded) {
			downloadStatus = "downFinished";
		}
		return downloadStatus;
	}

}
