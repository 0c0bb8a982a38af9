/*
 * Screen for redeeming a verification code. The code comes from the launching intent's "verify"
 * extra or from the input field, is upper-cased and is sent as an award-gift request with the
 * saved account number and account code. Replies arrive through onReciverMessage, which shows the
 * result dialog and then passes the reply to handleResponse. For the one message ID handled there,
 * error code 0 opens GetIspaceActivity with the code and the decoded recipient details and
 * finishes this screen. Any other error code shows an invalid-code toast.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.RequestBuilder;
import com.alnerio.ispace.util.UiMessages;

import org.json.JSONObject;

public class VerifyActivity extends iSpaceBaseActivity 
		                        implements View.OnClickListener, iSpaceNetReciverBehavior {

	/**
	 * Set in onCreate from getApplication(). onClick reads the account number and account code
	 * from it.
	 */
	private iSpace app = null;
	
	private TextView titleView;
	private ImageView backButton;
	private Button hideButton;
	
	private EditText inputEdit;
	private Button submitButton; 
	
	private View layoutA;
	private View layoutB;
	
	/**
	 * hasVerifyCode is true only when the launching intent carried a "verify" extra. In that case
	 * onClick keeps that code instead of reading the input field.
	 */
	private String verifyCode = "";
	private boolean hasVerifyCode = false;
	
	private boolean handleResponse(final String strResult)
	{
		// Replies rejected by isNotRuledAck return false without being parsed.
		if(isNotRuledAck(strResult))
		{
			return false;
		}
		
		boolean bHandle = false;
		int sMessageId = DeviceJsonParser.parseMessageHead(strResult).getMessageID();
		switch(sMessageId)
		{
			case -2147481515:
			{
				bHandle = true;
				int ec = DeviceJsonParser.parseAck(strResult).getMessageErrorCode();
				switch(ec)
				{
					case 0:
					{
						try	
						{
							// A missing field or a parse error is caught with no message, and the
							// screen stays open.
							JSONObject msgBody = new JSONObject(strResult).getJSONObject("message_body");
                            int tid = msgBody.getInt("tid");				
							String name = msgBody.getString("name");
							
                            String tel = msgBody.getString("phone");							
							String address = msgBody.getString("address");
                            int post_fee = msgBody.getInt("post_fee");
                            
                            // Name and address arrive base64-encoded in the body and are decoded
                            // before being passed on. Phone, tid and post_fee go through as
                            // received.
                            String nameDecode = CodecUtil.base64Decode(name);
                            String addressDecode = CodecUtil.base64Decode(address);
                            
                            Intent gotoNextIntent = new Intent(VerifyActivity.this,GetIspaceActivity.class);	
                            // The upper-cased code is passed under "verify", next to the extras
                            // tid, name, tel, address and post_fee.
                            gotoNextIntent.putExtra("verify", verifyCode);
                            
                            gotoNextIntent.putExtra("tid",tid);
                            gotoNextIntent.putExtra("name", nameDecode);
                            gotoNextIntent.putExtra("tel",tel);
                            gotoNextIntent.putExtra("address", addressDecode);
                            gotoNextIntent.putExtra("post_fee", post_fee);
                            startActivity(gotoNextIntent);      
                            // This screen is finished right after GetIspaceActivity is started, so
                            // it is removed from the back stack.
                            VerifyActivity.this.finish();
						}catch (Exception e) {}
						break;
					}
						
					default:
					{
						UiMessages.showToast(VerifyActivity.this, getString(R.string.verify_code_invalid));
						break;
					}
				}
				break;
			}
				
			default:
				break;
		}
		return bHandle;
	}
	
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imgBack:
            {
                VerifyActivity.this.finish();
            	break;
            }
            
            case R.id.btn_verify:
            {
            	if(!hasVerifyCode)
            	{
            		// Trimmed input is read only when no code came with the intent. For example, "
            		// ab12 " becomes "ab12" here and "AB12" below.
            		verifyCode = inputEdit.getText().toString().trim();
            	}
            	
            	
            	if("".equalsIgnoreCase(verifyCode) || verifyCode == null)
            	{
            		UiMessages.showToast(this, getString(R.string.verify_code_empty));
            	}
            	else
            	{
            		verifyCode = verifyCode.toUpperCase();
            		String result = RequestBuilder.awardGift(app.loadAccountNumber(), app.loadAccountCode(),
            				                                 verifyCode, "", "","");
               	    sendCustomMessage(result);
            	}
            	break;
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_verify);
		
		setCustomReciver(this);
		
        app = (iSpace) getApplication();
		
		titleView = (TextView) findViewById(R.id.tvSubTitle);
		titleView.setText(getString(R.string.verify_title1));
		
		backButton = (ImageView) findViewById(R.id.imgBack);
		backButton.setOnClickListener(this);
		
		hideButton = (Button) findViewById(R.id.imgMenu);
		hideButton.setVisibility(View.GONE);
		
		inputEdit = (EditText) findViewById(R.id.verify_code_input);	
		submitButton = (Button) findViewById(R.id.btn_verify);
		submitButton.setOnClickListener(this);
		
		layoutA = findViewById(R.id.inputCodeLayout);	
		layoutB = findViewById(R.id.verifySub);	
		
		// getStringExtra returns null when the extra is absent, and that null is what decides
		// hasVerifyCode.
		verifyCode = getIntent().getStringExtra("verify");
		if(verifyCode == null)
		{
			hasVerifyCode = false;
		}
		else
		{
			hasVerifyCode = true;
		}
		
		if(hasVerifyCode)
		{
			layoutA.setVisibility(View.GONE);
			layoutB.setVisibility(View.GONE);
		}
		else
		{
			layoutA.setVisibility(View.VISIBLE);
			layoutB.setVisibility(View.VISIBLE);
		}
	}


	public void onReciverMessage(String pMessage) {
		// showResultDialog is called for every reply, before handleResponse runs and whatever its
		// outcome.
		showResultDialog(pMessage);
		handleResponse(pMessage);
	}

}
