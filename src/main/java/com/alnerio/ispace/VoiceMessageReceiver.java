/*
 * Refreshes an open ChatActivity when other components broadcast chat changes. It reads and
 * rewrites the activity's fields directly. Most actions clear the shared lists and reload the
 * newest 20 rows for the conversation from ChatActivity.loadMessages. The chatdb and send.message
 * actions also rebuild the adapter and scroll to the bottom, the "other.voiceitem" action only
 * redraws the current rows, and chatdb also sends the read request for the current device.
 */
package com.alnerio.ispace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.util.Log;

import com.alnerio.ispace.chat.ChatAdapter;
import com.alnerio.ispace.util.RequestBuilder;

class VoiceMessageReceiver extends BroadcastReceiver {

	/**
	 * The activity this receiver was registered by; its lists, adapter and addresses are read and
	 * replaced in place.
	 */
	final ChatActivity activity;

	public VoiceMessageReceiver(ChatActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds the same quoted fromstr/tostr filter as the activity, from the activity's current
	 * addresses.
	 */
	private String conversationWhere() {
		return "fromstr=" + DatabaseUtils.sqlEscapeString(String.valueOf(activity.fromAddress))
				+ " and tostr=" + DatabaseUtils.sqlEscapeString(String.valueOf(activity.toAddress));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.android.update.other.voiceitem".equals(intent.getAction())) {
			//收到更新的广播
			int pos=intent.getIntExtra("pos", 0);
			String t0="update other voiceitem="+pos;
			
			// Only redraws the existing rows; pos is read but no data is reloaded.
			activity.messageAdapter.notifyDataSetChanged();
			
		} else if("com.android.update.read.loadvoice".equals(intent.getAction())){
			int chatid=intent.getIntExtra("chatid",0);
			int pos=intent.getIntExtra("pos", 0);
			
			String t0="update chatid="+chatid+",pos="+pos;
			String where=conversationWhere();
			activity.messages.clear();
			activity.messageIds.clear();
			// These two actions reuse the existing adapter. They reload the rows into the same
			// lists and notify it without scrolling.
			activity.loadMessages(where,20);
			activity.messageAdapter.notifyDataSetChanged();
			
		}else if("com.android.update.path.loadvoice".equals(intent.getAction())){
			int chatid=intent.getIntExtra("chatid",0);
			int pos=intent.getIntExtra("pos", 0);
			
			String where=conversationWhere();
			activity.messages.clear();
			activity.messageIds.clear();
			activity.loadMessages(where,20);
			activity.messageAdapter.notifyDataSetChanged();
			
		}else if("com.alnerio.ispace.update.chatdb".equals(intent.getAction())){

			String where=conversationWhere();
			//刷新界面录音文件
			String tt = "_id=" + activity.queryLastId(where);
			activity.messages.clear();
			activity.messageIds.clear();
			
			activity.loadMessages(where,20);
			// A new adapter is built and the list scrolled to the newest row, so freshly stored
			// messages come into view.
			activity.messageAdapter = new ChatAdapter(activity, activity.messages,activity.messageIds, activity.iSpaceApp);
			activity.messageList.setAdapter(activity.messageAdapter);
			activity.messageAdapter.notifyDataSetChanged();
			activity.messageList.setSelection(activity.messageList.getCount() - 1);
							
			// 发送已读命令
			activity.sendCustomMessageBackground(RequestBuilder.readMsg(activity.iSpaceApp.loadAccountNumber(),
						ChatActivity.currentDevice.getDeviceID()));									
			
		} else if("com.alnerio.ispace.update.send.message".equals(intent.getAction())) {
			Log.e("mm","get");
			String where=conversationWhere();

			activity.messages.clear();
			activity.messageIds.clear();
			activity.loadMessages(where,20);
			activity.messageAdapter = new ChatAdapter(activity, activity.messages,activity.messageIds, activity.iSpaceApp);
			activity.messageList.setAdapter(activity.messageAdapter);
			activity.messageAdapter.notifyDataSetChanged();
			activity.messageList.setSelection(activity.messageList.getCount() - 1);

		}
	}	
	
}
