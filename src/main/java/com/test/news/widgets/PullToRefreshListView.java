/*
 * A four-state machine (DONE, PULL, RELEASE, REFRESHING) runs from onTouchEvent. setState sets the
 * header's arrow, spinner and text, and folds or opens the header through its top padding. A pull
 * is tracked only while firstItemIndex is 0, so the caller must keep that index up to date.
 */
package com.test.news.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.test.news.R;

/**
 * ListView with one pull header row (position 0, not selectable). When the list is at its top
 * (the caller reports the first visible item through setFirstItemIndex), pulling down more than
 * the header's height and releasing calls OnRefreshListener.onRefresh(); onRefreshComplete()
 * folds the header away again.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** The header follows half of the finger's travel. */
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private int headHeight;
	private int firstItemIndex;
	private int state;
	/** Where the pull started, or -1 when no pull is tracked. */
	private int startY = -1;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured once with no limits, so headHeight is known before any layout;
		// DONE uses it as a negative top padding.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setFirstItemIndex(int index) {
		firstItemIndex = index;
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Away from the top, any tracked pull is dropped. The first event seen at the top
			// becomes the start, so a pull can begin mid-gesture. While REFRESHING, touches change
			// nothing.
			if (firstItemIndex != 0) {
				startY = -1;
			} else if (startY == -1) {
				startY = (int) ev.getY();
			}
			if (startY != -1 && state != REFRESHING) {
				// For example, with a 100-px header a 150-px finger travel gives pull 75, state
				// PULL and top padding -25. At 200 px the pull reaches 100 and the state becomes
				// RELEASE.
				int pull = ((int) ev.getY() - startY) / RATIO;
				if (pull > 0) {
					setState(pull >= headHeight ? RELEASE : PULL);
					headView.setPadding(0, pull - headHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold refreshes; the header then stays open until
			// onRefreshComplete().
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			}
			startY = -1;
			break;
		}
		// ListView always gets the event too, so the list keeps its own scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		arrowImageView.setVisibility(newState == REFRESHING ? View.GONE : View.VISIBLE);
		arrowImageView.setRotation(newState == RELEASE ? 180 : 0);
		progressBar.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		tipsTextView.setText(newState == RELEASE ? "松开刷新" : newState == REFRESHING ? "正在刷新..." : "下拉刷新");
		if (newState == REFRESHING) {
			// PULL and RELEASE leave the padding alone, because the touch handler sets it.
			headView.setPadding(0, 0, 0, 0);
		} else if (newState == DONE) {
			headView.setPadding(0, -headHeight, 0, 0);
		}
	}
}
