/*
 * Accepts a pending add-friend request when its dialog button is pressed. It hides the fragment's
 * request banner and sends the server an answer carrying the current user id, the flag 1 and the
 * request id.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.view.View;

import com.alnerio.ispace.util.RequestBuilder;

final class AcceptRequestListener implements DialogInterface.OnClickListener {
    /**
     * Request id received with the incoming ask; echoed back in the answer so the server can match
     * it.
     */
    private final int requestId;
    final HomeFragment fragment;

    AcceptRequestListener(HomeFragment fragment, int requestId) {
        this.fragment = fragment;
        this.requestId = requestId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.accountView.setVisibility(View.GONE);
        this.fragment.accountHidden = true;
        // Restores the banner text without the requester's name, which MainEventReceiver prepends
        // when a request arrives.
        this.fragment.accountView.setText(this.fragment.getActivity().getResources()
                .getString(R.string.request_add_friend_text));
        String str = RequestBuilder.answerAddFriend(this.fragment.app.getCurrentUid(), 1, this.requestId);
        this.fragment.mainActivity.sendCustomMessage(str);
    }
}
