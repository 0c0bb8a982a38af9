/*
 * Holds one alarm slot: time, on/off state, repeat frequency, snooze gap and count, volume level,
 * alarm type with FM channel, and music file details. Constructors give defaults or take every
 * value; alarmCopy pulls each field from another alarm through its getters and setters, and reset
 * restores defaults while keeping the index. getBaseInfo packs the numeric settings into a single
 * long, one byte each.
 */
package com.alnerio.ispace.base;

import android.util.Log;

public class iSpaceAlarmInfo
{

    private int fm_chnl;
    private String file_path;
    private int file_id;
    private int frequency;
    private int hour;
    private int index;
    private String name;
    private int minute;
    private int state;
    private int sleep_gap;
    private int sleep_times;
    private int vol_level;
    private int vol_type;

    /**
     * Defaults are enabled (state 1), frequency 0, snooze gap 10, no snoozes, volume 5 and type
     * -1; time and file fields keep Java's zero or null.
     */
    public iSpaceAlarmInfo(int index)
    {
        this.index = index;
        state = 1;
        frequency = 0;
        sleep_gap = 10;
        sleep_times = 0;
        vol_level = 5;
        vol_type = -1;
    }

    /**
     * Same defaults as the index-only constructor, plus the given hour and minute.
     */
    public iSpaceAlarmInfo(int index, int hour, int minute)
    {
        this.index = index;
        state = 1;
        frequency = 0;
        sleep_gap = 10;
        sleep_times = 0;
        vol_level = 5;
        vol_type = -1;
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Stores every value as given, with no range checks, after logging several of them at error
     * level.
     */
    public iSpaceAlarmInfo(int index, int state, int hour, int minute, int frequency, int sleep_gap, int sleep_times, 
            int vol_level, int vol_type, int fm_chnl, String file_path, int file_id, String name)
    {
        Log.e("leo", (new StringBuilder("idx=")).append(index).append(",on=").append(state).append(",type=").append(vol_type).append(",times=").append(sleep_times).append(",vol=").append(vol_level).append(",fmchl=").append(fm_chnl).append(",filepath=").append(file_path).append(",name=").append(name).toString());
        this.index = index;
        this.state = state;
        this.frequency = frequency;
        this.sleep_gap = sleep_gap;
        this.sleep_times = sleep_times;
        this.vol_level = vol_level;
        this.vol_type = vol_type;
        this.hour = hour;
        this.minute = minute;
        this.fm_chnl = fm_chnl;
        this.file_path = file_path;
        this.file_id = file_id;
        this.name = name;
    }

    /**
     * Copies all thirteen fields, including the index; the type is read through getAlarmType, so
     * an out-of-range source type becomes 0 in both alarms.
     */
    public void alarmCopy(iSpaceAlarmInfo ispacealarminfo)
    {
        setIndex(ispacealarminfo.getIndex());
        enableAlarm(ispacealarminfo.getAlarmState());
        setFrequency(ispacealarminfo.getFrequency());
        setSleepTimes(ispacealarminfo.getSleepTimes());
        setSleepGap(ispacealarminfo.getSleepGap());
        setTime(ispacealarminfo.getHour(), ispacealarminfo.getMinute());
        setVolLevel(ispacealarminfo.getVolLevel());
        setAlarmType(ispacealarminfo.getAlarmType());
        setFmChnl(ispacealarminfo.getFmChnl());
        setFilePath(ispacealarminfo.getFilePath());
        setFileId(ispacealarminfo.getFileId());
        setMusicName(ispacealarminfo.getMusicName());
    }

    public void enableAlarm(int i)
    {
        state = i;
    }

    public int getAlarmState()
    {
        return state;
    }

    /**
     * Types outside 0 to 2 are stored back as 0, e.g. the default -1 reads as 0 from then on.
     */
    public int getAlarmType()
    {
        if(vol_type >= 3 || vol_type < 0)
            vol_type = 0;
        return vol_type;
    }

    // Packs the alarm settings into one long, one byte per field
    public long getBaseInfo()
    {
        // Only state 1 packs as enabled; any other state packs 0.
        int enabled;
        if(state == 1)
            enabled = 1;
        else
            enabled = 0;
        // Layout from the top byte down: index, enabled, frequency, sleep gap, sleep times, hour,
        // minute, volume. For example index 2, enabled, frequency 0, gap 10, times 0, 8:30 and
        // volume 5 give 0x0201000A00081E05. Each masked field keeps only its low 8 bits, so 300
        // packs as 44. The volume is not masked and fits its byte only when it is 0 to 255.
        return ((long)enabled & 255L) << 48 | ((long)index & 255L) << 56 | ((long)frequency & 255L) << 40 | ((long)sleep_gap & 255L) << 32 | ((long)sleep_times & 255L) << 24 | ((long)hour & 255L) << 16 | ((long)minute & 255L) << 8 | (long)vol_level;
    }

    public int getFileId()
    {
        return file_id;
    }

    public String getFilePath()
    {
        return file_path;
    }

    public int getFmChnl()
    {
        return fm_chnl;
    }

    public int getFrequency()
    {
        return frequency;
    }

    public int getHour()
    {
        return hour;
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * Returns this same object, not a copy.
     */
    public iSpaceAlarmInfo getInstance()
    {
        return this;
    }

    public int getMinute()
    {
        return minute;
    }

    public String getMusicName()
    {
        return name;
    }

    public int getSleepGap()
    {
        return sleep_gap;
    }

    public int getSleepTimes()
    {
        return sleep_times;
    }

    public int getVolLevel()
    {
        return vol_level;
    }

    /**
     * Keeps the index and file id. It disables the alarm and sets gap 0, time 8:00, volume 5, type
     * -1 and channel 0. It also empties the path and name.
     */
    public void reset()
    {
        setIndex(getIndex());
        enableAlarm(0);
        setFrequency(0);
        setSleepTimes(0);
        setSleepGap(0);
        setTime(8, 0);
        setVolLevel(5);
        setAlarmType(-1);
        setFmChnl(0);
        setFilePath("");
        setMusicName("");
    }

    public void setAlarmType(int i)
    {
        vol_type = i;
    }

    public void setFileId(int i)
    {
        file_id = i;
    }

    public void setFilePath(String s)
    {
        file_path = s;
    }

    public void setFmChnl(int i)
    {
        fm_chnl = i;
    }

    public void setFrequency(int i)
    {
        frequency = i;
    }

    public void setIndex(int i)
    {
        index = i;
    }

    public void setMusicName(String s)
    {
        name = s;
    }

    public void setSleepGap(int i)
    {
        sleep_gap = i;
    }

    public void setSleepTimes(int i)
    {
        sleep_times = i;
    }

    /**
     * i is the hour and j the minute; neither is range-checked.
     */
    public void setTime(int i, int j)
    {
        hour = i;
        minute = j;
    }

    public void setVolLevel(int i)
    {
        vol_level = i;
    }
}
