/*
 * Hosts three fragment pages in a ViewPager, with three text tabs and an image cursor that slides
 * under the selected tab. onCreate binds the views, attaches the tab click listeners, then builds
 * the fragment list and adapter and positions the cursor. initData must run after initViews
 * because it uses mViewPager and iv_cursor. Tab clicks only change the pager's page, and the
 * page-change listener alone moves the cursor, tracking the previous page in currentItem. Umeng
 * analytics is told of each resume and pause.
 */
package com.test.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.news.headitem.Fragment_Baowen;
import com.test.news.headitem.Fragment_Meiwen;
import com.test.news.headitem.Fragment_News;
import com.test.news.tools.widgets.adapter.CustomFragmentPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends FragmentActivity implements View.OnClickListener {
	// 显示的Fragment
	private CustomFragmentPagerAdapter mAdapter;
	// Fragment
	private Fragment_News fg_news;
	private Fragment_Meiwen fg_meiwen;
	private Fragment_Baowen fg_baowen;
	private List<Fragment> listPager;
	// 当前页卡编号
	private int currentItem;
	// 偏移量、光标宽度
	private int offSet,bmWidth;
	//底部动画光标
	private ImageView iv_cursor;
	/**
	 * Used once, to shift the cursor image right by offSet; the translate animations are measured
	 * from that shifted spot.
	 */
	private Matrix matrix = new Matrix();
	private Animation animation;
	private Bitmap cursor;
	private Context mContext;
	private ViewPager mViewPager;
	private TextView tv_news, tv_meiwen, tv_baowen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		mContext = this;
		initViews();
		initListener();
		initData();
	}

	private void initViews() {
		iv_cursor = (ImageView) this.findViewById(R.id.cursor);
		mViewPager = (ViewPager) this.findViewById(R.id.headitem_pager);
		tv_news = (TextView) this.findViewById(R.id.txt_btn_news);
		tv_meiwen = (TextView) this.findViewById(R.id.txt_btn_meiwen);
		tv_baowen = (TextView) this.findViewById(R.id.txt_btn_baowen);
	}

	private void initListener() {
		tv_baowen.setOnClickListener(this);
		tv_meiwen.setOnClickListener(this);
		tv_news.setOnClickListener(this);
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData() {
		listPager = new ArrayList<Fragment>();
		fg_news = new Fragment_News();
		fg_meiwen = new Fragment_Meiwen();
		fg_baowen = new Fragment_Baowen();
		// The order added fixes the page indices: 0 is news, 1 meiwen, 2 baowen, matching the ids
		// in onClick and the cases in onPageSelected.
		listPager.add(fg_news);
		listPager.add(fg_meiwen);
		listPager.add(fg_baowen);
		mAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), listPager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initeCursor();
	}

	/**
	 * 初始化动画
	 */
	private void initeCursor() {
		cursor = BitmapFactory.decodeResource(getResources(), R.drawable.cursor);
		bmWidth = cursor.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		// Splits the screen into three equal tabs and centres the cursor in the first. With
		// screenW 1080 and bmWidth 60, offSet is (1080-180)/6 = 150, so the cursor starts 150 px
		// into a 360 px tab. Integer division drops any remainder.
		offSet = (screenW - bmWidth * 3) / 6;
		matrix.setTranslate(offSet, 0);
		iv_cursor.setImageMatrix(matrix);
		currentItem = 0;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Each animation is measured from the matrix-shifted start, and page k lies
			// k*(bmWidth+2*offSet) to the right. With the figures above, pages 1 and 2 sit at 360
			// and 720 px, one tab width apart. The from value is the previous page's spot and the
			// to value is the new one's.
			switch (position) {
			case 0:
				if (currentItem == 1) {
					animation = new TranslateAnimation(bmWidth + offSet*2, 0, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(bmWidth*2+offSet*4, 0, 0, 0);
				}
				break;
			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, bmWidth + offSet*2, 0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(bmWidth*2 + offSet*4, bmWidth + offSet*2, 0, 0);
				}
				break;
			case 2:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, bmWidth*2+offSet*4, 0, 0);
				} else if (currentItem == 1) {
					animation = new TranslateAnimation(bmWidth + offSet*2, bmWidth*2+offSet*4, 0, 0);
				}
				break;
			}
			// Updated only after the switch, which reads the old page to pick the start point.
			currentItem = position;
			animation.setDuration(150);
			// Keeps the cursor at the end point after the 150 ms slide; without it the view would
			// jump back to page 0's spot.
			animation.setFillAfter(true);
			iv_cursor.startAnimation(animation);
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_btn_news:
			// false jumps without smooth scrolling, and onPageSelected still fires and slides the
			// cursor.
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.txt_btn_meiwen:
			mViewPager.setCurrentItem(1, false);
			break;
		case R.id.txt_btn_baowen:
			mViewPager.setCurrentItem(2, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
