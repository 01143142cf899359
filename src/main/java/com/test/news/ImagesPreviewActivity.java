/*
 * Builds a ViewPager whose pages are made on demand from imgUrls, each a new ImageView filled by
 * the shared ImageLoader and removed when the pager drops it. A page-change listener keeps the
 * counter text in step with the visible page.
 */
package com.test.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages through a reply's pictures, "imgUrls" (paths on the media host), with "n/total" below.
 */
public class ImagesPreviewActivity extends Activity {
	private String[] imgUrls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_preview);
		imgUrls = getIntent().getStringArrayExtra("imgUrls");
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return imgUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its ImageView, so identity is the whole test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImagesPreviewActivity.this);
				// Each entry is a path that is appended to the media host to form the full
				// address.
				ImageLoader.getInstance().displayImage("http://media.example" + imgUrls[position], iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so with 5 pictures the second page shows "2/5".
				indicator.setText((position + 1) + "/" + imgUrls.length);
			}
		});
		// Sets the label for the page shown first, before any swipe.
		indicator.setText("1/" + imgUrls.length);
	}
}
