/* Stands for RingPlayer of the maker's own audio library (com.alnerio.audio), which is not served:
 * prepares a chosen ring file for upload. This stand-in copies it, under its own name, into the
 * app's cache folder "upload" on a worker thread, reports the percentage copied through
 * onProgress(1..100) and the copy's path through onResult. Errors go to onProgress: -1 the file
 * cannot be opened, -2 the copy cannot be written, -5 not an mp3, wav or amr file, -3 any other
 * read or write failure. */
package com.alnerio.audio;

import android.content.Context;

import com.alnerio.download.StatusListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RingPlayer {
	private final Context context;
	private final StatusListener listener;
	private volatile boolean stopped;
	private File target;

	public RingPlayer(Context context, StatusListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** Starts preparing the file at path; the result arrives on a worker thread. */
	public void download(final String path) {
		stopped = false;
		new Thread(new Runnable() {
			public void run() {
				prepare(path);
			}
		}).start();
	}

	/** Stops a preparation under way and deletes the prepared copy. */
	public void stop() {
		stopped = true;
		if (target != null && target.exists()) {
			target.delete();
		}
	}

	private void prepare(String path) {
		File source = new File(path == null ? "" : path);
		String name = source.getName().toLowerCase();
		if (!name.endsWith(".mp3") && !name.endsWith(".wav") && !name.endsWith(".amr")) {
			listener.onProgress(-5);
			return;
		}
		InputStream in;
		try {
			in = new FileInputStream(source);
		} catch (FileNotFoundException e) {
			listener.onProgress(-1);
			return;
		}
		File dir = new File(context.getCacheDir(), "upload");
		dir.mkdirs();
		target = new File(dir, source.getName());
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
		} catch (FileNotFoundException e) {
			close(in);
			listener.onProgress(-2);
			return;
		}
		try {
			long total = source.length();
			long done = 0;
			int reported = 0;
			byte[] buffer = new byte[8192];
			int count;
			while (!stopped && (count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				done += count;
				int percent = total > 0 ? (int) (done * 100 / total) : 100;
				if (percent > reported) {
					reported = percent;
					listener.onProgress(percent);
				}
			}
		} catch (IOException e) {
			listener.onProgress(-3);
			stopped = true;
		} finally {
			close(in);
			close(out);
		}
		if (!stopped) {
			listener.onResult(target.getAbsolutePath());
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
