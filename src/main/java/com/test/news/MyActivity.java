/*
 * Runs the user profile screen: social login, a backend register call, cache clearing, sharing the
 * app and logout. Login runs as a chain: the avatar opens a dialog, the chosen platform's OAuth
 * result fills token and openId, a platform info request fills nickName and imgUrl, and
 * registerThread sends all of them to the backend off the main thread. The handler receives the
 * outcome on the main thread, updates the views and writes the user into the "userinfo" store
 * through ShareUtils. onResume rebuilds the display from that store, so the store, not the fields,
 * decides what the screen shows after a restart. Logout empties the same keys and sets "islog" to
 * false.
 */
package com.test.news;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.test.news.bean.RegisterInfoBean;
import com.test.news.utils.ImageUtils;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.Tools;
import com.test.news.utils.common.ClearDataManager;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

public class MyActivity extends FragmentActivity implements View.OnClickListener{
	private CircleImageView civ;
	/** 用户名 */
	private TextView tv_nickname;
	/**
	 * Filled step by step by the two auth listeners, then read by registerThread on a worker
	 * thread; loginFrom is set to "2" for every platform.
	 */
	private String token, openId, nickName, imgUrl,loginFrom;

	/** 清除缓存 */
	private RelativeLayout rl_clearcache;
	/** 关于本地 */
	private RelativeLayout rl_about;

	/** 给个好评 */
	private RelativeLayout rl_score;

	/** 幸运大抽奖 */
	private RelativeLayout rl_choujiang;

	/** 推荐应用*/
	private RelativeLayout rl_recomend;

	/** 注销*/
	private RelativeLayout rl_logout;

	SHARE_MEDIA platform = null;
	// 显示登录对话框
	private Dialog loginDialog;

	private ShareUtils share;
	/**
	 * Mirrors the stored "islog" flag and is refreshed only in onResume.
	 */
	private boolean isLog  = false;

	private UMShareAPI mShareAPI;

	/**
	 * Message codes posted by registerThread and the cache-clearing thread to the handler below.
	 */
	private static final int RegInfo_ERROR = 0;
	private static final int RegInfo_OVER = 1;
	private static final int CLEAR_CACHE = 2;

	private static final int LOGIN = 1;

	// 登录对话框
	private ImageView iv_close;
	private TextView tv_log_webo,tv_log_wexin,tv_log_qq;// 分别代表微博，微信，QQ
	private  ProgressBar pb;
	private RegisterInfoBean registerInfo;

