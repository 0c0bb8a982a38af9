package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

import com.alnerio.ispace.util.UiMessages;

/**
 * RingtoneListFragment's twin of PlayErrorHandler: for what 0, shows the play-error toast and
 * clears the playing row. Other codes are ignored.
 */
final class ResultHandler2 extends Handler {
    final RingtoneListFragment owner;

    ResultHandler2(RingtoneListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            UiMessages.showToast(owner.getActivity(), owner.getString(R.string.song_play_error_dialog_msg));
            owner.app.setDialogShown(false);
            owner.resetSelection();
            break;
        default:
            break;
        }
    }
}
