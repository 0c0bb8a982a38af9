/*
 * Handles a tap on a chat bubble. It ignores repeated taps, refuses to play when external storage
 * is missing or shared, then stores the tapped row's chat id in adapter.curPosition. For a
 * playable voice row it marks an unread incoming message read and broadcasts that. It then stops
 * the current playback, stops it and starts the tapped row, or starts playback fresh. Each start
 * flips the row's selected flag before calling ChatAdapter.playVoice, which flips it back if
 * starting fails.
 */
package com.alnerio.ispace.chat;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.alnerio.ispace.R;
import com.alnerio.ispace.util.ClickThrottle;
import com.alnerio.ispace.util.UiMessages;

final class VoiceClickListener
  implements android.view.View.OnClickListener
{
  final ChatAdapter adapter;
  private final int position;
  private final ChatMessage message;
  private final int viewType;
  
  VoiceClickListener(ChatAdapter adapter, int position, ChatMessage message, int viewType)
  {
    this.adapter = adapter;
    this.position = position;
    this.message = message;
    this.viewType = viewType;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (ClickThrottle.isRepeatClick())
      return;
    if (!Environment.getExternalStorageDirectory().exists())
    {
      UiMessages.showToast(this.adapter.context, this.adapter.context.getString(R.string.chat_sd_noexist));
      return;
    }
    // The shared state means the storage is exported over USB and the app cannot reach the files.
    if (Environment.getExternalStorageState().equals("shared"))
    {
      UiMessages.showToast(this.adapter.context, this.adapter.context.getString(R.string.chat_sd_stable));
      return;
    }
    String pos = "item_pos=" + this.adapter.getChatId(this.position) + ",playing=" + this.adapter.playing;
    String fidInfo = "pos=" + this.message.getFid();
    String fromInfo = "from=" + this.message.getFromStr();
    String toInfo = "to=" + this.message.getToStr() + ",chatid=" + this.message.getChatId();
    this.adapter.curPosition = this.adapter.getChatId(this.position);
    if (this.message.getIsVoice() != 0)
      return;
    // Only an incoming row (type 0) with read 0 is marked; its stored localpath becomes an empty
    // string, and the broadcast carries chatid and curPosition as pos.
    if (this.viewType == 0 && this.message.getRead() == 0)
    {
      ChatSaver.markVoiceRead(this.adapter.context, "", this.message.getChatId());
      Intent readIntent = new Intent();
      readIntent.setAction("com.android.update.read.loadvoice");
      readIntent.putExtra("chatid", this.message.getChatId());
      readIntent.putExtra("pos", this.adapter.curPosition);
      this.adapter.context.sendBroadcast(readIntent);
    }
    // While playing, a tap on the id last started only stops it, and a tap on another id switches.
    // E.g. prevPosition 12 and a tap on id 15: stop and toggle 12 off, toggle 15 on and play, then
    // tempPosition becomes 12 and prevPosition 15.
    if (this.adapter.playing)
    {
      pos = "playing preposition=" + this.adapter.prevPosition + ",curpos=" + this.adapter.curPosition;
      this.adapter.playing = false;
      this.adapter.stopPlayback();
      if (this.adapter.prevPosition == this.adapter.curPosition)
      {
        pos = "src icon111111111,pre=" + this.adapter.prevPosition;
      }
      else
      {
        pos = "src icon2222,pre=" + this.adapter.prevPosition;
        this.adapter.playing = true;
        // remotePath (the local file) is used when it is not empty, otherwise the voice URL. A null
        // remotePath also passes this check and is handed to playVoice.
        if (!"".equalsIgnoreCase(this.message.getRemotePath()))
        {
          this.adapter.toggleSelection(this.adapter.curPosition);
          ChatAdapter.playVoice(this.adapter, this.message.getRemotePath(), this.message.getChatId());
        }
        else
        {
          this.adapter.toggleSelection(this.adapter.curPosition);
          ChatAdapter.playVoice(this.adapter, this.message.getDetails(), this.message.getChatId());
        }
        this.adapter.loaded = true;
        this.adapter.tempPosition = this.adapter.prevPosition;
        this.adapter.prevPosition = this.adapter.curPosition;
      }
    }
    else
    {
      // prevPosition is set before playVoice so that a later tap on the same id only stops
      // playback.
      this.adapter.playing = true;
      this.adapter.prevPosition = this.adapter.curPosition;
      pos = "first play pre=" + this.adapter.prevPosition + ",cur=" + this.adapter.curPosition;
      if (!"".equalsIgnoreCase(this.message.getRemotePath()))
      {
        this.adapter.toggleSelection(this.adapter.curPosition);
        ChatAdapter.playVoice(this.adapter, this.message.getRemotePath(), this.message.getChatId());
      }
      else
      {
        this.adapter.toggleSelection(this.adapter.curPosition);
        ChatAdapter.playVoice(this.adapter, this.message.getDetails(), this.message.getChatId());
      }
    }
  }
}
