/*
 * Process-wide singleton over ChatDbHelper. update2, insert2 and delete2 each notify CONTENT_URI
 * after writing, so cursors from query2, which register on that URI, get a change signal. All four
 * methods are synchronized on the one instance, so calls from different threads do not overlap.
 * Only the application context is kept.
 */
package com.alnerio.ispace.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public final class ChatStore
{
  private static ChatStore instance;
  private ChatDbHelper dbHelper;
  private Context context;
  
  private ChatStore(Context context)
  {
    this.context = context.getApplicationContext();
    this.dbHelper = new ChatDbHelper(this, context.getApplicationContext());
  }
  
  /**
   * The first caller's context builds the instance; contexts passed later are ignored.
   */
  public static synchronized ChatStore getInstance(Context context)
  {
    if (instance == null)
      instance = new ChatStore(context);
    return instance;
  }
  
  /**
   * Returns the number of rows changed; ChatContract treats zero as no match and inserts instead.
   */
  public final synchronized int update2(ContentValues values, String where)
  {
    int count = this.dbHelper.getWritableDatabase().update("ispace_chat", values, where, null);
    this.context.getContentResolver().notifyChange(ChatContract.CONTENT_URI, null);
    return count;
  }
  
  /**
   * Returns the new row id, or -1 when SQLite's insert fails.
   */
  public final synchronized long insert2(ContentValues values)
  {
    long rowId = this.dbHelper.getWritableDatabase().insert("ispace_chat", null, values);
    this.context.getContentResolver().notifyChange(ChatContract.CONTENT_URI, null);
    return rowId;
  }
  
  public final synchronized Cursor query2(String[] columns, String selection, String orderBy)
  {
    Cursor cursor = this.dbHelper.getReadableDatabase().query("ispace_chat", columns, selection, null, null, null, orderBy);
    if (cursor != null)
      cursor.setNotificationUri(this.context.getContentResolver(), ChatContract.CONTENT_URI);
    return cursor;
  }
  
  public final synchronized void delete2(String where)
  {
    this.dbHelper.getWritableDatabase().delete("ispace_chat", where, null);
    this.context.getContentResolver().notifyChange(ChatContract.CONTENT_URI, null);
  }
}
