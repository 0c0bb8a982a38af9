/*
 * Reads and writes the alarm ring table through a RingStore. buildRingList queries the rows of one
 * ring type and takes a path-like value from each row. It then merges rows whose paths match
 * ignoring case, and turns each group's digit codes into one localized label per distinct path.
 * RingManager uses the result to mark which picker entries are already set. getFurl reads one
 * alarm's FURL, and saveAlarmRing writes an alarm's row, updating first and inserting only when
 * nothing matched.
 */
package com.alnerio.ispace.rings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.alnerio.ispace.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹铃铃声表
 * */
public final class AlarmRingTable implements BaseColumns {

    /**
     * Column names, used as projection entries in RingManager.alarmColumns and as ContentValues
     * keys in saveAlarmRing.
     */
    public static final String FURL = "furl";
    public static final String LOCALPATH = "localpath";
    public static final String MUSICNAME = "musicname";
    public static final String RINGTYPE = "ringtype";
    public static final String FILEID = "fileid";
    public static final String ALARMID = "alarmid";
    public static final Uri contentUri = Uri.parse("content://ispace_alarmring");

    /**
     * Returns a RingData whose paths and types lists stay parallel: one entry per distinct path,
     * in first-seen order, with a label naming every category its rows fell into. A query failure
     * is printed and swallowed, so the result then holds only the rows read before it, possibly
     * none.
     */
    public static RingData buildRingList(Context context, RingStore store, int ringType) {
        // 去重后的结果列表
        RingData aList = new RingData();
        aList.paths.clear();
        aList.types.clear();

        // 得到已保存的闹铃资源uri
        RingData cList = new RingData();

        Cursor cursor = null;

        cList.paths.clear();
        cList.types.clear();
        try {
            // The ring type is concatenated into the selection, and the positional reads below
            // rely on the cursor columns following the alarmColumns order.
            cursor = store.query(RingManager.alarmColumns, RINGTYPE + "=" + ringType);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Which column serves as the path depends on the type: position 3 (LOCALPATH)
                    // for 0, position 2 (FURL) for 1 and position 4 (MUSICNAME) for 2. The callers
                    // in RingManager pass only 0, 1 or 2.
                    if (ringType == 0) {
                        cList.paths.add(cursor.getString(3));
                    } else if (ringType == 1) {
                        cList.paths.add(cursor.getString(2));
                    } else if (ringType == 2) {
                        cList.paths.add(cursor.getString(4));
                    }

                    // The category digit comes from column 1 (ALARMID): 0 gives "1", 1 gives "2",
                    // 2 gives "3" and anything else gives "4", so each row adds exactly one digit
                    // from 1 to 4.
                    switch (cursor.getInt(1)) {
                        case 0:
                            cList.types.add("1");
                            break;
                        case 1:
                            cList.types.add("2");
                            break;
                        case 2:
                            cList.types.add("3");
                            break;
                        default:
                            cList.types.add("4");
                            break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 去掉重复的路径，并合并它们的类型
        List disableflags = new ArrayList();
        int i, j;
        for (i = 0; i < cList.paths.size(); i++) {
            disableflags.add(true);
        }

        for (i = 0; i < cList.paths.size(); i++) {
            // Each surviving row starts a group: its path is emitted once, and the digits of all
            // later rows with an equal path are appended after its own digit.
            if ((Boolean) disableflags.get(i)) {
                aList.paths.add((String) cList.paths.get(i));
                StringBuffer ss = new StringBuffer();
                ss.append((String) cList.types.get(i));
                for (j = i + 1; j < cList.paths.size(); j++) {
                    // Null paths match nothing, so each null path forms its own group with a
                    // single digit.
                    if ((cList.paths.get(i) != null && cList.paths.get(j) != null)
                            && ((String) cList.paths.get(i)).equalsIgnoreCase((String) cList.paths.get(j))) {
                        disableflags.set(j, false);
                        ss.append((String) cList.types.get(j));
                    }
                }

                // The digits are read as one number, e.g. "3" then "1" give 31. Codes longer than
                // four digits are not parsed and fall to the default label.
                int ii = ss.length() > 4 ? 0 : Integer.parseInt(ss.toString());

                // The order of the digits does not matter: rows with digits 2 and 3 give 23 or 32,
                // and both get the network-and-FM label. Four different digits, or a repeated
                // digit such as 11, reach the default label.
                switch (ii) {
                    case 1:
                        aList.types.add(context.getString(R.string.alarm_local_music));
                        break;
                    case 2:
                        aList.types.add(context.getString(R.string.alarm_network_music));
                        break;
                    case 3:
                        aList.types.add(context.getString(R.string.alarm_fm_music));
                        break;
                    case 4:
                        aList.types.add(context.getString(R.string.alarm_system_music));
                        break;
                    case 12:
                    case 21:
                        aList.types.add(context.getString(R.string.alarm_local_network_music));
                        break;
                    case 13:
                    case 31:
                        aList.types.add(context.getString(R.string.alarm_local_fm_music));
                        break;
                    case 14:
                    case 41:
                        aList.types.add(context.getString(R.string.alarm_local_system_music));
                        break;
                    case 23:
                    case 32:
                        aList.types.add(context.getString(R.string.alarm_network_fm_music));
                        break;
                    case 24:
                    case 42:
                        aList.types.add(context.getString(R.string.alarm_network_system_music));
                        break;
                    case 34:
                    case 43:
                        aList.types.add(context.getString(R.string.alarm_fm_system_music));
                        break;
                    case 123:
                    case 132:
                    case 213:
                    case 231:
                    case 312:
                    case 321:
                        aList.types.add(context.getString(R.string.alarm_local_network_fm_music));
                        break;
                    case 124:
                    case 142:
                    case 214:
                    case 241:
                    case 412:
                    case 421:
                        aList.types.add(context.getString(R.string.alarm_local_network_system_music));
                        break;
                    case 134:
                    case 143:
                    case 314:
                    case 341:
                    case 413:
                    case 431:
                        aList.types.add(context.getString(R.string.alarm_local_fm_system_music));
                        break;
                    case 234:
                    case 243:
                    case 324:
                    case 342:
                    case 423:
                    case 432:
                        aList.types.add(context.getString(R.string.alarm_network_fm_system_music));
                        break;
                    default:
                        aList.types.add(context.getString(R.string.alarm_all_music));
                        break;
                }
            }
        }
        return aList;
    }

    /**
     * Returns the FURL of the first row with this alarm id, or "" when the cursor is null or
     * empty. Query exceptions are not caught here; the finally block only closes the cursor before
     * they propagate.
     */
    public static String getFurl(RingStore store, int alarmId) {

        Cursor cursor = null;
        String furl = "";

        try {
            cursor = store.query(new String[] {
                FURL
            }, ALARMID + "=" + alarmId);
            if (cursor != null && cursor.moveToFirst()) {
                furl = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return furl;
    }

    /**
     * Saves by alarm id: update rewrites every row with that id, and insert runs only when the
     * reported count is zero or less. Repeated saves for the same alarm therefore add no rows
     * through this method.
     */
    public static void saveAlarmRing(RingStore store, int alarmId, String furl, String localPath,
            String musicName, int ringType, int fileid) {
        ContentValues values = new ContentValues();
        values.put(AlarmRingTable.ALARMID, alarmId);
        values.put(AlarmRingTable.FURL, furl);
        values.put(AlarmRingTable.LOCALPATH, localPath);
        values.put(AlarmRingTable.MUSICNAME, musicName);
        values.put(AlarmRingTable.RINGTYPE, ringType);
        values.put(AlarmRingTable.FILEID, fileid);
        int ret = store.update(values, AlarmRingTable.ALARMID + "=" + alarmId);
        if (ret <= 0) {
            store.insert(values);
        }
    }
}
