/*
 * Forwards a click on a task row's action icon to the adapter's listener with the Integer type id
 * from the view's tag.
 */
package com.alnerio.ispace.adapter;

import android.view.View;

final class TaskClickListener implements View.OnClickListener {
	final TaskAdapter adapter;
	TaskClickListener(TaskAdapter adapter2) {
		adapter = adapter2;
	}
	public void onClick(View v) {
		int type = (Integer) v.getTag();
        adapter.listener.onAction(type);
	}
}
