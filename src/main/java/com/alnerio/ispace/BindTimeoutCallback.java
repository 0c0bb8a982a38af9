/*
 * Handles the bind progress timeout by closing the pairing dialog and showing a timeout toast.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

import com.alnerio.ispace.util.UiMessages;

final class BindTimeoutCallback implements Handler.Callback {
    final BindConfirmListener parent;
    BindTimeoutCallback(BindConfirmListener listener) {
        this.parent = listener;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // If a bind result has already closed the dialog, nothing happens and no timeout toast
        // appears.
        if (this.parent.fragment.pairDialog.isShowing()) {
            this.parent.fragment.pairDialog.dismiss();
            UiMessages.showToast(this.parent.fragment.getActivity(), this.parent.fragment
                    .getActivity().getString(R.string.bind_progress_dialog_out_time));
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
