package com.test.news.widgets;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.news.R;

/*********************
 * 该类的功能：封装了查询进度的控件，在做页面初始化数据时候，显示数据加载中，加载失败，没有数据等效果
 *********************/
public class ProgressView {
	View view;

	public ProgressView(View view) {
		this.view = view;
		setProgess();
	};


	/**
	 * The passed view must contain R.id.progressbg with all of these children. The overlay starts
	 * hidden.
	 */
	public void setProgess() {
		progressbg = view.findViewById(R.id.progressbg);
		plv_loading = (PageLoadingView) progressbg
				.findViewById(R.id.plv_loading);
		tv_load_error = (TextView) progressbg.findViewById(R.id.tv_load_error);
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);
		progressbg.setVisibility(View.GONE);
		logo_soufun = (ImageView) progressbg.findViewById(R.id.iv_logo_soufun);
	}

	View progressbg;
	PageLoadingView plv_loading;
	TextView tv_load_error;
	Button btn_refresh;
	View.OnClickListener clickListener;
	ImageView logo_soufun;


	/***************************************
	 * @Description: 在准备请求数据前的逻辑
	 ***************************************/
	public void onPreExecuteProgress() {
		// Shows the overlay with only the loading animation.
		progressbg.setVisibility(View.VISIBLE);
		plv_loading.setVisibility(View.VISIBLE);
		tv_load_error.setVisibility(View.GONE);
		btn_refresh.setVisibility(View.GONE);
		logo_soufun.setVisibility(View.GONE);
	}


	/***************************************
	 * @Description: 在数据加载失败时
	 ***************************************/
	public void onExecuteProgressError() {
		// Both views share one 500 ms fade-in and are only set visible when it ends. The text is
		// set back to the error message, as the no-data states reuse this view.
		progressbg.setVisibility(View.VISIBLE);
		plv_loading.stopAnimation();
		tv_load_error.setText("加载失败，请检查网络");
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		btn_refresh.startAnimation(alphaAnimation);
		tv_load_error.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				btn_refresh.setVisibility(View.VISIBLE);
				tv_load_error.setVisibility(View.VISIBLE);
			}
		});

	}

	/***************************************
	 * @Description: 数据加载完成后所做逻辑
	 ***************************************/
	public void onPostExecuteProgress() {
		// The overlay is set GONE when the 400 ms fade-out ends. Without that it would snap back
		// to full opacity, because fillAfter is not set.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(400);
		progressbg.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				progressbg.setVisibility(View.GONE);
			}
		});
	}


	/***************************************
	 * @Description: 请求完成后，没有数据的情况，即没有错误，只是没有数据
	 ***************************************/
	public void onExecuteProgressNoData(String title, String des) {
		// The title shows in the error text; des is not used. The loader and button are hidden
		// and the logo is left as it was.
		progressbg.setVisibility(View.VISIBLE);
		plv_loading.setVisibility(View.GONE);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.VISIBLE);
		tv_load_error.setText(title);
	}

	/***************************************
	 * @Description: 请求完成后，没有数据的情况，即没有错误，只是没有数据，显示暂无信息
	 ***************************************/
	public void onExecuteProgressNoData() {
		progressbg.setVisibility(View.VISIBLE);
		plv_loading.setVisibility(View.GONE);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.VISIBLE);
		// The error text view is reused for this fixed message, as for the title above;
		// onExecuteProgressError sets its own text back.
		tv_load_error.setText("暂无信息");
	}

	/***************************************
	 * @Description: 显示没有数据的页面，同时显示网站logo
	 ***************************************/
	public void onExecuteProgressNoDataAndShowImg(String title, String des) {

		// The base no-data state leaves the logo untouched, so it is switched on afterwards.
		onExecuteProgressNoData(title, des);
		logo_soufun.setVisibility(View.VISIBLE);
	}
}
