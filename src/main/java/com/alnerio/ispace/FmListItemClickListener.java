/*
 * Handles taps on the FM list. Row 0 opens a device-picker popup; every other row is a station
 * whose name is at index row - 1 in the adapter. On a device reporting the version string checked
 * below, a station tap only shows an update alert. Otherwise the tap starts, stops or switches a
 * station. It calls sendFmState, saves the station name and playing flag for the device, and
 * toggles the row selection to match. When the current account does not own the device, starting
 * or switching first asks for confirmation, and FmSwitchConfirmListener repeats the same steps on
 * the positive button.
 */
package com.alnerio.ispace;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;

final class FmListItemClickListener implements AdapterView.OnItemClickListener {
	final FmFragment fragment;

	FmListItemClickListener(FmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent,
			View view, int paramInt, long paramLong) {
		// The header row builds a new picker popup on each tap, listing deviceNames coloured by
		// deviceOwnerFlags.
		if (paramInt == 0) {
			LayoutInflater localLayoutInflater = LayoutInflater
					.from(this.fragment.getActivity());
			View localView = localLayoutInflater.inflate(
					R.layout.popup_device_dropdown_window, null);
			ListView localListView = (ListView) localView
					.findViewById(R.id.device_list);
			localListView.setAdapter(new ColoredTextAdapter(this.fragment
					.getActivity(), this.fragment.deviceNames,
					this.fragment.deviceOwnerFlags));
			localListView.setItemsCanFocus(false);
			localListView.setOnItemClickListener(this.fragment.itemClickListener);
			// -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height constants.
			this.fragment.popupWindow = new PopupWindow(localView, -1, -2);
			this.fragment.popupWindow.setFocusable(true);
			this.fragment.popupWindow.setOutsideTouchable(true);
			// FmPopupTouchListener dismisses the popup on outside touches; the focusable window
			// also takes key input away from the list behind it.
			this.fragment.popupWindow.setBackgroundDrawable(this.fragment
					.getResources().getDrawable(R.drawable.bg_popup));
			this.fragment.popupWindow
					.setTouchInterceptor(new FmPopupTouchListener(this.fragment));
			// The window was just created and is not showing yet, so this always drops it down
			// under tab_manager_root.
			if (this.fragment.popupWindow.isShowing())
				this.fragment.popupWindow.dismiss();
			else
				this.fragment.popupWindow.showAsDropDown(this.fragment
						.getActivity().findViewById(R.id.tab_manager_root));
		} else if (this.fragment.app.getCurrentDevice().getDeviceVerInfo()
				.equals("V20_140827")) {
			UiMessages.showAlertDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.devcie_need_update), R.color.colorAccent);
		} else {
			// The station name is parsed back to the sent form, e.g. "98.5" becomes 985. This is
			// set before any branch, so stop and confirm paths read it from the same tap.
			this.fragment.pendingFreq = ((int) (10.0F * Float
					.parseFloat(this.fragment.fmAdapter.getName(paramInt - 1))));
			// No row is selected, so this tap starts playback.
			if (this.fragment.fmListPos == -1) {
				String str2 = "dev_sn="
						+ this.fragment.app.getCurrentDevice().getDeviceID()
						+ ",freq="
						+ this.fragment.fmAdapter.getName(paramInt - 1);
				// The owner check compares the device owner's user name with the current account;
				// only the owner starts without confirmation.
				if (this.fragment.app.getCurrentDevice().getOwner()
						.getAccountInfo().getUserName()
						.equals(this.fragment.app.getAccount())) {
					this.fragment.playingFm = true;
					// State is updated before sending and saving, so the saved flag below is the
					// new true value.
					this.fragment.fmListPos = paramInt;
					FmFragment.sendFmState(this.fragment,
							this.fragment.app.loadAccountNumber(),
							this.fragment.app.getCurrentDevice().getDeviceID(),
							this.fragment.pendingFreq, 1);
					this.fragment.app.saveDeviceString(this.fragment.app
							.getCurrentDevice().getDeviceID(),
							this.fragment.fmAdapter.getName(paramInt - 1));
					this.fragment.app.saveDeviceState(this.fragment.app
							.getCurrentDevice().getDeviceID(),
							this.fragment.playingFm);
					this.fragment.fmAdapter.toggleSelected(paramInt);
					this.fragment.fmAdapter.getView(paramInt, view,
							this.fragment.listView);
					this.fragment.fmAdapter.notifyDataSetChanged();
				} else {
					DialogBuilder dialog = new DialogBuilder(
							this.fragment.getActivity());
					dialog.setMessage(R.string.dialog_message_open_others_fm);
					dialog.setTitleBackgroundColor(fragment.getResources()
							.getColor(R.color.colorAccent));
					dialog.setNegativeButtonStyle(fragment.getResources()
							.getColor(R.color.colorAccent), fragment
							.getResources().getColor(R.color.activity_root_bg));
					dialog.setPositiveButtonStyle(fragment.getResources()
							.getColor(R.color.colorAccent), fragment
							.getResources().getColor(R.color.activity_root_bg));
					dialog.setPositiveButton(new FmSwitchConfirmListener(
							this.fragment, true, paramInt, view));
					dialog.setNegativeButton(R.string.dialog_btn_cancel,
							new FmDialogCancelListener(this.fragment));
					dialog.create().show();
				}
			} else if (this.fragment.fmListPos >= 0) {
				// Tapping the playing row stops it, sending state 0 with the frequency just parsed
				// from that same row. If a row is selected while playingFm is false, neither
				// branch matches and the tap does nothing.
				if ((this.fragment.fmListPos == paramInt)
						&& (this.fragment.playingFm)) {
					this.fragment.playingFm = false;
					this.fragment.fmListPos = -1;
					FmFragment.sendFmState(this.fragment,
							this.fragment.app.loadAccountNumber(),
							this.fragment.app.getCurrentDevice().getDeviceID(),
							this.fragment.pendingFreq, 0);
					this.fragment.app.saveDeviceString(this.fragment.app
							.getCurrentDevice().getDeviceID(),
							this.fragment.fmAdapter.getName(paramInt - 1));
					this.fragment.app.saveDeviceState(this.fragment.app
							.getCurrentDevice().getDeviceID(),
							this.fragment.playingFm);
					this.fragment.fmAdapter.toggleSelected(paramInt);
					this.fragment.fmAdapter.getView(paramInt, view,
							this.fragment.listView);
					this.fragment.fmAdapter.notifyDataSetChanged();
				} else if ((this.fragment.fmListPos != paramInt)
						&& (this.fragment.playingFm)) {
					// A different row while playing switches stations without stopping first,
					// sending state 1 for the new frequency.
					if (this.fragment.app.getCurrentDevice().getOwner()
							.getAccountInfo().getUserName()
							.equals(this.fragment.app.getAccount())) {
						this.fragment.playingFm = true;
						FmFragment.sendFmState(this.fragment,
								this.fragment.app.loadAccountNumber(),
								this.fragment.app.getCurrentDevice()
										.getDeviceID(),
								this.fragment.pendingFreq, 1);
						// The old row is deselected before fmListPos moves and the new row is
						// selected after; swapping the order would toggle the wrong row.
						this.fragment.fmAdapter
								.toggleSelected(this.fragment.fmListPos);
						this.fragment.fmAdapter.getView(this.fragment.fmListPos,
								view, this.fragment.listView);
						this.fragment.fmAdapter.notifyDataSetChanged();
						this.fragment.fmListPos = paramInt;
						this.fragment.app.saveDeviceString(this.fragment.app
								.getCurrentDevice().getDeviceID(),
								this.fragment.fmAdapter.getName(paramInt - 1));
						this.fragment.app.saveDeviceState(this.fragment.app
								.getCurrentDevice().getDeviceID(),
								this.fragment.playingFm);
						this.fragment.fmAdapter.toggleSelected(paramInt);
						this.fragment.fmAdapter.getView(paramInt,
								view, this.fragment.listView);
						this.fragment.fmAdapter.notifyDataSetChanged();
					} else {
						DialogBuilder dialog = new DialogBuilder(
								this.fragment.getActivity());
						dialog.setMessage(R.string.dialog_message_open_others_fm);
						dialog.setTitleBackgroundColor(this.fragment
								.getResources().getColor(
										R.color.colorAccent));
						dialog.setNegativeButtonStyle(this.fragment
								.getResources().getColor(
										R.color.colorAccent), fragment
								.getResources().getColor(R.color.activity_root_bg));
						dialog.setPositiveButtonStyle(this.fragment
								.getResources().getColor(
										R.color.colorAccent), fragment
								.getResources().getColor(R.color.activity_root_bg));
						dialog.setPositiveButton(new FmSwitchConfirmListener(
								this.fragment, false, paramInt, view));
						dialog.setNegativeButton(R.string.dialog_btn_cancel,
								new FmDialogCancelListener(this.fragment));
						dialog.create().show();
					}
				}
			}
		}
	}
}
