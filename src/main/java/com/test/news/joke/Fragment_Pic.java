/*
 * Shows a paged list of picture posts with pull-to-refresh, a load-more footer, likes, sharing and
 * a third-party login dialog. GetNewAskListTask fetches a page in the background and fills
 * lv_data, which JokePicAdapter reads; mCurrentPage, firstid, isLoading and ispage decide what the
 * next request asks for and when scrolling may start it. Each row is a Holder that loads its image
 * through Glide with a progress donut; restoreViews keeps a row's view while that load is running.
 * A like goes through PriseManager to prisehandler and then updateView, while a login runs
 * umAuthListener, umInfoListener and registerThread, ending in handler.
 */
package com.test.news.joke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.test.news.PicInfoActivity;
import com.test.news.R;
import com.test.news.bean.JokeInfoBean;
import com.test.news.bean.JokeInfoListBean;
import com.test.news.bean.PriseResultBean;
import com.test.news.bean.RegisterInfoBean;
import com.test.news.tools.thread.PriseManager;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.utils.glideprogress.ProgressModelLoader;
import com.test.news.widgets.CircleProgressBar;
import com.test.news.widgets.ProgressView;
import com.test.news.widgets.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片新闻
 *
 */
public class Fragment_Pic extends Fragment {

	private View mView;
	private static Context mContext;
	private JokeInfoListBean jokeListBean;

	/**
	 * Set true in onPreExecute and false once a result is handled; while it is true, the scroll
	 * listener does not start another page.
	 */
	public boolean isLoading;
	private PullToRefreshListView refreshListView;
	private JokePicAdapter mAdapter;
	private GetNewAskListTask newAskTask;
	private View progressbg;//loadingprogress
	private ProgressView progressView;
	private Button btn_refresh;
	protected View more ;
	private TextView tv_more_text;
	/**true:说明滚动到底 */
	private boolean touchStata=false;
	/**true:有分页*/
	private boolean ispage=false;
	/**
	 * Page number for the next request: reset to 1 for a reload and incremented only after a
	 * non-empty page, so a failed page is asked for again.
	 */
	protected int mCurrentPage = 1;
	private boolean isRefresh = false;
	/**
	 * Sent with every list request; onResume replaces it with the stored openid.
	 */
	private String userId="1";

	private boolean isLog=false;
	//登录弹窗
	private Dialog loginDialog;
	private TextView tv_log_webo;
	private TextView tv_log_wexin;
	private TextView tv_log_qq;
	private ImageView iv_close;

	private static final int LOGIN = 9;
	private static final int RegInfo_ERROR = 10;
	private static final int RegInfo_OVER = 9;
	private ShareUtils share;
	private UMShareAPI mShareAPI;
	private String token;
	private String openId;
	private String nickName;
	private String imgUrl;
	private RegisterInfoBean registerInfo;
	private String loginFrom;
	private ProgressBar pb;
	/**
	 * Id of the first item of the first non-empty result after initData; sent with every request
	 * and kept across pull-to-refresh, because only an empty value is replaced.
	 */
	private String firstid="";
	SHARE_MEDIA platform=null;
	
