package com.test.news.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView base for zoomable pictures. LoaderImageExpandUtil sets its bitmaps through
 * setImageBitmapResetBase; no zoom is kept here, so the flags change nothing.
 */
public class ImageViewTouchBase extends ImageView {

	public ImageViewTouchBase(Context context) {
		super(context);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp, boolean isLoaded) {
		setImageBitmap(bitmap);
	}
}
