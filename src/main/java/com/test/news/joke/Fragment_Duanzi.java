/*
 * Shows a paged, pull-to-refresh list of jokes. Each page is fetched through
 * NewsInterfaceManager.getJokeInfo in an AsyncTask and appended to lv_data, which backs
 * DuanziAdapter. The task, the refresh and click listeners and the scroll listener share
 * mCurrentPage, firstid, ispage and isLoading: page 1 clears the list, and a page of ten or more
 * items attaches the "more" footer, so tapping it or scrolling to the end loads the next page.
 * Each row can open DuanziInfoActivity, open the Umeng share board, or send a praise through
 * PriseManager, whose reply comes back on prisehandler. Praising while logged out opens a login
 * dialog for Umeng OAuth, and handler stores the credentials from the register call in ShareUtils
 * under "userinfo".
 */
package com.test.news.joke;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.test.news.DuanziInfoActivity;
import com.test.news.R;
import com.test.news.bean.JokeInfoBean;
import com.test.news.bean.JokeInfoListBean;
import com.test.news.bean.PriseResultBean;
import com.test.news.bean.RegisterInfoBean;
import com.test.news.tools.thread.PriseManager;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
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
import java.util.List;
import java.util.Map;

public class Fragment_Duanzi extends Fragment{
	private Context mContext;
	private View mView;

	// 头条列表
	private PullToRefreshListView refreshListView;
	/**
	 * Backs DuanziAdapter and is read by position in every row listener. It is cleared only when a
	 * non-empty page 1 arrives, so a refresh that fails keeps the old rows on screen.
	 */
	private List<JokeInfoBean> lv_data = new ArrayList<JokeInfoBean>();

	//判断还有没有下一页面
	private boolean touchStata=false;
	/**
	 * ispage is set after a page of at least ten items and cleared when the scroll listener starts
	 * a load. touchStata is set by onScroll while the last row is visible. Both must be true for
	 * the automatic load at the bottom.
	 */
	private boolean ispage=false;

	//加载更多
	protected View more;
	//加载更多 TextView
		private TextView tv_more_text;
	//加载进度界面 加载中或者加载数据为空
	private ProgressView progressView;
	/**
	 * Holds the ProgressView states and the retry button; it is made visible again whenever page 1
	 * comes back empty or fails.
	 */
	private View progressbg;
	//加载进度，失败按钮
	private Button btn_refresh;
	// 加载更多网络数据异步任务
	private GetNewAskListTask newAskTask;
	private JokeInfoListBean jokeListBean;
	// 当前页加载不到10条数据时，表示为最后一页，需去掉“加载更多”
	protected int mCurrentPage = 1;
	/**
	 * Set only by pull-to-refresh, so onPreExecute skips the full-screen progress while the list
	 * shows its own refresh animation. Each task start resets it.
	 */
	private boolean isRefresh = false;
	/**
	 * True from onPreExecute until an uncancelled task finishes; the scroll listener will not
	 * start a load while it is set.
	 */
	public boolean isLoading;
	private DuanziAdapter mAdapter;
	private Dialog loginDialog;
	private ImageView iv_close;
	private TextView tv_log_webo,tv_log_wexin,tv_log_qq;
	/**
	 * Sent as the last argument of getJokeInfo. onResume replaces it with the stored openid, and a
	 * successful login replaces it with the returned userid.
	 */
	private String userId = "1";
	/**
	 * Reset only in initData. Pull-to-refresh and the retry button keep the value taken from the
	 * first page ever loaded.
	 */
	private String firstid = "";
	private boolean isLog=false;
	private ShareUtils share;
	private ProgressBar pb;
	//微信，新浪，qq 授权
	private UMShareAPI mShareAPI;
	//判断平台
	SHARE_MEDIA platform=null;
	//获取用户信息
	private String token,openId,imgUrl,loginFrom;
	/**
	 * Message codes that registerThread posts to handler.
	 */
	private static final int RegInfo_OVER=9;
	private static final int RegInfo_ERROR=10;
	private String nickName;
	//登录
	private static final int LOGIN = 0x09;

