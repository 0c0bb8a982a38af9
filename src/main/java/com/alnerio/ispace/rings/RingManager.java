/*
 * Builds the lists shown by the ring picker from three sources: the current device's FM
 * frequencies, music files found through MediaStore, and files in the ispace/RingsRecord folder
 * plus a passed-in list. Each loader asks AlarmRingTable.buildRingList for the saved rings of one
 * ring type and compares paths ignoring case. Saved entries come first with their type label, and
 * unsaved ones follow with an empty label. Three static RingList objects are shared by every
 * caller of the accessors, and the setters empty the old object before replacing the reference.
 */
package com.alnerio.ispace.rings;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.iSpace;

import java.io.File;

/**
 * 整个类也都是静态调用
 * */
public final class RingManager {

    /**
     * Projection for the MediaStore query; queryMusicRings reads the path at position 3 (DATA) and
     * the file name at position 4 (DISPLAY_NAME).
     */
    public static final String[] musicColumns = new String[] {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION
    };

    /**
     * Public and static, so any code can read or replace them; the getters return these live
     * objects, not copies.
     */
    public static RingList currentRings = new RingList();
    public static RingList recordRings = new RingList();
    public static RingList cachedRings = new RingList();

    // 闹铃铃声表的列
    public static final String[] alarmColumns = new String[] {
            AlarmRingTable._ID, AlarmRingTable.ALARMID, AlarmRingTable.FURL,
            AlarmRingTable.LOCALPATH, AlarmRingTable.MUSICNAME, AlarmRingTable.RINGTYPE, AlarmRingTable.FILEID
    };

    // 当前正在使用的闹铃列表
    public static RingList getCurrentRings() {
        // Returns the shared object itself, which is null after setCurrentRings(null).
        return currentRings;
    }

    /**
     * 返回频率列表
     */
    public static RingList loadFmRings(Context activity, RingStore store) {

        // The result lists frequencies saved with ring type 2 first, each with its label, then
        // unsaved ones labelled "". Paths are always "", and indexes count 0, 1, 2 and so on in
        // final order.
        int i, j, k;

        boolean is_find = false;
        // 从收音机里读到但没有保存过的频率
        RingList tRings = new RingList();
        tRings.names.clear();
        tRings.paths.clear();
        tRings.indexes.clear();
        tRings.ringTypes.clear();

        // ringtype=2已经保存过的fm记录
        RingData fList = AlarmRingTable.buildRingList(activity, store, 2);

        // 最终返回的结果列表
        RingList fRings = new RingList();
        fRings.names.clear();
        fRings.paths.clear();
        fRings.ringTypes.clear();
        fRings.indexes.clear();

        // cc is the next index to hand out; it keeps counting while unsaved entries are appended,
        // so indexes run without gaps.
        int cc = 0;
        // The cast requires the application context to be the iSpace application, and throws
        // otherwise.
        iSpaceDeviceInfo device = ((iSpace) (activity.getApplicationContext())).getCurrentDevice();
        if (device != null && device.getFMList() != null) {
            int size = device.getFMList().length;
            for (i = 0; i < size; i++) {
                // Each value is divided by ten, so 1017 gives "101.7". This text is compared with
                // saved FM paths, which ring type 2 takes from MUSICNAME.
                String str1 = String.valueOf(device.getFMList()[i] / 10.0f);

                is_find = false;
                if (fList != null) {
                    for (j = 0; j < fList.paths.size(); j++) {
                        String str2 = (String) fList.paths.get(j);
                        if (str1.equalsIgnoreCase(str2)) {
                            is_find = true;
                            fRings.names.add(str1);
                            fRings.paths.add("");
                            fRings.ringTypes.add((String) fList.types.get(j));
                            fRings.indexes.add(cc);
                            cc++;
                            break;
                        }
                    }
                    if (!is_find) {
                        // A zero value, shown as "0.0", is dropped only when it is not among the
                        // saved frequencies.
                        if (!"0.0".equalsIgnoreCase(str1)) {
                            tRings.names.add(str1);
                            tRings.paths.add("");
                            tRings.ringTypes.add("");
                            // Placeholder index; the append loop below assigns the real one.
                            tRings.indexes.add(0);
                        }
                    }
                } else if (!"0.0".equalsIgnoreCase(str1)) {
                    tRings.names.add(str1);
                    tRings.paths.add("");
                    tRings.ringTypes.add("");
                    tRings.indexes.add(0);
                }
            }
        }
        // Unsaved frequencies follow the saved ones, numbered from where cc stopped: two saved and
        // one unsaved give indexes 0, 1 and 2.
        for (k = 0; k < tRings.names.size(); k++) {
            fRings.names.add((String) tRings.names.get(k));
            fRings.paths.add("");
            fRings.ringTypes.add("");
            fRings.indexes.add(cc);
            cc++;
        }
        return fRings;
    }

