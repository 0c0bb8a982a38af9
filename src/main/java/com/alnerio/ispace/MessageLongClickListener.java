/*
 * Opens the item menu for a long-pressed chat message, passing its remote path, chat id, voice
 * flag, file id, send flag and isComMeg value.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.AdapterView;

import com.alnerio.ispace.chat.ChatMessage;

final class MessageLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    MessageLongClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        // The message is read from messageAdapter at the pressed position, so the position must
        // index the adapter's own data.
        ChatMessage chatmessage = (ChatMessage)activity.messageAdapter.getItem(i);
        ChatActivity chatactivity = activity;
        String s = chatmessage.getRemotePath();
        chatmessage.getDates();
        chatactivity.showItemMenu(s, chatmessage.getChatId(), chatmessage.getIsVoice(), chatmessage.getFid(), chatmessage.getSend(), chatmessage.getIsComMeg());
        String s1 = (new StringBuilder("localpath = ")).append(chatmessage.getRemotePath()).append(",").append("Date=").append(chatmessage.getDates()).append(",").append("fileid=").append(chatmessage.getChatId()).append(",").append("isvoice=").append(chatmessage.getIsVoice()).append(",").append("pos=").append(chatmessage.getFid()).append(",").append("send=").append(chatmessage.getSend()).toString();
        // Returning true consumes the long press, so no ordinary item click follows.
        return true;
    }

    final ChatActivity activity;
}
