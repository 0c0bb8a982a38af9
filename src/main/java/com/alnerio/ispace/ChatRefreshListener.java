/*
 * Handles the chat list's pull gestures: pulling up does nothing, while pulling down reloads a
 * larger window of the conversation between the activity's from and to addresses. It then binds a
 * fresh adapter, scrolls to the top and resets the refresh widget.
 */
package com.alnerio.ispace;

import com.alnerio.ispace.chat.ChatAdapter;
import com.alnerio.pull.refresh.ui.PullRefreshListener;

final class ChatRefreshListener implements PullRefreshListener {
    @Override
    public final void onPullUpToRefresh() {
    }

    ChatRefreshListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPullDownToRefresh() {
        // Filter for rows whose fromstr and tostr equal the activity's two addresses, each wrapped
        // in single quotes.
        String str = (new StringBuilder("fromstr='")).append(activity.fromAddress).append("' and tostr='").append(activity.toAddress).append("'").toString();
        activity.messages.clear();
        activity.messageIds.clear();
        // Asks for 20 rows more than the list view reports, so each pull widens the window; e.g. a
        // count of 20 requests 40.
        activity.loadMessages(str, 20 + activity.messageList.getCount());
        activity.messageAdapter = new ChatAdapter(activity, activity.messages, activity.messageIds, activity.iSpaceApp);
        activity.messageList.setAdapter(activity.messageAdapter);
        activity.messageAdapter.notifyDataSetChanged();
        activity.messageList.setSelection(0);
        activity.refreshList.onPullDownRefreshComplete();
        activity.refreshList.onPullUpRefreshComplete();
        activity.refreshList.resetRefreshState();
        activity.refreshTimeHeader();
    }

    final ChatActivity activity;
}
