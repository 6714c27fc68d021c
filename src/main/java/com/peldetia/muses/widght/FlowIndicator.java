/*
 * Draws a row of count filled circles centred in the view and paints the one at the selected index
 * in a second color. Sizes and colors come from the FlowIndicator styleable with density-scaled
 * defaults. setCount asks for a new measure because the width depends on the count, while
 * setSeletion only repaints. onMeasure and onDraw use the same width formula, so the row fills the
 * measured width exactly when the parent accepts it.
 */
package com.peldetia.muses.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.peldetia.muses.R;

/**
 * 图片位置指示点: 共 count 个点, 选中的点用 point_seleted_color 画, 其余用 point_normal_color.
 */
public class FlowIndicator extends View {
	private int count;
	private float space, radius;
	private int point_seleted_color, point_normal_color;
	private int seleted = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context) {
		this(context, null);
	}

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInteger(R.styleable.FlowIndicator_count, 0);
		// The defaults are 6dp between points and an 8dp point, so without either size attribute
		// the radius falls back to 4dp.
		space = a.getDimension(R.styleable.FlowIndicator_space, 6 * getResources().getDisplayMetrics().density);
		float size = a.getDimension(R.styleable.FlowIndicator_point_size, 8 * getResources().getDisplayMetrics().density);
		// point_radius wins when given; otherwise the point is point_size wide.
		radius = a.getDimension(R.styleable.FlowIndicator_point_radius, size / 2);
		point_seleted_color = a.getColor(R.styleable.FlowIndicator_point_seleted_color, 0xFFFF5A8C);
		point_normal_color = a.getColor(R.styleable.FlowIndicator_point_normal_color, 0xFFCCCCCC);
		a.recycle();
	}

	public void setCount(int count) {
		this.count = count;
		// A selection past the new last point moves back to the first; with count 0 nothing is
		// drawn at all.
		if (seleted >= count) {
			seleted = 0;
		}
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		// The index is not range-checked here; one outside 0..count-1 just leaves every point in
		// the normal color.
		this.seleted = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For count 3, radius 4px and space 6px the width is 3*8 + 2*6 = 36px plus horizontal
		// padding; resolveSize then honors an exact or at-most spec.
		int width = (int) (count * radius * 2 + Math.max(count - 1, 0) * space) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = count * radius * 2 + Math.max(count - 1, 0) * space;
		// The first centre sits one radius in from the row's left edge, and each later centre is
		// one diameter plus one space further right.
		float left = (getWidth() - total) / 2 + radius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seleted ? point_seleted_color : point_normal_color);
			canvas.drawCircle(left + i * (radius * 2 + space), cy, radius, paint);
		}
	}
}
