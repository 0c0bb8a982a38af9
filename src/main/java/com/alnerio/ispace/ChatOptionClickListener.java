/*
 * Handles the chat send-options list for the current recording. Position 0 sends the recording at
 * once when the device is online and otherwise opens the time popup. Position 1 opens the time
 * popup when online and otherwise offers to save the recording under a new name. Position 2 always
 * offers that rename, passing true to showRenameDialog.
 */
package com.alnerio.ispace;

import android.view.View;
import android.widget.AdapterView;

import com.alnerio.ispace.chat.ChatAdapter;
import com.alnerio.ispace.chat.ChatSaver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class ChatOptionClickListener implements
AdapterView.OnItemClickListener {
	ChatOptionClickListener(
			final ChatActivity chatActivity) {
		this.activity = chatActivity;
	}

	@Override
	public final void onItemClick(final AdapterView adapterView,
			final View view, final int n,
			final long n2) {
		switch (n) {
		case 0:
			// A getDevOnline value above 0 counts as online.
			if (ChatActivity.currentDevice.getDevOnline() > 0) {
				this.activity.dismissOptionPopup();
				// An immediate send stores sendType 0 and sendTime -1 with the message. The record
				// panel is reset and hidden before anything is saved.
				this.activity.sendType = 0;
				this.activity.sendTime = -1;
				this.activity.resetRecordButton();
				this.activity.hideRecordPanel();
				this.activity.localVoicePath = this.activity.voiceRecorder
						.getRecordPath();
				// The current time is formatted in GMT+8 and converted by toEpochSeconds; parseInt
				// throws NumberFormatException if that result is not a plain int.
				final SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd_HH:mm:ss");
				sdf.setTimeZone(TimeZone
						.getTimeZone("GMT+8"));
				final String epochSeconds = ChatActivity
						.toEpochSeconds(sdf.format(new Date(System
								.currentTimeMillis())));
				this.activity.recordTimestamp = Integer
						.parseInt(epochSeconds);
				// The duration is saved as text with a trailing double quote, so a voiceDuration
				// of 7 is stored as 7".
				ChatSaver
						.saveMessage(
								this.activity,
								this.activity.fileId,
								this.activity.fromAddress,
								this.activity.toAddress,
								this.activity.recordTimestamp,
								this.activity.voiceUrl,
								String.valueOf(this.activity.voiceDuration)
										+ "\"",
								this.activity.localVoicePath,
								this.activity.sendType,
								this.activity.sendTime);
				final StringBuilder fromToBuilder1 = new StringBuilder();
				fromToBuilder1.append("fromstr='")
				.append(this.activity.fromAddress)
				.append("' and tostr='")
				.append(this.activity.toAddress)
				.append("'");
				final String query2 = fromToBuilder1
						.toString();
				// The id returned by queryLastId for this conversation becomes chatRecordId. The
				// reload below then selects only the row with that _id.
				this.activity.chatRecordId = this.activity
						.queryLastId(query2);
				final StringBuilder logBuilder = new StringBuilder();
				logBuilder.append("isvoice=0")
						.append(",fid=")
						.append(this.activity.fileId)
						.append(",from=")
						.append(this.activity.fromAddress)
						.append(",to=")
						.append(this.activity.toAddress)
						.append(",dates=")
						.append(this.activity.recordTimestamp)
						.append(",details=")
						.append(this.activity.voiceUrl)
						.append(",duraltime=")
						.append(this.activity.voiceDuration)
						.append("\",isCommeg=1")
						.append(",localpath=")
						.append(this.activity.localVoicePath);
				final String message = logBuilder
						.toString();
				final StringBuilder selectorBuilder = new StringBuilder();
				selectorBuilder.append("_id=")
						.append(this.activity.chatRecordId);
				final String query3 = selectorBuilder
						.toString();
				this.activity
						.loadMessages(query3, 20);
				// A new adapter is built over the activity's message lists, and the list scrolls
				// to its last entry at count minus one.
				this.activity.messageAdapter = new ChatAdapter(
						this.activity,
						this.activity.messages,
						this.activity.messageIds,
						this.activity.iSpaceApp);
				this.activity.messageList
						.setAdapter(this.activity.messageAdapter);
				this.activity.messageAdapter
						.notifyDataSetChanged();
				this.activity.messageList
						.setSelection(this.activity.messageList
								.getCount() - 1);
				// The upload starts only after the message row has been stored and shown.
				this.activity
						.uploadVoiceFile(this.activity.localVoicePath);
				return;
			}
			// Offline devices get the time popup instead. A tap while the popup is showing closes
			// it. Gravity 80 is BOTTOM.
			this.activity.initTimePopup();
			if (this.activity.timePopup.isShowing()) {
				this.activity.timePopup
						.dismiss();
				return;
			}
			this.activity.timePopup
					.showAtLocation(
							(View) this.activity
									.findViewById(R.id.message_option_layout),
									80, 0, 0);
			return;
		case 1:
			if (ChatActivity.currentDevice.getDevOnline() > 0) {
				// Online devices at position 1 get the scheduling popup, with the same
				// show-or-close toggle.
				this.activity.initTimePopup();
				if (this.activity.timePopup.isShowing()) {
					this.activity.timePopup
							.dismiss();
					return;
				}
				this.activity.timePopup
						.showAtLocation(
								(View) this.activity
										.findViewById(R.id.message_option_layout),
										80, 0, 0);
				return;
			} else {
				// When offline, the recorder's path is offered for saving under a new name, with
				// true passed to the dialog.
				this.activity.localVoicePath = this.activity.voiceRecorder
						.getRecordPath();
				this.activity.showRenameDialog(
						this.activity.localVoicePath,
						true);
				final StringBuilder logBuilder2 = new StringBuilder();
				logBuilder2.append("oldpath = ").append(
						this.activity.localVoicePath);
				final String message3 = logBuilder2
						.toString();
				return;
			}
		// Position 2 offers the rename whatever the device's online state.
		case 2:
			this.activity.localVoicePath = this.activity.voiceRecorder
					.getRecordPath();
			this.activity.showRenameDialog(
					this.activity.localVoicePath,
					true);
			final StringBuilder logBuilder3 = new StringBuilder();
			logBuilder3.append("oldpath = ").append(
					this.activity.localVoicePath);
			final String message4 = logBuilder3.toString();
			return;
		// Other positions are ignored.
		default:
			return;
		}
	}

	final ChatActivity activity;
}
