/*
 * Handles one push message in four steps, each chosen by its type. updateDataBase writes voice
 * messages to the chat store. updateUI turns known types into a broadcast. showNotifacation posts
 * a notification whose tap opens the screen from getUIIntent. isUIExist decides whether that
 * screen is already up, and updateUI uses it so an open chat is only refreshed rather than told of
 * a new message. Types not listed in updateUI send no broadcast.
 */
package com.alnerio.ispace.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alnerio.ispace.ChatActivity;
import com.alnerio.ispace.MainFragmentActivity;
import com.alnerio.ispace.PushMsgDialogActivity;
import com.alnerio.ispace.iSpace;
import com.alnerio.ispace.base.iSpaceDeviceInfo;
import com.alnerio.ispace.base.iSpaceOnReciverPushMsgListener;
import com.alnerio.ispace.base.iSpacePushMessageInfo;
import com.alnerio.ispace.chat.ChatContract;
import com.alnerio.ispace.chat.ChatStore;

/**
 * Stores, broadcasts and notifies one push message by its type. Type 0 is a voice message of
 * device arg2 (arg1 file id, arg3 seconds, arg4 url), type 1 a friend's answer (arg3 its result),
 * type 2 an unread reminder for device arg2.
 * The notification id is the type (15 uses 1), as the screens cancel them.
 */
final class PushMsgListener implements iSpaceOnReciverPushMsgListener {
	final Context context;
	final iSpace app;

	PushMsgListener(Context context) {
		this.context = context;
		// The cast assumes the application object is iSpace, since loadAccountNumber and
		// findDeviceById come from it.
		this.app = (iSpace) context.getApplicationContext();
	}

	@Override
	public final void updateDataBase(iSpacePushMessageInfo msg) {
		if (msg.type == 0) {
			// Only voice messages are stored. The duration is saved as text with a trailing double
			// quote, so arg3 5 becomes 5".
			ChatContract.insertMessage(ChatStore.getInstance(context), msg.arg1, 0, msg.arg2,
					String.valueOf(app.loadAccountNumber()), msg.date, msg.arg4, msg.arg3 + "\"",
					0, "", 0, -1, 0, 1);
		}
	}

	@Override
	public final void updateUI(iSpacePushMessageInfo msg) {
		Intent intent = new Intent();
		switch (msg.type) {
		case 0:
			// When the chat with this device is open, only a refresh of the chat data is
			// broadcast.
			if (isUIExist(msg)) {
				intent.setAction("com.alnerio.ispace.update.chatdb");
				break;
			}
			// A voice message from a device the app doesn't know is dropped without any broadcast.
			if (app.findDeviceById(msg.arg2) == null)
				return;
			intent.setAction("com.alnerio.ispace.voice.message");
			intent.putExtra("dev_sn", msg.arg2);
			break;
		case 2:
			// An unread reminder is dropped when its chat is already open or its device is
			// unknown.
			if (isUIExist(msg) || app.findDeviceById(msg.arg2) == null)
				return;
			intent.setAction("com.alnerio.ispace.update.message.unread");
			intent.putExtra("arg2", msg.arg2);
			break;
		case 1:
			// A friend's answer: the result (0 removed, 1 added) is the action the main screen reads.
			intent.setAction("com.alnerio.ispace.userchanged");
			intent.putExtra("action", msg.arg3);
			break;
		case 4:
			intent.setAction("com.alnerio.ispace.bind.result");
			intent.putExtra("arg1", msg.arg1);
			intent.putExtra("arg2", msg.arg2);
			break;
		case 9:
			intent.setAction("com.alnerio.ispace.update.fmstate");
			intent.putExtra("state", msg.arg1);
			intent.putExtra("dev_sn", msg.arg2);
			intent.putExtra("chanle", msg.arg4);
			break;
		case 11:
			intent.setAction("com.alnerio.ispace.device.netinfo");
			intent.putExtra("error", msg.arg1);
			intent.putExtra("dev_sn", msg.arg2);
			intent.putExtra("wifi", msg.arg3);
			intent.putExtra("speed", msg.arg4);
			break;
		case 15:
			intent.setAction("com.alnerio.ispace.user.ask");
			intent.putExtra("account_json", msg.arg2);
			break;
		case 16:
			intent.setAction("com.alnerio.ispace.bind.changed");
			intent.putExtra("action", msg.arg1);
			intent.putExtra("dev_sn", msg.arg2);
			break;
		case 201:
			intent.setAction("com.alnerio.ispace.bind.needreplace");
			intent.putExtra("userId", msg.arg1);
			intent.putExtra("dev_sn", msg.arg2);
			break;
		// Any other type, such as 101, broadcasts nothing.
		default:
			return;
		}
		context.sendBroadcast(intent);
	}

	@Override
	public final void showNotifacation(iSpacePushMessageInfo msg) {
		// The type is the request code and FLAG_UPDATE_CURRENT is set, so a later message of the
		// same type reuses one pending intent with fresh extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, msg.type, getUIIntent(msg),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(msg.getMsgDescript())
				.setContentText(msg.getMsgSummary())
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifying under an id already shown replaces that notification, so each id keeps only
		// its latest message.
		manager.notify(msg.type == 15 ? 1 : msg.type, notification);
	}

	@Override
	public final Intent getUIIntent(iSpacePushMessageInfo msg) {
		Intent intent;
		if (msg.type == 0 || msg.type == 2) {
			intent = new Intent(context, ChatActivity.class);
			intent.putExtra("arg2", msg.arg2);
			intent.putExtra("user_id", app.loadAccountNumber());
		} else if (msg.type == 101 || msg.type == 201) {
			intent = new Intent(context, PushMsgDialogActivity.class);
			intent.putExtra("type", msg.type);
			intent.putExtra("title", msg.arg4);
			intent.putExtra("text", msg.argx);
			intent.putExtra("userId", msg.arg1);
			intent.putExtra("dev_sn", msg.arg2);
		} else {
			intent = new Intent(context, MainFragmentActivity.class);
			intent.putExtra("type", msg.type);
			// CLEAR_TOP with SINGLE_TOP brings an existing main screen forward with the new intent
			// instead of stacking another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		// NEW_TASK lets the intent start from this listener's context, which need not be an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * True when the screen that shows the message is already open: the chat with device arg2
	 * (types 0 and 2), or the main screen, which opens the replace dialog itself (type 201).
	 */
	@Override
	public final boolean isUIExist(iSpacePushMessageInfo msg) {
		if (msg.type == 0 || msg.type == 2) {
			// A chat counts as shown only if ChatActivity is registered and the app's pending
			// device id equals arg2. A null pending device gives false.
			iSpaceDeviceInfo device = app.getPendingDevice();
			return app.findActivity("com.alnerio.ispace.ChatActivity") != null && device != null
					&& msg.arg2.equals(device.getDeviceID());
		}
		if (msg.type == 201)
			return app.findActivity("com.alnerio.ispace.MainFragmentActivity") != null;
		// No other type is ever treated as already shown.
		return false;
	}
}
