/*
 * Opens the chat.db SQLite database at version 1 for ChatStore and creates the single ispace_chat
 * table on first open, with _id as an autoincrement key.
 */
package com.alnerio.ispace.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ChatDbHelper extends SQLiteOpenHelper
{
  final ChatStore store;
  
  public ChatDbHelper(ChatStore store, Context context)
  {
    super(context, "chat.db", null, 1);
    this.store = store;
  }
  
  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    // These column names are the ones ChatContract writes and ChatMessage.COLUMNS lists; renaming
    // one means changing all three.
    database.execSQL("create table ispace_chat(_id integer primary key autoincrement,chatid integer,fromstr text,tostr text,dates integer,details text,isvoice integer,duraltime text,localpath text,isComMeg integer,istimer integer,uts integer,fid integer,read integer,send integer)");
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
  }
}
