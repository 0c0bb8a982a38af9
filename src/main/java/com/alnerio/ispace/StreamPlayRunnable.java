/*
 * Downloads a network track to a temp file on its own thread, then prepares and starts the owner's
 * player. The URL's file extension, or dat when it is empty, becomes the temp file's suffix. The
 * file's absolute path is stored in the owner's tempPath so PlayUrlTask can delete it. Non-network
 * URLs skip the download and go straight to prepare and start. Any exception ends the run without
 * being rethrown.
 */
package com.alnerio.ispace;

import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class StreamPlayRunnable implements Runnable {
    final LocalMusicFragment owner;
    private final String     url;

    StreamPlayRunnable(LocalMusicFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            if (URLUtil.isNetworkUrl(this.url)) {
                URL trackUrl = new URL(this.url);
                URLConnection connection = trackUrl.openConnection();
                connection.connect();
                InputStream trackStream = connection.getInputStream();
                if (trackStream == null) {
                    throw new RuntimeException("stream is null");
                }
                try {
                    String suffix = new File(this.url).getName();
                    // Takes the text after the last dot, lowercased, e.g. song.MP3 gives mp3; with
                    // no dot lastIndexOf gives -1, so the whole name is used, and ext is empty
                    // only when the name ends with a dot.
                    String ext = suffix.substring(suffix.lastIndexOf(".") + 1).toLowerCase();
                    if (ext.isEmpty()) {
                        ext = "dat";
                    }
                    File temp = File.createTempFile("yinyue", "." + ext);
                    this.owner.tempPath = temp.getAbsolutePath();

                    FileOutputStream out = new FileOutputStream(temp);
                    try {
                        // Copies in 128-byte chunks until read returns zero or less, meaning the
                        // end of the stream.
                        byte[] buffer = new byte[128];
                        while (true) {
                            int count = trackStream.read(buffer);
                            if (count <= 0) {
                                try {
                                    trackStream.close();
                                    break;
                                } catch (Exception e) {
                                    Log.e("jdoe", "error:" + e.getMessage(), e);
                                    break;
                                }
                            } else {
                                out.write(buffer, 0, count);
                            }
                        }
                    } finally {
                        // The finally blocks close the file and the connection stream even when a
                        // read or write throws.
                        out.close();
                    }
                } finally {
                    trackStream.close();
                }
            }
            this.owner.player.prepare();
            this.owner.player.start();
        } catch (Exception e2) {
            String errorLog = "8=" + e2.getMessage();
        }

    }
}
