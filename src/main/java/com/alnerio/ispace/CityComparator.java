/*
 * Orders city rows, each a HashMap, by their radioButtonSort value ignoring case, for sorting the
 * city list.
 */
package com.alnerio.ispace;

import java.util.Comparator;
import java.util.HashMap;

final class CityComparator implements Comparator {
    CityComparator(CitySettingActivity activity) {
        this.activity = activity;
    }

    public final int compare(Object obj, Object obj1) {
        HashMap hashmap = (HashMap)obj;
        HashMap hashmap1 = (HashMap)obj1;
        String s = hashmap.get("radioButtonSort").toString().toLowerCase();
        String s1 = hashmap1.get("radioButtonSort").toString().toLowerCase();
        int i;
        // Both values are lowercased first, and the result is reduced to -1, 0 or 1; "Beijing" and
        // "beijing" compare as 0.
        if(s.compareTo(s1) > 0)
            i = 1;
        else
        if(s.compareTo(s1) == 0)
            i = 0;
        else
            i = -1;
        return i;
    }

    final CitySettingActivity activity;
}
