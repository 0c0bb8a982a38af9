/*
 * Callback receiving a picked ring's name, path and clicked view.
 */
package com.alnerio.ispace.rings;

import android.view.View;

/***
 * 铃声选择返回的接口
 */
public interface RingSelectListener
{
    void onRingSelected(String name, String path, View view);
}
