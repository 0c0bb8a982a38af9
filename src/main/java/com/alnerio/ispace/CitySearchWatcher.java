/*
 * Filters the city list as the search text changes. On every change cityItems is rebuilt from
 * sortedItems and the adapter is told to redraw; only onTextChanged does work, the other two
 * callbacks are empty.
 */
package com.alnerio.ispace;

import android.text.Editable;

import java.util.HashMap;

final class CitySearchWatcher implements android.text.TextWatcher {
    CitySearchWatcher(CitySettingActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
    }
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Clearing first makes each result a fresh filter, so deleting characters widens the match
        // again.
        activity.cityItems.clear();
        System.out.println((new StringBuilder("listData size:")).append(activity.cityItems.size()).toString());
        System.out.println((new StringBuilder("searchTextChanged:")).append(charsequence).toString());
        // An empty query restores every sorted row in order; otherwise each row is tested against
        // three keys and kept in sortedItems order.
        if(charsequence.length() > 0) {
            for(int i1 = 0; i1 < activity.sortedItems.size(); i1++) {
                String s2 = ((HashMap)activity.sortedItems.get(i1)).get("radioButtonFirstChar").toString();
                String s3 = s2.toLowerCase();
                System.out.println((new StringBuilder(String.valueOf(i1))).append("string:").append(s3).toString());
                // The first-char key and the query are both lowercased, so this match ignores
                // case.
                if(s3.contains((new StringBuilder(String.valueOf(charsequence))).toString().toLowerCase())) {
                    activity.cityItems.add((HashMap)activity.sortedItems.get(i1));
                    System.out.println((new StringBuilder("add:")).append(i1).toString());
                }
                String s4 = ((HashMap)activity.sortedItems.get(i1)).get("radioButtonText").toString();
                // Display text is matched against the raw query, so this test is case-sensitive.
                if(s4.contains(charsequence)) {
                    // List.contains uses HashMap equality, so a row already added by an earlier
                    // key is not added twice.
                    if(!activity.cityItems.contains(activity.sortedItems.get(i1)))
                        activity.cityItems.add((HashMap)activity.sortedItems.get(i1));
                    System.out.println((new StringBuilder("add:")).append(i1).toString());
                }
                String s5 = ((HashMap)activity.sortedItems.get(i1)).get("radioButtonSort").toString();
                // Only the query is lowercased here, not the stored key; e.g. query "BJ" looks for
                // "bj" in radioButtonSort.
                if(s5.contains((new StringBuilder(String.valueOf(charsequence))).toString().toLowerCase())) {
                    if(!activity.cityItems.contains(activity.sortedItems.get(i1)))
                        activity.cityItems.add((HashMap)activity.sortedItems.get(i1));
                    System.out.println((new StringBuilder("add:")).append(i1).toString());
                }
            }

        } else {
            activity.cityItems.addAll(activity.sortedItems);
        }
        System.out.println((new StringBuilder("listData size:")).append(activity.cityItems.size()).toString());
        activity.cityAdapter.notifyDataSetChanged();
    }

    final CitySettingActivity activity;
}
