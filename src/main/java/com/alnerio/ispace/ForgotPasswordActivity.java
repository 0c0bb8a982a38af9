/*
 * Starts the forgot-password flow. onCreate lists two choices, reset by email or by phone, and at
 * once asks the server for the user info of the account named in the "account" extra.
 * handleAccountAck parses the reply into the email, phoneNo, name and userId fields, which keep
 * their defaults until then. List clicks go to ForgotPasswordItemClickListener with this activity,
 * and a child screen that returns result code 1 makes this one finish with the same code.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ispace.adapter.MultiStyleAdapter;
import com.alnerio.ispace.base.IBaseActiviy;
import com.alnerio.ispace.base.iSpaceBaseActivity;
import com.alnerio.ispace.base.iSpaceMessageHead;
import com.alnerio.ispace.base.iSpaceNetReciverBehavior;
import com.alnerio.ispace.util.CodecUtil;
import com.alnerio.ispace.util.DeviceJsonParser;
import com.alnerio.ispace.util.ErrorMessages;
import com.alnerio.ispace.util.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends iSpaceBaseActivity implements
		IBaseActiviy, iSpaceNetReciverBehavior {
	private ListView listView;
	private List items;
	private HashMap item;
	private MultiStyleAdapter adapter;
	private iSpace app;
	String phoneNo;
	String email;
	String name;
	int userId;
	private String accountName;

	/**
	 * Returns true when the message carries the user-info ID, whatever its error code. A nonzero
	 * code shows the shared error message and leaves the fields unchanged.
	 */
	private boolean handleAccountAck(String message)
	{
		boolean ret=false;
		if (!this.isNotRuledAck(message))
		{
			iSpaceMessageHead head=DeviceJsonParser.parseMessageHead(message);
			switch (head.getMessageID()) {
				case -2147481585:
				{
					ret=true;
					int errorCode=DeviceJsonParser.parseAck(message).getMessageErrorCode();
					switch (errorCode) {
						case 0: {
							Gson gson = new Gson();
							try {
								// Walks message_body.detail.base_info.acc_info. A missing key
								// throws JSONException, which is only printed, so fields assigned
								// before the failing key keep their new values and the rest keep
								// their old ones.
								JSONObject jsonObject = new JSONObject(message);
								JSONObject body=jsonObject.getJSONObject("message_body");
								JSONObject detail=body.getJSONObject("detail");
								JSONObject baseInfo=detail.getJSONObject("base_info");
								JSONObject accInfo=baseInfo.getJSONObject("acc_info");
								email=accInfo.getString("email");
								phoneNo=accInfo.getString("phone_no");
								accountName=accInfo.getString("name");
								// The name arrives base64-encoded; accountName is overwritten with
								// the decoded form and then copied into name.
								accountName=CodecUtil.base64Decode(accountName);
								name= this.accountName;
								// The user id is taken from the message head, not from the body.
								userId=head.getMessageUserId();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						}
						default: {
							ErrorMessages.showErrorMessage(errorCode, this);
						}
					}
					break;
				}
			
			}
		}
		return ret;
	}
	@Override
	public void executeAction() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code qualifies; only result code 1 is passed upward and closes this screen,
		// and any other result leaves it open.
		if (resultCode== 1) {
				this.setResult(1);
				this.finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forget_password);

		this.listView = (ListView) findViewById(R.id.password_list);

		items = new ArrayList();
		item = new HashMap();
		item.put(MultiStyleAdapter.textOnlyKey, this.getResources().getString(
				R.string.use_email_modify));
		// Both rows are text-only entries rendered with adapter style 4.
		item.put(MultiStyleAdapter.styleKey, 4);
		items.add(item);

		item = new HashMap();
		item.put(MultiStyleAdapter.textOnlyKey,this.getResources().getString(
				R.string.use_phone_modify));
		item.put(MultiStyleAdapter.styleKey, 4);
		items.add(item);

		adapter = new MultiStyleAdapter(items, this);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new ForgotPasswordItemClickListener(this));
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.forgot_pass);
		ImageView backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new ForgotPasswordCloseListener(this));

		app = (iSpace) this.getApplication();
		this.app.registerActivity((IBaseActiviy) this);
		// Read before the request below, which sends it together with the stored account number; a
		// missing extra yields null.
		accountName = this.getIntent().getStringExtra("account");
		this.setCustomReciver(this);
		sendCustomMessage(RequestBuilder.getUserInfo(this.app.loadAccountNumber(), this.accountName));		
	}

	@Override
	protected void onDestroy() {
		this.app.unregisterActivity(this);
		super.onDestroy();

	}

	
	@Override
	public void onReciverMessage(String message) {
		this.showResultDialog(message);
		this.handleAccountAck(message);
	}

}
