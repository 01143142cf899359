/*
 * Extends Gallery so that taps and flings are reported to an optional IPhotoGalleryListener. A
 * single tap calls handleAnim before Gallery's own tap handling. A fling moves exactly one item by
 * simulating a left or right key press rather than letting Gallery scroll by velocity.
 */
package com.test.news.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 此类功能：处理图集滑动的特效，以及点击事件
 *
 */
public class PhotoGallery extends Gallery {

	public interface IPhotoGalleryListener {
		/**
		 * 点击了屏幕
		 */
		public void handleAnim();
		
		/**
		 * 处理左右滑动逻辑
		 */
		public void handleLogic();
		
		/**
		 * 后退时要执行的逻辑
		 */
		public void cancelLogic();
	}

	private IPhotoGalleryListener mListener;

	public void setPhotoGalleryListener(IPhotoGalleryListener listener) {
		this.mListener = listener;
	}
	
	public PhotoGallery(Context context) {
		super(context);
	}

	public PhotoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	/**
	 * 此函数功能：捕获点击了屏幕事件
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		if (mListener != null) 
			mListener.handleAnim();

		return super.onSingleTapUp(e);
	}

	@Override
	/**
	 * 此函数功能：滑动切换图集图片
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean handled;
		// If the finger ends further right than it started, cancelLogic runs and the previous item
		// is shown. Otherwise, including equal x, handleLogic runs and the next item is shown.
		if (e2.getX() > e1.getX()) 
		{
			if (this.mListener != null)
				this.mListener.cancelLogic();
			// Sending a direction key to onKeyDown moves one item, and both velocities are
			// ignored.
			handled = super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else 
		{
			if (this.mListener != null)
				this.mListener.handleLogic();
			handled = super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return handled;
	}
	
}
