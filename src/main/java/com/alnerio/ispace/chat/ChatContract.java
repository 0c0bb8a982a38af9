package com.alnerio.ispace.chat;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Builds ContentValues for ChatStore writes. Ids are joined into the where text, not bound.
 */
public final class ChatContract
  implements BaseColumns
{
  public static final Uri CONTENT_URI = Uri.parse("content://ispace_chat");
  
  /**
   * Updates every row with this chat id. Putting chatid back into the values leaves it unchanged.
   */
  public static void updateSendState(ChatStore store, int chatId, int send)
  {
    ContentValues values = new ContentValues();
    values.put("chatid", Integer.valueOf(chatId));
    values.put("send", Integer.valueOf(send));
    store.update2(values, "chatid=" + chatId);
  }
  
  /**
   * An inserted row takes id as its _id, so a later call with the same id
   * matches it and updates it.
   */
  public static void saveDetails(ChatStore store, int id, int dates, int chatId, String details, int send)
  {
    ContentValues values = new ContentValues();
    values.put("chatid", Integer.valueOf(chatId));
    values.put("dates", Integer.valueOf(dates));
    values.put("details", details);
    values.put("send", Integer.valueOf(send));
    values.put("_id", Integer.valueOf(id));
    // insert when no row with this id exists yet
    if (store.update2(values, "_id=" + id) <= 0)
      store.insert2(values);
  }
  
  public static void insertMessage(ChatStore store, int chatId, int isVoice, String fromStr, String toStr, int dates, String details, String duralTime, int isComMeg, String localPath, int isTimer, int uts, int read, int send)
  {
    ContentValues values = new ContentValues();
    values.put("chatid", Integer.valueOf(chatId));
    values.put("isvoice", Integer.valueOf(isVoice));
    values.put("fromstr", fromStr);
    values.put("tostr", toStr);
    values.put("dates", Integer.valueOf(dates));
    values.put("details", details);
    values.put("duraltime", duralTime);
    values.put("isComMeg", Integer.valueOf(isComMeg));
    values.put("localpath", localPath);
    values.put("istimer", Integer.valueOf(isTimer));
    values.put("uts", Integer.valueOf(uts));
    // Rows inserted here always have fid -1.
    values.put("fid", Integer.valueOf(-1));
    values.put("read", Integer.valueOf(read));
    values.put("send", Integer.valueOf(send));
    store.insert2(values);
  }
  
  /**
   * A row inserted here holds localpath, read and chatid. A later call with
   * the same chat id therefore matches it and updates it.
   */
  public static void markVoiceRead(ChatStore store, String localPath, int chatId)
  {
    ContentValues values = new ContentValues();
    values.put("localpath", localPath);
    values.put("read", Integer.valueOf(1));
    values.put("chatid", Integer.valueOf(chatId));
    // insert when no row with this chat id exists yet
    if (store.update2(values, "chatid=" + chatId) <= 0)
      store.insert2(values);
  }
}
