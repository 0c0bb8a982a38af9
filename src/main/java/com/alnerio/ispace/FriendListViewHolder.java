/*
 * Caches the views of one friend list row along with its action tag, so a recycled row needs no
 * new view lookups.
 */
package com.alnerio.ispace;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class FriendListViewHolder {
	final FriendListAdapter owner;
	private FriendListViewHolder(FriendListAdapter owner2) {
		owner = owner2;
	}
	
	/**
	 * The byte argument is unused; this constructor calls the private one.
	 */
	FriendListViewHolder(FriendListAdapter owner2, byte ignored) {
		this(owner2);
	}
	
	public ImageView avatarView;
	public TextView nameView;
	public TextView genderView;
	public TextView cityView;
	public Button actionButton;
	public FriendActionTag tag;
}
