/*
 * Forwards every checked change of any box to the owner's ByteValueListener, passing the owner's
 * current byte state and ignoring which box changed. That listener must be set before a box
 * toggles.
 */
package com.alnerio.ispace.widget;

import android.widget.CompoundButton;

final class MultiCheckBoxListener implements CompoundButton.OnCheckedChangeListener {


   MultiCheckBoxListener(iSpaceMultiCheckBox multiCheckBox) {
  	 this.owner = multiCheckBox;
  }

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    ByteValueListener listener = owner.getMultiCheckBox().listener;
	    owner.getMultiCheckBox();
	    listener.onSelected(owner.getState());
	}

	final iSpaceMultiCheckBox owner;
}
