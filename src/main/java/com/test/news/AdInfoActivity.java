/*
 * Shows one ad item fetched by id. onResume reads the artid extra and the stored openid,
 * configures the WebView, then starts a worker thread that calls NewsInterfaceManager.getADInfo.
 * The worker keeps the first entry of the result in adDetail and posts ARTICALINFO_OVER to the
 * handler, which loads the HTML body, the title and an optional video on the main thread. adDetail
 * is shared by the worker, the handler and the share buttons, and the buttons do nothing until it
 * holds a non-empty title. initData must run in onCreate before onResume, because onResume reads
 * the ShareUtils that initData creates.
 */
package com.test.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.test.news.bean.ADDetailBean;
import com.test.news.bean.GetADDetialBean;
import com.test.news.utils.ImageUtils;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.TextUtil;
import com.test.news.utils.common.NewsInterfaceManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class AdInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * UI实现类
	 */
	private WebView wv_content;
	private TextView tv_header, tv_header_left, tv_title, tv_qq, tv_wechat,
			tv_friend, tv_sina, tv_zone;
	private Context mContext;
	private GetADDetialBean getaddetial;
	private ADDetailBean adDetail;

	/**
	 * 变量等
	 */
	private String articalId = "";// 文章id
	/**
	 * Message codes sent from the worker thread to handler. Only ARTICALINFO_OVER has a case in
	 * handleMessage, so an ARTICALINFO_ERROR message changes nothing on screen.
	 */
	private static final int ARTICALINFO_OVER = 3;
	private static final int ARTICALINFO_ERROR = 4;
	/**
	 * Starts as "1", but onResume overwrites it with the openid stored under userinfo before the
	 * fetch sends it to getADInfo along with the id.
	 */
	private String userId = "1";
	private ShareUtils share;
	/**
	 * img and brief come from the launching intent, and both go into every share. brief falls back
	 * to 本地 when it is empty.
	 */
	private String img = "";
	private String brief = "";
	private JCVideoPlayerStandard videoPlayer;

	/**
	 * 数据交互
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ARTICALINFO_OVER:
				if (adDetail != null) {
					// The HTML body is loaded from a string with about:blank as its base URL, so
					// relative paths in the markup have no server origin to resolve against.
					wv_content.loadDataWithBaseURL("about:blank",
							adDetail.content, "text/html", "UTF-8", "");
					tv_title.setText(adDetail.title);
					// The player is made visible only when a video path is present. The path is
					// relative and gets a fixed host prefix: for example, /v/a.mp4 becomes that
					// host followed by /v/a.mp4.
					if(!TextUtil.isEmpty(adDetail.video)){
						videoPlayer.setVisibility(View.VISIBLE);
						videoPlayer.setUp("http://app.newsportal.example"+adDetail.video, "");
						// The thumbnail is loaded only when videoImg is non-empty, and it uses the
						// same host prefix.
						if(!TextUtil.isEmpty(adDetail.videoImg)){
							
							ImageUtils.displayImage("http://app.newsportal.example"+adDetail.videoImg, videoPlayer.ivThumb, ImageView.ScaleType.FIT_XY);
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_info);
		mContext = this;
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so the analytics SDK sees when this screen
		// starts and stops.
		MobclickAgent.onResume(this);
		// The id and user are reread on every resume, and each resume starts a new fetch thread,
		// so returning to this screen fetches the ad again.
		articalId = getIntent().getStringExtra("artid");
		// Depends on share, which initData sets during onCreate; onCreate always runs before any
		// onResume.
		userId = share.getStringForShare("userinfo", "openid");
		setWebView();
		new Thread(getArticalInfoThread).start();
	}

	// 获取文章详情的子线程
	private Runnable getArticalInfoThread = new Runnable() {
		@Override
		public void run() {
			// This blocking call runs off the main thread. Only the first element of data is used,
			// and a null result or an empty list sends ARTICALINFO_ERROR instead.
			getaddetial = NewsInterfaceManager.getADInfo(articalId, userId);
			if (getaddetial != null && getaddetial.data.size() > 0) {
				adDetail = getaddetial.data.get(0);
				handler.sendEmptyMessage(ARTICALINFO_OVER);
			} else {
				handler.sendEmptyMessage(ARTICALINFO_ERROR);
			}
		}
	};

	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header_middle);
		tv_header.setText("");
		videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_player);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_content = (WebView) findViewById(R.id.wv_content);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_wechat = (TextView) findViewById(R.id.tv_weixin);
		tv_friend = (TextView) findViewById(R.id.tv_friend);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_zone = (TextView) findViewById(R.id.tv_zone);
		tv_sina = (TextView) findViewById(R.id.tv_sina);

		tv_wechat.setOnClickListener(this);
		tv_friend.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_zone.setOnClickListener(this);
		tv_sina.setOnClickListener(this);

		tv_header_left.setVisibility(View.VISIBLE);
		tv_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initData() {
		share = new ShareUtils(mContext);
		img = getIntent().getStringExtra("img");
		brief = getIntent().getStringExtra("brief");
		if(TextUtils.isEmpty(brief)){
			brief = "本地";
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置WebView属性，能够执行Javascript脚本
	 */
	private void setWebView() {
		// JavaScript, DOM storage and plugins are turned on. Wide viewport with overview mode fits
		// pages to the screen width, and zoom uses the built-in controls.
		WebSettings webSettings = wv_content.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		// The settings and a new client are applied again on each resume; ChatWebViewClient
		// decides which links stay in the view.
		wv_content.setWebViewClient(new ChatWebViewClient());
	}

	// 只允许在WebView内加载http/https链接
	private class ChatWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true cancels the load and nothing else handles it, so a tel: or
			// custom-scheme link does nothing. http and https return false and load inside this
			// WebView.
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	// 定义友盟的分享回调
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// The toast text is the platform enum's name followed by a status word, for example QQ
			// 分享成功.
			Toast.makeText(AdInfoActivity.this,
					platform + " 分享成功", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(AdInfoActivity.this,
					platform + " 分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(AdInfoActivity.this,
					platform + " 分享取消", Toast.LENGTH_SHORT)
					.show();

		}
	};

	@Override
	public void onClick(View v) {
		// Every case requires that the worker has filled adDetail and that its title is non-empty;
		// taps before that do nothing. The five cases differ only in the target platform and share
		// the title, brief, shareurl and the img extra as the image.
		switch (v.getId()) {
		// 微信分享
		case R.id.tv_weixin:
			if (adDetail != null && !TextUtils.isEmpty(adDetail.title)) {
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener)
						.withTitle(adDetail.title)
						.withText(brief)
						.withTargetUrl(adDetail.shareurl)
						.withMedia(new UMImage(mContext, img)).share();
			}
			break;

		// 朋友圈
		case R.id.tv_friend:
			if (adDetail != null && !TextUtils.isEmpty(adDetail.title)) {
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener)
						.withTitle(adDetail.title)
						.withText(brief)
						.withTargetUrl(adDetail.shareurl)
						.withMedia(new UMImage(mContext, img)).share();
			}
			break;

		case R.id.tv_sina:
			if (adDetail != null && !TextUtils.isEmpty(adDetail.title)) {
				new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
						.setCallback(umShareListener)
						.withTitle(adDetail.title)
						.withText(brief)
						.withTargetUrl(adDetail.shareurl)
						.withMedia(new UMImage(mContext, img)).share();
			}
			break;

		case R.id.tv_qq:
			if (adDetail != null && !TextUtils.isEmpty(adDetail.title)) {
				new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
						.setCallback(umShareListener)
						.withTitle(adDetail.title)
						.withText(brief)
						.withTargetUrl(adDetail.shareurl)
						.withMedia(new UMImage(mContext, img)).share();
			}
			break;

		case R.id.tv_zone:
			if (adDetail != null && !TextUtils.isEmpty(adDetail.title)) {
				new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
						.setCallback(umShareListener)
						.withTitle(adDetail.title)
						.withText(brief)
						.withTargetUrl(adDetail.shareurl)
						.withMedia(new UMImage(mContext, img)).share();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to UMShareAPI, which the share SDK needs to complete shares that
		// come back through this activity's result.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
