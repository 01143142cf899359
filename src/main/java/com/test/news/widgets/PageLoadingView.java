/*
 * Draws a fixed open arc and spins the whole view with a repeating rotation. The spin follows
 * visibility: it starts when the view becomes visible or is attached while visible, and is cleared
 * otherwise.
 */
package com.test.news.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Page loading indicator: a three-quarter arc that spins while the view is shown;
 * stopAnimation() stops and hides it.
 */
public class PageLoadingView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PageLoadingView(Context context) {
		this(context, null);
	}

	public PageLoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(0xff3377c0);
	}

	public void startAnimation() {
		// The pivot is the view's centre; the view turns once every 800 ms at constant speed until
		// the animation is cleared.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(800);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}

	public void stopAnimation() {
		setVisibility(GONE);
	}

	/**
	 * Any visibility change starts or stops the spin, not just stopAnimation(). Setting VISIBLE
	 * again restarts it from 0 degrees.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			startAnimation();
		} else {
			clearAnimation();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getVisibility() == VISIBLE) {
			startAnimation();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is inset by half the 6-pixel stroke so the arc is not cut at the edges; the
		// 270-degree sweep starts at 3 o'clock.
		oval.set(3, 3, getWidth() - 3, getHeight() - 3);
		canvas.drawArc(oval, 0, 270, false, paint);
	}
}
