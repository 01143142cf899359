/*
 * Every constructor just defers to ExpandableListView; only the measure pass differs.
 */
package com.test.news.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that measures all its rows, so it shows at full height inside a ScrollView.
 */
public class ExpandableListForScrollView extends ExpandableListView {

	public ExpandableListForScrollView(Context context) {
		super(context);
	}

	public ExpandableListForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableListForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec leaves beside its two mode bits. With
		// AT_MOST the list reports the summed height of its rows instead of one screen's worth.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
