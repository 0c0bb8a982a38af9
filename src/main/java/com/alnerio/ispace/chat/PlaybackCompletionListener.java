/*
 * Completion handler for locally played voice files: if playback is still marked active, it clears
 * the flag and flips the row's icon back.
 */
package com.alnerio.ispace.chat;

import android.media.MediaPlayer;

final class PlaybackCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final ChatAdapter adapter;
  
  PlaybackCompletionListener(ChatAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final void onCompletion(MediaPlayer player)
  {
    if (this.adapter.playing)
    {
      this.adapter.playing = false;
      this.adapter.toggleSelection(this.adapter.curPosition);
    }
  }
}