    /**
     * 取得音乐铃声
     * 
     * @param count 读取的条数，-1表示全部
     */
    public static RingList queryMusicRings(Context activity, RingStore store, int count) {
        // A count of -1 reads every matching row, and a positive count reads at most that many; 0
        // or another negative reads none. Saved local rings (type 0) come first, then the rest,
        // with indexes 0 to n - 1.
        int i, j, k;
        int cc = 0;
        boolean is_find = false;

        // 没有设置过的音乐临时列表
        RingList tRings = new RingList();
        tRings.names.clear();
        tRings.paths.clear();
        tRings.indexes.clear();
        tRings.ringTypes.clear();

        // queryMusic与已设置的list交集，如果有交集则标示为是已设置的音效，否则是本地/网络音乐
        RingList nRings = new RingList();
        nRings.names.clear();
        nRings.paths.clear();
        nRings.ringTypes.clear();
        nRings.indexes.clear();

        // ringtype=0已经保存过的本地记录
        RingData sList = AlarmRingTable.buildRingList(activity, store, 0);

        // Keeps rows flagged as music whose display name ends in .mp3, .wav or .amr, and leaves
        // out paths under ispace/Chat and ispace/RingsRecord. The name filter guarantees the dot
        // the substring below needs.
        Cursor cursor = activity.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicColumns,
                "is_music != 0 and (_display_name like '%.mp3' or _display_name like '%.wav' or _display_name like '%.amr') and _data not like '%ispace/Chat%' and _data not like '%ispace/RingsRecord%'",
                null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (count == -1) {
                    for (i = 0; !cursor.isAfterLast(); i++) {
                        String mPath = cursor.getString(3);

                        String mName = cursor.getString(4);
                        // Drops the extension, so "song.mp3" becomes "song".
                        mName = mName.substring(0, mName.lastIndexOf("."));
                        is_find = false;

                        // 已设置过的放到结果列表中
                        if (sList != null) {
                            for (j = 0; j < sList.paths.size(); j++) {
                                // A file counts as saved when its path equals a saved local path
                                // ignoring case; only the first match supplies the label.
                                if (mPath.equalsIgnoreCase((String) sList.paths.get(j))) {
                                    is_find = true;
                                    nRings.names.add(mName);
                                    nRings.paths.add(mPath);
                                    nRings.ringTypes.add((String) sList.types.get(j));
                                    nRings.indexes.add(cc);
                                    cc++;
                                    break;
                                }
                            }
                        }

                        // 没有保存过的再放到临时列表中
                        if (!is_find) {
                            tRings.names.add(mName);
                            tRings.paths.add(mPath);
                            tRings.ringTypes.add("");
                            tRings.indexes.add(0);
                        }
                        // Advancing inside the body is what lets isAfterLast end the loop.
                        cursor.moveToNext();
                    }
                    cursor.close();
                } else {
                    // Same body as above, bounded by count as well as by the end of the cursor.
                    for (i = 0; i < count && !cursor.isAfterLast(); i++) {
                        String mPath = cursor.getString(3);

                        String mName = cursor.getString(4);
                        mName = mName.substring(0, mName.lastIndexOf("."));
                        is_find = false;

                        // 已设置过的放到结果列表中
                        if (sList != null) {
                            for (j = 0; j < sList.paths.size(); j++) {
                                if (mPath.equalsIgnoreCase((String) sList.paths.get(j))) {
                                    is_find = true;
                                    nRings.names.add(mName);
                                    nRings.paths.add(mPath);
                                    nRings.ringTypes.add((String) sList.types.get(j));
                                    nRings.indexes.add(cc);
                                    cc++;
                                    break;
                                }
                            }
                        }

                        // 没有保存过的再放到临时列表中
                        if (!is_find) {
                            tRings.names.add(mName);
                            tRings.paths.add(mPath);
                            tRings.ringTypes.add("");
                            tRings.indexes.add(0);
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
        } finally {
            // Closes the cursor even when a row read throws; the branches above may already have
            // closed it.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Unsaved files are appended after the saved ones and numbered from cc: saved rows A and C
        // with unsaved B come out as A 0, C 1, B 2.
        for (k = 0; k < tRings.names.size(); k++) {
            nRings.names.add((String) tRings.names.get(k));
            nRings.paths.add((String) tRings.paths.get(k));
            nRings.ringTypes.add("");
            nRings.indexes.add(cc);
            cc++;
        }
        return nRings;
    }

    /**
     * 取得文件夹下音乐铃声
     */
    public static RingList loadRecordRings(Context activity, RingList music_list, RingStore store) {
        // The result holds saved recordings, then passed entries saved with ring type 1, then
        // unsaved recordings, then unsaved passed entries. Indexes are not renumbered at the end:
        // saved recordings get 0, 1, 2 and so on, unsaved recordings get 0, and passed entries
        // keep the index they came with.
        int i, j, k;
        boolean is_find;

        RingList tRings = new RingList();
        tRings.names.clear();
        tRings.paths.clear();
        tRings.ringTypes.clear();
        tRings.indexes.clear();

        // 没有保存过的临时列表
        RingList mRings = new RingList();
        mRings.names.clear();
        mRings.paths.clear();
        mRings.indexes.clear();
        mRings.ringTypes.clear();

        int cc = 0;
        // ringtype=1已经保存过的网络记录
        RingData nList = AlarmRingTable.buildRingList(activity, store, 1);
        RingData sList = AlarmRingTable.buildRingList(activity, store, 0);

        try {
            // Recordings are read straight from this external-storage folder; if the folder is
            // missing or unreadable, listFiles returns null and the scan is skipped.
            String localREPath = android.os.Environment.getExternalStorageDirectory().getPath() + "/ispace/RingsRecord/";

            File[] files = new File(localREPath).listFiles();
            if (files != null) {
                // 重新刷新文件夹列表
                int size = files.length;
                for (i = 0; i < size; i++) {
                    File file = files[i];
                    String mName = file.getName();
                    // A file name without a dot makes substring throw, and the catch below then
                    // ends the scan, keeping the entries already added.
                    mName = mName.substring(0, mName.lastIndexOf("."));
                    is_find = false;

                    String mPath = file.getPath();

                    if (sList != null) {
                        for (j = 0; j < sList.paths.size(); j++) {
                            if (mPath.equalsIgnoreCase((String) sList.paths.get(j))) {
                                is_find = true;
                                tRings.names.add(mName);
                                tRings.paths.add(mPath);
                                tRings.ringTypes.add((String) sList.types.get(j));
                                tRings.indexes.add(cc);
                                cc++;
                                break;
                            }
                        }
                    }

                    // 没有保存过的再放到临时列表中
                    if (!is_find) {
                        mRings.names.add(mName);
                        mRings.paths.add(mPath);
                        mRings.ringTypes.add("");
                        mRings.indexes.add(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 再加上传入的列表，与ringtype=1的记录比较
        if (music_list != null) {
            // Each passed entry needs a path, a name and an Integer index at the same position,
            // and keeps its own index whether saved or not.
            for (j = 0; j < music_list.paths.size(); j++) {
                is_find = false;
                String mPath = (String) music_list.paths.get(j);
                String mName = (String) music_list.names.get(j);
                int index = (Integer) music_list.indexes.get(j);
                if (nList != null) {
                    for (k = 0; k < nList.paths.size(); k++) {
                        if (mPath.equalsIgnoreCase((String) nList.paths.get(k))) {
                            is_find = true;
                            tRings.names.add(mName);
                            tRings.paths.add(mPath);
                            tRings.ringTypes.add((String) nList.types.get(k));
                            tRings.indexes.add(index);
                            break;
                        }
                    }
                    if (!is_find) {
                        mRings.names.add(mName);
                        mRings.paths.add(mPath);
                        mRings.ringTypes.add("");
                        mRings.indexes.add(index);
                    }
                } else {
                    mRings.names.add(mName);
                    mRings.paths.add(mPath);
                    mRings.ringTypes.add("");
                    mRings.indexes.add(index);
                }
            }
        }

        // 没有保存过的追加到结果列表末尾
        for (k = 0; k < mRings.names.size(); k++) {
            tRings.names.add((String) mRings.names.get(k));
            tRings.paths.add((String) mRings.paths.get(k));
            tRings.ringTypes.add("");
            tRings.indexes.add((Integer) mRings.indexes.get(k));
        }
        return tRings;
    }

    // 设置当前正在使用的闹铃列表，设置前先清空当前的列表
    public static void setCurrentRings(RingList ringList) {
        // Empties the old object's lists before storing the new one, so code still holding the old
        // object sees it empty. Passing in the object that getCurrentRings returned empties it
        // before it is stored again.
        if (currentRings == null) {
            currentRings = new RingList();
        }
        currentRings.names.clear();
        currentRings.paths.clear();
        currentRings.ringTypes.clear();
        currentRings.indexes.clear();
        currentRings = ringList;
    }

    public static RingList getRecordRings() {
        return recordRings;
    }

    /**
     * 加录音资源，不用每次都全部刷新
     */
    public static void appendRecordRings(RingList record_list) {
        // Adds entries to the existing recordRings object in place, so anything holding it sees
        // them. The four lists of record_list must have the same length, and a null argument does
        // nothing.
        if (record_list != null) {
            for (int i = 0; i < record_list.names.size(); i++) {
                recordRings.names.add((String) record_list.names.get(i));
                recordRings.paths.add((String) record_list.paths.get(i));
                recordRings.ringTypes.add((String) record_list.ringTypes.get(i));
                recordRings.indexes.add((Integer) record_list.indexes.get(i));
            }
        }
    }

    public static RingList getCachedRings() {
        // Recreates an empty list if the public field was set to null, so this getter never
        // returns null.
        if (cachedRings == null) {
            cachedRings = new RingList();
        }
        return cachedRings;
    }

    public static void setRecordRings(RingList recordList) {
        // Same replacement rule as setCurrentRings, applied to recordRings.
        if (recordRings == null) {
            recordRings = new RingList();
        }
        recordRings.names.clear();
        recordRings.paths.clear();
        recordRings.ringTypes.clear();
        recordRings.indexes.clear();
        recordRings = recordList;
    }

}
