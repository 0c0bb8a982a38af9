/*
 * Caches the child views of one friend search row so a recycled row can be rebound without new
 * lookups.
 */
package com.alnerio.ispace;

import android.widget.ImageView;
import android.widget.TextView;

final class FriendSearchViewHolder {
	final FriendSearchAdapter owner;
	private FriendSearchViewHolder(FriendSearchAdapter owner2) {
		owner = owner2;
	}
	
	/**
	 * The byte argument is unused; this constructor calls the private one.
	 */
	FriendSearchViewHolder(FriendSearchAdapter owner2, byte ignored) {
		this(owner2);
	}
	
	public ImageView avatarView;
	public TextView nameView;
	public TextView genderView;
	public TextView cityView;
	public TextView detailView;
}
