/*
 * An introductory screen that pages through three drawable images in a PhotoGallery and then opens
 * MainActivity. GalleryAdapter builds the pages and stores in endIndex one past the last position
 * it rendered. The gallery's listener callbacks use endIndex to decide whether the user has
 * reached the end. handleLogic, the delayed runnable and cancelLogic share the jumpArmed flag and
 * the main-thread handler. The back key is swallowed, so the user leaves only by tapping the last
 * image or by repeated gestures on the last page.
 */
package com.test.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.test.news.widgets.PhotoGallery;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends Activity implements PhotoGallery.IPhotoGalleryListener {

	private Context mContext;

	private PhotoGallery pg_introduct;
	private LinearLayout ll_introduct_index;

	private BaseAdapter adapter;
	private String shequid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.introduct);

		pg_introduct = (PhotoGallery) findViewById(R.id.pg_introduct);
		ll_introduct_index = (LinearLayout) findViewById(R.id.ll_introduct_index);
		adapter = new GalleryAdapter();
		pg_introduct.setAdapter(adapter);
		pg_introduct.setPhotoGalleryListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public class GalleryAdapter extends BaseAdapter {
		/**
		 * This array sets the page order. getView attaches the jump listener at position 2, the
		 * third entry, so that position and the array's length must change together.
		 */
		int[] resIds = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

		@Override
		public int getCount() {
			return resIds.length;
		}

		@Override
		public Object getItem(int position) {
			return resIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int resId = resIds[position];
			HoldeView holdeView;
			// Standard view reuse: a new item inflates the layout and caches its two ImageViews in
			// the tag, and a recycled item reads them back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.introduct_item, null);
				holdeView = new HoldeView();
				holdeView.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				holdeView.iv_glide = (ImageView) convertView.findViewById(R.id.iv_glide);
				convertView.setTag(holdeView);
			} else {
				holdeView = (HoldeView) convertView.getTag();
			}

			if (position == 2) {
				holdeView.iv_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						jumpIntent();
					}
				});
			}

			holdeView.iv_image.setImageResource(resId);

			// iv_glide is hidden on every page, whatever the position.
			holdeView.iv_glide.setVisibility(View.GONE);
			// For example, rendering position 2 sets endIndex to 3, which equals getCount.
			// handleLogic and the runnable treat that as being on the last page.
			endIndex = position + 1;
			return convertView;
		}

		private class HoldeView {
			ImageView iv_image = null;
			ImageView iv_glide = null;
		}
	}

	private int endIndex;
	/**
	 * The handler is created on the main thread, so the delayed runnable runs there and can start
	 * the next activity.
	 */
	private final Handler handler = new Handler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key keeps the user on the guide; all other keys get the default
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleAnim() {

	}

	public static final int INITFILE_END_MSG = 2;

	@Override
	public void handleLogic() {
		// From the last page the runnable runs 100 ms later. The first run only sets jumpArmed; a second
		// gesture there jumps.
		if (endIndex == adapter.getCount()) {
			handler.postDelayed(runnable, 100);
		} else {
			jumpArmed = false;
		}
	}

	private boolean jumpArmed;

	/**
	 * jumpArmed must already be true from an earlier run, so a single gesture on the last page never
	 * jumps.
	 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			
			if(jumpArmed){
				jumpIntent();
			}
			
			if (endIndex == adapter.getCount()) {
				jumpArmed = true;
			} else {
				jumpArmed = false;
			}
		}
	

	};

	String url;

	@Override
	public void cancelLogic() {
		// Resetting jumpArmed and removing the pending run means the next gesture has to arm the jump
		// again.
		jumpArmed = false;
		handler.removeCallbacks(runnable);
	}

	/**
	 * 跳转到主页面
	 */
	private void jumpIntent() {
		// Calling finish after startActivity removes the guide from the back stack, so pressing
		// back in MainActivity does not return here.
		Intent newIntent = new Intent();
		newIntent.setClass(mContext, MainActivity.class);
		startActivity(newIntent);
		finish();
	}

}
