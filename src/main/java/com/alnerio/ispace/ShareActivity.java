/*
 * Share screen whose text button opens the system chooser to send a fixed string resource as plain
 * text, while ShareCloseListener handles the back icon.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ShareActivity extends Activity implements View.OnClickListener{

	private ImageView backButton;
	private TextView titleView;
	private TextView shareButton;

	@Override
	public void onClick(View v) {
		// The id is read but not compared, so any view wired to this listener starts the share.
		v.getId();
		// ACTION_SEND with type text/plain carries the string in EXTRA_TEXT; createChooser makes
		// the user pick the receiving app each time, under the share_app title.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getString(R.string.str_share_activity_detail));
		startActivity(Intent.createChooser(share, getString(R.string.share_app)));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
		backButton = (ImageView) findViewById(R.id.action_finish);
		titleView = (TextView) findViewById(R.id.titleName);
		titleView.setText(R.string.share_app);
		backButton.setOnClickListener(new ShareCloseListener(this));
		shareButton = (TextView) findViewById(R.id.share_other_text);
		shareButton.setOnClickListener(this);
	}
}
