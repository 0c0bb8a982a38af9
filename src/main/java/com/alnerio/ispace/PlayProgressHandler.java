/*
 * Drives the rescan progress dialog. It raises the owner's progress counter by one every 100 ms
 * and shows the percentage until the counter reaches the cursor's row count, then dismisses the
 * dialog.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

final class PlayProgressHandler extends Handler {
    final LocalMusicFragment owner;

    PlayProgressHandler(LocalMusicFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With no cursor, or one with no rows, the dialog closes at once.
        if (this.owner.cursor == null || this.owner.cursor.getCount() <= 0) {
            if (LocalMusicFragment.progressDialog != null) {
                LocalMusicFragment.progressDialog.dismiss();
            }
        } else if (this.owner.progress >= this.owner.cursor.getCount()) {
            if (LocalMusicFragment.progressDialog != null) {
                LocalMusicFragment.progressDialog.dismiss();
            }
        } else {
            LocalMusicFragment fragment = this.owner;
            fragment.progress++;
            // Percent done, e.g. progress 3 of 12 rows gives 25.
            int process = (int) (((float) this.owner.progress / this.owner.cursor.getCount()) * 100.0f);
            LocalMusicFragment.progressDialog.updateProgress(process);
            // Sending a message back to this handler repeats the step after 100 ms.
            this.owner.progressHandler.sendEmptyMessageDelayed(0, 100);
        }
    }
}
