/*
 * Forwards a tap on a row of the account settings list to the owning activity, which opens an edit
 * dialog for that row's position.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.AdapterView;

final class AccountSetItemClickListener implements AdapterView.OnItemClickListener {
	final AccountSetActivity owner;
	AccountSetItemClickListener(AccountSetActivity owner2) {
		owner = owner2;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		owner.showEditDialog(position);
	}
	
}
