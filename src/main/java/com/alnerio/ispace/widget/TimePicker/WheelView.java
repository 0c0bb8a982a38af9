package com.alnerio.ispace.widget.TimePicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnerio.ispace.R;

/**
 * A vertical wheel of the values of a NumericWheelAdapter, five rows high, with the current item
 * in the middle row over the centre drawable. Dragging moves the current item one row at a time
 * and tells the change listener; setCurrentItem does not.
 */
public class WheelView extends View
{
	private static final int ROWS = 5;

	/**
	 * Item text size in pixels, which the pickers choose by screen width; 0 uses 24dp.
	 */
	public int wheelWidth = 0;
	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private int valueColor = Color.BLACK;
	private int itemColor = Color.GRAY;
	private Drawable centerDrawable;
	private OnWheelChangedListener changeListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float scrollOffset = 0;

	public WheelView(Context context)
	{
		this(context, null);
	}

	/**
	 * Reads the ISpaceWheelView attributes: value_color for the current item, item_color for the
	 * others and center_rect for the drawable behind the middle row.
	 */
	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ISpaceWheelView);
			valueColor = a.getColor(R.styleable.ISpaceWheelView_value_color, valueColor);
			itemColor = a.getColor(R.styleable.ISpaceWheelView_item_color, itemColor);
			centerDrawable = a.getDrawable(R.styleable.ISpaceWheelView_center_rect);
			a.recycle();
		}
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The current index is kept as it is, even past the new last item; callers such as
	 * ISpaceDatePicker.updateDays check it themselves.
	 */
	public final void setAdapter(NumericWheelAdapter adapter)
	{
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public final NumericWheelAdapter getAdapter()
	{
		return adapter;
	}

	/**
	 * An index outside the adapter's range is moved to the nearest end.
	 */
	public final void setCurrentItem(int index)
	{
		if (adapter != null)
			index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		currentItem = index;
		invalidate();
	}

	public final int getCurrentItem()
	{
		return currentItem;
	}

	/**
	 * Lays the wheel out again for its current adapter, text size and item.
	 */
	public final void initItems()
	{
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public final void setDrawable(Drawable drawable)
	{
		centerDrawable = drawable;
		invalidate();
	}

	/**
	 * Despite the name, every caller passes a colour: the colour of the current (middle) item.
	 */
	public final void setVisibleItems(int color)
	{
		valueColor = color;
		invalidate();
	}

	/**
	 * Colour of the items above and below the current one.
	 */
	public final void setTextColor(int color)
	{
		itemColor = color;
		invalidate();
	}

	public final void setChangeListener(OnWheelChangedListener listener)
	{
		changeListener = listener;
	}

	private float textSize()
	{
		return wheelWidth > 0 ? wheelWidth : 24 * getResources().getDisplayMetrics().density;
	}

	private int itemHeight()
	{
		return (int) (textSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		paint.setTextSize(textSize());
		float widest = 0;
		if (adapter != null && adapter.getItemsCount() > 0)
		{
			widest = Math.max(paint.measureText(adapter.getItem(0)),
					paint.measureText(adapter.getItem(adapter.getItemsCount() - 1)));
		}
		int width = (int) (widest + textSize() * 2) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * ROWS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int itemHeight = itemHeight();
		int centerTop = (getHeight() - itemHeight) / 2;
		if (centerDrawable != null)
		{
			centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
			centerDrawable.draw(canvas);
		}
		if (adapter == null)
			return;
		paint.setTextSize(textSize());
		float baseline = centerTop + itemHeight / 2f - (paint.ascent() + paint.descent()) / 2f + scrollOffset;
		for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++)
		{
			String label = adapter.getItem(currentItem + i);
			if (label == null)
				continue;
			paint.setColor(i == 0 ? valueColor : itemColor);
			canvas.drawText(label, getWidth() / 2f, baseline + i * itemHeight, paint);
		}
	}

	/**
	 * A drag of half a row or more moves the current item by one; the wheel snaps back to the
	 * middle row when the finger lifts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (adapter == null || !isEnabled())
			return false;
		int itemHeight = itemHeight();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			while (scrollOffset > itemHeight / 2f && currentItem > 0)
			{
				scrollOffset -= itemHeight;
				changeItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1)
			{
				scrollOffset += itemHeight;
				changeItem(currentItem + 1);
			}
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private void changeItem(int index)
	{
		int old = currentItem;
		currentItem = index;
		if (changeListener != null)
			changeListener.onChanged(this, old, index);
	}
}
