/*
 * Handles a row of a chat item's popup menu, closing the popup first. Row 0 opens the delete
 * dialog and records fileId. Row 1 renames a file or toggles playback between earpiece and
 * speaker. Row 2 sends or schedules a voice file in mode 0 and toggles playback otherwise. Row 3
 * toggles playback. The toggle switches the audio manager between in-call mode at full voice-call
 * volume and normal mode, flips the app's speaker flag and tells the user which output is now in
 * use.
 */
package com.alnerio.ispace;

import android.media.AudioManager;
import android.view.View;
import android.widget.AdapterView;

import com.alnerio.ispace.chat.ChatSaver;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class ChatMenuItemClickListener implements
		AdapterView.OnItemClickListener {
	/**
	 * Each value describes the chat item the menu was opened for; mode and action decide what row
	 * 2 does, and filePath decides what row 1 does.
	 */
	ChatMenuItemClickListener(
			final ChatActivity chatActivity,
			final ProgressDialog progressDialog,
			final int fileId, final int index,
			final int recordId, final String filePath,
			final int mode, final int action) {
		this.activity = chatActivity;
		this.popup = progressDialog;
		this.fileId = fileId;
		this.index = index;
		this.recordId = recordId;
		this.filePath = filePath;
		this.mode = mode;
		this.action = action;
	}

	@Override
	public final void onItemClick(final AdapterView adapterView,
			final View view, final int n,
			final long n2) {
		this.popup.dismiss();
		switch (n) {
		case 0:
			this.activity.showDeleteItemDialog(
					this.fileId,
					this.activity.getString(R.string.rename),
					this.index, this.recordId);
			// The activity's fileId changes only after showDeleteItemDialog returns.
			this.activity.fileId = this.fileId;
			return;
		case 1:
			// A non-empty path opens the rename dialog with false, keeping the original file. An
			// empty path turns the row into the playback toggle.
			if (!"".equalsIgnoreCase(this.filePath)) {
				this.activity.showRenameDialog(
						this.filePath, false);
			} else {
				// Speaker is on, so switch to the earpiece. Mode 2 is MODE_IN_CALL, stream 0 is
				// STREAM_VOICE_CALL and is set to its maximum, and flag 4 is FLAG_PLAY_SOUND.
				if (this.activity.iSpaceApp.isSpeakerOn()) {
					if (this.activity.audioManager != null) {
						final int streamMaxVolume = this.activity.audioManager
								.getStreamMaxVolume(0);
						this.activity.audioManager
								.setMode(2);
						this.activity.audioManager
								.setStreamVolume(0,
										streamMaxVolume, 4);
					} else {
						// "audio" is the AUDIO_SERVICE name; the manager is cached on the
						// activity, so later toggles take the non-null branch.
						this.activity.audioManager = (AudioManager) this.activity
								.getSystemService("audio");
						final int streamMaxVolume2 = this.activity.audioManager
								.getStreamMaxVolume(0);
						this.activity.audioManager
								.setMode(2);
						this.activity.audioManager
								.setStreamVolume(0,
										streamMaxVolume2, 4);
					}
					this.activity.iSpaceApp
							.setSpeakerOn(false);
					UiMessages
							.showToast(
									this.activity,
									this.activity
											.getResources()
											.getString(
													R.string.play_voice_by_receiver));
					return;
				}
				// Speaker was off: MODE_NORMAL (0) is restored and the flag is set to true.
				if (this.activity.audioManager != null) {
					this.activity.audioManager.setMode(0);
				} else {
					this.activity.audioManager = (AudioManager) this.activity
							.getSystemService("audio");
					this.activity.audioManager.setMode(0);
				}
				this.activity.iSpaceApp.setSpeakerOn(true);
				UiMessages.showToast(
						this.activity,
						this.activity
								.getResources()
								.getString(
										R.string.play_voice_by_speaker));
				return;
			}
			// Reached only after the rename dialog has been opened; the switch then ends with
			// nothing more to do.
			break;
		case 2:
			// In mode 0, action 0 sends the file now and action 1 opens the time popup for a
			// scheduled send; any other action does nothing.
			if (this.mode == 0) {
				if (this.action == 0) {
					// Devices reporting 0 or less as online are refused with a message before any
					// activity state changes.
					if (ChatActivity.currentDevice
							.getDevOnline() <= 0) {
						UiMessages
								.showToast(
										this.activity,
										this.activity
												.getResources()
												.getString(
														R.string.ispace_is_on_a_flight_skill_play_is_turned_off));
						return;
					}
					this.activity.localVoicePath = this.filePath;
					// Stored ids are one above the menu's recordId, so 3 becomes row 4.
					this.activity.chatRecordId = this.recordId + 1;
					// The current time is formatted in GMT+8 and converted by toEpochSeconds;
					// parseInt throws NumberFormatException if that result is not a plain int.
					final SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd_HH:mm:ss");
					sdf.setTimeZone(TimeZone
							.getTimeZone("GMT+8"));
					final String epochSeconds = ChatActivity
							.toEpochSeconds(sdf.format(new Date(System
									.currentTimeMillis())));
					this.activity.recordTimestamp = Integer
							.parseInt(epochSeconds);
					final StringBuilder selectorBuilder = new StringBuilder();
					selectorBuilder.append("fromstr='")
							.append(this.activity.fromAddress)
							.append("' and tostr='")
							.append(this.activity.toAddress)
							.append("'");
					final String query = selectorBuilder
							.toString();
					final StringBuilder compositeSelector = new StringBuilder();
					compositeSelector
							.append("fromstr='")
							.append(this.activity.fromAddress)
							.append("' and tostr='")
							.append(this.activity.toAddress)
							.append("' and _id=")
							.append(this.activity.chatRecordId);
					final String selection = compositeSelector
							.toString();
					// Saves with the activity's current fileId and voiceUrl rather than this
					// menu's fileId, and with 2 as the last argument. This happens before the
					// upload starts.
					ChatSaver.saveDetails(
							this.activity,
							this.activity.chatRecordId,
							this.activity.recordTimestamp,
							this.activity.fileId,
							this.activity.voiceUrl, 2);
					StringBuilder logBuilder = new StringBuilder();
					logBuilder.append("chatdb_id=")
							.append(this.activity.chatRecordId)
							.append(",timestamp=")
							.append(this.activity.recordTimestamp)
							.append(",fileid=")
							.append(this.activity.fileId)
							.append(",url=")
							.append(this.activity.voiceUrl);
					logBuilder.toString();
					this.activity
							.uploadVoiceFile(this.filePath);
					return;
				}
				if (this.action == 1) {
					this.activity.localVoicePath = this.filePath;
					this.activity.chatRecordId = this.recordId + 1;
					// initTimePopup runs before the isShowing check so that timePopup is ready. A
					// tap while the popup is showing closes it. Gravity 80 is BOTTOM, placing the
					// popup at the foot of the option layout.
					this.activity.initTimePopup();
					if (this.activity.timePopup
							.isShowing()) {
						this.activity.timePopup
								.dismiss();
						return;
					}
					this.activity.timePopup
							.showAtLocation((View) this.activity
									.findViewById(R.id.message_option_layout),
									80, 0, 0);
					return;
				} else {
					return;
				}
			} else if (this.activity.iSpaceApp.isSpeakerOn()) {
				if (this.activity.audioManager != null) {
					final int streamMaxVolume3 = this.activity.audioManager
							.getStreamMaxVolume(0);
					this.activity.audioManager
							.setMode(2);
					this.activity.audioManager
							.setStreamVolume(0,
									streamMaxVolume3, 4);
				} else {
					this.activity.audioManager = (AudioManager) this.activity
							.getSystemService("audio");
					final int streamMaxVolume4 = this.activity.audioManager
							.getStreamMaxVolume(0);
					this.activity.audioManager
							.setMode(2);
					this.activity.audioManager
							.setStreamVolume(0,
									streamMaxVolume4, 4);
				}
				this.activity.iSpaceApp.setSpeakerOn(false);
				UiMessages
						.showToast(
								this.activity,
								this.activity
										.getResources()
										.getString(
												R.string.play_voice_by_receiver));
				return;
			} else {
				if (this.activity.audioManager != null) {
					this.activity.audioManager.setMode(0);
				} else {
					this.activity.audioManager = (AudioManager) this.activity
							.getSystemService("audio");
					this.activity.audioManager.setMode(0);
				}
				this.activity.iSpaceApp.setSpeakerOn(true);
				UiMessages.showToast(
						this.activity,
						this.activity
								.getResources()
								.getString(
										R.string.play_voice_by_speaker));
				return;
			}
		// Row 3 toggles playback whatever the mode, using the same earpiece and speaker steps as
		// above.
		case 3:
			if (this.activity.iSpaceApp.isSpeakerOn()) {
				if (this.activity.audioManager != null) {
					final int streamMaxVolume5 = this.activity.audioManager
							.getStreamMaxVolume(0);
					this.activity.audioManager
							.setMode(2);
					this.activity.audioManager
							.setStreamVolume(0,
									streamMaxVolume5, 4);
				} else {
					this.activity.audioManager = (AudioManager) this.activity
							.getSystemService("audio");
					final int streamMaxVolume6 = this.activity.audioManager
							.getStreamMaxVolume(0);
					this.activity.audioManager
							.setMode(2);
					this.activity.audioManager
							.setStreamVolume(0,
									streamMaxVolume6, 4);
				}
				this.activity.iSpaceApp.setSpeakerOn(false);
				UiMessages
						.showToast(
								this.activity,
								this.activity
										.getResources()
										.getString(
												R.string.play_voice_by_receiver));
				return;
			}
			if (this.activity.audioManager != null) {
				this.activity.audioManager.setMode(0);
			} else {
				this.activity.audioManager = (AudioManager) this.activity
						.getSystemService("audio");
				this.activity.audioManager.setMode(0);
			}
			this.activity.iSpaceApp.setSpeakerOn(true);
			UiMessages.showToast(
					this.activity,
					this.activity
							.getResources()
							.getString(
									R.string.play_voice_by_speaker));
			return;
		// Positions beyond 3 do nothing; the popup has already been closed.
		default:
			return;
		}
	}

	/**
	 * Closed at the start of every click, before the row is handled.
	 */
	private final ProgressDialog popup;
	private final int fileId;
	private final int index;
	private final int recordId;
	private final String filePath;
	private final int mode;
	private final int action;
	final ChatActivity activity;
}
