/*
 * Shows a SeekBar turned upright and maps vertical touches to progress. Measuring and size changes
 * reach the superclass with width and height swapped, and drawing rotates the canvas to match.
 * Touches compute progress from the Y coordinate instead of using the superclass's seek logic, and
 * each step is reported to changeListener.
 */
package com.alpha.hdmxplayer.Objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	protected int height, width, oldHeight, oldWidth;

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	Context context;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	protected void onDraw(Canvas c) {
		// Rotating by -90 degrees and shifting by the view height turns the horizontal bar
		// upright.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// Swaps the measured sizes back after measuring with swapped specs, adding 30 pixels to
		// the width.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth() + 30);
	}

	protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
		this.width = w;
		this.height = h;
		this.oldWidth = oldw;
		this.oldHeight = oldh;
	}

	// event when SeekBar is touched on Android Screen
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setSelected(true);
				setPressed(true);
				if(changeListener!=null){
					this.changeListener.onStartTrackingTouch(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Y is scaled and inverted so the top gives the maximum: with max 100, height 200
				// and y 50, val is 25 and mval 75.
				int val = (int) (getMax() * event.getY() / getHeight());
				int mval = getMax() - val;
				// A touch below the view gives a negative mval, which setProgress turns into 0.
				setProgress(mval);
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				if(changeListener!=null){
					this.changeListener.onProgressChanged(this, mval, true);
				}
				break;
			case MotionEvent.ACTION_UP:
				setSelected(false);
				setPressed(false);
				if(changeListener!=null){
					this.changeListener.onStopTrackingTouch(this);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
		}

		// While enabled, every event is consumed here.
		return true;

	}

	protected OnSeekBarChangeListener changeListener;

	@Override
	public synchronized void setProgress(int progress) {
		if (progress >= 0) {
			super.setProgress(progress);
		} else {
			super.setProgress(0);
		}
		// Repeats the stored size change so the superclass repositions the thumb for the new
		// value.
		onSizeChanged(width, height, oldWidth, oldHeight);

		try {
			if(changeListener!=null){
				this.changeListener.onProgressChanged(this, progress, true);
			}
		} catch (NullPointerException e) {
			Log.e("SNckjxdSAnc",String.valueOf(e));
		}
		invalidate();
	}
}
