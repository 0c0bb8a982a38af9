package com.alnerio.ispace.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnerio.ispace.PayResultActivity;

/**
 * Where the payment app returns its answer to a pay request: error code 0 is paid. The result
 * screen gets arg1 1 for paid and 0 otherwise.
 */
public class WXPayEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent(this, PayResultActivity.class);
		result.putExtra("arg1", getIntent().getIntExtra("errCode", -1) == 0 ? 1 : 0);
		startActivity(result);
		finish();
	}
}
