/*
 * Runs a confirmed chat deletion chosen by mode and kind. Mode 1 with kind 2 removes one stored
 * message row. Mode 0 removes the whole conversation between fromAddress and toAddress. Both of
 * these then reload the list locally. A mode 0 conversation that holds voice messages, and every
 * other mode, instead stores deleteType, fileId and chatDelId on the activity and sends a delete
 * request to the device.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

import com.alnerio.ispace.util.RequestBuilder;

final class ChatDeleteConfirmListener
implements DialogInterface.OnClickListener {
	ChatDeleteConfirmListener(
			final ChatActivity chatActivity,
			final int mode, final int kind,
			final int row, final int fileId) {
		this.activity = chatActivity;
		this.mode = mode;
		this.kind = kind;
		this.row = row;
		this.fileId = fileId;
	}

	@Override
	public final void onClick(final DialogInterface dlgInterface,
			final int n) {
		dlgInterface.dismiss();
		// Stored ids are one above the row, so row 4 deletes the message whose _id is 5.
		if (this.mode == 1 && this.kind == 2) {
			final int row = this.row + 1;
			final StringBuilder sb = new StringBuilder();
			sb.append("fromstr='")
					.append(this.activity.fromAddress)
					.append("' and tostr='")
					.append(this.activity.toAddress).append("'");
			final String query = sb.toString();
			final StringBuilder sb2 = new StringBuilder();
			sb2.append("fromstr='")
					.append(this.activity.fromAddress)
					.append("' and tostr='")
					.append(this.activity.toAddress)
					.append("' and _id=").append(row);
			final String query2 = sb2.toString();
			final StringBuilder sb3 = new StringBuilder();
			sb3.append("selection=").append(query2);
			final String s = sb3.toString();
			// The message lists are cleared before reloading with the conversation query, so the
			// adapter is rebuilt from storage without the deleted row; 20 goes to loadMessages as
			// its second argument.
			this.activity.chatDb.delete2(query2);
			this.activity.messages.clear();
			this.activity.messageIds.clear();
			this.activity.loadMessages(query, 20);
			this.activity.messageAdapter
					.notifyDataSetChanged();
			return;
		}
		if (this.mode == 0) {
			final StringBuilder sb4 = new StringBuilder();
			sb4.append("fromstr='")
					.append(this.activity.fromAddress)
					.append("' and tostr='")
					.append(this.activity.toAddress).append("'");
			final String query3 = sb4.toString();
			// A conversation with no voice records is deleted locally only; otherwise the delete
			// is sent to the device.
			if (!this.activity.hasVoiceMessages(query3)) {
				this.activity.chatDb.delete2(query3);
				this.activity.messages.clear();
				this.activity.messageIds.clear();
				this.activity.loadMessages(query3, 20);
				this.activity.messageAdapter
						.notifyDataSetChanged();
				return;
			}
			// These values are kept on the activity, because the request built below carries only
			// the account number, the type, the device id and fileId.
			this.activity.deleteType = this.mode;
			this.activity.fileId = this.fileId;
			this.activity.chatDelId = this.row + 1;
			this.activity.sendCustomMessage(RequestBuilder
					.deleteChat(
							this.activity.iSpaceApp.loadAccountNumber(),
							this.activity.deleteType,
							ChatActivity.currentDevice
									.getDeviceID(),
							this.fileId));
			return;
		} else {
			// Every mode other than 0 that is not mode 1 with kind 2 ends here and is sent to the
			// device.
			this.activity.deleteType = this.mode;
			this.activity.fileId = this.fileId;
			this.activity.chatDelId = this.row + 1;
			this.activity.sendCustomMessage(RequestBuilder
					.deleteChat(
							this.activity.iSpaceApp.loadAccountNumber(),
							this.activity.deleteType,
							ChatActivity.currentDevice
									.getDeviceID(),
							this.fileId));
			return;
		}
	}

	/**
	 * Captured when the confirmation dialog is built and read only when it is confirmed.
	 */
	private final int mode;
	private final int kind;
	private final int row;
	private final int fileId;
	final ChatActivity activity;
}
