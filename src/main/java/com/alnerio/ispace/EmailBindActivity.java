/*
 * Lets the user bind a new email to the account. onCreate copies the app's account detail into a
 * working object and wires the back, send-code and bind buttons to listeners that each receive
 * this activity. Server replies reach onReciverMessage once setCustomReciver(this) is called. It
 * shows the generic result dialog, then switches on the message ID and the ack error code. A
 * successful bind writes newEmail into originalDetail and opens a modal dialog that only its OK
 * button can close.
 */
package com.alnerio.ispace;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceAccountDetail;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.UiMessages;
import com.alnerio.ispace.widget.DialogBuilder;
import com.alnerio.ispace.widget.ProgressDialog;

public class EmailBindActivity extends iSpaceBaseActivity implements
		IBaseActiviy, iSpaceNetReciverBehavior {
	private Button sendCodeButton;
	private Button bindButton;
	EditText emailInput;
	EditText codeInput;
	iSpace app;
	String newEmail;
	iSpaceAccountDetail newDetail;
	iSpaceAccountDetail detail;
	private iSpaceAccountDetail originalDetail;
	private ImageView backButton;
	private TextView titleView;
	/**
	 * Blanks city, photo URL, email, phone, user name and new password, while sex, picture id, uid
	 * and birthday keep their values. It throws NullPointerException if base info or account info
	 * is null.
	 */
	static void clearAccountDetail(iSpaceAccountDetail detail)
	{
		detail.getBaseInfo().setCity("");
		detail.getBaseInfo().setPhotoUrl("");
		detail.getBaseInfo().getAccountInfo().setEmail("");
		detail.getBaseInfo().getAccountInfo().setPhone("");
		detail.getBaseInfo().getAccountInfo().setUserName("");
		detail.setNewPassword("");
	}
	/**
	 * Copies each field of d_original through the setters of detail's own nested objects, so
	 * detail must already have base info, account info and birthday. Those nested objects are
	 * written to, not replaced, so they stay distinct from d_original's.
	 */
	static void copyAccountDetail(iSpaceAccountDetail detail,iSpaceAccountDetail d_original)
	{
		detail.getBaseInfo().setSex(d_original.getBaseInfo().getSex());
		detail.getBaseInfo().setCity(d_original.getBaseInfo().getCity());
		detail.getBaseInfo().setPhotoUrl(d_original.getBaseInfo().getPhotoUrl());
		detail.getBaseInfo().setPicId(d_original.getBaseInfo().getPicId());		
		detail.getBaseInfo().getAccountInfo().setEmail(d_original.getBaseInfo().getAccountInfo().getEmail());
		detail.getBaseInfo().getAccountInfo().setPhone(d_original.getBaseInfo().getAccountInfo().getPhone());
		detail.getBaseInfo().getAccountInfo().setUid(d_original.getBaseInfo().getAccountInfo().getUid());
		detail.getBaseInfo().getAccountInfo().setUserName(d_original.getBaseInfo().getAccountInfo().getUserName());
		detail.setNewPassword(d_original.getNewPassword());
		detail.getBirthday().setYear(d_original.getBirthday().getYear());
		detail.getBirthday().setMonth(d_original.getBirthday().getMonth());
		detail.getBirthday().setDay(d_original.getBirthday().getDay());		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.email_bind);	
		
		backButton=(ImageView)findViewById(R.id.back_btn);
		titleView=(TextView)findViewById(R.id.title_text);
		titleView.setText(R.string.account_email);
		backButton.setOnClickListener(new EmailBindCloseListener(this));
		
		//初始化
		app=(iSpace)this.getApplication();
		// Paired with unregisterActivity in onDestroy; removing one without the other leaves the
		// registration unbalanced.
		app.registerActivity((IBaseActiviy) this);
		this.setCustomReciver(this);
		
		// originalDetail keeps the object returned by the app, detail is a separate field-by-field
		// copy, and newDetail starts empty.
		originalDetail= this.app.getAccountDetail();
		detail=new iSpaceAccountDetail();
		newDetail=new iSpaceAccountDetail();
		copyAccountDetail(detail,originalDetail);
		
		this.codeInput=(EditText)this.findViewById(R.id.code_input);
		this.sendCodeButton=(Button)this.findViewById(R.id.code_get_btn);
		
		this.emailInput=(EditText)this.findViewById(R.id.email_input);
		this.bindButton=(Button)this.findViewById(R.id.bind_btn);
		this.bindButton.setOnClickListener(new EmailSaveClickListener(this));
		this.sendCodeButton.setOnClickListener(new EmailVerifyClickListener(this));
	}
	@Override
	protected void onDestroy()
	{
		this.app.unregisterActivity(this);
		super.onDestroy();
		
	}
	@Override
	public void executeAction() {
		
	}
	@Override
	public void onReciverMessage(String message){
		// Runs for every incoming message, before isNotRuledAck decides whether this activity
		// handles it.
		this.showResultDialog(message);
		if (!this.isNotRuledAck(message))
		{
			iSpaceMessageHead head=DeviceJsonParser.parseMessageHead(message);
			int errorCode=DeviceJsonParser.parseAck(message).getMessageErrorCode();
			switch(head.getMessageID())
			{
			case -2147481591:
				switch(errorCode)
				{
				case 0:
						// newEmail must already hold the submitted address; this success path is
						// the only place it is written into the account detail.
						originalDetail.getBaseInfo().getAccountInfo().setEmail(this.newEmail);
						DialogBuilder builder=new DialogBuilder(this);
						builder.setTitle(R.string.complete_notify);
						builder.setMessage(R.string.activate_email);
						builder.setPositiveButton(getString(R.string.ok_btn), new EmailResultDialogListener(this));		
						ProgressDialog dialog=builder.create();
						// With both flags off, neither the back key nor an outside touch closes
						// the dialog, so EmailResultDialogListener is the only way out.
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.show();						
					break;
				// -210 shows only the email-exists toast, whereas -211 also reaches the generic
				// error display.
				case -210:
					UiMessages.showToast(this, this.getString(R.string.error_email_exist));					
					break;
				case -211:
					UiMessages.showToast(this, this.getString(R.string.email_format_error));
					// falls through: the generic error message is shown as well
				default:
					ErrorMessages.showErrorMessage(errorCode, this);						
				}
				break;
			case -2147481590:
				switch(errorCode)
				{
				// Success on this message ID needs no UI; any other code goes to the shared error
				// display.
				case 0:
					break;
				default:
					ErrorMessages.showErrorMessage(errorCode, this);
				}
			}
		}
		
	}

}
