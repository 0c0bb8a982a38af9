/*
 * A two-state switch drawn as a thumb image inside a LinearLayout whose background and gravity
 * show the state. Touch handling turns a tap or a drag of more than 5 px into one toggle. The
 * toggle flips the state, notifies the StateListener, and slides the thumb with a 300 ms
 * animation. The animation listener classes receive this view. The toggling and canToggle flags
 * keep one gesture, or a running animation, from starting another toggle.
 */
package com.alnerio.ispace.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnerio.ispace.R;

public class iSpaceSwitchView extends LinearLayout {

	/**
	 * The thumb is package-visible so the animation listener classes can reach it.
	 */
	ImageView thumb;
	private boolean checked;
	private float downX;
	private StateListener listener;
	boolean canToggle=true;
	private boolean toggling=false;

	public iSpaceSwitchView(Context context) {
		super(context);
		init();
	}

	public iSpaceSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		thumb = new ImageView(getContext());
		thumb.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		thumb.setImageResource(R.drawable.checkbox_thumb);
		this.addView(thumb);
		// The switch starts checked, so the thumb sits at the right on the selected background.
		setChecked(true);
	}

	/**
	 * One toggle per gesture, enforced by toggling, which is reset on UP/CANCEL. canToggle is
	 * cleared here, and finishToggle sets it back when the animation ends.
	 */
	private void toggle() {
		if(canToggle&&!toggling)
		{
			toggling=true;
			checked = !checked;
			canToggle=false;
			if(listener!=null)
			{
				// The listener hears the new state before the animation starts.
				listener.onStateChanged(checked);
			}
			if (checked) {
				// The thumb moves by the width left over inside the switch. For example, a 120 px
				// switch with a 50 px thumb moves it 70 px right, and the unchecked branch moves
				// it 70 px left.
				Animation ta = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
						getWidth() - thumb.getWidth(),
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				ta.setDuration(300);
				ta.setAnimationListener(new SwitchRightAnimListener(this));
				thumb.startAnimation(ta);

			} else {

				Animation ta = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
						thumb.getWidth() - getWidth(),
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				ta.setDuration(300);
				ta.setAnimationListener(new SwitchLeftAnimListener(this));
				thumb.startAnimation(ta);
			}
		}
	}
	
	final void finishToggle() {
		canToggle=true;
	}

	public final void setOnToggleListener(StateListener sl)
	{
		this.listener=sl;
	}
	
	/**
	 * This changes only the state, gravity and background. It does not notify the listener or
	 * animate.
	 */
	public final void setChecked(boolean checked)
	{
		this.checked=checked;
		if(checked)
		{
			this.setGravity(Gravity.RIGHT);
			this.setBackgroundResource(R.drawable.checkbox_bg_selected);
		}
		else
		{
			this.setGravity(Gravity.LEFT);
			this.setBackgroundResource(R.drawable.checkbox_bg_unselected);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action=event.getAction();
		switch (action) {
		// 如果一个控件注册了touch监听器，那么它里面的所有代码将被调用，不管它是disable还是enable状态
		// 按下
		case MotionEvent.ACTION_DOWN:

			downX = event.getX();
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			// 获得X偏移量
			if ((event.getX() - downX > 5) && !checked) {
				// 做动画
				toggle();
			} else if ((event.getX() - downX < -5) && checked) {
				// 做动画
				toggle();
			}
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			// Movement of 5 px or less counts as a tap. After a drag that already toggled,
			// toggling is still true, so toggle does nothing here.
			if (Math.abs(event.getX() - downX) <= 5) {
				// 做动画
				toggle();
			}
			toggling=false;
			break;
		case MotionEvent.ACTION_CANCEL:
			 toggling=false;
			break;
		}
		// Consuming every event, including ACTION_DOWN, keeps the later MOVE and UP events coming
		// to this view.
		return true;
	}

}
