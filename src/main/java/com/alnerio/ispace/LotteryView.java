package com.alnerio.ispace;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Scratch card: the prize (this view's text and background) lies under a grey mask that the
 * finger clears. Every stroke sends the touch count to the counting thread (ScratchPercentHandler);
 * at half the mask cleared, LotteryRedrawHandler removes the mask and reports bgStyle to listener.
 */
public class LotteryView extends TextView {
	Handler messageHandler;
	Handler resultHandler;
	Bitmap maskBitmap;
	Canvas maskCanvas;
	int width;
	int height;
	int touchCount;
	int bgStyle;
	int[] lotteryNumbers;
	OnScratchFinishedListener listener;
	final Lottery lottery = new Lottery();
	private final Paint clearPaint = new Paint();
	private final Path path = new Path();
	private boolean stoppedOnDetach;

	/** How much of the mask is scratched off, 0 to 1. */
	static final class Lottery {
		private double scratchPercentage;

		final void setScratchPercentage(double percentage) {
			scratchPercentage = percentage;
		}

		final double getScratchPercentage() {
			return scratchPercentage;
		}
	}

	public LotteryView(Context context) {
		this(context, null);
	}

	public LotteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Mask size; without the attributes the mask takes the view's size.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lotter);
		width = a.getDimensionPixelSize(0, 0);
		height = a.getDimensionPixelSize(1, 0);
		a.recycle();
		clearPaint.setAntiAlias(true);
		clearPaint.setStyle(Paint.Style.STROKE);
		clearPaint.setStrokeCap(Paint.Cap.ROUND);
		clearPaint.setStrokeJoin(Paint.Join.ROUND);
		clearPaint.setStrokeWidth(24 * context.getResources().getDisplayMetrics().density);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		resultHandler = new LotteryRedrawHandler(this);
		new LotteryLooperThread(this).start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (maskBitmap != null) {
			return;
		}
		if (width <= 0 || height <= 0) {
			width = w;
			height = h;
		}
		maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		maskCanvas = new Canvas(maskBitmap);
		maskCanvas.drawColor(getResources().getColor(R.color.base_sub_grey));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (maskBitmap != null) {
			canvas.drawBitmap(maskBitmap, 0, 0, null);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (stoppedOnDetach) {
			stoppedOnDetach = false;
			if (messageHandler == null) {
				new LotteryLooperThread(this).start();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (messageHandler != null) {
			stoppedOnDetach = true;
			onFinished();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (maskBitmap == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(event.getX(), event.getY());
			synchronized (maskBitmap) {
				maskCanvas.drawPath(path, clearPaint);
			}
			invalidate();
			// The counting thread only counts for the latest stroke.
			++touchCount;
			if (messageHandler != null) {
				messageHandler.obtainMessage(0, Integer.valueOf(touchCount)).sendToTarget();
			}
			break;
		}
		return true;
	}

	/** Covers the card again for a new draw; the counting thread is started again if it ended. */
	final void reset() {
		touchCount = 0;
		if (maskBitmap != null) {
			synchronized (maskBitmap) {
				maskCanvas.drawColor(getResources().getColor(R.color.base_sub_grey));
			}
		}
		if (messageHandler == null) {
			new LotteryLooperThread(this).start();
		}
		invalidate();
	}

	/**
	 * Runs on the counting thread once half the mask is cleared: ends that thread, so the card
	 * finishes once.
	 */
	final void onFinished() {
		Handler handler = messageHandler;
		messageHandler = null;
		if (handler != null) {
			handler.getLooper().quit();
		}
	}
}