	/**
	 * Only inflates the views and looks them up. The "more" footer is inflated on its own and is
	 * attached to the list later, by the load task. Listeners are bound in onActivityCreated, once
	 * these views exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.pager_duanzi, null);
		refreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.list_duanzi);
		pb= (ProgressBar) mView.findViewById(R.id.pb);
		pb.setVisibility(View.GONE);
		more = LayoutInflater.from(mContext).inflate(R.layout.more, null);
		tv_more_text = (TextView) more.findViewById(R.id.tv_more_text);
		progressbg=(View) mView.findViewById(R.id.progressbg);
		progressView=new ProgressView(progressbg);
		//重新加载
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);
		return mView;
	}

	/**
	 * Re-reads the login flag and openid each time the page returns, so a login made on another
	 * screen counts here. share already exists because onActivityCreated runs before onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isLog =share.getBooleanForShare("userinfo", "islog");
		userId =share.getStringForShare("userinfo", "openid");
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are bound before initData starts the first request, so the footer and the
		// retry button work as soon as results arrive.
		registListener();
		initData();
	}

	/**
	 * Builds the ShareUtils and the adapter, then starts a fresh load from page 1 with no firstid.
	 */
	private void initData() {
		mShareAPI=UMShareAPI.get(getActivity());
	share =new ShareUtils(mContext);
		mAdapter = new DuanziAdapter();
		refreshListView.setAdapter(mAdapter);
		mCurrentPage = 1;
		firstid = "";
		getNewAskListTask();
	}

	private void registListener() {
		refreshListView.setOnRefreshListener(onRefreshListener);
		refreshListView.setOnScrollListener(onScrollListener);// 绑定滚动事件
		more.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
	}

	/**
	 * 接口数据请求
	 */
	private void getNewAskListTask() {
		// A task still running is cancelled, so its onPostExecute skips its result because of the
		// isCancelled check. Only the newest request changes the list.
		if (newAskTask != null
				&& newAskTask.getStatus() == AsyncTask.Status.RUNNING) {
			// 如果当前有异步刷新头条任务在执行，停止
			newAskTask.cancel(true);
		}
		newAskTask = new GetNewAskListTask();
		newAskTask.execute();
	}

	/**
	 * 获取头条列表 异步任务
	 */

