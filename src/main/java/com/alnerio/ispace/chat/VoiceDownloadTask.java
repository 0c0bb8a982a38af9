/*
 * Background job started by playVoice for network paths: it downloads the voice file through
 * downloadVoice, then calls prepare and start again on the shared player. Any exception is printed
 * and the thread ends.
 */
package com.alnerio.ispace.chat;

final class VoiceDownloadTask
  implements Runnable
{
  final ChatAdapter adapter;
  private final String url;
  private final int chatId;
  
  VoiceDownloadTask(ChatAdapter adapter, String url, int chatId)
  {
    this.adapter = adapter;
    this.url = url;
    this.chatId = chatId;
  }
  
  @Override
  public final void run()
  {
    try
    {
      ChatAdapter.downloadVoice(this.adapter, this.url);
      this.adapter.mediaPlayer.prepare();
      this.adapter.mediaPlayer.start();
    }
    catch (Exception e)
    {
      String str = "88=" + e.getMessage();
      e.printStackTrace();
    }
  }
}
