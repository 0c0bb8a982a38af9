/*
 * Completion handler for streamed voice messages: it clears playing, flips the row's icon back and
 * records the message as read. When sampleFile exists on disk, its path is stored for chatId and a
 * broadcast carries chatId and curPosition. Otherwise an empty path is stored.
 */
package com.alnerio.ispace.chat;

import android.content.Intent;
import android.media.MediaPlayer;

final class VoiceCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final ChatAdapter adapter;
  private final int chatId;
  
  VoiceCompletionListener(ChatAdapter adapter, int chatId)
  {
    this.adapter = adapter;
    this.chatId = chatId;
  }
  
  @Override
  public final void onCompletion(MediaPlayer player)
  {
    this.adapter.playing = false;
    this.adapter.toggleSelection(this.adapter.curPosition);
    if ((this.adapter.sampleFile != null) && (this.adapter.sampleFile.exists()))
    {
      ChatSaver.markVoiceRead(this.adapter.context, this.adapter.sampleFile.getAbsolutePath(), this.chatId);
      Intent intent = new Intent();
      intent.setAction("com.android.update.path.loadvoice");
      intent.putExtra("chatid", this.chatId);
      intent.putExtra("pos", this.adapter.curPosition);
      this.adapter.context.sendBroadcast(intent);
    }
    else
    {
      ChatSaver.markVoiceRead(this.adapter.context, "", this.chatId);
    }
  }
}