	/**
	 * Adapter data and the index space for likes: page 1 replaces it, later pages append.
	 */
	private List<JokeInfoBean> lv_data =new ArrayList<JokeInfoBean>(); 
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.pager_pic, null);

		refreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.list_pic);
		pb=(ProgressBar) mView.findViewById(R.id.pb);
		pb.setVisibility(View.GONE);
		// Footer row; it is not attached here, and onPostExecute attaches it only after a page of
		// at least ten items.
		more = LayoutInflater.from(mContext).inflate(
				R.layout.more, null);
		tv_more_text = (TextView) more.findViewById(R.id.tv_more_text);

		progressbg=mView.findViewById(R.id.progressbg);
		progressView=new ProgressView(progressbg);
		btn_refresh=(Button) progressbg.findViewById(R.id.btn_refresh);
		return mView;
	}
	@Override
	public void onResume() {
		super.onResume();

		// Read again on each resume, so a login done on another screen applies to likes and to
		// later list requests.
		isLog = share.getBooleanForShare("userinfo", "islog");
		userId = share.getStringForShare("userinfo", "openid");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData creates share, which onResume reads, so it must run here, before the fragment
		// resumes.
		registListener();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mShareAPI = UMShareAPI.get(getActivity());
		share = new ShareUtils(mContext);
		// 适配器
		mAdapter= new JokePicAdapter();
		refreshListView.setAdapter(mAdapter);
		mCurrentPage = 1;
		firstid="";
		getNewAskListTask();

	}

	/**
	 * 注册监听事件
	 */
	private void registListener() {

		refreshListView.setOnRefreshListener(onRefreshListener);
		refreshListView.setOnScrollListener(onScrollListener);

		more.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
	}

	// #############################请求网络加载数据 #################
	private void getNewAskListTask() {
		// A running request is cancelled before a new one starts, so a refresh and a load-more
		// never both fill lv_data.
		if (newAskTask != null
				&& newAskTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			newAskTask.cancel(true);
		}
		newAskTask = new GetNewAskListTask();
		newAskTask.execute();
	}
	
	//加载更多数据
	protected void handleOnClickMoreView() {
		tv_more_text.setText(R.string.more);
		tv_more_text.setText(R.string.loading);

		getNewAskListTask();
	}
	protected void onPreExecuteMoreView() {
		more.setVisibility(View.VISIBLE);
		tv_more_text.setText(R.string.loading);

	}
	protected void onExecuteMoreView() {
		more.setVisibility(View.VISIBLE);
		tv_more_text.setText(R.string.more);
	}

	protected void onErrorMoreView() {
		more.setVisibility(View.VISIBLE);
		tv_more_text.setText("加载失败");
	}
	//#######################################################
	
	/** 下拉刷新数据 */
	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// isRefresh makes onPreExecute skip the full-screen progress, since the list header
			// already shows the pull state; firstid is kept.
			mCurrentPage=1;
			isRefresh = true;
			getNewAskListTask();
		}
	};

	/** 点击加载更多数据 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more:
				handleOnClickMoreView();
				break;
			case R.id.btn_refresh:
				// Retry from the error or no-data screen; isRefresh stays false, so the
				// full-screen progress is shown again.
				mCurrentPage=1;
				getNewAskListTask();
				break;
			default:
				break;
			}
		}
	};

	/** 监听是否到底部 */
	OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when scrolling stops with the last row visible, a footer is
			// attached and no request is running.
			if (ispage && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading && touchStata) {
				handleOnClickMoreView();
				// Cleared so the same page is not asked for twice; onPostExecute sets it again
				// when a full page arrives.
				ispage = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// touchStata is true only while the last row is on screen, e.g. first 5 + 6 visible >=
			// 11 total.
			touchStata = false;
			refreshListView.setFirstItemIndex(firstVisibleItem);
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchStata = true;
			}
		}
	};

	/** 列表条目点击，position减1跳过头布局 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 of the list is the header, so list position p maps to lv_data index p-1.
			Intent intent=new Intent();
			intent.setClass(mContext, PicInfoActivity.class);
			intent.putExtra("content",lv_data.get(position-1).image);
			intent.putExtra("share","");
			intent.putExtra("iszan",lv_data.get(position-1).idZan);
			if(position>=1){
				intent.putExtra("artid",lv_data.get(position-1).id);
			}
			startActivity(intent);
		}
	};

	/**
	 * 点击列表图标弹出登录框
	 */
	private void showLoginDialog() {
		// Each call builds a new dialog; each platform button records platform and loginFrom,
		// starts OAuth with umAuthListener and closes the dialog.
		loginDialog = new Dialog(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_close_btn, null);
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		tv_log_webo = (TextView) view.findViewById(R.id.tv_log_webo);
		tv_log_wexin = (TextView) view.findViewById(R.id.tv_log_wechat);
		tv_log_qq = (TextView) view.findViewById(R.id.tv_log_zone);
		//取消 
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});
		//新浪微博登录
		tv_log_webo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				platform=SHARE_MEDIA.SINA;
				loginFrom="2";
				mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);
				loginDialog.dismiss();
			}
		});
		//微信 
		tv_log_wexin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				platform=SHARE_MEDIA.WEIXIN;
				loginFrom="2";
				mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);
				loginDialog.dismiss();
			}
		});
		//qq 
		tv_log_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				platform=SHARE_MEDIA.QQ;
				loginFrom="2";
				mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);

				loginDialog.dismiss();
			}
		});

		// A window feature must be requested before setContentView, so this step comes first.
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		loginDialog.setContentView(view);
		loginDialog.show();
		// Width and height are set after show(), so the dialog spans the screen width and wraps
		// its content height.
		Window win = loginDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	/**
	 * 回调获取的数据
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//友盟回调
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
		// Login data is stored only when token, userid and nickname are
		// all non-empty; otherwise the user is marked logged out.
		if (LOGIN == requestCode) {
			if (resultCode == getActivity().RESULT_OK) {
				RegisterInfoBean registerInfo = (RegisterInfoBean) data
						.getSerializableExtra("reginfo");
				if (!TextUtils.isEmpty(registerInfo.token)
						&& !TextUtils.isEmpty(registerInfo.userid)
						&& !TextUtils.isEmpty(registerInfo.nickname)) {
					share.setStringForShare("userinfo", "token",
							registerInfo.token);
					share.setStringForShare("userinfo", "openid",
							registerInfo.userid);
					share.setStringForShare("userinfo", "nickname",
							registerInfo.nickname);
					share.setStringForShare("userinfo", "imgurl",
							registerInfo.icon);
					share.setBooleanForShare("userinfo", "islog", true);
				} else {
					share.setBooleanForShare("userinfo", "islog", false);
				}
			}
		}
	}

	/**
	 * 分享面板显示的平台
	 */
	final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
			SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,
			
	};

	/**
	 * 点赞网络请求接口
	 *  更新数据
	 */
	private Handler prisehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			final PriseResultBean result = (PriseResultBean) msg.obj;
			// A refresh may have reloaded lv_data since the tap, so resultId is set again to the
			// index of the item with that id; an item no longer listed is left alone.
			result.resultId = PriseManager.indexOf(lv_data, result.arcid);
			if (result.resultId >= 0)
				updateView(result);

			super.handleMessage(msg);
		}

	};
	/**
	 * 处理消息
	 */
	private Handler handler = new Handler() {
		// Receives the result of registerThread; only RegInfo_OVER stores the returned user and
		// marks the user logged in.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RegInfo_OVER:
				isLog = true;
				// This pb is the fragment's ProgressBar, shown by umInfoListener while
				// registration runs.
				pb.setVisibility(View.GONE);
				userId = registerInfo.userid;
				share.setBooleanForShare("userinfo", "islog", true);
				share.setStringForShare("userinfo", "token",
						registerInfo.token);
				share.setStringForShare("userinfo", "openid",
						registerInfo.userid);
				share.setStringForShare("userinfo", "nickname",
						registerInfo.nickname);
				share.setStringForShare("userinfo", "imgurl",
						registerInfo.icon);
				Tools.toast(mContext, "登录成功");

				break;
			case RegInfo_ERROR:
				isLog = false;
				pb.setVisibility(View.GONE);
				share.setBooleanForShare("userinfo", "islog", false);
				Tools.toast(mContext, "登录失败");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	/**
	 * 图片列表适配器
	 *
	 */
	@SuppressLint("NewApi")
	private class JokePicAdapter extends BaseAdapter{
		
		public JokePicAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return lv_data.size();
		}

		@Override
		public Object getItem(int position) {
			return lv_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position; rows are not matched by id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row whose image is still loading is kept in restoreViews and returned as it is, so
			// its progress donut goes on instead of restarting.
			JokeInfoBean itemData = lv_data.get(position);
			View view = restoreViews.get(itemData);
			if (view == null) {
				Holder holder = null;
				if (convertView == null) {
					holder = new Holder();
					view = holder.getContentView();
				} else {
					holder = new Holder();
					view = holder.getContentView();
				}
				// Binding starts a new image load, so it happens only for a newly built row.
				holder.setJokeInfoBean(itemData);
			}
			return view;
		}
	}
	
	
	/**
	 * 图片集合
	 */
	class Holder extends Handler implements RequestListener{
		/**绘制view */
		private View contentView = LayoutInflater.from(mContext).inflate(R.layout.jokepic_item, null);
		RelativeLayout rl_praise = (RelativeLayout) contentView.findViewById(R.id.rl_parise);
		RelativeLayout rl_comment = (RelativeLayout) contentView.findViewById(R.id.rl_comment);
		RelativeLayout rl_forward = (RelativeLayout) contentView.findViewById(R.id.rl_forward);
		ImageView iv_praise = (ImageView) contentView.findViewById(R.id.iv_praise);
		
		TextView tv_prise = (TextView) contentView.findViewById(R.id.tv_praise);
		TextView tv_comment = (TextView) contentView.findViewById(R.id.tv_comment);
		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		TextView tv_forward = (TextView) contentView.findViewById(R.id.tv_forward);
		
		ImageView iv_cover = (ImageView) contentView.findViewById(R.id.iv_cover);
		RelativeLayout ll_pic = (RelativeLayout) contentView.findViewById(R.id.ll_pic);
		/**
		 * This pb is the row's own CircleProgressBar and hides the fragment's field inside Holder;
		 * dp is the donut that shows load progress.
		 */
		CircleProgressBar pb = (CircleProgressBar) contentView.findViewById(R.id.pb);
		DonutProgress dp= (DonutProgress) contentView.findViewById(R.id.donut_progress);
		private final static String TAG = "Holder";
		/**
		 * The item shown in this row; also the restoreViews key for the row's loading view.
		 */
		JokeInfoBean jokeInfoBean;

		public Holder() {
			// The tag lets updateView get the Holder back from a visible row view.
			contentView.setTag(this);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// what 1 carries progress as arg1 out of arg2, e.g. 512 of 2048 gives 25 percent;
				// at 100 percent or an unknown total of 0, the donut is hidden and the row leaves
				// restoreViews.
				if(msg.arg2 != 0){
					int percent = msg.arg1 * 100/ msg.arg2;
					dp.setProgress(percent);
					if (percent == 100) {
						dp.setVisibility(View.GONE);
						restoreViews.remove(getJokeInfoBean());
					}
				}else{
					dp.setVisibility(View.GONE);
					restoreViews.remove(getJokeInfoBean());
				}
				break;

			default:
				break;
			}
		}

		@Override
		public boolean onException(Exception e, Object model, Target target,
				boolean isFirstResource) {
			dp.setVisibility(View.GONE);
			restoreViews.remove(getJokeInfoBean());
			return false;
		}

		@Override
		public boolean onResourceReady(Object resource, Object model,
				Target target, boolean isFromMemoryCache, boolean isFirstResource) {
			// Returning false lets Glide put the image into iv_cover itself.
			dp.setVisibility(View.GONE);
			restoreViews.remove(getJokeInfoBean());
			return false;
		}
		PriseManager priseManager;
		/**
		 * Registers the row in restoreViews until onResourceReady, onException or full progress
		 * removes it.
		 */
		void startLoadingAnimation() {
			dp.setVisibility(View.VISIBLE);
			dp.setProgress(0);
			restoreViews.put(getJokeInfoBean(), contentView);
		}

		public JokeInfoBean getJokeInfoBean() {
			return jokeInfoBean;
		}

		public void setJokeInfoBean(JokeInfoBean infoBean) {
			jokeInfoBean = infoBean;
			tv_title.setText(jokeInfoBean.content);
			// Started before into(), as Glide may report an image from its memory cache at once.
			startLoadingAnimation();
			//图片为gif
			if(jokeInfoBean.image.endsWith("gif")){
				Glide.with(mContext)
				.using(new ProgressModelLoader(this))
				.load("http://app.picfeed.example"+jokeInfoBean.image)
				.listener(this).
				into(iv_cover);
			}else{
				Glide.with(mContext)
				.using(new ProgressModelLoader(this))
				.load("http://app.picfeed.example"+jokeInfoBean.image)
				.listener(this).
				into(iv_cover);
			}
			// Counts are shown as the text they arrive in; updateView only adds to them when they
			// parse as whole numbers.
			tv_prise.setText(jokeInfoBean.praisetimes);
			tv_comment.setText(jokeInfoBean.commenttimes);
			tv_forward.setText(jokeInfoBean.sharecount);
			// idZan "0" means not yet liked, so the like button stays enabled; any other value
			// shows the liked icon and disables it.
			if("0".equals(jokeInfoBean.idZan)){
				iv_praise.setImageResource(R.drawable.dianzanqian);
				rl_praise.setEnabled(true);
			}else{
				iv_praise.setImageResource(R.drawable.dianzanhou);
				rl_praise.setEnabled(false);
			}
			//监听点赞
			rl_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read here so a login from the other page counts.
					isLog = share.getBooleanForShare("userinfo", "islog");
					if (isLog) {
						// 点赞
						final PriseResultBean result = new PriseResultBean();
						// The bean's index in lv_data at click time; prisehandler looks it up again
						// by arcid, as the list may be reloaded while a like request is out.
						result.resultId = lv_data.indexOf(jokeInfoBean);
						result.arcid = jokeInfoBean.id;
						 // A new PriseManager is made on each tap with the stored openid, and its
						 // result goes to prisehandler.
						 priseManager = new PriseManager(
								share.getStringForShare("userinfo", "openid"));
						priseManager.setHandler(prisehandler);
						priseManager.startPrise(result);
						//禁用点赞按钮
						rl_praise.setEnabled(false);
					} else {
						showLoginDialog();
					}
				}
			});
			// Tapping the picture and tapping the comment area open the same detail screen with
			// the same extras.
			ll_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(mContext, PicInfoActivity.class);
					intent.putExtra("content",jokeInfoBean.image);
					intent.putExtra("share",jokeInfoBean.shareurl);
					intent.putExtra("artid",jokeInfoBean.id);
					intent.putExtra("iszan",jokeInfoBean.idZan);
					startActivity(intent);
				}
			});
			rl_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(mContext, PicInfoActivity.class);
					intent.putExtra("content",jokeInfoBean.image);
					intent.putExtra("share",jokeInfoBean.shareurl);
					intent.putExtra("artid",jokeInfoBean.id);
					intent.putExtra("iszan",jokeInfoBean.idZan);
					startActivity(intent);
				}
			});
			rl_forward.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//转发
					ShareBoardlistener shareBoardlistener = new ShareBoardlistener(){
						@Override
						public void onclick(SnsPlatform snsPlatform,
								SHARE_MEDIA share_media) {
							// Shares only an item with text, using the item's text, a bundled
							// image and its share URL on the platform picked on the board.
							if (jokeInfoBean != null && !TextUtils.isEmpty(jokeInfoBean.content)) {
								new ShareAction((Activity)mContext).setPlatform(share_media).setCallback(umShareListener)
								.withTitle("本地")
								.withText(jokeInfoBean.content)
								.withMedia(new UMImage(mContext, BitmapFactory.decodeResource(getResources(), R.drawable.loadings)))
								.withTargetUrl(jokeInfoBean.shareurl)
								.share();
							}
						}
					};
					// Opens the board with the platforms in displaylist; the board callback above
					// does the actual share.
					new ShareAction((Activity)mContext)
					.setDisplayList(displaylist)
					.withText("呵呵")
					.withTitle("title").withTargetUrl("http://www.baidu.com")
					.setListenerList(umShareListener,umShareListener)
					.setShareboardclickCallback(shareBoardlistener)
					.open();
				}
			});	
		}

		public View getContentView() {
			return contentView;
		}
	}
	
	/** 完成数据加载*/
	private class GetNewAskListTask extends
	AsyncTask<String, Void, JokeInfoListBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mCurrentPage>1){
				onPreExecuteMoreView();
			}else if (1==mCurrentPage && !isRefresh) {
				progressView.onPreExecuteProgress();
			}
			// Cleared for every request, so only a request made while isRefresh is true skips the
			// full-screen progress. isLoading holds back scroll paging until the result arrives.
			isRefresh = false;
			isLoading = true;
		}

		@Override
		protected JokeInfoListBean doInBackground(String... params) {
			JokeInfoListBean jokeInfo = null;
			try {
				// Any exception leaves jokeInfo null, which onPostExecute handles as an empty
				// page.
				jokeInfo=NewsInterfaceManager.getJokeInfo("2", mCurrentPage+"", firstid, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jokeInfo;
		}

		@Override
		protected void onPostExecute(JokeInfoListBean result) {
			super.onPostExecute(result);
			// A cancelled task's result is dropped, so only the latest request changes the list.
			if(!isCancelled()){
				if(null!=result  && result.getData()!=null && result.getData().size()>0){
					if(mCurrentPage==1){
						if(lv_data != null){
							lv_data.clear();
						}
						progressView.onPostExecuteProgress();
					}else{
						onExecuteMoreView();
					}
					// Set only once after initData, from the first item of the first non-empty
					// result.
					if(TextUtils.isEmpty(firstid)){
						firstid=result.getData().get(0).id;
					}
					lv_data.addAll(result.getData());
					mAdapter.notifyDataSetChanged();
					// The footer is removed before it may be added again, so it is never attached
					// twice.
					if (refreshListView.getFooterViewsCount() > 0) {
						refreshListView.removeFooterView(more);
					}
					//获取数据不少于10条时显示分页
					if (result.getData().size()>= 10) {
						refreshListView.addFooterView(more);
						ispage = true;
					} else {
						if(refreshListView.getFooterViewsCount() > 0){
							refreshListView.removeFooterView(more);
						}
						ispage = false;
					}
					// E.g. a first page of 10 items attaches the footer, sets ispage and moves
					// mCurrentPage to 2 for the next scroll load; 7 items leave it off.
					mCurrentPage++;
					isLoading = false;
				} else {
					// An empty first page shows "no data" when the network is up and the error
					// view with its refresh button when it is not.
					if(mCurrentPage ==1){
						if(Tools.isNetworkAvailable(mContext)){
							progressView.onExecuteProgressNoData("暂无数据", "");
							progressbg.setVisibility(View.VISIBLE);
						}else{
							progressView.onExecuteProgressError();
							progressbg.setVisibility(View.VISIBLE);
						}
					}else{//判断是否有网
						// An empty later page with network means the end of the list, so the
						// footer goes; without network the footer shows the failure text and can
						// be tapped to retry.
						if(Tools.isNetworkAvailable(mContext)){
							if(refreshListView.getFooterViewsCount() > 0){
								more.setVisibility(View.GONE);
								refreshListView.removeFooterView(more);
							}
						}else{
							onErrorMoreView();
						}
					}
				}
				// Ends the pull state for every result, empty or not.
				refreshListView.onRefreshComplete();
				isLoading = false;
			}
		}
	}
	/**
	 * 显示点赞效果
	 * @param result
	 */
	public void updateView(PriseResultBean result) {
		// 找到显示的第一个数据的index
		int visiblePosition = refreshListView.getFirstVisiblePosition();
		//有头布局
		int index = result.resultId - visiblePosition +1;
		// resultId is an lv_data index, while list positions count the header first; e.g. resultId
		// 5 with the first visible position 3 gives child index 5-3+1 = 3.
		JokeInfoBean itemData = lv_data.get(result.resultId);
		// 给赞字段赋值, also for a row scrolled off, so that getView shows it when the row is back
		itemData.idZan = result.isZan;
		// 只有在可视区域才更新
		if (index >= 0 && index < refreshListView.getChildCount()) {
			View view = refreshListView.getChildAt(index);
			Holder holder = (Holder) view.getTag();

			//设置点赞数+1 ,只改界面不存数据
			if ("0".equals(itemData.idZan)) {
				//点赞未成功
				holder.iv_praise.setImageResource(R.drawable.dianzanqian);
				holder.rl_praise.setEnabled(true);
			} else {
				//点赞成功
				holder.iv_praise.setImageResource(R.drawable.dianzanhou);
				holder.rl_praise.setEnabled(false);
				// An empty count becomes "1" and a plain number gets one added, e.g. "41" to "42";
				// text containing 万 is an abbreviated count and is left as it is.
				if(TextUtils.isEmpty(holder.tv_prise.getText().toString())){
					holder.tv_prise.setText("1");
				}else{
					if(!holder.tv_prise.getText().toString().contains("万")){
						holder.tv_prise.setText(Integer.parseInt(holder.tv_prise.getText().toString())+1+"");
					}
				}
			}
		}
	}
	
	
	/**
	 * Toasts the platform and the outcome of every share started from the board or a row.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(getActivity(), platform + " 分享成功", Toast.LENGTH_SHORT).
					show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getActivity(), platform + " 分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(), platform + " 分享取消", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Rows whose image is still loading, keyed by their item; getView returns the stored view for
	 * such an item.
	 */
	HashMap<JokeInfoBean, View> restoreViews = new HashMap<JokeInfoBean, View>();
	//第三方登录
	
	
	private UMAuthListener umAuthListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

			// The OAuth result gives the token and openid that registerThread sends; the user's
			// profile is fetched next.
			token = data.get("access_token");
			openId = data.get("openid");

			//获取用户信息
			mShareAPI.getPlatformInfo(getActivity(), platform, umInfoListener);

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
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

			//将登录返回的数据存储
			nickName = data.get("screen_name");
			// Platforms return the name and avatar under different keys, so a second key is tried
			// when the first is empty.
			if(TextUtils.isEmpty(nickName)){
				nickName = data.get("nickname");
			}
			imgUrl = data.get("profile_image_url");
			if(TextUtils.isEmpty(imgUrl)){
				imgUrl = data.get("headimgurl");
			}
			//注册用户,登录
			new Thread(registerThread).start();

			// Shown while registerThread runs; handler hides it for either result.
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};
	/**
	 * 走 注册用户 接口
	 */
	private Runnable registerThread = new Runnable() {
		@Override
		public void run() {

			// Runs off the main thread; the outcome is sent to handler, where the views and stored
			// login data are updated.
			registerInfo = NewsInterfaceManager.getRegisterInfo(token,
					loginFrom, openId, nickName, imgUrl);
			// Only a non-null reply with code "0" counts as a login.
			if (null != registerInfo
					&& registerInfo.code.equals("0")) {
				handler.sendEmptyMessage(RegInfo_OVER);
			} else {
				handler.sendEmptyMessage(RegInfo_ERROR);
			}
		}
	};
}
