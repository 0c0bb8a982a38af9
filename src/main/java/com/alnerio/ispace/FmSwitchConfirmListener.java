/*
 * Positive button of the confirmation dialog that FmListItemClickListener shows when the current
 * account does not own the device. Both paths send state 1 with the fragment's pendingFreq, which
 * was set from the tapped row before the dialog opened. Both also save the station name and the
 * playing flag for the device and refresh the row selection. The dialog is dismissed last.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;
import android.view.View;

final class FmSwitchConfirmListener implements DialogInterface.OnClickListener {
	final FmFragment fragment;
	/**
	 * True when no row was selected at the tap, so this is a fresh start; false for a switch from
	 * another playing row.
	 */
	private final boolean startPlay;
	/**
	 * Adapter row of the tapped station; its name is at fmPosition - 1 because row 0 is the device
	 * picker.
	 */
	private final int fmPosition;
	/**
	 * Row view from the original tap, passed to getView so the adapter can redraw it.
	 */
	private final View itemView;

	FmSwitchConfirmListener(FmFragment fragment, boolean startPlay,
			int fmPosition, View itemView) {
		this.fragment = fragment;
		this.startPlay = startPlay;
		this.fmPosition = fmPosition;
		this.itemView = itemView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		if (startPlay) {
			fragment.playingFm = true;
			fragment.fmListPos = fmPosition;
			FmFragment.sendFmState(fragment,
					fragment.app.loadAccountNumber(), fragment.app
							.getCurrentDevice().getDeviceID(),
					fragment.pendingFreq, 1);
			fragment.app.saveDeviceString(fragment.app.getCurrentDevice()
					.getDeviceID(), fragment.fmAdapter
					.getName(fmPosition - 1));
			fragment.app.saveDeviceState(fragment.app.getCurrentDevice()
					.getDeviceID(), fragment.playingFm);
			fragment.fmAdapter.toggleSelected(fmPosition);
			fragment.fmAdapter.getView(fmPosition, itemView, fragment.listView);
			fragment.fmAdapter.notifyDataSetChanged();
		} else {
			fragment.playingFm = true;
			FmFragment.sendFmState(fragment,
					fragment.app.loadAccountNumber(), fragment.app
							.getCurrentDevice().getDeviceID(),
					fragment.pendingFreq, 1);
			// The old row is deselected while fmListPos still points at it, and only then moved to
			// fmPosition; reversing these steps would toggle the new row twice.
			fragment.fmAdapter.toggleSelected(fragment.fmListPos);
			fragment.fmAdapter.getView(fragment.fmListPos, itemView,
					fragment.listView);
			fragment.fmAdapter.notifyDataSetChanged();
			fragment.fmListPos = fmPosition;
			fragment.app.saveDeviceString(fragment.app.getCurrentDevice()
					.getDeviceID(), fragment.fmAdapter
					.getName(fmPosition - 1));
			fragment.app.saveDeviceState(fragment.app.getCurrentDevice()
					.getDeviceID(), fragment.playingFm);
			fragment.fmAdapter.toggleSelected(fmPosition);
			fragment.fmAdapter.getView(fmPosition, itemView, fragment.listView);
			fragment.fmAdapter.notifyDataSetChanged();
		}
		dialog.dismiss();
	}
}
