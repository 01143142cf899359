/*
 * Shows one news article, chosen by the "artid" intent extra, as HTML in a WebView, with an
 * optional video, a list of recommended articles and a comment list. Logged-in users can comment,
 * reply, like the article or a comment, and share it. Each network call runs as a Runnable on a
 * new Thread, stores its result in a field and posts a message code; the handler then updates the
 * views on the main thread, so each result field is written before its message is sent. onResume
 * reads login state and ids and starts the article load, and a loaded article in turn starts the
 * comment list load. Login chains Umeng OAuth, a profile fetch and a server registration, and the
 * outcome is saved through ShareUtils under "userinfo".
 */
package com.test.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.test.news.bean.ArticalInfoBean;
import com.test.news.bean.CommentBean;
import com.test.news.bean.CommentInfoBean;
import com.test.news.bean.CommentListBean;
import com.test.news.bean.DianzanBean;
import com.test.news.bean.RecommendArt;
import com.test.news.bean.RecordForwardBean;
import com.test.news.bean.RegisterInfoBean;
import com.test.news.bean.SecondContentBean;
import com.test.news.tools.widgets.adapter.RecommendAdapter;
import com.test.news.utils.ImageUtils;
import com.test.news.utils.MyImageGetter;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.TextUtil;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.CircleImageView;
import com.test.news.widgets.CommentDialog;
import com.test.news.widgets.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Worker runnables and the handler share the screen's state through the fields below. Each
 * runnable writes its result field, and the handler reads that field only after the matching
 * message arrives.
 */
public class ArticalInfoActivity extends BaseActivity implements OnClickListener {
	private ScrollView sv_content;
	private TextView tv_header, tv_title, tv_liulan, tv_origin, tv_shafa,
				tv_recomend, tv_wechat, tv_friend, tv_qq, tv_zone, tv_sina;
	private WebView wv_content;
	private RelativeLayout rl_ss;
	private LinearLayout rl_comment, ll_share;
	private EditText et_comment;
	private Button btn_send;
	private ImageView img_comment, img_forward, img_prise;
	private int screenHeight;
	private WindowManager wm;
	private Context mContext;
	private ArticalInfoBean articalInfo;
	private ListViewForScrollView lv_comment, lv_recomend;
	private CommentListBean commentList;
	private CommentBean commentBean;
	private DianzanBean dianZanBean;
	private RecordForwardBean recordForwardBean;
	private CommentAdapter commentAdapter;
	private List<CommentInfoBean> commentData;
	private RecommendAdapter recomendAdapter;
	private List<RecommendArt> recomendData;
	private TextView tv_header_left;
	private JCVideoPlayerStandard videoPlayer;
	/**
	 * Message codes come in pairs. The odd _OVER code means a response object arrived, and the
	 * following even _ERROR code means the call returned null (or, for registration, a non-"0"
	 * code).
	 */
	private static final int COMMENT_OVER=1;
	private static final int COMMENT_ERROR=2;
	private static final int ARTICALINFO_OVER=3;
	private static final int ARTICALINFO_ERROR=4;
	private static final int PRISE_OVER=5;
	private static final int PRISE_ERROR=6;
	private static final int COMMENTLIST_OVER=7;
	private static final int COMMENTLIST_ERROR=8;
	private static final int RegInfo_OVER = 9;
	private static final int RegInfo_ERROR = 10;
	private static final int COMMENT_PRISE_OVER = 11;
	private static final int COMMENT_PRISE_ERROR = 12;
	private ShareUtils share;
	private Dialog loginDialog;
	private ImageView iv_close;
	private TextView tv_log_webo, tv_log_wexin, tv_log_qq;
	/**
	 * Gates commenting, replying and liking. onResume reads it from stored prefs, and the RegInfo
	 * messages set it.
	 */
	private boolean isLog = false;
	/**
	 * Copied from the article's idZan; "1" shows the article as already liked.
	 */
	private String iszan = "0";
	private String articalId="";
	/**
	 * Replaced in onResume by the stored "openid". After a login, RegInfo_OVER sets it to the
	 * server's userid, the same value it stores under "openid".
	 */
	private String userId="1";
	/**
	 * Empty posts a top-level comment. A list item click sets it to that comment's id so the post
	 * becomes a reply, and tv_edit_comment clears it again.
	 */
	private String commentid = "";
	// The comment a like goes to, kept apart from commentid so that a reply box left open
	// keeps its target.
	private String priseCommentid = "";
	/**
	 * Set by the login dialog just before OAuth starts.
	 */
	SHARE_MEDIA platform = null;
	private UMShareAPI mShareAPI;
	private ProgressBar pb;
	/**
	 * The "img" extra with the host prefix in front; used as the share picture.
	 */
	private String img = "";
	/**
	 * Share text; falls back to a fixed word when the intent carries no brief.
	 */
	private String brief = "";
	private String origin = "";
	private RegisterInfoBean registerInfo;
	/**
	 * loginFrom, token, openId, nickName and imgUrl are filled across the login dialog and the two
	 * auth callbacks, and registerThread then reads all of them.
	 */
	private String loginFrom;
	private String token;
	private String openId;
	private String nickName;
	private String imgUrl;
	
