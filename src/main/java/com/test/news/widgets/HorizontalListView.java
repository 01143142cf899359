/*
 * The views are not recycled. After a data change or a new adapter, the next measure pass drops
 * every child and asks the adapter for a fresh view at each position. Layout places the views side
 * by side, and scrolling uses scrollTo within limits that onLayout computes.
 */
package com.test.news.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays all of its adapter's views out in one row, left to right, and scrolls sideways on a drag.
 * The views are made again when the adapter's data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * The observer sets this and onMeasure clears it, so the views are rebuilt once per layout
	 * pass rather than on each notification.
	 */
	private boolean mDataChanged;
	/**
	 * This is how far the row overflows the view, as computed in onLayout; it is the upper limit
	 * for scrollX.
	 */
	private int mMaxScroll;
	private float mLastX;
	private boolean mDragging;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		// Marks the data as changed and requests layout, so the new adapter's views are built on
		// the next measure pass.
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			mDataChanged = false;
			removeAllViewsInLayout();
			// convertView is always null, so every position gets a newly made view.
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
			}
		}
		int padding = getPaddingTop() + getPaddingBottom();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are measured with unlimited width, so each takes its natural width. The
			// row's height is the tallest child plus padding, limited by resolveSize to what the
			// parent allows.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, padding, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + padding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// For example, three 100-px children with 10 px of padding on each side in a 250-px view:
		// x ends at 310, so the row overflows by 70 and scrolling stops at 70.
		mMaxScroll = Math.max(0, x + getPaddingRight() - (right - left));
		// This pulls the scroll back when the content has shrunk.
		scrollTo(Math.min(getScrollX(), mMaxScroll), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
			mLastX = ev.getX();
			mDragging = true;
		}
		// Once a move passes the slop, the children lose the gesture and later events go to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging left makes x fall and scrolls the content right; the result is clamped to
			// 0..mMaxScroll.
			int x = getScrollX() + (int) (mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(mMaxScroll, x)), 0);
			// This keeps an enclosing scrolling parent from taking the gesture mid-drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mLastX = ev.getX();
		return true;
	}
}
