/*
 * Shows one article fetched from the server in a WebView, with an optional video, a list of
 * comments with nested replies, likes on the article and on single comments, sharing, and a
 * third-party login dialog. Each network call is a Runnable started on a new Thread. It stores its
 * result in a field and posts a message code to the handler, which updates the views on the main
 * thread. Click handlers and lifecycle methods set the shared fields, such as articalId, userId,
 * commentid and priseCommentid, before the threads read them. Login runs as a chain: OAuth verify,
 * then profile fetch, then server registration, each step started from the callback of the one
 * before.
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
import android.widget.TextView;
import android.widget.Toast;

import com.test.news.bean.ADDetailBean;
import com.test.news.bean.CommentBean;
import com.test.news.bean.CommentInfoBean;
import com.test.news.bean.CommentListBean;
import com.test.news.bean.DianzanBean;
import com.test.news.bean.GetADDetialBean;
import com.test.news.bean.RecordForwardBean;
import com.test.news.bean.RegisterInfoBean;
import com.test.news.bean.SecondContentBean;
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
 * Handles the five share buttons itself through onClick. All other clicks use anonymous listeners
 * wired in initView.
 */
public class NewsAdInfoActivity extends Activity implements OnClickListener {
	private TextView tv_header;
	private TextView tv_header_left;
	private TextView tv_title;
	private TextView tv_wechat;
	private TextView tv_friend;
	private TextView tv_qq;
	private TextView tv_zone;
	private TextView tv_sina;
	private TextView tv_shafa;
	private WebView wv_content;
	private ImageView img_forward;
	private ImageView img_comment;
	private ImageView img_prise;
	private TextView tv_edit_comment;
	private RelativeLayout rl_ss;
	private LinearLayout rl_comment;
	private EditText et_comment;
	private Button btn_send;
	private ShareUtils share;
	private ListViewForScrollView lv_comment;
	private CommentAdapter commentAdapter;
	private Context mContext;
	private String img = "";
	private String brief = "";
	/**
	 * Gates commenting, replying and liking. It is loaded from the "userinfo" preferences on every
	 * resume and changed by the RegInfo_OVER and RegInfo_ERROR messages.
	 */
	private boolean isLog = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsad_info);
		mContext = NewsAdInfoActivity.this;
		// initView must run before initData, because initData uses lv_comment and img_prise.
		// initData also creates share, which onResume needs, and onResume always runs after
		// onCreate.
		initView();
		initData();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Login state, article id and user id are read again on every resume, so a login finished
		// elsewhere takes effect here. The article is also fetched again each time. The article id
		// and user id are also read in initData for the first comment load.
		isLog = share.getBooleanForShare("userinfo", "islog");
		articalId = getIntent().getStringExtra("artid");
		userId = share.getStringForShare("userinfo", "openid");
		// Settings are applied again on each resume, just before the article content is loaded.
		setWebView();
		new Thread(getArticalInfoThread).start();
	}

	private ProgressBar pb;
	private JCVideoPlayerStandard videoPlayer;

	/**
	 * Binds the views and wires their listeners. The progress bar and the empty-comments text
	 * tv_shafa start hidden; the handler shows tv_shafa later when the comment list comes back
	 * empty or fails.
	 */
	private void initView() {
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setVisibility(View.GONE);
		tv_shafa = (TextView) findViewById(R.id.tv_shafa);
		tv_shafa.setVisibility(View.GONE);
		videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_player);
		rl_ss = (RelativeLayout) findViewById(R.id.rl_ss);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_send = (Button) findViewById(R.id.btn_send);
		rl_comment = (LinearLayout) findViewById(R.id.rl_comment);
		tv_edit_comment = (TextView) findViewById(R.id.tv_edit_comment);
		img_forward = (ImageView) findViewById(R.id.img_forward);
		img_comment = (ImageView) findViewById(R.id.img_comment);
		img_prise = (ImageView) findViewById(R.id.img_praise);
		lv_comment = (ListViewForScrollView) findViewById(R.id.lv_comment);
		tv_edit_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLog) {
					// Clearing commentid makes the next post a top-level comment rather than a
					// reply to whatever comment was tapped last.
					commentid = "";
					et_comment.setHint("");
					// The bottom action bar rl_ss and the input panel rl_comment are swapped, so
					// only one of them is visible at a time.
					rl_ss.setVisibility(View.GONE);
					rl_comment.setVisibility(View.VISIBLE);
				} else {
					showLoginDialog();
				}

			}
		});
		tv_header = (TextView) findViewById(R.id.tv_header_middle);
		tv_header.setText("");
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
		tv_header_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentText = et_comment.getText().toString().trim();
				if (TextUtils.isEmpty(commentText)) {
					Tools.toast(mContext, "请输入评论内容！");
				} else {
					// Disabling the button stops a second tap from posting the same text twice.
					// Both COMMENT_OVER and COMMENT_ERROR enable it again.
					btn_send.setEnabled(false);
					// commentThread reads the EditText itself on the worker thread, so the text is
					// not passed in here.
					new Thread(commentThread).start();

				}

			}
		});
		img_prise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLog) {
					new Thread(priseThread).start();
				} else {
					showLoginDialog();
				}
			}
		});
		img_forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs when a platform is picked on the share board. It shares only once the
				// article has loaded with a non-empty title, using the article's share URL and the
				// image and brief taken from the intent.
				ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform,
							SHARE_MEDIA share_media) {

						if (addetail != null
								&& !TextUtils.isEmpty(addetail.title)) {
							new ShareAction((Activity) NewsAdInfoActivity.this.mContext)
									.setPlatform(share_media)
									.setCallback(umShareListener)
									.withTitle(addetail.title)
									.withText(brief)
									.withMedia(
											new UMImage(mContext, img))
									.withTargetUrl(addetail.shareurl).share();

						}

					}
				};
				// Opens the board with the platforms in displaylist. The actual share, with the
				// article's data, is built in the board callback above.
				new ShareAction((Activity) NewsAdInfoActivity.this.mContext)
						.setDisplayList(displaylist).withText("呵呵")
						.withTitle("title")
						.withTargetUrl("http://www.baidu.com")
						.setListenerList(umShareListener, umShareListener)
						.setShareboardclickCallback(shareBoardlistener).open();

			}
		});
		lv_comment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isLog) {
					// A tap on a comment turns the next post into a reply. commentid is set to
					// that comment's id, and the hint shows the name being replied to.
					commentid = commentData.get(position).id;
					et_comment
							.setHint("回复" + commentData.get(position).name);
					commentid = commentData.get(position).id;
					rl_ss.setVisibility(View.GONE);
					rl_comment.setVisibility(View.VISIBLE);
				} else {
					showLoginDialog();
				}
			}

		});

	}

	private CommentBean commentBean;

	/**
	 * Reads the intent extras: like state, cover image and brief. An empty brief is replaced with
	 * a fixed word so shares always carry some text.
	 */
	private void initData() {
		iszan = getIntent().getStringExtra("iszan");
		// mShareAPI must exist before showLoginDialog can start OAuth. It is created here, and
		// initData runs from onCreate before any click can happen.
		mShareAPI = UMShareAPI.get(this);
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		share = new ShareUtils(mContext);
		img = getIntent().getStringExtra("img");
		brief = getIntent().getStringExtra("brief");
		if (TextUtils.isEmpty(brief)) {
			brief = "本地";
		}
		// The list gets an empty adapter at once, so it has one before the first server response
		// arrives.
		commentData = new ArrayList<CommentInfoBean>();
		commentAdapter = new CommentAdapter(NewsAdInfoActivity.this, commentData);
		lv_comment.setAdapter(commentAdapter);
		lv_comment.setClickable(false);
		// Only "1" means the article is liked, which shows the liked icon with the button
		// disabled. Any other value, including a missing extra, leaves the like open.
		if (!"1".equals(iszan)) {
			img_prise.setImageResource(R.drawable.btnpraise);
			img_prise.setEnabled(true);
		} else {
			img_prise.setImageResource(R.drawable.btnpraised);
			img_prise.setEnabled(false);
		}
		articalId = getIntent().getStringExtra("artid");
		userId = share.getStringForShare("userinfo", "openid");
		// First comment load. Later reloads follow a successful post or a comment like.
		new Thread(commentListThread).start();

	}

	/**
	 * Back first closes the comment input panel, if it is open, and brings back the action bar.
	 * Only when the panel is closed does it finish the activity. Back always returns true; other
	 * keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (rl_comment.getVisibility() == View.VISIBLE) {
				rl_ss.setVisibility(View.VISIBLE);
				rl_comment.setVisibility(View.GONE);
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Turns on JavaScript, DOM storage, zoom and wide viewport, and installs ChatWebViewClient to
	 * filter the links the page opens.
	 */
	private void setWebView() {
		WebSettings webSettings = wv_content.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv_content.getSettings().setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		wv_content.getSettings().setBlockNetworkImage(false);
		wv_content.getSettings().setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		wv_content.setWebViewClient(new ChatWebViewClient());
	}

	private class ChatWebViewClient extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView not to load the URL. Any scheme other than http or
			// https, such as "tel:123", is dropped, while http and https links open inside this
			// WebView.
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				return true;
			} else {
				return false;
			}

		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}
	}

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views. The worker threads only set fields and send message codes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any non-null response arrives here. Only code "0" counts as success: it clears the
			// input, hides the keyboard and reloads the list so the new comment appears.
			case COMMENT_OVER:
				btn_send.setEnabled(true);
				rl_ss.setVisibility(View.VISIBLE);
				rl_comment.setVisibility(View.GONE);
				et_comment.setText("");
				if (commentBean.code.equals("0")) {
					Tools.toast(mContext, "评论成功！");
					et_comment.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);// 隐藏软键盘
					new Thread(commentListThread).start();
				} else {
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
				// The article HTML is loaded as data with "about:blank" as its base URL. The video
				// and its thumbnail paths are relative, so the server host is put in front of
				// them, and the player is shown only when a video path is present.
				if (addetail != null) {
					wv_content.loadDataWithBaseURL("about:blank",
							addetail.content, "text/html", "UTF-8", "");
					tv_title.setText(addetail.title);
					if (!TextUtil.isEmpty(addetail.video)) {
						videoPlayer.setVisibility(View.VISIBLE);
						videoPlayer.setUp("http://app.demo-host.example"
								+ addetail.video, "");
						if (!TextUtil.isEmpty(addetail.videoImg)) {
							ImageUtils.displayImage("http://app.demo-host.example"
									+ addetail.videoImg, videoPlayer.ivThumb,
									ScaleType.FIT_XY);
						}
					}
				}

				break;
			case PRISE_OVER:
				// On success the icon switches to the liked image and is disabled, which matches
				// the "iszan" = "1" state set in initData. On failure the icon stays tappable.
				if (dianZanBean.code.equals("0")) {
					Tools.toast(mContext, "点赞成功");
					img_prise.setImageResource(R.drawable.btnpraised);
					img_prise.setEnabled(false);
				} else {
					Tools.toast(mContext, "点赞失败");
					img_prise.setEnabled(true);
				}

				break;
			case PRISE_ERROR:
				Tools.toast(mContext, "点赞失败");
				break;
			case ARTICALINFO_ERROR:

				break;
			case COMMENTLIST_OVER:
				// The list only counts as filled when code is "0" and data holds at least one
				// item. It then becomes commentData and gets a new adapter. An empty or failed
				// list shows tv_shafa instead.
				if (commentList.code.equals("0") && commentList.data != null
						&& commentList.data.size() > 0) {
					commentData = commentList.data;
					commentAdapter = new CommentAdapter(
							NewsAdInfoActivity.this, commentData);
					lv_comment.setAdapter(commentAdapter);
					tv_shafa.setVisibility(View.GONE);
				} else {
					tv_shafa.setVisibility(View.VISIBLE);
				}
				break;
			case COMMENTLIST_ERROR:
				tv_shafa.setVisibility(View.VISIBLE);
				break;
			case COMMENT_PRISE_OVER:
				// Any non-null response to a comment like reloads the whole list, so the like
				// count and idZan come back from the server.
				new Thread(commentListThread).start();

				break;
			case COMMENT_PRISE_ERROR:
				Tools.toast(mContext, "点赞失败");
				break;
			case RegInfo_OVER:
				// Login succeeded: the new userId is used by later requests, and the token, id,
				// nickname and icon are written to the "userinfo" preferences that onResume reads.
				isLog = true;
				pb.setVisibility(View.GONE);
				userId = registerInfo.userid;
				share.setBooleanForShare("userinfo", "islog", true);
				share.setStringForShare("userinfo", "token", registerInfo.token);
				share.setStringForShare("userinfo", "openid",
						registerInfo.userid);
				share.setStringForShare("userinfo", "nickname",
						registerInfo.nickname);
				share.setStringForShare("userinfo", "imgurl",
						registerInfo.icon);
				Tools.toast(NewsAdInfoActivity.this, "登录成功");
				break;
			case RegInfo_ERROR:
				isLog = false;
				pb.setVisibility(View.GONE);
				share.setBooleanForShare("userinfo", "islog", false);
				Tools.toast(NewsAdInfoActivity.this, "登录失败");
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Copies the given list into its own mData, so later changes to that list don't show until a
	 * new adapter is set. Click handlers index commentData by position; this only works because
	 * commentData is the same list the current adapter copied.
	 */
	private class CommentAdapter extends BaseAdapter {
		private List<CommentInfoBean> mData = new ArrayList<CommentInfoBean>();
		private int pad = 2;
		private Context mContext;

		public CommentAdapter(Context context, List<CommentInfoBean> data) {
			this.mData.clear();
			this.mContext = context;
			mData.addAll(data);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the ViewHolder pattern. A recycled row has its reply container emptied first, or
		 * the replies of the row shown before would stay and new ones would be added on top.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.comment_item, null);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.ll_add_comment);
				holder.iv_head = (CircleImageView) convertView
						.findViewById(R.id.iv_head);
				holder.wv_comment = (TextView) convertView
						.findViewById(R.id.wv_comment);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
				holder.tv_floor = (TextView) convertView
						.findViewById(R.id.tv_floor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.layout.removeAllViews();
			}
			// The avatar path is relative, so the host is put in front of it. iconface is the
			// placeholder image.
			ImageUtils.displayImage("http://app.demo-host.example"
					+ mData.get(position).userimg, holder.iv_head,
					R.drawable.iconface, null);

			// The comment content is parsed as HTML. MyImageGetter loads any embedded images into
			// this TextView.
			holder.wv_comment.setText(Html.fromHtml(
					mData.get(position).content, new MyImageGetter(
							NewsAdInfoActivity.this, holder.wv_comment), null));
			holder.tv_name.setText(mData.get(position).name);
			holder.tv_zan.setText(mData.get(position).liketimes + "赞");
			// Top-level floor numbers count up from 1 by list position.
			holder.tv_floor.setText((position + 1) + "楼");
			// A comment the user already liked shows the red style with its like button disabled.
			// Any other idZan value leaves it enabled.
			if ("1".equals(mData.get(position).idZan)) {
				holder.tv_zan.setBackgroundResource(R.drawable.red_circle_corner_btn);
				holder.tv_zan.setTextColor(getResources().getColor(R.color.red));
				holder.tv_zan.setEnabled(false);
			} else {
				holder.tv_zan.setBackgroundResource(R.drawable.circle_corner_btn);
				holder.tv_zan.setTextColor(getResources().getColor(
						R.color.dark_text_color));
				holder.tv_zan.setEnabled(true);
			}
			// Replies are numbered counting down. With 3 replies, the first one added is floor 3,
			// then 2, then 1.
			int i = 0;
			int j = mData.get(position).comentJsonList.size();
			while (i < mData.get(position).comentJsonList.size()) {
				holder.layout.addView(add(mContext, j,
						mData.get(position).comentJsonList.get(i)));
				i++;
				j--;
			}
			convertView.setBackgroundColor(Color.TRANSPARENT);
			holder.tv_zan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isLog) {
						// The position is captured when the row is built. priseCommentid is set on
						// the main thread before commentPrise reads it.
						priseCommentid = commentData.get(position).id;
						new Thread(commentPrise).start();
					} else {
						showLoginDialog();
					}
				}
			});
			return convertView;
		}

		/**
		 * Builds one reply row and wraps it in a vertical LinearLayout with a light background and
		 * pad pixels of padding on each side.
		 */
		private LinearLayout add(Context context, int louceng,
				SecondContentBean reply) {
			RelativeLayout replyRow = (RelativeLayout) LayoutInflater
					.from(context).inflate(R.layout.comment_add, null);
			CircleImageView iv_logo = (CircleImageView) replyRow
					.findViewById(R.id.imageView1);
			TextView name = (TextView) replyRow.findViewById(R.id.tv_name);
			TextView floor = (TextView) replyRow.findViewById(R.id.tv_louceng);
			TextView comment = (TextView) replyRow.findViewById(R.id.tv_content);
			ImageUtils.displayImage("http://app.demo-host.example"
					+ reply.userimg, iv_logo, R.drawable.iconface, null);
			name.setText(reply.name + ":");
			// Example: louceng 2, name "A", content "hi" gives "2 楼A:hi". The blue span covers the
			// first 4 chars "2 楼A". The black span covers ":hi" up to the end.
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
					louceng + " 楼" + reply.name + ":"
							+ reply.content);
			spannableStringBuilder.setSpan(new ForegroundColorSpan(Color
					.parseColor("#3377c0")), 0, (louceng + " 楼"
					+ reply.name).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK),
					(louceng + " 楼" + reply.name).length(),
					spannableStringBuilder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			comment.setText(spannableStringBuilder);
			floor.setText(louceng + "楼");
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.parseColor("#f8f8f1"));
			layout.setPadding(pad, pad, pad, pad);
			layout.addView(replyRow);
			return layout;
		}

		private class ViewHolder {
			TextView wv_comment;
			TextView tv_name;
			TextView tv_floor;
			TextView tv_zan;
			CircleImageView iv_head;
			LinearLayout layout;
		}
	}

	/**
	 * Message codes posted by the worker threads and handled in the handler. Each request has a
	 * pair: done, and failed.
	 */
	private static final int COMMENT_OVER = 1;
	private static final int COMMENT_ERROR = 2;
	private static final int ARTICALINFO_OVER = 3;
	private static final int ARTICALINFO_ERROR = 4;
	private static final int PRISE_OVER = 5;
	private static final int PRISE_ERROR = 6;
	private static final int COMMENTLIST_OVER = 7;
	private static final int COMMENTLIST_ERROR = 8;
	private static final int RegInfo_OVER = 9;
	private static final int RegInfo_ERROR = 10;
	private static final int COMMENT_PRISE_OVER = 11;
	private static final int COMMENT_PRISE_ERROR = 12;
	private DianzanBean dianZanBean;
	private DianzanBean commentdianZanBean;
	private String commentid = "";
	// The comment a like goes to, kept apart from commentid so that a reply box left open
	// keeps its target.
	private String priseCommentid = "";
	private CommentListBean commentList;
	private List<CommentInfoBean> commentData;
	private String iszan = "0";
	private String token;
	private String loginFrom;
	private UMShareAPI mShareAPI;
	private RegisterInfoBean registerInfo;
	private String openId;
	private String nickName;
	private String imgUrl;

	/**
	 * Sends the OAuth token and profile to the server. Only a non-null result with code "0" counts
	 * as a login. Anything else sends RegInfo_ERROR, which clears the saved login flag.
	 */
	private Runnable registerThread = new Runnable() {
		@Override
		public void run() {
			registerInfo = NewsInterfaceManager.getRegisterInfo(token,
					loginFrom, openId, nickName, imgUrl);
			if (registerInfo != null && registerInfo.code.equals("0")) {
				handler.sendEmptyMessage(RegInfo_OVER);
			} else {
				handler.sendEmptyMessage(RegInfo_ERROR);
			}
		}
	};
	private TextView tv_log_wexin;
	private TextView tv_log_webo;
	private TextView tv_log_qq;
	private ImageView iv_close;
	private WindowManager wm;
	private Dialog loginDialog;

	// 登录
	private UMAuthListener umInfoListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			nickName = data.get("screen_name");
			if (TextUtils.isEmpty(nickName)) {
				nickName = data.get("nickname");
			}
			imgUrl = data.get("profile_image_url");
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = data.get("headimgurl");
			}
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
	SHARE_MEDIA platform = null;
	/**
	 * First step of login. It keeps the access token and openid for registerThread, then asks for
	 * the user's profile, which umInfoListener receives.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			token = data.get("access_token");
			openId = data.get("openid");
			mShareAPI
					.getPlatformInfo(NewsAdInfoActivity.this, platform, umInfoListener); // 获取用户资料
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	/**
	 * Builds a new dialog on each call. Each login option sets platform and loginFrom, starts
	 * OAuth with umAuthListener, and closes the dialog. requestWindowFeature must come before
	 * setContentView. The width is set after show so the dialog spans the full screen width.
	 */
	private void showLoginDialog() {
		loginDialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_close_btn,
				null);
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		tv_log_webo = (TextView) view.findViewById(R.id.tv_log_webo);
		tv_log_wexin = (TextView) view.findViewById(R.id.tv_log_wechat);
		tv_log_qq = (TextView) view.findViewById(R.id.tv_log_zone);
		iv_close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginDialog.dismiss();

			}
		});
		tv_log_webo.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				platform = SHARE_MEDIA.SINA;
				loginFrom = "2";
				mShareAPI.doOauthVerify(NewsAdInfoActivity.this, platform, umAuthListener);
				loginDialog.dismiss();

			}
		});
		tv_log_wexin.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				platform = SHARE_MEDIA.WEIXIN;
				loginFrom = "2";
				mShareAPI.doOauthVerify(NewsAdInfoActivity.this, platform, umAuthListener);
				loginDialog.dismiss();

			}
		});
		tv_log_qq.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				platform = SHARE_MEDIA.QQ;
				loginFrom = "2";
				mShareAPI.doOauthVerify(NewsAdInfoActivity.this, platform, umAuthListener);
				loginDialog.dismiss();
			}
		});
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		loginDialog.setContentView(view);
		loginDialog.show();
		Window win = loginDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	/**
	 * Used by the share buttons and the share board. It only shows a toast naming the platform and
	 * the result.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(
					NewsAdInfoActivity.this,
					platform + " 分享成功",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(
					NewsAdInfoActivity.this,
					platform + " 分享失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(
					NewsAdInfoActivity.this,
					platform + " 分享取消",
					Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Platforms offered on the share board opened from img_forward.
	 */
	final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE };
	CommentDialog.Dialogcallback dialogcallback = new CommentDialog.Dialogcallback() {

		@Override
		public void dialogdo(String msg) {

		}
	};
	private ADDetailBean addetail;
	private String articalId = "";
	private GetADDetialBean getaddetial;
	/**
	 * The article is the first item of the response's data list. A null response or an empty list
	 * sends ARTICALINFO_ERROR, which changes nothing on screen.
	 */
	private Runnable getArticalInfoThread = new Runnable() {

		@Override
		public void run() {
			getaddetial = NewsInterfaceManager.getADInfo(articalId, userId);
			if (getaddetial != null && getaddetial.data.size() > 0) {
				addetail = getaddetial.data.get(0);
				handler.sendEmptyMessage(ARTICALINFO_OVER);
			} else {
				handler.sendEmptyMessage(ARTICALINFO_ERROR);
			}
		}
	};
	private String userId = "1";
	/**
	 * Article likes pass "6" as the last argument, comment likes pass "5". Any non-null response
	 * counts as done, and the handler then checks its code.
	 */
	private Runnable priseThread = new Runnable() {

		@Override
		public void run() {
			dianZanBean = NewsInterfaceManager.Dianzan(userId, articalId, "6");
			if (dianZanBean != null) {
				handler.sendEmptyMessage(PRISE_OVER);
			} else {
				handler.sendEmptyMessage(PRISE_ERROR);
			}
		}
	};

	/**
	 * Reads the user id again from preferences rather than using the userId field.
	 */
	private Runnable commentPrise = new Runnable() {

		@Override
		public void run() {
			commentdianZanBean = NewsInterfaceManager.Dianzan(
					share.getStringForShare("userinfo", "openid"), priseCommentid,
					"5");
			if (commentdianZanBean != null) {
				handler.sendEmptyMessage(COMMENT_PRISE_OVER);
			} else {
				handler.sendEmptyMessage(COMMENT_PRISE_ERROR);
			}
		}
	};
	/**
	 * Passes the current articalId and userId. A null response shows the empty-comments text.
	 */
	private Runnable commentListThread = new Runnable() {

		@Override
		public void run() {
			commentList = NewsInterfaceManager.getCommentList(articalId, "6",
					userId);
			if (commentList != null) {
				handler.sendEmptyMessage(COMMENTLIST_OVER);
			} else {
				handler.sendEmptyMessage(COMMENTLIST_ERROR);
			}
		}
	};
	private RecordForwardBean recordForwardBean;
	/**
	 * Records a forward of the article. The result is stored, but no message is sent.
	 */
	private Runnable recordForwardThread = new Runnable() {

		@Override
		public void run() {
			recordForwardBean = NewsInterfaceManager.RecordForward(articalId,
					"1");
		}
	};
	/**
	 * An empty commentid posts a top-level comment. Otherwise the post is a reply to that comment.
	 * The text is read from the EditText at the moment the thread runs.
	 */
	private Runnable commentThread = new Runnable() {

		@Override
		public void run() {
			commentBean = NewsInterfaceManager.postComment(articalId, userId,
					commentid, et_comment.getText().toString(), "6", null);
			if (commentBean != null) {
				handler.sendEmptyMessage(COMMENT_OVER);
			} else {
				handler.sendEmptyMessage(COMMENT_ERROR);
			}
		}
	};

	/**
	 * Each share button posts to its fixed platform with the same content as the share board.
	 * Nothing happens until the article has loaded with a non-empty title.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_weixin:
			if (addetail != null && !TextUtils.isEmpty(addetail.title)) {
				new ShareAction(NewsAdInfoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener)
						.withTitle(addetail.title).withText(brief)
						.withTargetUrl(addetail.shareurl)
						.withMedia(new UMImage(mContext, img))
						.share();
			}
			break;
		case R.id.tv_friend:
			if (addetail != null && !TextUtils.isEmpty(addetail.title)) {
				new ShareAction(NewsAdInfoActivity.this)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener)
						.withTitle(addetail.title).withText(brief)
						.withTargetUrl(addetail.shareurl)
						.withMedia(new UMImage(NewsAdInfoActivity.this.mContext, img))
						.share();
			}
			break;
		case R.id.tv_sina:
			if (addetail != null && !TextUtils.isEmpty(addetail.title)) {
				new ShareAction(NewsAdInfoActivity.this)
						.setPlatform(SHARE_MEDIA.SINA)
						.setCallback(umShareListener)
						.withTitle(addetail.title).withText(brief)
						.withTargetUrl(addetail.shareurl)
						.withMedia(new UMImage(NewsAdInfoActivity.this.mContext, img))
						.share();
			}
			break;
		case R.id.tv_qq:
			if (addetail != null && !TextUtils.isEmpty(addetail.title)) {
				new ShareAction(NewsAdInfoActivity.this)
						.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
						.withTitle(addetail.title).withText(brief)
						.withTargetUrl(addetail.shareurl)
						.withMedia(new UMImage(NewsAdInfoActivity.this.mContext, img))
						.share();
			}
			break;
		case R.id.tv_zone:
			if (addetail != null && !TextUtils.isEmpty(addetail.title)) {
				new ShareAction(NewsAdInfoActivity.this)
						.setPlatform(SHARE_MEDIA.QZONE)
						.setCallback(umShareListener)
						.withTitle(addetail.title).withText(brief)
						.withTargetUrl(addetail.shareurl)
						.withMedia(new UMImage(NewsAdInfoActivity.this.mContext, img))
						.share();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to UMShareAPI, so OAuth login and share callbacks can finish after
		// the platform's own screen returns.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}
}
