/*
 * A row of seven toggle buttons that packs the checked states into one byte, with bit i for button
 * i. The buttons are inflated from a layout and sized to equal fractions of the screen width.
 * getState rebuilds the byte from the buttons. setState checks buttons from an int mask without
 * updating the stored byte. setOnChangeListener stores a listener and attaches one shared
 * MultiCheckBoxListener to all seven buttons.
 */
package com.alnerio.ispace.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.alnerio.ispace.R;

import java.util.ArrayList;
import java.util.List;

public class iSpaceMultiCheckBox extends LinearLayout {
	/**
	 * Array order sets the bit order: a is bit 0 and g is bit 6, so the mask fits in a byte
	 * without touching the sign bit.
	 */
	private int[] checkBoxIds=new int[]{R.id.multi_checkbox_a,R.id.multi_checkbox_b,
			R.id.multi_checkbox_c,R.id.multi_checkbox_d,
			R.id.multi_checkbox_e,R.id.multi_checkbox_f,
			R.id.multi_checkbox_g};
	private ToggleButton[] checkBoxes=new ToggleButton[checkBoxIds.length];
	
	private List boxList=new ArrayList();


	/**
	 * This is refreshed only when getState runs. setState and user taps change the buttons but not
	 * this field until the next getState.
	 */
	public byte state = 0;

	private MultiCheckBoxListener checkListener;

	ByteValueListener listener;

	public iSpaceMultiCheckBox(Context context)
	{
		this(context,null);
	}
	public iSpaceMultiCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public iSpaceMultiCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		checkListener = new MultiCheckBoxListener(this);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.multi_checkbox, null);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int padding=(int)getResources().getDimension(R.dimen.common_horizontal_padding);
		// For example, with a 1080 px screen and 40 px padding, (1080 - 80) / 7 = 142 px per
		// button. Integer division drops the remainder.
		int childWidth=(dm.widthPixels-2*padding)/checkBoxIds.length;
		for(int i=0;i<checkBoxIds.length;i++)
		{
			checkBoxes[i]=(ToggleButton)layout.findViewById(checkBoxIds[i]);
			checkBoxes[i].setWidth(childWidth);
		}
		
		// Fills state from the buttons' initial checked values in the inflated layout.
		byte flt = getState();
		this.addView(layout);

	}

	// one bit per toggle button, bit i set when button i is checked
	public final byte getState() {
		for(int i=0;i<checkBoxIds.length;i++)
		{
			boolean checked=checkBoxes[i].isChecked();
			// For i = 2, flag is 4 and unFlag is ~4 (binary 11111011). Each bit is set or cleared
			// explicitly, so the result does not depend on the previous state.
			byte flag=(byte)(1<<i);
			byte unFlag=(byte)(~flag);
			if(checked)
			{
				state=(byte)(state|flag);
			}
			else
			{
				state=(byte)(state&unFlag);
			}
		}
		return state;
	}

	/**
	 * Only bits 0 to 6 of flt are read. For example, 5 checks buttons 0 and 2 and unchecks the
	 * rest.
	 */
	public final void setState(int flt) {
		for(int i=0;i<checkBoxIds.length;i++)
		{
			int flag=1<<i;
			checkBoxes[i].setChecked((flt&flag)==flag);
		}
	}

	public final void setOnChangeListener(ByteValueListener listener) {
		this.listener = listener;
		// Until this is called, the buttons have no change listener attached by this class.
		checkBoxes[0].setOnCheckedChangeListener(checkListener);
		checkBoxes[1].setOnCheckedChangeListener(checkListener);
		checkBoxes[2].setOnCheckedChangeListener(checkListener);
		checkBoxes[3].setOnCheckedChangeListener(checkListener);
		checkBoxes[4].setOnCheckedChangeListener(checkListener);
		checkBoxes[5].setOnCheckedChangeListener(checkListener);
		checkBoxes[6].setOnCheckedChangeListener(checkListener);
		
	}

	public final iSpaceMultiCheckBox getMultiCheckBox() {

		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		System.out.println("multiCheckBox:onDraw:width"+canvas.getWidth());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		System.out.println("multiCheckBox:onMeasure:width:"+widthMeasureSpec+" height:"+heightMeasureSpec);
	}

}
