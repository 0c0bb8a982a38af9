/*
 * Handles a long press on a friend row by toggling the activity's popup menu and recording which
 * friend the menu acts on.
 */
package com.alnerio.ispace;

import android.view.View;

import com.alnerio.ispace.base.iSpaceAccountMore;

final class FriendItemLongClickListener implements View.OnLongClickListener {
	final FriendListAdapter owner;
	
	FriendItemLongClickListener(FriendListAdapter owner2) {
		owner = owner2;
	}

	@Override
	public final boolean onLongClick(View v) {
		// When shown, the popup is offset 50 pixels up from the bottom of the pressed row.
		if(owner.owner.popupMenu.isShowing())
			owner.owner.popupMenu.dismiss();
		else
			owner.owner.popupMenu.showAsDropDown(v, 0, -50);
		
		// The selection is updated on every long press, even one that closes the menu, using the
		// position in the row's holder tag; returning true consumes the press.
		FriendListViewHolder tag = (FriendListViewHolder) v.getTag();
		owner.owner.selectedFriend = (iSpaceAccountMore) owner.owner.friends.get(tag.tag.position);
		owner.owner.selectedPosition = tag.tag.position;
		return true;
	}
	
}
