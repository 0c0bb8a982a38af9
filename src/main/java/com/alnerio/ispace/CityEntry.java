/*
 * Holds a city's display text and sort key, tied to the CitySettingActivity that created it; both
 * values are set only in the constructor.
 */
package com.alnerio.ispace;

final class CityEntry {
    public CityEntry(CitySettingActivity activity, String text, String sortKey) {
        this.activity = activity;
        this.text = text;
        this.sortKey = sortKey;
    }

    public final String getText() {
        return text;
    }

    public final String getSortKey() {
        return sortKey;
    }

    final CitySettingActivity activity;
    private String text;
    private String sortKey;
}
