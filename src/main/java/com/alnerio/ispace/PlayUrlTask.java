/*
 * Starts playback of one path on the owner's MediaPlayer off the main thread. The player is reset
 * first. Network URLs are then prepared and started directly, with a StreamPlayRunnable thread
 * launched alongside. Other paths are prepared and started as local files. For network URLs a
 * failure goes to the temp-file cleanup. For local files it goes to the owner's errorHandler, but
 * only when the IOException message contains status=0x1.
 */
package com.alnerio.ispace;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;

public final class PlayUrlTask extends AsyncTask {
    final LocalMusicFragment owner;

    public PlayUrlTask(LocalMusicFragment owner) {
        this.owner = owner;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String playUrl = ((String[]) params)[0];
        // Reset returns the player to its idle state, so setDataSource can be called on a player
        // that already played a track.
        this.owner.player.reset();
        if (URLUtil.isNetworkUrl(playUrl)) {
            try {
                this.owner.player.setDataSource(playUrl);
                this.owner.player.prepare();
                this.owner.player.start();
                new Thread(new StreamPlayRunnable(this.owner, playUrl)).start();
            } catch (Exception e) {
                String errorLog = "9=" + e.getMessage();
                // A failed stream deletes any temp file left at tempPath.
                if (this.owner.player != null) {
                    File temp = new File(this.owner.tempPath);
                    if (temp.exists()) {
                        temp.delete();
                    }
                }
                e.printStackTrace();
            }
        } else {
            try {
                this.owner.player.setDataSource(playUrl);
                this.owner.player.prepare();
                this.owner.player.start();
            } catch (IOException e2) {
                // Only this message text sends the error toast; other IO failures end the task
                // with no message.
                if (e2.getMessage().contains("status=0x1")) {
                    this.owner.errorHandler.obtainMessage(0).sendToTarget();
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String resultLog = "*****onPostExecute*****result=" + ((String) result);
    }

    @Override
    protected final void onCancelled() {
    }
}
