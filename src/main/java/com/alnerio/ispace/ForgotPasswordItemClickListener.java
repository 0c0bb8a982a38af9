/*
 * Turns a tap on a recovery-method row into a start of the auth code screen, passing the account's
 * user id and name along with either its bound phone number or its bound email. If nothing is
 * bound for the chosen method, a toast says so and nothing is launched.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alnerio.ispace.util.UiMessages;

final class ForgotPasswordItemClickListener implements AdapterView.OnItemClickListener {
	final ForgotPasswordActivity owner;
	ForgotPasswordItemClickListener(ForgotPasswordActivity owner2) {
		owner = owner2;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long arg3) {
		
		// Position 0 recovers by email and 1 by phone (the row order of ForgotPasswordActivity).
		// Other positions do nothing.
		switch(position) {
		case 1:
			// Null and empty phone numbers are treated the same and both block phone recovery.
			if(owner.phoneNo == null || owner.phoneNo.isEmpty()) {
				UiMessages.showToast(owner, "当前账号没有绑定手机，无法通过手机找回密码");
			}
			else {
				final Intent intent = new Intent();
				intent.setClass(owner, GetAuthCodeActivity.class);
				// getpwd_way is 0 for phone and 1 for email. Both paths use request code 0.
				intent.putExtra("getpwd_way", 0);
				intent.putExtra("phone_no", owner.phoneNo);
				intent.putExtra("user_id", owner.userId);
				intent.putExtra("user_name", owner.name);
				// The result comes back to the owning activity's onActivityResult.
				owner.startActivityForResult(intent, 0);
			}
			break;
		case 0:
			// The same check for email; only the extra key and its value differ from the phone
			// path.
			if(owner.email == null || owner.email.isEmpty()) {
				UiMessages.showToast(owner, "当前账号没有绑定邮箱，无法通过邮箱找回密码");
			}
			else {
				final Intent intent = new Intent();
				intent.setClass(owner, GetAuthCodeActivity.class);
				intent.putExtra("getpwd_way", 1);
				intent.putExtra("email", owner.email);
				intent.putExtra("user_id", owner.userId);
				intent.putExtra("user_name", owner.name);
				owner.startActivityForResult(intent, 0);
			}
			break;
		}
	}
	
}
