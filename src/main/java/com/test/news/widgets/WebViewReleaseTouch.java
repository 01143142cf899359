/*
 * Subclasses WebView so that it never consumes touch events and they fall back to the parent
 * views.
 */
package com.test.news.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/*****************
 * 此类功能：用于重写webview，屏蔽它的onTouch等手势
 *****************/
public class WebViewReleaseTouch extends WebView {

	public WebViewReleaseTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebViewReleaseTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewReleaseTouch(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {		
		// super is not called, so the WebView's own touch handling never runs.
		return false;
	}
}
