/*
 * Callback TaskAdapter invokes with a row's type id when that row's action icon is clicked.
 */
package com.alnerio.ispace.adapter;

public interface TaskActionListener {
	public void onAction(int type);
}
