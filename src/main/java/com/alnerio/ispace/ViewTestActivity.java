/*
 * Shows the activity_clock_test layout and attaches a ViewTestClickListener, bound to this
 * activity, to the analog clock text view.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.os.Bundle;

import com.alnerio.ispace.widget.ISpaceAnalogClockText;

public class ViewTestActivity extends Activity {

	private ISpaceAnalogClockText clockText;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_clock_test);
		
		clockText = (ISpaceAnalogClockText) findViewById(R.id.clo_ana_1);
		
		clockText.setOnClickListener(new ViewTestClickListener(this));
	}
}
