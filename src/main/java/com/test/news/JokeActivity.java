/*
 * Shows three fragments in a ViewPager, switched by three tab labels, with a cursor image under
 * the labels that slides to the selected tab. It also carries a social login chain. umAuthListener
 * stores the access token and openid, then asks UMShareAPI for the profile through umInfoListener.
 * umInfoListener fills the name and image URL and starts registerThread on a new thread, which
 * fetches a RegisterInfoBean and posts the outcome to handler. The handler records the login state
 * through ShareUtils, and initData reads that state back on the next launch.
 */
package com.test.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.news.bean.RegisterInfoBean;
import com.test.news.joke.Fragment_Duanzi;
import com.test.news.joke.Fragment_Pic;
import com.test.news.joke.Fragment_Video;
import com.test.news.tools.widgets.adapter.CustomFragmentPagerAdapter;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JokeActivity extends FragmentActivity implements View.OnClickListener{
	private Context mContext;
	private ViewPager mViewPager;
	private ImageView imageView;
	private Bitmap cursor;
	private TextView tv_duanzi, tv_pic, tv_video;
	private List<Fragment> listPager;
	private Fragment_Duanzi fg_duanzi;
	private Fragment_Pic fg_pic;
	private Fragment_Video fg_video;
	private CustomFragmentPagerAdapter mAdapter;
	private int offSet;// margin on each side of the cursor within one tab
	private int currentItem;// index of the selected tab
	private int bmWidth;// width of the cursor bitmap
	private Animation animation;
	private ShareUtils share;
	private boolean isLog = false;
	private String userId = "";
	private Matrix matrix = new Matrix();
	private String token, loginFrom, openId, nickName, imgUrl;
	private UMShareAPI mShareAPI;
	private RegisterInfoBean registerInfo;
	/**
	 * Message codes that registerThread posts to handler.
	 */
	private final static int RegInfo_OVER = 9;
	private final static int RegInfo_ERROR = 10;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * show toasts while the worker thread only posts a message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RegInfo_OVER:
				isLog = true;
				// The user id is saved under the "openid" key, which initData reads back into
				// userId.
				userId = registerInfo.userid;
				share.setBooleanForShare("userinfo", "islog", true);
				share.setStringForShare("userinfo", "token", registerInfo.token);// token
				share.setStringForShare("userinfo", "openid", registerInfo.userid);
				share.setStringForShare("userinfo", "nickname",
						registerInfo.nickname);
				share.setStringForShare("userinfo", "imgurl", registerInfo.icon);
				Tools.toast(mContext, "\u767b\u5f55\u6210\u529f");
				break;
			case RegInfo_ERROR:
				isLog = false;
				share.setBooleanForShare("userinfo", "islog", false);
				Tools.toast(mContext, "\u767b\u5f55\u5931\u8d25");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onCancel(SHARE_MEDIA arg0, int arg1) {
			
		}

		@Override
		public void onComplete(SHARE_MEDIA plat, int act, Map<String, String> data) {
			// Kept in fields because registerThread reads them later, on another thread.
			token = data.get("access_token");
			openId = data.get("openid");
			// after authorization, fetch the user's profile from the platform
			mShareAPI.getPlatformInfo(JokeActivity.this, plat, umInfoListener);
		}

		@Override
		public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
			
		}

	};
	/**
	 * Runs on a thread started by umInfoListener and reads the fields set by both listeners. It
	 * writes registerInfo before sending the message, so handler sees the result.
	 */
	private Runnable registerThread =  new Runnable() {

		@Override
		public void run() {
			registerInfo = NewsInterfaceManager.getRegisterInfo(token,
					loginFrom, openId, nickName, imgUrl);
			// A null result or any code other than "0" counts as failure.
			if (registerInfo != null && registerInfo.code.equals("0")) {
				handler.sendEmptyMessage(RegInfo_OVER);
			} else {
				handler.sendEmptyMessage(RegInfo_ERROR);
			}
		}

	};
	private UMAuthListener umInfoListener = new UMAuthListener() {
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Tries one key and falls back to a second, so a profile that returns only "nickname"
			// or only "headimgurl" still fills the field.
			nickName = data.get("screen_name");
			if(TextUtils.isEmpty(nickName))
				nickName = data.get("nickname");
			imgUrl = data.get("profile_image_url");
			if(TextUtils.isEmpty(imgUrl))
				imgUrl = data.get("headimgurl");
			// Starts a new thread on every completed profile request.
			new Thread(registerThread).start();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable arg2) {
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		setContentView(R.layout.activity_joke);
		// initView must run first, because initData and initeCursor use the views it looks up.
		initView();
		initData();
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initView(){
		imageView = (ImageView)findViewById(R.id.cursor);
		mViewPager = (ViewPager)findViewById(R.id.joke_pager);
		tv_duanzi = (TextView)findViewById(R.id.tv_btn_joke);
		tv_pic = (TextView)findViewById(R.id.tv_btn_pic);
		tv_video = (TextView)findViewById(R.id.tv_btn_video);
		tv_pic.setOnClickListener(this);
		tv_duanzi.setOnClickListener(this);
		tv_video.setOnClickListener(this);
	}
	
	private void initData(){
		listPager = new ArrayList<Fragment>();
		fg_duanzi = new Fragment_Duanzi();
		fg_pic = new Fragment_Pic();
		fg_video = new Fragment_Video();
		listPager.add(fg_duanzi);
		listPager.add(fg_pic);
		listPager.add(fg_video);
		mAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), listPager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		// This listener moves the cursor on every page change, whether it comes from a swipe or a
		// tab click.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mShareAPI = UMShareAPI.get(this);
		share = new ShareUtils(mContext);
		// Restores the login state that handler saved on an earlier run.
		isLog = share.getBooleanForShare("userinfo", "islog");
		userId = share.getStringForShare("userinfo", "openid");
		initeCursor();
	}
	
	private void initeCursor() {
		cursor = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor);
		bmWidth = cursor.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// three tabs share the screen width; center the cursor in the first one
		offSet = (dm.widthPixels - 3 * bmWidth) / 6;
		// The matrix sets only the starting place; later moves are animations measured from this
		// place.
		matrix.setTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);
		currentItem = 0;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_btn_joke:
			// Jumps without a smooth scroll. onPageSelected still fires and animates the cursor.
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.tv_btn_pic:
			mViewPager.setCurrentItem(1, false);
			break;
		case R.id.tv_btn_video:
			mViewPager.setCurrentItem(2, false);
			break;
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// One tab step is offSet*2+bmWidth, which is 360 in the example above, and two steps
			// is offSet*4+bmWidth*2 (720). Each case animates from currentItem's step to the new
			// position's step.
			switch (position) {
			case 0:
				if (currentItem == 1) {
					animation = new TranslateAnimation(offSet * 2 + bmWidth, 0,
							0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(offSet * 4 + bmWidth * 2, 0,
							0, 0);
				}
				break;
			case 1:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, offSet * 2 + bmWidth,
							0, 0);
				} else if (currentItem == 2) {
					animation = new TranslateAnimation(offSet * 4 + bmWidth * 2,
							offSet * 2 + bmWidth, 0, 0);
				}
				break;
			case 2:
				if (currentItem == 0) {
					animation = new TranslateAnimation(0, offSet * 4 + bmWidth * 2,
							0, 0);
				} else if (currentItem == 1) {
					animation = new TranslateAnimation(offSet * 2 + bmWidth,
							offSet * 4 + bmWidth * 2, 0, 0);
				}
				break;
			default:
				break;
			}
			// Updated only after the animation is built, because the old value gives the start
			// point.
			currentItem = position;
			animation.setDuration(150);
			// Without fill-after, the view would jump back to the matrix position when the 150 ms
			// animation ends.
			animation.setFillAfter(true);// keep the cursor at its end position
			imageView.startAnimation(animation);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to UMShareAPI so that an authorization flow started from this activity
		// can call back the listeners.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
