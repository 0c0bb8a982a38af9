/*
 * Static entry points that fetch the ChatStore singleton, keep it in the public store field and
 * pass the call to the matching ChatContract method. saveMessage fixes isVoice 0, isComMeg 1, read
 * 1 and send 2. A row it saves is therefore a playable voice row shown with the uts time.
 */
package com.alnerio.ispace.chat;

import android.content.Context;

public final class ChatSaver
{
  public static ChatStore store;
  
  public static void updateSendState(Context context, int chatId, int send)
  {
    ChatContract.updateSendState(store = ChatStore.getInstance(context), chatId, send);
  }
  
  public static void saveDetails(Context context, int id, int dates, int chatId, String details, int send)
  {
    ChatContract.saveDetails(store = ChatStore.getInstance(context), id, dates, chatId, details, send);
  }
  
  public static void saveMessage(Context context, int chatId, String fromStr, String toStr, int dates, String details, String duralTime, String localPath, int isTimer, int uts)
  {
    ChatContract.insertMessage(store = ChatStore.getInstance(context), chatId, 0, fromStr, toStr, dates, details, duralTime, 1, localPath, isTimer, uts, 1, 2);
  }
  
  public static void markVoiceRead(Context context, String localPath, int chatId)
  {
    ChatContract.markVoiceRead(store = ChatStore.getInstance(context), localPath, chatId);
  }
}
