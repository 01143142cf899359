/*
 * setImageResources builds one clickable ImageView and one dot per ADInfo and lets the listener
 * load each picture and handle clicks. It then installs a new adapter over those views. The cycle
 * runnable moves one page on, wrapping past the last, and reposts itself. restartCycle first
 * removes any pending run, so attaching, detaching and reloading never stack timers.
 */
package com.test.news.tools.widgets.cycleviewpager;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.test.news.R;
import com.test.news.bean.ADInfo;

/**
 * Ad carousel: a ViewPager with one picture per ADInfo and a row of dots over its bottom edge.
 * With more than one picture it moves on by itself every setTime ms while attached.
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(ADInfo info, int position, View imageView);
	}

	private ViewPager pager;
	private LinearLayout dotGroup;
	/**
	 * Delay between moves in milliseconds; a new value applies from the next post.
	 */
	private int time = 3000;
	private boolean attached;
	private final Handler handler = new Handler();
	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			// There is one dot per picture, so the dot count is the page count: with 3 pictures
			// the pages go 0, 1, 2, 0.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % dotGroup.getChildCount());
			handler.postDelayed(this, time);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageCycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this, true);
		pager = (ViewPager) findViewById(R.id.pager_banner);
		dotGroup = (LinearLayout) findViewById(R.id.viewGroup);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotGroup.getChildCount(); i++) {
					((ImageView) dotGroup.getChildAt(i)).setImageResource(
							i == position ? R.drawable.icon_point_pre : R.drawable.icon_point);
				}
			}
		});
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setImageResources(ArrayList<ADInfo> infoList, final ImageCycleViewListener listener) {
		// A copy, so later changes to the caller's list don't change what clicks report.
		final List<ADInfo> infos = new ArrayList<ADInfo>(infoList);
		final List<ImageView> views = new ArrayList<ImageView>();
		dotGroup.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			// Captured for each pass, so each click reports its own index.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(infos.get(position), position, v);
				}
			});
			listener.displayImage(infos.get(i).getUrl(), imageView);
			views.add(imageView);
			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 0, 5, 0);
			dot.setImageResource(i == 0 ? R.drawable.icon_point_pre : R.drawable.icon_point);
			dotGroup.addView(dot);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The views are built once; a page removed in destroyItem is added again when the
				// pager needs it.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		restartCycle();
	}

	private void restartCycle() {
		handler.removeCallbacks(cycle);
		// Posts only while attached and with at least two dots, since a single picture has nowhere
		// to move.
		if (attached && dotGroup.getChildCount() > 1) {
			handler.postDelayed(cycle, time);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		restartCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		// Removes the pending move, so nothing stays queued after the view leaves the window.
		handler.removeCallbacks(cycle);
		super.onDetachedFromWindow();
	}
}