	/**
	 * Created while the activity is built on the main thread, so messages from worker threads are
	 * handled there, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// A failed register re-enables the avatar so the user can retry the login dialog.
			case RegInfo_ERROR:
				pb.setVisibility(View.GONE);
				civ.setEnabled(true);// 可以重新选择登陆
				share.setBooleanForShare("userinfo", "islog", false);
				break;

			// Persists the backend's own token, nickname, icon and userid over the values from the
			// platform, so onResume later shows what the backend returned.
			case RegInfo_OVER:
				pb.setVisibility(View.GONE);
				ImageUtils.displayImage(registerInfo.icon, civ, R.drawable.header_background, null);
				// Disabling the avatar blocks the login dialog while signed in; logout and
				// onResume re-enable it.
				civ.setEnabled(false);//禁止重新选择登陆
				tv_nickname.setText(registerInfo.nickname);
				share.setBooleanForShare("userinfo", "islog", true);
				share.setStringForShare("userinfo", "token", registerInfo.token);
				share.setStringForShare("userinfo", "nickname", registerInfo.nickname);
				share.setStringForShare("userinfo", "imgurl", registerInfo.icon);
				share.setBooleanForShare("userinfo", "islog", true);
				share.setStringForShare("userinfo", "openid", registerInfo.userid);
				share.setStringForShare("userinfo", "imgurl", registerInfo.icon);
				Tools.toast(MyActivity.this,"登录成功");
				rl_logout.setVisibility(View.VISIBLE);
				// 登陆成功，会出现注销
				break;

			case CLEAR_CACHE:
				Tools.toast(MyActivity.this,"清除成功");
			}

			super.handleMessage(msg);
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initData must run before onResume, because onResume reads from share, which initData
		// creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		initView();
		initData();
		initListener();

	}

	private void initView(){
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setVisibility(View.GONE);
		civ = (CircleImageView) findViewById(R.id.user_header_imageview);
		tv_nickname = (TextView) findViewById(R.id.user_name_text);
		rl_clearcache = (RelativeLayout) findViewById(R.id.rl_clearcache);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_score = (RelativeLayout) findViewById(R.id.rl_score);
		rl_choujiang = (RelativeLayout) findViewById(R.id.rl_choujiang);
		rl_recomend = (RelativeLayout) findViewById(R.id.rl_recomend);
		rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
	}
	@Override
	protected void onResume() {    //更新登录信息显示
		super.onResume();
		MobclickAgent.onResume(this);          //统计时长
		// Runs after every return to this screen, so a login or logout elsewhere is reflected
		// here; empty stored name or image leaves the current views unchanged.
		isLog = share.getBooleanForShare("userinfo", "islog");
		token = share.getStringForShare("userinfo", "token");
		openId = share.getStringForShare("userinfo", "openid");
		nickName = share.getStringForShare("userinfo", "nickname");
	    imgUrl = share.getStringForShare("userinfo", "imgurl");
		if(isLog){  //登陆成功
			rl_logout.setVisibility(View.VISIBLE);
			civ.setEnabled(false);
		}
		else{
			rl_logout.setVisibility(View.GONE);
			civ.setEnabled(true);
		}
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageUtils.displayImage(imgUrl, civ, R.drawable.iconface,
					null);
		}
		if (!TextUtils.isEmpty(nickName)) {
			tv_nickname.setText(nickName);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private  void initData(){
		mShareAPI = UMShareAPI.get(this);
		share = new ShareUtils(MyActivity.this);
	}
	private  void initListener(){
		civ.setOnClickListener(this);
		rl_clearcache.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_score.setOnClickListener(this);
		rl_choujiang.setOnClickListener(this);
		rl_recomend.setOnClickListener(this);
		rl_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.user_header_imageview:  //头像
				showLoginDialog();
				break;
			case R.id.rl_clearcache:   //清除缓存
				// Cache deletion runs on a worker thread, and the success toast is posted back
				// through the handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ClearDataManager.cleanInternalCache(MyActivity.this);
						handler.sendEmptyMessage(CLEAR_CACHE);
					}
				}).start();
				break;
			case R.id.rl_about:   //关于本地
				startActivity(new Intent(MyActivity.this,AboutActivity.class));
				break;
			case R.id.rl_recomend:    //推荐应用
				// Shares a title, text, download link and bundled image to WeChat; the result
				// arrives in umShareListener as a toast.
				new ShareAction(MyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener)
						.withTitle("本地")
						.withText("上本地就够了")
						.withTargetUrl("http://www.localnews.example/xiazaiapp/xiazaiapp.html")
						.withMedia(new UMImage(MyActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.loadings)))
						.share();
				break;
			case R.id.rl_score:       //给个好评
				Tools.toast(MyActivity.this,"开发中。。。");
				break;
			case R.id.rl_choujiang:    //幸运大抽奖
				Tools.toast(MyActivity.this,"开发中。。。");
				break;
			case R.id.rl_logout: //注销
				 //注销后那些数据清除
				token="";
				openId="";
				nickName="";
				imgUrl="";
				share.setStringForShare("userinfo", "token", token);
				share.setStringForShare("userinfo", "openid", openId);
				share.setStringForShare("userinfo", "nickname", nickName);
				share.setStringForShare("userinfo", "imgurl", imgUrl);
				ImageUtils.displayImage(imgUrl, civ, R.drawable.iconface,
						null);
				tv_nickname.setText("立即登录");
				share.setBooleanForShare("userinfo", "islog", false);
				rl_logout.setVisibility(View.GONE);
				civ.setEnabled(true);
				break;
			default:
				break;
		}
	}

	// 登录选择框
	private void showLoginDialog() {
		// A new dialog and view are built on each avatar tap, and each platform button closes it
		// after starting OAuth.
		loginDialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_close_btn,
				null);
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		tv_log_webo = (TextView) view.findViewById(R.id.tv_log_webo);
		tv_log_wexin = (TextView) view.findViewById(R.id.tv_log_wechat);
		tv_log_qq = (TextView) view.findViewById(R.id.tv_log_zone);

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});
		tv_log_webo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform = SHARE_MEDIA.SINA;
				loginFrom="2";
				// The result comes back to onActivityResult, which forwards it to the share API,
				// and the API then calls umAuthListener.
				mShareAPI.doOauthVerify(MyActivity.this,platform,umAuthListener);
				loginDialog.dismiss();
			}
		});
		tv_log_wexin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform = SHARE_MEDIA.WEIXIN;
				loginFrom="2";
				mShareAPI.doOauthVerify(MyActivity.this,platform,umAuthListener);
				loginDialog.dismiss();
			}
		});
		tv_log_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform = SHARE_MEDIA.QQ;
				loginFrom="2";
				mShareAPI.doOauthVerify(MyActivity.this, platform, umAuthListener);
				loginDialog.dismiss();
			}
		});

		// Must precede setContentView, because a window feature cannot be requested once content
		// has been added.
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		loginDialog.setContentView(view);
		loginDialog.show();

		// Zero decor padding and MATCH_PARENT width stretch the dialog across the screen; the
		// attributes are applied after show.
		Window win = loginDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		win.setAttributes(lp);
	}

	/**
	 * auth callback interface
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
                               Map<String, String> data) {	// 获取openid
			 // Only openid is stored here; the token is held in the field until registerThread
			 // sends it.
			 token = data.get("access_token");
			 openId = data.get("openid");
			share.setStringForShare("userinfo", "openid", openId);
			// Chains to the profile request; umInfoListener continues the login from there.
			mShareAPI.getPlatformInfo(MyActivity.this, platform, umInfoListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};

	private UMAuthListener umInfoListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
                               Map<String, String> data) {
			// 获取昵称和imgurl
			 nickName = data.get("screen_name");
			// Platforms use different keys, so each value falls back to a second key when the
			// first is missing or empty.
			if (TextUtils.isEmpty(nickName)) {
				nickName = data.get("nickname");
			}
			imgUrl = data.get("profile_image_url");
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = data.get("headimgurl");
			}
			// The progress bar stays visible until the handler gets RegInfo_OVER or RegInfo_ERROR.
			new Thread(registerThread).start();
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};


	private  UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(MyActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(MyActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(MyActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();

		}
	};
	// 子线程注册registerInfo
	private Runnable registerThread = new Runnable() {

		@Override
		public void run() {
			registerInfo = NewsInterfaceManager.getRegisterInfo(token, loginFrom, openId,
					nickName, imgUrl);
			// Only a non-null response with code "0" counts as success; anything else, including a
			// null result from the network call, is reported as an error.
			if (registerInfo == null || !(registerInfo.code.equals("0"))) {
				handler.sendEmptyMessage(RegInfo_ERROR);
			} else {
				handler.sendEmptyMessage(RegInfo_OVER);
			}

		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the OAuth flow started in the login dialog would never reach
		// its listeners.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

}
