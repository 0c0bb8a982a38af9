/*
 * Callback for a dialog button that also receives the picked month, day and year.
 */
package com.alnerio.ispace.widget;

import android.content.DialogInterface;

public interface DateClickListener {
    public void onClick(DialogInterface dlg,int which,int month,int day,int year);
}
