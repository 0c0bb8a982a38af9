/*
 * Lets a user set a new password after an auth code step. The reset button checks the two entries,
 * then sends a RequestBuilder request carrying the user id, the 'account' and 'auth_code' extras
 * and the password's MD5 hex. The reply comes back through onReciverMessage to
 * handleResetResponse. On success it stores the returned code with the id and name read in
 * onCreate, then opens the main screen. It also finishes any registered ForgotPasswordActivity and
 * GetAuthCodeActivity, sets result 1 and finishes itself.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends iSpaceBaseActivity implements View.OnClickListener,IBaseActiviy,iSpaceNetReciverBehavior{
	
	private TextView newPasswordEdit;
	private TextView confirmPasswordEdit;
	
	private int userId;
	private String userCode;
	private String userName;
	
	private iSpace app;
	
	@Override
	public void onClick(View v) {
		// The extras are read on every click; userId comes from onCreate and is 0 when 'user_id'
		// was absent.
		if(v.getId()==(R.id.btn_reset)) {		
				String password = newPasswordEdit.getText().toString();
				String confirmedPassword = confirmPasswordEdit.getText().toString();
				String newAcc = getIntent().getStringExtra("account");
				String newAuthCode = getIntent().getStringExtra("auth_code");
				
				// When isValidPassword returns false nothing more happens; the match check and its
				// toast run only for a valid password.
				if(FormValidator.isValidPassword(password, this))
				{
					if(password.equals(confirmedPassword)){
						getApplication();
						// Hashing confirmedPassword equals hashing password, since the two were
						// just found equal.
						String encrypted_newPassword = CodecUtil.md5Hex(confirmedPassword);
						
						String json=RequestBuilder.checkAuthCodeWithPassword(userId,newAcc,encrypted_newPassword,newAuthCode); 
						
						sendCustomMessage(json);
					}
					else{	
						UiMessages.showToast(this, getResources().getString(R.string.password_not_match));
					}
				}							
		}
	}

	/**
	 * Returns true for any message that passes isNotRuledAck and carries the reset reply id,
	 * whether or not its error code is 0.
	 */
	private boolean handleResetResponse(String msg) {
		boolean isResetRspMsg = false;
		if(!isNotRuledAck(msg))
		{
			iSpaceMessageHead msgHead = DeviceJsonParser.parseMessageHead(msg);
			int msgType = msgHead.getMessageID();

			if(msgType==-2147481586)
			{
				isResetRspMsg = true;
	
				int errCode=DeviceJsonParser.parseAck(msg).getMessageErrorCode();
				switch(errCode)
				{
					case 0:
						// Saving and navigation all sit inside the try, so a body without a 'code'
						// field prints a stack trace and leaves the screen open with nothing
						// saved.
						try{
							JSONObject jsonObject = new JSONObject(msg);
							JSONObject body = jsonObject.getJSONObject("message_body");
							
							userCode = body.getString("code");	
							
							app.saveAccount(userId, userName, userCode);
							
							Intent intent1 = new Intent();
							intent1.setClass(ResetPasswordActivity.this, MainFragmentActivity.class);
							ResetPasswordActivity.this.startActivity(intent1);
							
							// Screens are looked up by full class name in the application's
							// registry; a lookup yields null when that screen is not registered,
							// and then nothing is finished.
							IBaseActiviy f = app.findActivity("com.alnerio.ispace.ForgotPasswordActivity");
							if(f != null && f instanceof Activity) {
								((Activity)f).finish();
							}
							
							f = app.findActivity("com.alnerio.ispace.GetAuthCodeActivity");
							if(f != null && f instanceof Activity) {
								((Activity)f).finish();
							}
							
							// Result code 1 is set before finish so a caller waiting for a result
							// receives it.
							ResetPasswordActivity.this.setResult(1);
							ResetPasswordActivity.this.finish();
						}catch(JSONException e){
							e.printStackTrace();
						}
						break;

					default:
						ErrorMessages.showErrorMessage(errCode,this);
						break;	
				}
			}
		}

		return isResetRspMsg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		
		TextView title = (TextView)findViewById(R.id.titleName);
		title.setText(R.string.title_reset_password);
		
		//back button function
		ImageView back = (ImageView)findViewById(R.id.action_finish);
		back.setOnClickListener(new ResetPasswordFinishListener(this));
		
		
		((Button)findViewById(R.id.btn_reset)).setOnClickListener(this);
		
		newPasswordEdit=(EditText)findViewById(R.id.edittext_password);
		confirmPasswordEdit=(EditText)findViewById(R.id.edittext_comfirm_password);
		
		app=(iSpace) this.getApplication();	
		app.registerActivity((IBaseActiviy) this);
		
		setCustomReciver(this);
			
		// Read once here; userCode is replaced by the reply's code on success.
		userId = getIntent().getIntExtra("user_id", 0);
		userCode = getIntent().getStringExtra("user_code");
		userName = getIntent().getStringExtra("user_name");
		
	}

	protected void onDestroy() {
		app.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	public void executeAction() {
		
	}

	@Override
	public void onReciverMessage(String message) {
		showResultDialog(message);
		
		this.handleResetResponse(message);
	}
}