	/**
	 * The five platforms offered on the share board that the forward button opens.
	 */
	final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE};

	/**
	 * Built with the no-argument constructor while the activity is created, so it runs on the main
	 * looper and every case may touch views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both outcomes close the input row and re-enable send. Only code "0" hides the
			// keyboard and reloads the comment list.
			case COMMENT_OVER:
				btn_send.setEnabled(true);
				rl_ss.setVisibility(View.VISIBLE);
				rl_comment.setVisibility(View.GONE);
				et_comment.setText("");
				if (commentBean.code.equals("0")) {
					Tools.toast(mContext, "评论成功！");
					et_comment.setText("");
					InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
					new Thread(commentListThread).start();
				}else {
					Tools.toast(mContext, "评论失败！");
				}
				break;
			case COMMENT_ERROR:
				// The typed text is kept, so the comment can be sent again.
				btn_send.setEnabled(true);
				rl_ss.setVisibility(View.VISIBLE);
				rl_comment.setVisibility(View.GONE);
				Tools.toast(mContext, "评论失败！");
				break;
			case ARTICALINFO_OVER:
				// Loading this HTML later fires ChatWebViewClient.onPageFinished, which fills the
				// recommendation list from the same articalInfo.
				wv_content.loadDataWithBaseURL("about:blank", articalInfo.content, "text/html", "UTF-8", "");
				tv_title.setText(articalInfo.title);
				tv_liulan.setText(articalInfo.times);
				iszan = articalInfo.idZan;
				
				// "1" locks the like icon in its liked state; anything else, empty included,
				// leaves it clickable.
				if (!TextUtils.isEmpty(iszan) && "1".equals(iszan)) {
					img_prise.setImageResource(R.drawable.btnpraised);
					img_prise.setClickable(false);
				}else{
					img_prise.setImageResource(R.drawable.btnpraise);
					img_prise.setClickable(true);
				}
				
				// video and videoImg are paths relative to the host prefix; without a video the
				// player keeps its layout visibility.
				if (!TextUtil.isEmpty(articalInfo.video)) {
					videoPlayer.setVisibility(View.VISIBLE);
					videoPlayer.setUp("http://app.newsportal.example" + articalInfo.video, "");
					if (!TextUtil.isEmpty(articalInfo.videoImg)) {
						ImageUtils.displayImage("http://app.newsportal.example" + articalInfo.videoImg
								, videoPlayer.ivThumb, ScaleType.FIT_XY);
					}
				}
				
				// The comment list loads only after the article arrives, so each onResume
				// refreshes both.
				new Thread(commentListThread).start();
				// The share row stays hidden until an article exists; onClick still checks for a
				// title.
				ll_share.setVisibility(View.VISIBLE);
				break;
			case ARTICALINFO_ERROR:
				
				break;
			// The icon was made unclickable on tap, so only a failure makes it clickable again.
			case PRISE_OVER:
				if (dianZanBean.code.equals("0")) {
					Tools.toast(mContext, "点赞成功");
					img_prise.setImageResource(R.drawable.btnpraised);
					img_prise.setClickable(false);
				}else {
					Tools.toast(mContext, "点赞失败");
					img_prise.setClickable(true);
				}
				break;
			case PRISE_ERROR:
				Tools.toast(mContext, "点赞失败");
				img_prise.setClickable(true);
				break;
			case COMMENTLIST_OVER:
				// CommentAdapter copies its list when built, so a fresh adapter is needed to show
				// new data. An empty or failed result shows the tv_shafa placeholder and leaves
				// the previous adapter in place.
				if (commentList.code.equals("0") && commentList.data != null && commentList.data.size()>0) {
					commentData = commentList.data;
					commentAdapter = new CommentAdapter(ArticalInfoActivity.this, commentData);
					lv_comment.setAdapter(commentAdapter);
					tv_shafa.setVisibility(View.GONE);
				}else{
					tv_shafa.setVisibility(View.VISIBLE);
				}
				break;
			case COMMENTLIST_ERROR:
				tv_shafa.setVisibility(View.VISIBLE);
				break;
			case RegInfo_OVER:
				// Persists the login in the "userinfo" prefs that onResume reads back. The
				// "openid" key holds the server's userid, not the platform openid.
				isLog = true;
				pb.setVisibility(View.GONE);
				userId = registerInfo.userid;
				share.setBooleanForShare("userinfo", "islog", true);
				share.setStringForShare("userinfo", "token", registerInfo.token);
				share.setStringForShare("userinfo", "openid", registerInfo.userid);
				share.setStringForShare("userinfo", "nickname", registerInfo.nickname);
				share.setStringForShare("userinfo", "imgurl", registerInfo.icon);
				Tools.toast(ArticalInfoActivity.this, "登录成功");
				break;
			case RegInfo_ERROR:
				isLog = false;
				pb.setVisibility(View.GONE);
				share.setBooleanForShare("userinfo", "islog", false);
				Tools.toast(ArticalInfoActivity.this, "登录失败");
				break;
			// Reloading the list shows the comment's new like count and disabled button.
			case COMMENT_PRISE_OVER:
				new Thread(commentListThread).start();
				break;
			case COMMENT_PRISE_ERROR:
				Tools.toast(mContext, "点赞失败");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}		
	};
	
	private Runnable commentThread=new Runnable() {

		@Override
		public void run() {
			// et_comment is read from the worker thread. The untrimmed text is sent, while the
			// send button only checked that the trimmed text is non-empty.
			commentBean=NewsInterfaceManager.postComment(articalId, userId, commentid, et_comment.getText().toString(),"1",null);
			if (commentBean !=null ) {
				handler.sendEmptyMessage(COMMENT_OVER);
			}else{
				handler.sendEmptyMessage(COMMENT_ERROR);
			}
		}
	};
	
	private Runnable commentListThread=new Runnable() {

		@Override
		public void run() {
			// A null result means the request failed; the list's own code is checked later in the
			// handler.
			commentList=NewsInterfaceManager.getCommentList(articalId, "1", userId);
			if (commentList !=null ) {
				handler.sendEmptyMessage(COMMENTLIST_OVER);
			}else{
				handler.sendEmptyMessage(COMMENTLIST_ERROR);
			}
		}
	};
	
	private Runnable priseThread=new Runnable() {

		@Override
		public void run() {
			dianZanBean=NewsInterfaceManager.Dianzan(userId,articalId,"1");
			if (dianZanBean !=null ) {
				handler.sendEmptyMessage(PRISE_OVER);
			}else{
				handler.sendEmptyMessage(PRISE_ERROR);
			}
		}
	};
	
	/**
	 * Likes the comment chosen in priseCommentid with type "5"; on success the list is reloaded so
	 * the new count shows.
	 */
	private Runnable commentPrise = new Runnable() {
		
		@Override
		public void run() {
			// The user id comes straight from the stored prefs rather than from userId, which
			// onResume sets from the same key.
			commentdianZanBean = NewsInterfaceManager.Dianzan(share.getStringForShare("userinfo", "openid")
				, priseCommentid, "5");
			
			if (commentdianZanBean !=null ) {
				handler.sendEmptyMessage(COMMENT_PRISE_OVER);
			}else{
				handler.sendEmptyMessage(COMMENT_PRISE_ERROR);
			}
		}
	};
	/**
	 * Written by commentPrise on a worker thread and only null-checked.
	 */
	private DianzanBean commentdianZanBean;
	
	private Runnable recordForwardThread=new Runnable() {

		@Override
		public void run() {
			// No message is posted, so this result never reaches the screen.
			recordForwardBean=NewsInterfaceManager.RecordForward(articalId, "1");
		}
	};
	
	private Runnable getArticalInfoThread=new Runnable() {

		@Override
		public void run() {
			// A failed reload keeps the article already shown, which onPageFinished still reads.
			ArticalInfoBean info=NewsInterfaceManager.getArticalInfo(articalId, userId);
			if (info !=null ) {
				articalInfo=info;
				handler.sendEmptyMessage(ARTICALINFO_OVER);
			}else{
				handler.sendEmptyMessage(ARTICALINFO_ERROR);
			}
		}
	};
	
	CommentDialog.Dialogcallback dialogcallback = new CommentDialog.Dialogcallback() {
		@Override
		public void dialogdo(String t) {

		}
	};
	private TextView tv_edit_comment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map SDK is initialised before the layout is set. initView must run before initData,
		// which writes into views it looks up.
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_artical_info);
		mContext=this;
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, including a return from OAuth or from another screen, so login
		// state, like state and comments are re-read each time.
		isLog = share.getBooleanForShare("userinfo", "islog");
		articalId = getIntent().getStringExtra("artid");
		userId = share.getStringForShare("userinfo", "openid");
		// The WebView settings and client are applied again before each article load.
		setWebView();
		new Thread(getArticalInfoThread).start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	private void initView(){
		// The progress bar, share row, empty-comments placeholder and recommendation header start
		// hidden and are shown once data or a login arrives.
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setVisibility(View.GONE);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setVisibility(View.GONE);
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
		tv_shafa = (TextView) findViewById(R.id.tv_shafa);
		tv_shafa.setVisibility(View.GONE);
		sv_content=(ScrollView) findViewById(R.id.sv_content);
		tv_header=(TextView) findViewById(R.id.tv_header_middle);
		tv_header.setText("");
		tv_recomend=(TextView) findViewById(R.id.tv_recomend);
		tv_recomend.setVisibility(View.GONE);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_origin=(TextView) findViewById(R.id.tv_origin);
		tv_liulan=(TextView) findViewById(R.id.tv_liulan);
		wv_content=(WebView) findViewById(R.id.wv_content);
		rl_ss=(RelativeLayout) findViewById(R.id.rl_ss);
		et_comment=(EditText) findViewById(R.id.et_comment);
		btn_send=(Button) findViewById(R.id.btn_send);
		rl_comment=(LinearLayout) findViewById(R.id.rl_comment);
		tv_edit_comment=(TextView) findViewById(R.id.tv_edit_comment);
		img_forward=(ImageView) findViewById(R.id.img_forward);
		img_comment=(ImageView) findViewById(R.id.img_comment);
		img_prise=(ImageView) findViewById(R.id.img_praise);
		lv_comment=(ListViewForScrollView) findViewById(R.id.lv_comment);
		lv_recomend=(ListViewForScrollView) findViewById(R.id.lv_recomend);
		videoPlayer=(JCVideoPlayerStandard) findViewById(R.id.video_player);
		
		tv_edit_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens a top-level comment: it clears the reply target and hint, then swaps the
				// bottom bar rl_ss for the input row rl_comment.
				if (isLog) {
					commentid = "";
					et_comment.setHint("");
					rl_ss.setVisibility(View.GONE);
					rl_comment.setVisibility(View.VISIBLE);
				}else {
					showLoginDialog(); 
				}
			}
		});
		
		tv_header_left=(TextView) findViewById(R.id.tv_header_left);
		tv_header_left.setVisibility(View.VISIBLE);
		tv_header_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String commentText=et_comment.getText().toString().trim();
				if (TextUtils.isEmpty(commentText)) {
					Tools.toast(mContext, "请输入评论内容！");
				}else {
					// Send stays disabled until COMMENT_OVER or COMMENT_ERROR re-enables it, so
					// only one comment request runs at a time.
					btn_send.setEnabled(false);
					new Thread(commentThread).start();
				}
			}
		});
		
		img_prise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLog) {
					// The icon is disabled at once so repeated taps don't start more requests.
					new Thread(priseThread).start();
					img_prise.setClickable(false);
				}else{
					showLoginDialog();
				}
			}
		});
		
		img_forward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Picking a platform on this board calls shareBoardlistener, which shares the
				// loaded article rather than the text given here.
				new ShareAction((Activity)mContext)
				.setDisplayList(displaylist)
				.withText("呵呵")
				.withTitle("title")
				.withTargetUrl("http://www.baidu.com")
				.setListenerList(umShareListener, umShareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open();
			}
		});
		
		img_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls to the comment list, which sits below the WebView and the
				// recommendations; for example, heights of 1200 and 300 px scroll to y = 1500.
				sv_content.scrollTo(0, wv_content.getMeasuredHeight() + lv_recomend.getMeasuredHeight());
			}
		});
		
		lv_comment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isLog) {
					// Makes the next post a reply to this comment and puts the commenter's name in
					// the hint.
					commentid = commentData.get(position).id;
					et_comment.setHint("回复" + commentData.get(position).name);
					rl_ss.setVisibility(View.GONE);
					rl_comment.setVisibility(View.VISIBLE);
				}else{
					showLoginDialog();
				}
			}
		});
	}
	
	private void initData(){
		// Intent extras are read once here, but onResume reads "artid" on every resume.
		origin = getIntent().getStringExtra("origin");
		img = "http://app.newsportal.example" + getIntent().getStringExtra("img");
		brief = getIntent().getStringExtra("brief");
		if (TextUtils.isEmpty(brief)) {
			brief = "本地";
		}
		tv_origin.setText(origin);
		
		wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		screenHeight=wm.getDefaultDisplay().getHeight();
		// share must exist before onResume runs, because onResume reads login state through it.
		share = new ShareUtils(mContext);
		mShareAPI = UMShareAPI.get(this);
		
		commentData = new ArrayList<CommentInfoBean>();
		recomendData = new ArrayList<RecommendArt>();
		commentAdapter = new CommentAdapter(this, commentData);
		recomendAdapter = new RecommendAdapter(this,recomendData);
		lv_comment.setAdapter(commentAdapter);
		lv_comment.setClickable(false);
		lv_recomend.setAdapter(recomendAdapter);
		
		lv_recomend.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens another instance of this screen with the article id and its picture for
				// shares.
				Intent intent = new Intent(ArticalInfoActivity.this, ArticalInfoActivity.class);
				// The new screen gets no "origin" or "brief" extra, so its source line stays unset
				// and its share text falls back to the default.
				intent.putExtra("artid", recomendData.get(position).id);
				intent.putExtra("img", recomendData.get(position).getIconImage());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Enables JavaScript, DOM storage, plugins, zoom controls and wide viewport for the article
	 * HTML.
	 */
	private void setWebView(){
		WebSettings webSettings = wv_content.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(false);
		webSettings.setPluginState(PluginState.ON);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		wv_content.setWebViewClient(new ChatWebViewClient());
	}
	
	private class ChatWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		// http(s) links load inside the WebView; any other scheme is swallowed
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				return false;
			}
			return true;
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every page load, including the article HTML from ARTICALINFO_OVER and any
			// http link followed inside the WebView. It reads articalInfo, which the handler sets
			// before it loads that HTML. An empty recommendation list keeps the current one.
			super.onPageFinished(view, url);
			if (articalInfo.recommendlist!=null && articalInfo.recommendlist.size()>0) {
				recomendData=articalInfo.recommendlist;
				recomendAdapter = new RecommendAdapter(ArticalInfoActivity.this, recomendData);
				lv_recomend.setAdapter(recomendAdapter);
				tv_recomend.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void callWebView(String url){
		if (url.startsWith("www.") || url.startsWith("WWW.")) {
			url = "http://" + url;
		}
		wv_content.loadUrl(url);
	}
	
	/**
	 * Holds its own copy of the comments taken at construction, so later changes to the passed
	 * list don't appear until a new adapter is set.
	 */
	private class CommentAdapter extends BaseAdapter{
		private Context mContext;
		private List<CommentInfoBean> mData = new ArrayList<CommentInfoBean>();
		/**
		 * Padding in pixels around each nested reply box.
		 */
		private int pad = 2;
		
		public CommentAdapter(Context context,List<CommentInfoBean> mData) {
			this.mData.clear();
			this.mContext =context;
			this.mData.addAll(mData);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then recycled. A reused row has its old reply boxes
			// removed because they are added again on every bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_add_comment);
				holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
				holder.wv_comment = (TextView) convertView.findViewById(R.id.wv_comment);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
				holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
				holder.layout.removeAllViews();
			}
			
			ImageUtils.displayImage("http://app.newsportal.example" + mData.get(position).userimg
					, holder.iv_head, R.drawable.loading, null);
			
			// Comment content is parsed as HTML, and MyImageGetter supplies any inline images.
			holder.wv_comment.setText(Html.fromHtml(mData.get(position).content
				,new MyImageGetter(ArticalInfoActivity.this, holder.wv_comment), null));
			
			holder.tv_name.setText(mData.get(position).name);
			holder.tv_zan.setText(mData.get(position).liketimes + "赞");
			// Floors count from 1, so the row at position 0 shows floor 1.
			holder.tv_floor.setText(position + 1 + "楼");
			// A comment already liked by this user gets the red style and a disabled like button.
			if ("1".equals(mData.get(position).idZan)) {
				holder.tv_zan.setBackgroundResource(R.drawable.red_circle_corner_btn);
				holder.tv_zan.setTextColor(getResources().getColor(R.color.red));
				holder.tv_zan.setEnabled(false);
			}else{
				holder.tv_zan.setBackgroundResource(R.drawable.circle_corner_btn);
				holder.tv_zan.setTextColor(getResources().getColor(R.color.dark_text_color));
				holder.tv_zan.setEnabled(true);
			}
			
			// nested replies are numbered from the highest floor down
			int i = 0, j = mData.get(position).comentJsonList.size();
			while (i < mData.get(position).comentJsonList.size()) {
				holder.layout.addView(add(mContext,j,mData.get(position).comentJsonList.get(i)));
				i++;
				j--;
			}
			convertView.setBackgroundColor(Color.TRANSPARENT);
			
			// The listener is set again on every bind so a recycled row acts on its current
			// position.
			holder.tv_zan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isLog) {
						// Reads the activity's commentData, which holds the same items as this
						// adapter's copy because the handler builds the adapter from it.
						priseCommentid = commentData.get(position).id;
						new Thread(commentPrise).start();
					}else{
						showLoginDialog();
					}
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder{
			LinearLayout layout;
			CircleImageView iv_head;
			TextView wv_comment,tv_name,tv_zan,tv_floor;
		}
		
		/**
		 * Builds one reply row inside a padded, light vertical box. louceng is the floor number
		 * shown for the reply.
		 */
		private LinearLayout add(Context context,int louceng,SecondContentBean reply){
			final RelativeLayout replyRow = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.comment_add, null);
			final CircleImageView iv_logo = (CircleImageView) replyRow.findViewById(R.id.imageView1);
			final TextView name = (TextView) replyRow.findViewById(R.id.tv_name);
			final TextView floor = (TextView) replyRow.findViewById(R.id.tv_louceng);
			final TextView comment = (TextView) replyRow.findViewById(R.id.tv_content);
			ImageUtils.displayImage("http://app.newsportal.example" + reply.userimg
					, iv_logo, R.drawable.iconface, null);
			name.setText(reply.name + ":");
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(louceng + " 楼" + reply.name + ":" + reply.content);

			// The floor-and-name prefix is coloured blue and the rest black. For example, with
			// louceng 2 and name "ab", "2 楼ab" has length 5, so characters 0–4 are blue and ":"
			// plus the content are black.
			spannableStringBuilder.setSpan(new ForegroundColorSpan(
					Color.parseColor("#3377c0")), 0, (louceng + " 楼" + reply.name)
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannableStringBuilder.setSpan(new ForegroundColorSpan(
					Color.BLACK), (louceng + " 楼" + reply.name).length()
					, spannableStringBuilder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			comment.setText(spannableStringBuilder);
			floor.setText(louceng + "楼");
			
			
			final LinearLayout layout=new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.parseColor("#f8f8f1"));
			layout.setPadding(pad, pad, pad, pad);
			layout.addView(replyRow);
			return layout;
		}
	}
	
	private void showLoginDialog() {
		// Builds a new dialog on each call. Every login option sets platform and loginFrom "2",
		// starts OAuth and closes the dialog; the result arrives in umAuthListener.
		loginDialog = new Dialog(ArticalInfoActivity.this);
		final View loginView = LayoutInflater.from(ArticalInfoActivity.this)
				.inflate(R.layout.dialog_close_btn, null);
		iv_close = (ImageView) loginView.findViewById(R.id.iv_close);
		tv_log_webo = (TextView) loginView.findViewById(R.id.tv_log_webo);
		tv_log_wexin = (TextView) loginView.findViewById(R.id.tv_log_wechat);
		tv_log_qq = (TextView) loginView.findViewById(R.id.tv_log_zone);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});
		tv_log_webo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				platform = SHARE_MEDIA.SINA;
				loginFrom = "2";
				mShareAPI.doOauthVerify(ArticalInfoActivity.this, platform, umAuthListener);
				loginDialog.dismiss();
			}
		});
		tv_log_wexin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				platform = SHARE_MEDIA.WEIXIN;
				loginFrom = "2";
				mShareAPI.doOauthVerify(ArticalInfoActivity.this, platform, umAuthListener);
				loginDialog.dismiss();
			}
		});
		tv_log_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				platform = SHARE_MEDIA.QQ;
				loginFrom = "2";
				mShareAPI.doOauthVerify(ArticalInfoActivity.this, platform, umAuthListener);
				loginDialog.dismiss();
			}
		});
		// requestWindowFeature has to come before setContentView, and the width is applied after
		// show so the dialog spans the screen.
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		loginDialog.setContentView(loginView);
		loginDialog.show();
		Window win = loginDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOver = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back first closes an open comment input; only when it is closed does back finish the
        	// screen.
        	if (rl_comment.getVisibility() == View.VISIBLE) {
        		rl_ss.setVisibility(View.VISIBLE);
        		rl_comment.setVisibility(View.GONE);
			}else{
				ArticalInfoActivity.this.finish();
			}
            isOver = true;
        } else {
            isOver = super.onKeyDown(keyCode, event);
        }
        return isOver;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng needs these results forwarded for OAuth and share callbacks to arrive.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Each share-row button needs a loaded article with a title and then calls
		// shareBoardlistener directly; the null SnsPlatform is never read there.
		switch (v.getId()) {
		case R.id.tv_weixin:
			if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
				shareBoardlistener.onclick(null, SHARE_MEDIA.WEIXIN);
			}
			break;
		case R.id.tv_friend:
			if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
				shareBoardlistener.onclick(null, SHARE_MEDIA.WEIXIN_CIRCLE);
			}
			break;
		case R.id.tv_sina:
			if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
				shareBoardlistener.onclick(null, SHARE_MEDIA.SINA);
			}
			break;
		case R.id.tv_qq:
			if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
				shareBoardlistener.onclick(null, SHARE_MEDIA.QQ);
			}
			break;
		case R.id.tv_zone:
			if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
				shareBoardlistener.onclick(null, SHARE_MEDIA.QZONE);
			}
			break;
		default:
			break;
		}
	}
	
	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(ArticalInfoActivity.this,platform + " 分享成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(ArticalInfoActivity.this,platform + " 分享失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(ArticalInfoActivity.this,platform + " 分享取消",Toast.LENGTH_SHORT).show();
        }
	};
	
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
				// Exceptions while building the share are printed and dropped.
				if ((articalInfo != null) && !TextUtils.isEmpty(articalInfo.title)) {
					try {
						new ShareAction(ArticalInfoActivity.this).setPlatform(share_media).setCallback(umShareListener)
							.withTitle(articalInfo.title).withText(brief).withTargetUrl(articalInfo.shareurl)
							.withMedia(new UMImage(mContext,img)).share();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			// The forward is recorded even when no share was attempted.
			new Thread(recordForwardThread).start();
		}
	};
	
	private UMAuthListener umAuthListener = new UMAuthListener() {
		
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable arg2) {

		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Keeps the token and openid, then asks for the profile. The error and cancel
			// callbacks do nothing, so the login flow just stops there.
			token = data.get("access_token");
			openId = data.get("openid");
			mShareAPI.getPlatformInfo(ArticalInfoActivity.this, platform, umInfoListener);
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};
	
	private UMAuthListener umInfoListener = new UMAuthListener() {

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable arg2) {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Falls back to "nickname" and "headimgurl" when "screen_name" or "profile_image_url"
			// is empty.
			nickName = data.get("screen_name");
			if (TextUtils.isEmpty(nickName)) {
				nickName = data.get("nickname");
			}
			imgUrl = data.get("profile_image_url");
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = data.get("headimgurl");
			}
			new Thread(registerThread).start();
			// The bar stays visible until RegInfo_OVER or RegInfo_ERROR hides it.
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};
	
	private Runnable registerThread = new Runnable() {

		@Override
		public void run() {
			registerInfo = NewsInterfaceManager.getRegisterInfo(token, loginFrom
					, openId, nickName, imgUrl);
			// Success needs both a response and code "0"; anything else reports a failed login.
			if (registerInfo != null && registerInfo.code.equals("0")) {
				handler.sendEmptyMessage(RegInfo_OVER);
			}else{
				handler.sendEmptyMessage(RegInfo_ERROR);
			}
		}
	};
}
