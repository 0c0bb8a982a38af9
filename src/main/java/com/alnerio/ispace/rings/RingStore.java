package com.alnerio.ispace.rings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Single store for the local alarm ring table, one row per alarm slot as AlarmRingTable.saveAlarmRing
 * keeps it. Column names are those of AlarmRingTable.
 */
public final class RingStore extends SQLiteOpenHelper
{
  private static final String TABLE = "ispace_alarmring";
  private static RingStore instance;

  private RingStore(Context context)
  {
    super(context, "alarmring.db", null, 1);
  }

  /**
   * Synchronized so that two first callers cannot build two stores. Only the application context
   * is kept, so the singleton does not keep an activity alive.
   */
  public static synchronized RingStore getInstance(Context context)
  {
    if (instance == null)
      instance = new RingStore(context.getApplicationContext());
    return instance;
  }

  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    database.execSQL("create table " + TABLE + "(" + AlarmRingTable._ID + " integer primary key autoincrement,"
        + AlarmRingTable.ALARMID + " integer," + AlarmRingTable.FURL + " text," + AlarmRingTable.LOCALPATH + " text,"
        + AlarmRingTable.MUSICNAME + " text," + AlarmRingTable.RINGTYPE + " integer," + AlarmRingTable.FILEID + " integer)");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
  }

  /**
   * The where clause is used as given, with no bind arguments; the caller closes the cursor.
   */
  public final synchronized Cursor query(String[] columns, String where)
  {
    return getReadableDatabase().query(TABLE, columns, where, null, null, null, null);
  }

  /**
   * Returns the number of rows changed, 0 when nothing matches.
   */
  public final synchronized int update(ContentValues values, String where)
  {
    return getWritableDatabase().update(TABLE, values, where, null);
  }

  /**
   * Returns the new row id, or -1 on failure.
   */
  public final synchronized long insert(ContentValues values)
  {
    return getWritableDatabase().insert(TABLE, null, values);
  }
}
