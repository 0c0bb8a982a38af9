/*
 * Alarm record with time, switches and a weekday set that is edited one day at a time.
 */
package com.alnerio.ispace.base;

import java.util.ArrayList;
import java.util.List;

public class ISpaceAlarm {
    public int alarmID;
    public int hourOfDay;
    public int minute;
    public boolean isOn;
    public boolean isVolIncrease;
    public List weekSet = new ArrayList();

    /**
     * Toggles a day, e.g. calling twice with 3 leaves the set unchanged.
     */
    public void weekSetSwitch(int dayofweek) {
        // Boxing makes remove(Object) delete the value; remove(int) would delete by index.
        if (weekSet.contains(Integer.valueOf(dayofweek)))
            weekSet.remove(Integer.valueOf(dayofweek));
        else
            weekSet.add(Integer.valueOf(dayofweek));
    }
}
