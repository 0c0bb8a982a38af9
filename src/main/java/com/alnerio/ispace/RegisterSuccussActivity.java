/*
 * Shows a thank-you line built from the 'name' extra and returns to the main screen when the home
 * button is pressed.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RegisterSuccussActivity extends Activity implements View.OnClickListener{

	private Button homeButton;
	
	@Override
	public void onClick(View v) {
		//func: go back to Home screen
		iSpace app1 =(iSpace) this.getApplication(); 
		
		// Starts the main screen and finishes this one, then calls closeAllActivities on the
		// application object.
		if(v.getId()==(R.id.button_home)) {
			Intent intent=new Intent();
			intent.setClass(RegisterSuccussActivity.this, MainFragmentActivity.class);
			startActivity(intent);
			finish();
			app1.closeAllActivities();
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_scuucess);
		
		homeButton=(Button)findViewById(R.id.button_home);
		
		homeButton.setOnClickListener(this);
		
		this.getIntent().getExtras();
		
		// getStringExtra returns null when the extra is missing, and string concatenation then
		// appends the text 'null'.
		String userName=this.getIntent().getStringExtra("name");
		String s = getResources().getString(R.string.thanks_for_reg);
		String result = s + userName;
		 
		TextView text1=(TextView)findViewById(R.id.textview_success);
		text1.setText(result);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
}
