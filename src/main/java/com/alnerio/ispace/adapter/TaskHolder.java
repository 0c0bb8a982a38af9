/*
 * View holder for one TaskAdapter row, kept as the row's tag: the ShopItem shown, its container
 * and two icons.
 */
package com.alnerio.ispace.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnerio.ispace.ShopItem;

final class TaskHolder {
	ShopItem info;
	ImageView icon;
	ImageView actionIcon;
	RelativeLayout container;
	final TaskAdapter adapter;
	TaskHolder(TaskAdapter adapter2) {
		adapter = adapter2;
	}
}
