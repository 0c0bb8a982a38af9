/*
 * Registers a new account. A click on the register button copies the form into fields and checks
 * them in a fixed order, showing one toast for the first failure. If all checks pass, it sends a
 * Gson-built JSON request through sendCustomMessage. Replies arrive later in onReciverMessage,
 * which hands them to handleRegisterResponse; that method reads the userName field still holding
 * the value captured at the last click. On success the account is saved on the application object
 * and the success screen opens.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessage;
import com.alnerio.ispace.base.iSpaceMessageBody;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.FormValidator;
import com.alnerio.ispace.util.UiMessages;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends iSpaceBaseActivity implements View.OnClickListener,IBaseActiviy,iSpaceNetReciverBehavior{
	
	private iSpace app;
	EditText userNameEdit;
	EditText passwordEdit;
	EditText confirmPasswordEdit;
	EditText emailEdit;
	Button registerButton;
	
	/**
	 * Snapshots of the form taken on each register click; handleRegisterResponse reads userName
	 * from here, so it reflects the last click, not what the box holds now.
	 */
	String userName;
	String password;
	String confirmPassword;
	String email;
	boolean agreed = false;
	CheckBox agreementCheckBox;

	@Override
	public void onClick(View v) {
		//func:register
		if(v.getId() == (R.id.button_register)) {
			
			userName=userNameEdit.getText().toString();
			password=passwordEdit.getText().toString();
			confirmPassword=confirmPasswordEdit.getText().toString();
			email=emailEdit.getText().toString();
			agreed = agreementCheckBox.isChecked();
			
			// Stays 0 only when every check in the chain passes; the nonzero codes are not in
			// check order (agreement sets 8 before the numeric check sets 7) and are only compared
			// against 0 below.
			int checkType = 0;
			
			// An else-if chain, so only the first failing rule shows a toast; an empty password
			// with a 3-letter name reports the password, since that check comes first.
			if (userName.isEmpty()) {
				UiMessages.showToast(this,
						getString(R.string.prompt_regist_name_null));
				checkType = 1;
			} 
			else if (password.isEmpty()) {
				UiMessages.showToast(this,
						getString(R.string.prompt_regist_password_null));
				checkType = 2;
			} 
			else if (!password.equals(confirmPassword)) {
				UiMessages.showToast(this,
						getString(R.string.prompt_regist_password_not_match));
				checkType = 3;
			} 
			else if (email.isEmpty()) {
				UiMessages.showToast(this,
						getString(R.string.prompt_regist_email_null));
				
				checkType = 4;
				
			} 
			else if (userName.length()<4) {
				UiMessages.showToast(this,
						getString(R.string.prompt_user_name_length));
				checkType = 5;
			}
			else if (!agreed) {
				UiMessages.showToast(this,
						getString(R.string.prompt_register_agreement));
				checkType = 8;
			}
			else if (FormValidator.isNumeric(userName)) {
				UiMessages.showToast(this,
						getString(R.string.prompt_user_name_valdity));
				checkType = 7;
			} 
			else if(!FormValidator.isValidEmail(email)) {
				UiMessages.showToast(this, getString(R.string.prompt_invalid_email));
				checkType = 6;
			} 

			// Because of &&, isValidPassword runs only after every earlier check passed; when it
			// returns false nothing is sent.
			if (checkType == 0 && FormValidator.isValidPassword(password, this)) {
				
				// the user name must not start with a digit and must not contain special characters
				boolean isValiddUser_name = true;
				String user_name = userName;
				// First rule: the name must be non-empty with a first char that is not a digit, so
				// '4abc' fails here and the second pattern is never tried.
				String regStr="^[^0-9].*";
				Pattern p = Pattern.compile(regStr);
				Matcher m = p.matcher(user_name);
				if(m.matches()){
					// Second rule: every char must lie outside ! @ # $ % & space ' , ; =, so 'ab
					// cd' or 'a=b' fails.
					regStr="[^!@#$%& ',;=]+"; 
				    p = Pattern.compile(regStr);  
				    m = p.matcher(user_name);  
					if(!m.matches()){
						isValiddUser_name = false;
					}
				}else{
					isValiddUser_name = false;
				}					
				if(! isValiddUser_name){
					UiMessages.showToast(this, getResources().getString(R.string.username_invalid));	
				}		
				
				if (isValiddUser_name) {
					// The password travels as an MD5 hex digest and the name Base64-encoded, while
					// the email goes as typed.
					String encryptedPsw = CodecUtil.md5Hex(password);
					String base64Username = CodecUtil.base64Encode(userName);
					String eml = email;
					iSpaceMessage message = new iSpaceMessage();
					iSpaceMessageBody.RegisterMessage registerBody = new iSpaceMessageBody.RegisterMessage();
					registerBody.setName(base64Username);
					registerBody.setPassword(encryptedPsw);
					registerBody.setEmail(eml);
					// The request is sent with id 2048; handleRegisterResponse picks the reply out
					// by its own id.
					message.setMessageID(2048);
					message.setMessageBody(registerBody);
					String json = new Gson().toJson(message);
					sendCustomMessage(json);
				}
			}

		} 
	}

	/**
	 * Returns true for any message that passes isNotRuledAck and carries the matched reply id,
	 * whatever its error code; every other message yields false and is left alone.
	 */
	private boolean handleRegisterResponse(String msg) {
		boolean isRegisterResponse = false;
		
		if(!isNotRuledAck(msg))
		{
			iSpaceMessageHead msgHead = DeviceJsonParser.parseMessageHead(msg);
			int msgType = msgHead.getMessageID();

			//decode register message 
			if(msgType==-2147481600)
			{
				isRegisterResponse = true;
	
				int errCode=DeviceJsonParser.parseAck(msg).getMessageErrorCode();
				switch(errCode)
				{
					case 0:
						// If the body or its code field cannot be parsed, the stack trace is
						// printed and the account is still saved with this empty code.
						String ric = "";
						try{
							JSONObject jsonObject = new JSONObject(msg);
							JSONObject body = jsonObject.getJSONObject("message_body");

							ric = body.getString("code");
						}catch(JSONException e){
							e.printStackTrace();
						}
						// Saves the user id from the reply head with the name captured at the last
						// click, then resets statics before the success screen opens.
						app.saveAccount(msgHead.getMessageUserId(), userName, ric);
						iSpace.resetStatics();
												
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this, RegisterSuccussActivity.class);
						// RegisterSuccussActivity reads this 'name' extra for its thanks message.
						intent.putExtra("name", userName);
						startActivity(intent);
						finish();
						break;

					default:
						// Any nonzero code goes to ErrorMessages and the screen stays open for
						// another try.
						ErrorMessages.showErrorMessage(errCode,this);
						break;	
				}
			}
		}

		return isRegisterResponse;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_main);
		
		registerButton=(Button)findViewById(R.id.button_register);
		agreementCheckBox=(CheckBox)findViewById(R.id.checkbox_agreement);
		
		userNameEdit=(EditText)findViewById(R.id.edittext_user_name);
		passwordEdit=(EditText)findViewById(R.id.edittext_password);
		confirmPasswordEdit=(EditText)findViewById(R.id.edittext_comfirm_password);
		emailEdit=(EditText)findViewById(R.id.edittext_email);
		
		registerButton.setOnClickListener(this);
		
		// Registering with the application object must be undone in onDestroy.
		app =(iSpace) this.getApplication(); 
		app.registerActivity((IBaseActiviy) this);
		
		//set title
		TextView title = (TextView)findViewById(R.id.titleName);
		title.setText(R.string.title_activity_register);
		//back button function
		ImageView back = (ImageView)findViewById(R.id.action_finish);
		back.setOnClickListener(new RegisterFinishListener(this));
		
		// Routes incoming network messages to onReciverMessage.
		setCustomReciver(this);
		
		//set the text in check box
		agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence c = agreementCheckBox.getText();
		// A label that is not Spannable is left unchanged.
		if(c instanceof Spannable){
			Spannable sp = (Spannable)c;
			URLSpan[] urls = sp.getSpans(0, c.length(), URLSpan.class);
			// The copy keeps the characters while clearSpans drops every span; each original
			// URLSpan range then gets a TermsClickableSpan built from that span instead.
			SpannableStringBuilder style = new SpannableStringBuilder(c);
			style.clearSpans();
			for(URLSpan url : urls){
				TermsClickableSpan myURLSpan = new TermsClickableSpan(this, url, (Spannable)c, style);
				
				style.setSpan(myURLSpan, ((Spannable)c).getSpanStart(url),   
	                    ((Spannable)c).getSpanEnd(url),   
	                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);    
			}
			agreementCheckBox.setText(style);
		}
		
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
		// showResultDialog sees every message first; the boolean from handleRegisterResponse is
		// not used.
		showResultDialog(message);
		
		this.handleRegisterResponse(message);
	}
}
