/*
 * Handles playback errors for LocalMusicFragment on the handler's thread: message 0 shows a
 * play-error toast and marks no row as playing, and every other message is ignored.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

import com.alnerio.ispace.util.UiMessages;

final class PlayErrorHandler extends Handler {
    final LocalMusicFragment owner;

    PlayErrorHandler(LocalMusicFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            UiMessages.showToast(owner.getActivity(), owner.getString(R.string.song_play_error_dialog_msg));
            owner.playingPosition = -1;
            break;
        default:
            break;
        }
    }
}
