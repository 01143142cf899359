/*
 * Draws one grey ring across the shorter side; it holds no progress value.
 */
package com.test.news.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain grey ring; Fragment_Pic only looks it up.
 */
public class CircleProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xff999999);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 4-pixel stroke is centred on its path, so taking 2 off keeps it inside the view. For
		// example, 40x40 gives radius 18, which reaches out to 20. A view whose shorter side is 4
		// pixels or less draws nothing.
		float radius = Math.min(getWidth(), getHeight()) / 2f - 2;
		if (radius > 0) {
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
		}
	}
}