	private class GetNewAskListTask extends
			AsyncTask<String, Void, JokeInfoListBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Picks the loading indicator. Pages after the first show "loading" in the footer.
			// Page 1 shows the full progress view unless the load came from pull-to-refresh.
			if (mCurrentPage > 1) {
				onPreExecuteMoreView();// 进行底部样式恢复
			} else if (1 == mCurrentPage && !isRefresh) {
				progressView.onPreExecuteProgress();// 进行顶部进度条样式恢复
			}
			isRefresh = false;
			isLoading = true;
		}
		@Override
		protected JokeInfoListBean doInBackground(String... param) {
			JokeInfoListBean result=null;
			try {
				result=NewsInterfaceManager.getJokeInfo("1", mCurrentPage + "",firstid ,userId);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return result;
		}

		@Override
		protected void onPostExecute(JokeInfoListBean result) {

			super.onPostExecute(result);
			if (!isCancelled()) {

				// A non-empty page: page 1 replaces the list and hides the progress view, and
				// later pages restore the footer text before the rows are appended.
				if (result != null && result.getData()!=null && result.getData().size() > 0) {
					if (mCurrentPage == 1) {
						// 第一页新头条新闻
						if (lv_data != null)
							lv_data.clear();
						progressView.onPostExecuteProgress();// 进行顶部进度条样式恢复
					} else {
						onExecuteMoreView();// 进行底部样式恢复
					}
                    // Only the first non-empty result fills firstid. Later pages reuse it.
                    if (TextUtils.isEmpty(firstid))
						firstid = result.getData().get(0).id;
					lv_data.addAll(result.getData());
					mAdapter.notifyDataSetChanged();
					// The footer is removed before it may be re-added, so it is never attached
					// twice.
					if(refreshListView.getFooterViewsCount()>0){
						refreshListView.removeFooterView(more);
					}
					// A page of ten or more items counts as "maybe more". For example, 10 items
					// attach the footer and set ispage, while 7 items mark the last page.
					if (result.getData().size() >=10) {
						//判断是否有下一页
						refreshListView.addFooterView(more);
						ispage = true;

					} else {
						if(refreshListView.getFooterViewsCount()>0){
							refreshListView.removeFooterView(more);
						}

						ispage=false;

					}
					// The page advances only after a non-empty result, so a failed or empty load
					// retries the same page number next time.
					mCurrentPage++;
					isLoading = false;
				} else {
					// Nothing came back. On page 1 the view shows "暂无数据" if the network is up and
					// the error view with its retry button if not. On later pages a working
					// network means everything is loaded and the footer is removed; otherwise the
					// footer shows the failure text, and tapping it retries the same page.
					if (mCurrentPage == 1) {
						if(Tools.isNetworkAvailable(mContext)){
							progressView.onExecuteProgressNoData("暂无数据","");
							progressbg.setVisibility(View.VISIBLE);
						}else {
							progressView.onExecuteProgressError();
							progressbg.setVisibility(View.VISIBLE);
						}
					} else {
						// 显示已加载所有数据
						if(Tools.isNetworkAvailable(mContext)){
							if(refreshListView.getFooterViewsCount()>0){
								more.setVisibility(View.GONE);
								refreshListView.removeFooterView(more);
							}

						}else {
							onErrorMoreView();
						}
					}
				}

				// Called after every result, not only after a pull-to-refresh, so the refresh
				// animation always stops.
				refreshListView.onRefreshComplete();// 关闭刷新动画
				isLoading = false;

			}
		}

	}
	// 列表下拉刷新
	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		// Reloads page 1 but keeps firstid. lv_data is cleared only once the new page arrives.
		public void onRefresh() {
			mCurrentPage = 1;
			isRefresh = true;
			getNewAskListTask();
		}
	};
	/***
	 * 点击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				// The footer loads mCurrentPage, which was already advanced past the last page
				// shown. Retry reloads page 1 without isRefresh, so the full progress view shows.
				case R.id.more:
					handleOnClickMoreView();
					break;
				case R.id.btn_refresh:
					// 点击重新加载
					mCurrentPage = 1;
					getNewAskListTask();
					break;
				default:
					break;
			}
		}
	};
	/***
	 * 触发“加载更多”时的处理
	 */
	protected void handleOnClickMoreView() {
		tv_more_text.setText(R.string.more);
		tv_more_text.setText(R.string.loading);
		getNewAskListTask();

	}
	/***
     * 加载更多，获取数据之前在主线程上的处理
     */
	protected void onPreExecuteMoreView() {
		more.setVisibility(View.VISIBLE);
		tv_more_text.setText(R.string.loading);
	}
	/**
	 * 加载更多 获取数据完成后在主线程上的处理
	 */
	protected void onExecuteMoreView() {
		more.setVisibility(View.VISIBLE);
		tv_more_text.setText(R.string.more);

	}
	/**
	 * 加载更多，获取数据失败后在主线程上的处理
	 */
	protected void onErrorMoreView() {
		more.setVisibility(View.VISIBLE);
		tv_more_text.setText("加载失败");

	}
	/**
	 * 下拉滚动事件监听	//当滚动到最后一行时加载更多
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		// Loads more only when a next page may exist, scrolling has stopped, no load is running
		// and the last row is visible. ispage is cleared so later idle events do not send the same
		// request again; a full page sets it again.
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			// 当滚动状态改变时（停止、滚动、手指离屏）执行
			if (ispage && scrollState == SCROLL_STATE_IDLE && !isLoading&&touchStata) {
				// 当滚动到最后一行时加载更多
				handleOnClickMoreView();
				ispage = false;
			}

		}
		// Marks the bottom as reached when the visible rows cover the rest. For example, first 12
		// plus 8 visible reaches a total of 20. totalItemCount counts the list's own rows as the
		// adapter reports them to the view.
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 第一个可见的条目的索引值。
			touchStata = false;
			refreshListView.setFirstItemIndex(firstVisibleItem);
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchStata = true;
			}
		}
	};

	/****
	 *
	 * listview item点击事件
	 *
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			Intent intent = new Intent();
			intent.setClass(mContext, DuanziInfoActivity.class);
			// 内容
			intent.putExtra("content", lv_data.get(position - 1).content);
            intent.putExtra("iszan", lv_data.get(position - 1).idZan);
			// 分享链接
			intent.putExtra("share", "");
			//文章ID
			if (position >= 1)
				intent.putExtra("artid", lv_data.get(position - 1).id);
			startActivity(intent);
		}
	};

	/**
	 * 自定义或容器类的 封装每个view的引用到的组建
	 */
	 class Holder {
		/**
		 * Cached in each row's tag by getView and read back by updateView to change a visible row
		 * in place.
		 */
		RelativeLayout rl_praise,rl_forward,rl_comment;
		TextView tv_content,tv_forward,tv_prise,tv_comment;
		ImageView iv_praise;
	}
	private Handler prisehandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Expects msg.obj to be the PriseResultBean that was handed to
			// PriseManager.startPrise. A refresh may have reloaded lv_data since the tap, so
			// resultId is set again to the index of the joke with that id; a joke no longer listed
			// is left alone.
			PriseResultBean result = (PriseResultBean) msg.obj;
			result.resultId = PriseManager.indexOf(lv_data, result.arcid);
			if (result.resultId >= 0)
				updateView(result);
			super.handleMessage(msg);
		}

	};
	/**
	 * Maps the lv_data index in result.resultId to a child of the list. The +1 follows the same
	 * one-row shift as position - 1 in the item click listener; for example, index 5 with first
	 * visible position 4 gives child 2. The state is stored in the item even for a row scrolled
	 * off, so getView shows it when the row comes back; only rows still on screen are updated.
	 */
	public void updateView(PriseResultBean result) {
		int index = result.resultId;
		int visiblePosition = refreshListView.getFirstVisiblePosition();
		int offset = index - visiblePosition + 1;
        JokeInfoBean itemData = lv_data.get(index);
        // The new praise state goes into the item before the visibility check, so a row off screen
        // picks it up on its next bind.
        itemData.idZan=result.isZan;
        if(offset >= 0 && offset < refreshListView.getChildCount()){
            View view = refreshListView.getChildAt(offset);
            Holder holder = (Holder) view.getTag();
            // An isZan of "0" puts the row back to the unpraised icon and re-enables the button.
            // Any other value shows the praised icon and keeps the button disabled.
            if("0".equals(itemData.idZan)){
            holder.iv_praise.setImageResource(R.drawable.dianzanqian);
			holder.rl_praise.setEnabled(true);
            }else{
            // 初始化点赞数据
            holder.iv_praise.setImageResource(R.drawable.dianzanhou);
            	holder.rl_praise.setEnabled(false);
				// The shown count is bumped locally. Empty text becomes "1", text containing 万 is
				// left as is because it can't be parsed as an integer, and otherwise "41" becomes
				// "42".
				if(TextUtils.isEmpty(holder.tv_prise.getText().toString()))
					holder.tv_prise.setText("1");
				else if(holder.tv_prise.getText().toString().contains("万"))
					;
				else
            holder.tv_prise.setText(Integer.parseInt(holder.tv_prise.getText().toString())+1+"");
            }
        }
	}
	/**
	 * Binds lv_data to rows. getItemId is just the position. priseManager holds the last manager
	 * created, and each praise tap makes a new one.
	 */
	private class DuanziAdapter extends BaseAdapter {
        // 点赞线程
        private PriseManager priseManager;

		public DuanziAdapter() {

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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.duanzi_item_layout, null);
				holder = new Holder();
				holder.rl_praise= (RelativeLayout) convertView.findViewById(R.id.rl_parise);
				holder.rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
				holder.rl_forward = (RelativeLayout) convertView.findViewById(R.id.rl_forward);
				holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
				holder.tv_prise= (TextView) convertView.findViewById(R.id.tv_praise);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_forward = (TextView) convertView.findViewById(R.id.tv_forward);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final JokeInfoBean itemData = lv_data.get(position);
			holder.tv_content.setText(itemData.content);
			holder.tv_prise.setText(itemData.praisetimes);
			holder.tv_comment.setText(itemData.commenttimes);
			holder.tv_forward.setText(itemData.sharecount);

			
			// 初始化点赞数据
			if("0".equals(lv_data.get(position).idZan)){
				holder.iv_praise.setImageResource(R.drawable.dianzanqian);
				holder.rl_praise.setEnabled(true);
			} else{
			holder.iv_praise.setImageResource(R.drawable.dianzanhou);
			holder.rl_praise.setEnabled(false);
			}

			final Holder holder1 = holder;
			holder.rl_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Praising needs a login, read here so a login from the other page counts. The
					// button stays disabled until prisehandler passes the result back through updateView.
					isLog = share.getBooleanForShare("userinfo", "islog");
					if (isLog) {
					PriseResultBean result = new PriseResultBean();
					result.resultId = position;
					result.arcid = lv_data.get(position).id;

					// 储存点赞数据
					priseManager = new PriseManager(share.getStringForShare("userinfo", "openid"));
					priseManager.setHandler(prisehandler);
					priseManager.startPrise(result);
					holder1.rl_praise.setEnabled(false);
					}else {
						showLoginDialog();
					}
				}
			});
			
			holder.tv_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, DuanziInfoActivity.class);
					// 内容
					intent.putExtra("content", lv_data.get(position).content);
					// 分享链接
					intent.putExtra("share", lv_data.get(position).shareurl);
					//文章ID
					intent.putExtra("artid", lv_data.get(position).id);
					intent.putExtra("iszan", lv_data.get(position).idZan);
					startActivity(intent);
				}
			});
			
			// Opens the same detail screen with the same extras as a tap on the text.
			holder.rl_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, DuanziInfoActivity.class);
					// 内容
					intent.putExtra("content", lv_data.get(position).content);
					// 分享链接
					intent.putExtra("share", lv_data.get(position).shareurl);
					//文章ID
					intent.putExtra("artid", lv_data.get(position).id);
					intent.putExtra("iszan", lv_data.get(position).idZan);
					startActivity(intent);
				}
			});

			holder.rl_forward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Runs once the user picks a platform on the board. It shares this row's text,
					// a bundled image and the row's share url, and does nothing when the text is
					// empty.
					ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
						@Override
						public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {
							if(itemData!=null&&!TextUtils.isEmpty(itemData.content)){
								new ShareAction((Activity) mContext).setPlatform(media)
										.setCallback(umShareListener)
										.withTitle("本地")
										.withText(itemData.content)
										.withMedia(new UMImage(mContext, BitmapFactory.decodeResource(getResources(),R.drawable.loadings)))
										.withTargetUrl(itemData.shareurl)
										.share();}
						}




					};
					// Opens the share board limited to displaylist. The platform choice goes to
					// shareBoardlistener, and share outcomes go to umShareListener.
					new ShareAction((Activity) mContext).setDisplayList( displaylist )
							.withText("呵呵")
							.withTitle( "title" )
							.withTargetUrl( "http://www.baidu.com" )
							.setListenerList(umShareListener, umShareListener)
							.setShareboardclickCallback(shareBoardlistener)
							.open();
				}
			});
			return convertView;
		}
	}

	/**
	 * Platforms offered on the share board, in this order.
	 */
	final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{

			SHARE_MEDIA.WEIXIN,

			SHARE_MEDIA.WEIXIN_CIRCLE,

			SHARE_MEDIA.SINA,

			SHARE_MEDIA.QQ,

			SHARE_MEDIA.QZONE,

	};
	/**
	 * Shows a short toast naming the platform for success, failure or cancel.
	 */
	private UMShareListener umShareListener=new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(),platform + " 分享成功",Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getActivity(),platform + " 分享失败",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(),platform + " 分享取消",Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * 第三方登录
	 */
	private void showLoginDialog() {
		// A new dialog is built on each call. Each platform option sets platform and loginFrom,
		// starts OAuth with umAuthListener, and dismisses the dialog.
		loginDialog = new Dialog(getActivity());
		View dialogcontent = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_close_btn, null);
		iv_close = (ImageView) dialogcontent.findViewById(R.id.iv_close);
		tv_log_webo = (TextView) dialogcontent.findViewById(R.id.tv_log_webo);
		tv_log_wexin = (TextView) dialogcontent.findViewById(R.id.tv_log_wechat);
		tv_log_qq = (TextView) dialogcontent.findViewById(R.id.tv_log_zone);
		// 第三方登录
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});
		tv_log_webo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform=SHARE_MEDIA.SINA;
				loginFrom = "2";
				mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);
				loginDialog.dismiss();
			}
		});
		tv_log_wexin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform=SHARE_MEDIA.WEIXIN;
				loginFrom = "2";
				mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);
				loginDialog.dismiss();
			}
		});
		tv_log_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform=SHARE_MEDIA.QQ;
				loginFrom = "2";
				mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);
				loginDialog.dismiss();
			}
		});
		// requestWindowFeature has to be called before setContentView adds the content.
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 声明定义为无标题
		loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		loginDialog.setContentView(dialogcontent);
		loginDialog.show();
		// The size is set after show, so the dialog spans the screen width with no decor padding.
		Window win = loginDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to UMShareAPI, so the Umeng SDK can finish authorisation and share
		// flows that come back through an activity result.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}
	// 第三方登录
	private UMAuthListener umAuthListener=new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			token = data.get("access_token");
			openId = data.get("openid");
			// 授权成功  获取用户信息
			mShareAPI.getPlatformInfo(getActivity(), platform, umInfoListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};
	/**
	 * Runs on its own thread with the token, profile and loginFrom gathered by the auth listeners.
	 * A null reply or any code other than "0" counts as failure. registerInfo is written before
	 * the message is sent, so handler reads the new value.
	 */
	private Runnable registerThread = new Runnable() {
		@Override
		public void run() {
			registerInfo = NewsInterfaceManager.getRegisterInfo(token, loginFrom, openId, nickName, imgUrl);
			if (registerInfo != null && registerInfo.code.equals("0"))
				handler.sendEmptyMessage(RegInfo_OVER);
			else
				handler.sendEmptyMessage(RegInfo_ERROR);
		}

	};
	// 登录凭证
	private RegisterInfoBean registerInfo;
	//微信 qq 授权获取用户信息
	private UMAuthListener umInfoListener=new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			nickName=data.get("screen_name");
			if(TextUtils.isEmpty(nickName))
				nickName=data.get("nickname");
			imgUrl=data.get("profile_image_url");
			if(TextUtils.isEmpty(imgUrl))
				imgUrl=data.get("headimgurl");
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

	/**
	 * On success the returned userid becomes both the userId field and the stored openid, so later
	 * page requests and praise calls use it. The token, nickname and icon are stored as well. On
	 * failure only the login flag is cleared.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RegInfo_OVER:
					isLog = true;
					pb.setVisibility(View.GONE);
					userId=registerInfo.userid;
					share.setBooleanForShare("userinfo", "islog", true);
					share.setStringForShare("userinfo", "token", registerInfo.token);
					share.setStringForShare("userinfo", "openid", registerInfo.userid);
					share.setStringForShare("userinfo", "nickname", registerInfo.nickname);
					share.setStringForShare("userinfo", "imgurl", registerInfo.icon);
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



}
