/*
 * Changes the account password: the submit handler checks that all three fields are filled, that
 * the new password matches its confirmation and that FormValidator accepts it. It then sends an
 * account-info request carrying the old password and an MD5 hash of the new one. onReciverMessage
 * waits for the matching ack, and on success it shows a toast and finishes.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceAccountDetail;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;

public class PasswordModifyActivity extends iSpaceBaseActivity implements
		View.OnClickListener,IBaseActiviy,iSpaceNetReciverBehavior {
	
	private ImageView backButton;
	private TextView titleView;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Button submitButton;
	iSpace app;
	
	@Override
	public void executeAction() {
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.password_submit_button:
			String oldPassword = oldPasswordInput.getText().toString();
			String newPassword = newPasswordInput.getText().toString();
			String confirmText = confirmPasswordInput.getText().toString();
			if(oldPassword.length() == 0 || newPassword.length() == 0 ||confirmText.length() == 0){
				DialogBuilder dialogBuilder = new DialogBuilder(PasswordModifyActivity.this);
				dialogBuilder.setMessage(getResources().getString(R.string.password_creat_fields_required_message));
				dialogBuilder.create().show();
				return;
			}			
			if(!newPassword.equals(confirmText)){
				DialogBuilder dialogBuilder = new DialogBuilder(PasswordModifyActivity.this);
				dialogBuilder.setMessage(getResources().getString(R.string.password_creat_kongruence_message));
				dialogBuilder.create().show();
				return;
			}
			boolean pwdok = FormValidator.isValidPassword(
					newPassword, PasswordModifyActivity.this);
			if(pwdok){
				// The result intent carries the plain old and new passwords and is set before the
				// request is sent, so the caller receives it whenever the activity finishes, even
				// if the change fails.
				Intent intent = new Intent();
				intent.putExtra("newpassword", newPassword);
				intent.putExtra("oldpassword", oldPassword);
				this.setResult(RESULT_OK,intent);
				iSpaceAccountDetail info = new iSpaceAccountDetail();
				// Only the new password is hashed here; the old one is passed to setAccountInfo as
				// typed.
				info.setNewPassword(CodecUtil.md5Hex(newPassword));
				sendCustomMessage(RequestBuilder.setAccountInfo(app.loadAccountNumber(), info, 0, oldPassword, true));
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_modify_page);
		app = (iSpace)getApplication();
		setCustomReciver(this);
		app.registerActivity(this);
		backButton = (ImageView) findViewById(R.id.bake_function_button);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.password_creat_change_password);
		backButton.setOnClickListener(new PasswordModifyFinishListener(this));
		oldPasswordInput = (EditText) findViewById(R.id.old_password_input);
		newPasswordInput = (EditText) findViewById(R.id.new_password_input);
		confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_input);
		submitButton = (Button) findViewById(R.id.password_submit_button);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		app.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	public void onReciverMessage(String responseMessage) {
		showResultDialog(responseMessage);
		// Replies rejected by isNotRuledAck, and every message ID except the account-change ack,
		// are ignored after the result dialog.
		if (isNotRuledAck(responseMessage)) {
			return;
		} else {
			iSpaceMessageHead head = DeviceJsonParser.parseMessageHead(responseMessage);
					int messageID = head.getMessageID();
					// account info (password) change ack
					if (messageID == -2147481591) {
							int errorCode = DeviceJsonParser.parseAck(responseMessage).getMessageErrorCode();
							switch (errorCode) {
							// Success closes the screen; any other code shows the mapped error and
							// keeps the form open for another try.
							case 0:
								UiMessages.showToast(PasswordModifyActivity.this, getString(R.string.setting_modify_password_success));
								finish();
								break;
							default:
								ErrorMessages.showErrorMessage(errorCode, PasswordModifyActivity.this);
								break;
							}
					}
		}
	}
}
