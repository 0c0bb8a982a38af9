/*
 * Shows a push message as a narrowed dialog window whose layout depends on the int type extra: 101
 * shows the text and title extras with an OK button, and 201 shows a fixed share prompt with close
 * and action buttons. Each branch broadcasts a notification-cancel request carrying its own type
 * as the id. In onReciverMessage, a successful reply to one command shows a toast and closes the
 * window. sendShareRequest builds its request from the dev_sn and userId extras.
 */
package com.alnerio.ispace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgDialogActivity extends iSpaceBaseActivity implements
		iSpaceNetReciverBehavior {

	private iSpace app;

	// Sends the share request for the device and user passed in the intent
	static void sendShareRequest(PushMsgDialogActivity activity) {
		// A missing userId reads as 0 and a missing dev_sn as null; both go to
		// RequestBuilder.unbindDevice with 1 as the middle argument.
		int userId = activity.getIntent().getIntExtra("userId", 0);
		activity.sendCustomMessage(RequestBuilder.unbindDevice(
				activity.getIntent().getStringExtra("dev_sn"), 1, userId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which each branch below calls,
		// or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		app = (iSpace) getApplication();
		setCustomReciver(this);
		final int type = this.getIntent().getIntExtra("type", 0);
		// The type extra defaults to 0, and any value other than 101 or 201 sets no content view,
		// leaving the window empty.
		if (type == 101) {
			setContentView(R.layout.activity_home_msg);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The width is the display width less the pixel value that dipToPx gives for 20; the
			// other window attributes are kept because the existing object is edited and set back.
			lp.width = display.getWidth() - DensityUtil.dipToPx(this, 20.0F);
			getWindow().setAttributes(lp);
			((TextView) findViewById(R.id.alipay_succ_t1)).setText(this
					.getIntent().getStringExtra("text"));
			((TextView) findViewById(R.id.textView_datetime_header))
					.setText(this.getIntent().getStringExtra("title"));
			Button ok = (Button) findViewById(R.id.alipay_btn_ok);
			ok.setOnClickListener(new PushMsgFinishListener(PushMsgDialogActivity.this));
			Intent broadIntent = new Intent();
			broadIntent.setAction("com.alnerio.ispace.NOTIFICATION_CANCEL");
			// The id matches the type branch: 101 here and 201 in the branch below.
			broadIntent.putExtra("noti_id", 101);
			sendBroadcast(broadIntent);
		} else if (type == 201) {
			setContentView(R.layout.activity_home_msg_share);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = display.getWidth() - DensityUtil.dipToPx(this, 20.0F);
			getWindow().setAttributes(lp);
			((TextView) findViewById(R.id.alipay_succ_t1))
					.setText(R.string.dialog_msg_share_title);
			Intent broadIntent = new Intent();
			broadIntent.setAction("com.alnerio.ispace.NOTIFICATION_CANCEL");
			broadIntent.putExtra("noti_id", 201);
			sendBroadcast(broadIntent);
			((TextView) findViewById(R.id.textView_datetime_header))
					.setText(R.string.dialog_title);
			Button www = (Button) findViewById(R.id.alipay_btn_www);
			Button close = (Button) findViewById(R.id.alipay_btn_close);
			close.setOnClickListener(new PushMsgCloseListener(
					PushMsgDialogActivity.this));
			www.setOnClickListener(new PushMsgActionListener(
					PushMsgDialogActivity.this));
		}
	}

	@Override
	public void onReciverMessage(String newAckMessage) {
		showResultDialog(newAckMessage);
		if (isNotRuledAck(newAckMessage)) {

		} else {
			JSONObject ackJson = null;
			int errorCode = 0;
			// Reads message_head.command and message_body.error directly; a missing key or
			// malformed text throws JSONException, which is printed and the reply ignored.
			try {
				ackJson = new JSONObject(newAckMessage);
				JSONObject message_head = ackJson
						.getJSONObject("message_head");
				JSONObject message_body = ackJson
						.getJSONObject("message_body");
				errorCode = message_body
						.getInt("error");
				int msgId = message_head
						.getInt("command");
				// Only this command is handled; other commands match no case and are ignored.
				switch (msgId) {
				case -2147481587:
					switch (errorCode) {
					case 0:
						UiMessages.showToastResId(PushMsgDialogActivity.this, R.string.recommend_succ);
						// Success ends the dialog, while other error codes keep it open and go to
						// ErrorMessages.showErrorMessage.
						PushMsgDialogActivity.this.finish();
						break;
					default:
						ErrorMessages.showErrorMessage(errorCode,PushMsgDialogActivity.this);
						break;
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
