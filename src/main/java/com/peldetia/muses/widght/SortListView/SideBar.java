/*
 * Stacks the 27 labels in equal slots down the view and highlights the one being touched. Every
 * touch event is consumed. Other actions map the finger's y to a slot and report the letter only
 * when the slot changes, while up or cancel clears the highlight.
 */
package com.peldetia.muses.widght.SortListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条, 手指按到或滑到一个字母时回调.
 */
public class SideBar extends View {
	/**
	 * Drawing and touch mapping both divide the height by this array's length, so adding or
	 * reordering entries changes both together.
	 */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前按着的字母, -1 表示没有 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / letters.length;
		// At 540px height each slot is 20px, so the text size is the smaller of 16px and 14sp in
		// pixels.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF5A8C") : Color.parseColor("#666666"));
			float xPos = width / 2f - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of each slot: row 0 at 20px and row 1 at 40px when
			// slots are 20px tall.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// At y=250 of 540px, 250/540*27 = 12.5, truncated to 12, which is "M"; a y below the
		// bottom gives 27 or more and is ignored.
		final int index = (int) (event.getY() / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		default:
			// Moving within the same slot does not report the letter again.
			if (index != choose && index >= 0 && index < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
				}
				choose = index;
				invalidate();
			}
			break;
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 字母变化回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
