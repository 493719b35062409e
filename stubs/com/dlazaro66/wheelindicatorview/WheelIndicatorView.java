/*
 * Stand-in for the wheel indicator library's view (com.dlazaro66.wheelindicatorview), which no
 * registry serves. Not the library: a small view drawing a ring, split among its items by weight
 * (clockwise from the top), each drawn faint in full and solid up to setFilledPercent of the ring.
 */
package com.dlazaro66.wheelindicatorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelIndicatorView extends View {

	private final List<WheelIndicatorItem> items = new ArrayList<WheelIndicatorItem>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int filledPercent;

	public WheelIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setFilledPercent(int filledPercent) {
		this.filledPercent = filledPercent;
		invalidate();
	}

	public void addWheelIndicatorItem(WheelIndicatorItem item) {
		items.add(item);
		invalidate();
	}

	public void removeAllWheelIndicatorItem() {
		items.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float stroke = Math.min(width, height) / 15f;
		float radius = (Math.min(width, height) - stroke) / 2;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStrokeWidth(stroke);

		float totalWeight = 0;
		for (WheelIndicatorItem item : items)
			totalWeight += item.weight;
		float filledAngle = 360f * filledPercent / 100;
		float start = 0;
		for (WheelIndicatorItem item : items) {
			float sweep = 360f * item.weight / totalWeight;
			paint.setColor(item.color);
			paint.setAlpha(Color.alpha(item.color) / 4);
			canvas.drawArc(oval, start - 90, sweep, false, paint);
			float filled = Math.min(sweep, filledAngle - start);
			if (filled > 0) {
				paint.setAlpha(Color.alpha(item.color));
				canvas.drawArc(oval, start - 90, filled, false, paint);
			}
			start += sweep;
		}
	}
}
