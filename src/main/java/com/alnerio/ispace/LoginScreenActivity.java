/*
 * Sends a login request built from the typed account, the password as an MD5 hex digest, and the
 * device ID, then waits for the reply on the receiver set in onCreate. onReciverMessage shows each
 * incoming message and passes it to handleLoginResponse. When the reply's error code is 0,
 * handleLoginResponse stores or clears the remembered password, saves the account with the user ID
 * and code from the reply, and opens the main screen. onCreate refills both fields from saved
 * data, so the remember box starts checked exactly when a non-empty password was stored.
 */
package com.alnerio.ispace;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with account and password (2049). A remembered password is kept under
 * iSpace.passwordKey in the account prefs.
 */
public class LoginScreenActivity extends iSpaceBaseActivity implements View.OnClickListener,IBaseActiviy,iSpaceNetReciverBehavior{

	private iSpace app;
	EditText accountEdit;
	EditText passwordEdit;
	CheckBox rememberCheckBox;

	String account;
	/**
	 * Captured when the login button is pressed; handleLoginResponse saves these values, not
	 * whatever the fields hold when the reply arrives.
	 */
	String password;

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.login_button) {
			account = accountEdit.getText().toString();
			password = passwordEdit.getText().toString();
			// The checks run in order, so an empty account is reported before an empty password,
			// and no request is sent while either is empty.
			if (account.isEmpty()) {
				UiMessages.showToast(this, getString(R.string.account_empty));
			}
			else if (password.isEmpty()) {
				UiMessages.showToast(this, getString(R.string.password_empty));
			}
			else {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String imei = telephonyManager.getDeviceId();
				if (imei == null) {
					// getDeviceId can return null, and an empty string is sent in its place.
					imei = "";
				}
				sendCustomMessage(RequestBuilder.login(account, CodecUtil.md5Hex(password), imei));
			}
		}
		else if(v.getId() == R.id.login_register_link) {
			startActivity(new Intent(this, RegisterActivity.class));
		}
		else if(v.getId() == R.id.login_forgot_link) {
			Intent intent = new Intent(this, ForgotPasswordActivity.class);
			intent.putExtra("account", accountEdit.getText().toString());
			startActivity(intent);
		}
	}

	private boolean handleLoginResponse(String msg) {
		boolean isLoginResponse = false;
		// Only a message that passes this check and carries the ID below counts as the login
		// reply; anything else leaves the method returning false.
		if(!isNotRuledAck(msg))
		{
			iSpaceMessageHead msgHead = DeviceJsonParser.parseMessageHead(msg);
			if(msgHead.getMessageID() == -2147481599)
			{
				isLoginResponse = true;
				int errCode = DeviceJsonParser.parseAck(msg).getMessageErrorCode();
				switch(errCode)
				{
					case 0:
						String code = "";
						try {
							// If the body has no code, the empty default is saved and the login
							// still completes.
							code = new JSONObject(msg).getJSONObject("message_body").getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						SharedPreferences.Editor editor = getSharedPreferences(app.prefsName, MODE_PRIVATE).edit();
						// An unchecked box stores an empty string, which onCreate reads as no
						// saved password and so leaves the box unchecked.
						editor.putString(app.passwordKey, rememberCheckBox.isChecked() ? password : "");
						editor.commit();
						app.saveAccount(msgHead.getMessageUserId(), account, code);

						startActivity(new Intent(this, MainFragmentActivity.class));
						// Finishing removes the login screen from the back stack, so Back on the
						// main screen does not return here.
						finish();
						break;

					default:
						ErrorMessages.showErrorMessage(errCode, this);
						break;
				}
			}
		}
		return isLoginResponse;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		app = (iSpace) getApplication();

		accountEdit = (EditText) findViewById(R.id.login_account_input);
		passwordEdit = (EditText) findViewById(R.id.login_password_input);
		rememberCheckBox = (CheckBox) findViewById(R.id.login_remember_password);
		((Button) findViewById(R.id.login_button)).setOnClickListener(this);
		((TextView) findViewById(R.id.login_register_link)).setOnClickListener(this);
		((TextView) findViewById(R.id.login_forgot_link)).setOnClickListener(this);

		accountEdit.setText(app.getAccount());
		String savedPassword = getSharedPreferences(app.prefsName, MODE_PRIVATE).getString(app.passwordKey, "");
		passwordEdit.setText(savedPassword);
		rememberCheckBox.setChecked(!savedPassword.isEmpty());

		setCustomReciver(this);
	}

	@Override
	public void executeAction() {

	}

	@Override
	public void onReciverMessage(String message) {
		showResultDialog(message);

		this.handleLoginResponse(message);
	}
}
