/*
 * Declines a pending add-friend request when its dialog button is pressed. Like the accept
 * listener, it hides and resets the request banner, but sends flag 0 with the current user id and
 * the request id.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.view.View;

import com.alnerio.ispace.util.RequestBuilder;

final class RejectRequestListener implements DialogInterface.OnClickListener {
    /**
     * Request id from the incoming ask, returned so the server can tell which request is declined.
     */
    private final int requestId;
    final HomeFragment fragment;

    RejectRequestListener(HomeFragment fragment, int requestId) {
        this.fragment = fragment;
        this.requestId = requestId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.accountView.setVisibility(View.GONE);
        this.fragment.accountHidden = true;
        // Drops the requester name that MainEventReceiver put in front of the banner text.
        this.fragment.accountView.setText(this.fragment.getActivity().getResources()
                .getString(R.string.request_add_friend_text));
        String str = RequestBuilder.answerAddFriend(this.fragment.app.getCurrentUid(), 0, this.requestId);
        this.fragment.mainActivity.sendCustomMessage(str);
    }
}
