/*
 * Runs one countdown tick for the auth code screen each time a message with what equal to 1
 * arrives, updating the send button's label and restoring the button when time runs out.
 */
package com.alnerio.ispace;

import android.os.Handler;
import android.os.Message;

/**
 * 定时器事件处理器
 *
 */
final class CountdownHandler extends Handler {
	
	final GetAuthCodeActivity owner;
	
	CountdownHandler(GetAuthCodeActivity owner2) {
		owner = owner2;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.countdown -= 1;
			// The counter drops by one per tick and is shown as counter divided by 10 in whole
			// seconds, so 95 becomes 94, giving 9, shown as "09s".
			int totalSec = (int) (owner.countdown / 10);
			final String logMsg = "totalSec="+totalSec;
			if(totalSec > 0) {
				String strSec = new StringBuilder(String.valueOf(totalSec)).toString();
				if(totalSec <=9) {
					strSec = "0" + totalSec;
				}
				owner.sendCodeButton.setText(new StringBuilder(String.valueOf(strSec)).append("s").toString());
			}
			else {
				// Once the division gives 0 or less, the button gets its normal text back, becomes
				// clickable again and the activity stops the countdown.
				owner.sendCodeButton.setText(R.string.get_auth_code_button_text);
				owner.sendCodeButton.setClickable(true);
				owner.stopCountdown();
			}
			break;
		default:
			break;
		}

		super.handleMessage(msg);
	}
	
}
