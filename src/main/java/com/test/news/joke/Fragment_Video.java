/*
 * Shows a pull-to-refresh list of videos loaded page by page from
 * NewsInterfaceManager.getVideoList, with inline playback through the shared MediaHelp player and
 * a Umeng share board on each row. GetNewAskListTask appends the page named by mCurrentPage. It
 * runs at creation, from the footer, from the retry button, or when scrolling stops at the bottom.
 * GetNewAskListDecTask runs on pull-down: it replaces the rows with the page named by
 * mCurrentdecPage and moves both counters. Both tasks share strPage, lv_data, isLoading and ispage
 * on the UI thread, while indexPostion and isPlaying mark the one row whose player is open.
 */
package com.test.news.joke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.test.news.FullVideoActivity;
import com.test.news.R;
import com.test.news.VideoInfoActivity;
import com.test.news.bean.VideoInfoBean;
import com.test.news.bean.VideoInfoListBean;
import com.test.news.utils.ImageUtils;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.ProgressView;
import com.test.news.widgets.PullToRefreshListView;
import com.test.news.widgets.video.MediaHelp;
import com.test.news.widgets.video.VideoSuperPlayer;
import com.test.news.widgets.video.VideoSuperPlayer.VideoPlayCallbackImpl;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Fragment_Video extends Fragment {

	private static final int ARTICALLIST_OVER=2;
	private static final int ARTICALLIST_ERROR=3;
	private VideoInfoListBean articalListBean;
	/**
	 * Rows in display order, read directly by VideoAdapter; list positions include the
	 * pull-to-refresh header, so item clicks read row position-1.
	 */
	private  List<VideoInfoBean> lv_data=new ArrayList<>() ;
	
	private PullToRefreshListView refreshListView;
	/**
	 * Recomputed on every onScroll: true only while the last item is at least partly visible,
	 * which the idle-state check needs before loading.
	 */
	private boolean touchStata=false;

	/**
	 * Set after a page returned at least pagesize items, meaning another page may follow; cleared
	 * when a short page arrives or a scroll-triggered load starts.
	 */
	private boolean ispage = false;
	private Context mContext;

	/** 列表视图界面布局 */
	private View mView;

	/** 列表末尾加载更多布局 */
	protected View more;
	private TextView tv_more_text;
	/**
	 * True from a task's onPreExecute until its non-cancelled result is handled; blocks
	 * scroll-triggered loads in between.
	 */
	public boolean isLoading;
	
	/**
	 * Items per request; a result of this size or more is taken as a sign that more pages exist.
	 */
	private static int pagesize = 10;
	/**
	 * Page counters that move in opposite directions: appends raise mCurrentPage, refreshes lower
	 * mCurrentdecPage and then place mCurrentPage one page above the one just refreshed.
	 */
	protected int mCurrentPage = 50;
	protected int mCurrentdecPage = 49;
	/**
	 * Request string "start-count", where start is page times pagesize; with mCurrentPage 50 it is
	 * "500-10".
	 */
	private String strPage = mCurrentPage
			* pagesize
			+ "-" + pagesize;
	/**
	 * Kept so a running append can be cancelled when another append starts; the refresh task is
	 * tracked separately and does not cancel it.
	 */
	private GetNewAskListTask newAskTask;// 加载列表task

	private GetNewAskListDecTask newAskDecTask;// 加载列表task
	
	//加载数据布局
	private View progressbg;
	private ProgressView progressView;

	private Button btn_refresh;
	private boolean isRefresh=false;
	
	private VideoAdapter mAdapter;
	
	/**
	 * Adapter position of the row whose player is shown, or -1 when none is; getView uses it to
	 * show exactly that row's player.
	 */
	private int indexPostion=-1;
	
	
	/**
	 * True between a play-button tap and the close, finish or scroll-away that resets
	 * indexPostion.
	 */
	private boolean isPlaying;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		mContext=getActivity();
		// The flag goes on the host activity's window, so the screen stays on for that whole
		// activity, not only while this fragment is shown.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Inflated without a parent; the fragment manager attaches the returned view.
		mView = inflater.inflate(R.layout.pager_video, null);
		// 绑定视图
		refreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.list_video);
		// 创建加载更多视图
		more = LayoutInflater.from(mContext)
				.inflate(R.layout.more, null);
		// 绑定加载更多文字
		tv_more_text = (TextView) more.findViewById(R.id.tv_more_text);
		
		progressbg=mView.findViewById(R.id.progressbg);
		// ProgressView drives the loading/error area; the retry button inside it shares
		// onClickListener with the footer.
		progressView=new ProgressView(progressbg);
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);
		// 获取数据

		initData();

		return mView;
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached here, after onCreateView has built the list and the footer they
		// bind to.
		super.onActivityCreated(savedInstanceState);
		// 注册监听
		registListener();
	}
	
	/*
	 * 初始化数据
	 */
	private void initData(){
	
		// The adapter is attached before the first load so the task's notifyDataSetChanged reaches
		// a bound list.
		mAdapter=new VideoAdapter(this.getActivity());
		refreshListView.setAdapter(mAdapter);
		getNewAskListTask();
		
	}

	/**
	 * Releases the shared player so playback does not outlive the fragment.
	 */
	@Override
	public void onDestroy() {
		// 释放资源
		MediaHelp.release();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		
		// Paired with onPause: MediaHelp is paused when the fragment leaves the screen and resumed
		// when it returns.
		MediaHelp.resume();
		
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		
		MediaHelp.pause();
		super.onPause();
	}
	


	/**
	 * 异步加载更多数据
	 */
	private void getNewAskListTask() {
		// A running append is cancelled first; AsyncTask then calls onCancelled instead of
		// onPostExecute, so only the newest request's page is added.
		if (null != newAskTask
				&& newAskTask.getStatus() == Status.RUNNING) {
			newAskTask.cancel(true);
		}
		newAskTask = new GetNewAskListTask();
		newAskTask.execute();
	}

	
	/**
	 * 异步清空数据加载数据
	 */
	private void getNewAskListDecTask() {
		if (null != newAskDecTask
				&& newAskDecTask.getStatus() == Status.RUNNING) {
			newAskDecTask.cancel(true);
		}
		newAskDecTask = new GetNewAskListDecTask();
		newAskDecTask.execute();
	}

	
	
	
	
	// 手动加载更多
		protected void handleOnClickMoreView() {
			
			// Shared by the footer click and the scroll listener; onPreExecuteMoreView sets the
			// loading text again when the task starts.
			tv_more_text.setText(R.string.more);
			// 显示加载文字
			tv_more_text.setText(R.string.loading);
			// 触发加载task
			getNewAskListTask();
		}
		

		// 加载更多数据，初始化
		protected void onPreExecuteMoreView() {
			// strPage is rebuilt here on the UI thread because the task takes its page from it. It
			// must reflect mCurrentPage before the request starts.
			strPage = mCurrentPage
					* pagesize
					+ "-" + pagesize;
			// Called from GetNewAskListTask.onPreExecute, so the footer shows loading before the
			// background request runs.
			more.setVisibility(View.VISIBLE);
			// 显示加载文字
			tv_more_text.setText(R.string.loading);
		}

		// 加载更多数据，加载中
		protected void onExecuteMoreView() {
			// Called after a successful append, returning the footer to its clickable prompt text.
			more.setVisibility(View.VISIBLE);
			// 显示点击文字
			tv_more_text.setText(R.string.more);
		}

		// 加载更多数据，加载错误
		protected void onErrorMoreView() {
			// Used only when an append fails with no network; the footer stays, so tapping it
			// retries the same page.
			more.setVisibility(View.VISIBLE);
			// 显示错误文字
			tv_more_text.setText("加载失败");
		}


	/**
	 * 注册监听器
	 */
	private void registListener() {
		// Pull-down starts a replacing load; scrolling can start an append.
		refreshListView.setOnRefreshListener(onRefreshListener);
		refreshListView.setOnScrollListener(onScrollListener);
		refreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// 头部和尾部不对应数据条目
				if (position < 1 || position > lv_data.size()) {
					return;
				}
				// The header takes position 0, so the first video is clicked at position 1 and
				// read as lv_data.get(0); its url, cover and vid are passed as extras.
				Intent intent = new Intent();
				intent.setClass(mContext,VideoInfoActivity.class);
				intent.putExtra("content", lv_data.get(position-1).mp4_url);
				intent.putExtra("cover", lv_data.get(position-1).cover);
				if(position >=1){
					intent.putExtra("artid", lv_data.get(position-1).vid);
				}
				startActivity(intent);
			}
		});

		// 添加点击加载更多监听器
		more.setOnClickListener(onClickListener);
		// Both views share one listener, which tells them apart by view id.
		btn_refresh.setOnClickListener(onClickListener);

	}
	
	
	
	/*
	 * 刷新和加载更多事件
	 */
	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		// Replaces the rows rather than appending.
		@Override
		public void onRefresh() {
			// 清空集合元素，显示正在加载
			getNewAskListDecTask();
		}
	};
	
	
	
	
	
	/**
	 * 为 "加载更多"视图定义点击事件
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// The footer view and the retry button start a load. Other ids fall through and do
			// nothing.
			switch (v.getId()) {
			case R.id.more:
				// 触发显示更多视图
				handleOnClickMoreView();
				break;
			case R.id.btn_refresh:
				// 重新加载，显示加载中
				progressView.onPreExecuteProgress();
				getNewAskListTask();
				break;
			default:

			}

		}
	};
	
	/*
	 * 为视频列表定义滚动监听事件
	 * 
	 */
	OnScrollListener onScrollListener = new OnScrollListener() {

		// An append starts only when all four hold: another page may exist, scrolling has stopped,
		// no load is running, and the last item was visible at the latest onScroll. ispage is then
		// cleared so a second idle event cannot start another load before the result sets it
		// again.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 停止滚动时检查位置执行加载
			if (ispage && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading && touchStata) {
				handleOnClickMoreView();
				ispage = false;
			}

		}

		@Override
		public void onScroll(AbsListView arg0, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			touchStata = false;
			// 将第一子条目位置设置到刷新列表中，在刷新成功以后使用
			refreshListView.setFirstItemIndex(firstVisibleItem);
			// 判断滚动条目是否本列表最后一行
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				// Example: first visible 5, visible 6, total 11 gives 11 >= 11, so the bottom is
				// reached.
				touchStata = true;
			}
			
			// Visible positions count the header, so subtracting one turns them into adapter
			// positions; with first 3 and last 7 visible, rows 2 to 6 count as visible. Once the
			// playing row leaves that range, the state is reset, rows are rebound to hide the
			// player, and the shared player is released.
			if((indexPostion < refreshListView.getFirstVisiblePosition()-1 || indexPostion > refreshListView.getLastVisiblePosition()-1) && isPlaying){
				indexPostion=-1;
				isPlaying=false;
				mAdapter.notifyDataSetChanged();
				MediaHelp.release();
			}

		}

	};
	
	
	
	
	
	
	
	/**
	 * Binds lv_data rows to recycled item views and owns the inline-player logic; its play
	 * listener and player callback update the fragment's indexPostion and isPlaying.
	 */
	class VideoAdapter extends BaseAdapter{

		
		
		private Context context;
		LayoutInflater inflater;

		/**
		 * The context is later cast to Activity for share actions and full-screen playback, so it
		 * must be an Activity.
		 */
		public VideoAdapter(Context context){
			this.context=context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public VideoInfoBean getItem(int position) {
		
			return lv_data.get(position);
		}

		@Override
		public long getItemId(int position) {
		
			return position;
		}

		@Override
		public int getCount() {
			
			return lv_data.size();
		}
		
		
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			final VideoViewHolder holder;
			// Views are inflated once and their children cached in a holder set as the tag;
			// recycled views reuse that holder.
			if (v == null) {
				holder = new VideoViewHolder();
				v = inflater.inflate(R.layout.list_video_item,
						parent, false);

				holder.mVideoViewLayout = (VideoSuperPlayer) v
						.findViewById(R.id.video);
				holder.mPlayBtnView = (ImageView) v
						.findViewById(R.id.play_btn);

				holder.iv_icon = (ImageView) v.findViewById(R.id.icon);
				holder.tv_title = (TextView) v.findViewById(R.id.info_title);
				
				holder.tv_time=(TextView) v.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) v.findViewById(R.id.info_content);
				holder.tv_playcount = (TextView) v.findViewById(R.id.tv_playcount);
				holder.tv_share = (TextView) v.findViewById(R.id.tv_forward);
				
				holder.iv_share =(ImageView) v.findViewById(R.id.iv_forward);
				
				v.setTag(holder);
			} else {
				holder = (VideoViewHolder) v.getTag();
			}
			
			// A new listener is set on every bind because a recycled view now shows a different
			// position and player.
			holder.mPlayBtnView.setOnClickListener(new MyOnclick(holder.mPlayBtnView,holder.mVideoViewLayout,position));
			ImageUtils.displayImage(lv_data.get(position).cover, holder.iv_icon, ScaleType.FIT_XY);
			holder.tv_title.setText(lv_data.get(position).title);
			holder.tv_content.setText(lv_data.get(position).description);
			// length (seconds) and playCount arrive as strings and are parsed here;
			// Integer.parseInt throws on null or non-numeric text.
			int length =Integer.parseInt(lv_data.get(position).length);
			holder.tv_time.setText(getPlayTime(length));
			int playcount=Integer.parseInt(lv_data.get(position).playCount);
			holder.tv_playcount.setText(getPlaycount(playcount));
			holder.tv_share.setText(lv_data.get(position).playCount);
			
			// Recycled views for other rows have their player hidden and closed, so a reused view
			// never keeps the previous row's player open.
			if (indexPostion == position) {
				holder.mVideoViewLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mVideoViewLayout.setVisibility(View.GONE);
				holder.mVideoViewLayout.close();
			}
			
			// Opens the share board with displaylist; picking a platform runs shareBoardlistener,
			// which shares this row's title and mp4_url and reports through umShareListener.
			holder.tv_share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ShareBoardlistener shareBoardlistener =new ShareBoardlistener() {
						
						@Override
						public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
							new ShareAction((Activity) mContext).setPlatform(share_media)
									.setCallback(umShareListener)
									.withTitle("本地")
									.withText(lv_data.get(position).title)
									.withTargetUrl(lv_data.get(position).mp4_url)
							        .share();
						}
					};
					new ShareAction((Activity) mContext).setDisplayList(displaylist)
					.withText("呵呵")
					.withTitle("title")
					.withTargetUrl("http://www.baidu.com")
		              .setListenerList(umShareListener, umShareListener)
		            .setShareboardclickCallback(shareBoardlistener)
				    .open();
				}
			});
			// Same board as the text, except the chosen platform also receives an image decoded
			// from R.drawable.loadings.
			holder.iv_share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ShareBoardlistener shareBoardlistener =new ShareBoardlistener() {
						
						@Override
						public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
							new ShareAction((Activity) mContext).setPlatform(share_media)
									.setCallback(umShareListener)
									.withTitle("本地")
									.withText(lv_data.get(position).title)
									.withMedia(new UMImage(mContext,BitmapFactory.decodeResource(getResources(), R.drawable.loadings)))
									.withTargetUrl(lv_data.get(position).mp4_url)
							        .share();
						}
					};
					new ShareAction((Activity) mContext).setDisplayList(displaylist)
					.withText("呵呵")
					.withTitle("title")
					.withTargetUrl("http://www.baidu.com")
		              .setListenerList(umShareListener, umShareListener)
		            .setShareboardclickCallback(shareBoardlistener)
				    .open();
				}
			});
			return v;
		}
		
		/*
		 * 把时间长度转换成时间
		 */
		private String getPlayTime(int allSecond) {
			// Zero or negative lengths show "00:00"; otherwise seconds become milliseconds, e.g.
			// 75 gives "01:15" and 3725 gives "1:02:05".
			String allSecondStr = "00:00";
			if (allSecond > 0) {
				allSecondStr=formatPlayTime(allSecond * 1000);
			}
			return allSecondStr;
		}
		/*
		 * 把时间转换成playtime
		 */
		@SuppressLint("SimpleDateFormat")
		private String formatPlayTime(long time) {
			// Formatted in UTC, as the time is a length and not a moment; hours show from an hour up.
			DateFormat formatter = new SimpleDateFormat(time >= 3600000 ? "H:mm:ss" : "mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Date(time) counts milliseconds from the epoch, so its UTC clock fields equal the
			// length; H runs 0-23, so 24 hours or more wrap around.
			return formatter.format(new Date(time));
		}
		
		/*
		 * 播放数
		 */
		private String getPlaycount(int count){
			// Below 10000 the number is shown as is; above it, the 10000 count plus one truncated
			// decimal and 万, e.g. 123456 gives 12 and 3, so "12.3万".
			String s="";
			if(count<10000){
				s=count+"";
			}else{
				int iwan=count/10000;
				int iqian=(count%10000)/1000;
				s=iwan+"."+iqian+"万";
			}
			return s;
		}
		
		
		
		


		/**
		 * Caches each item's child views; set as the view tag in getView.
		 */
		class VideoViewHolder {
			private ImageView mPlayBtnView;
			private VideoSuperPlayer mVideoViewLayout;
			private ImageView iv_icon;
			private TextView tv_title;
			TextView tv_time;
			private TextView tv_content;
			TextView tv_playcount;
			TextView tv_share;
			ImageView iv_share;
		}
		

		/**
		 * Created per bind, capturing the row's position and the player and button views of the
		 * item view at that time.
		 */
		class MyOnclick implements android.view.View.OnClickListener {
			int position;
			VideoSuperPlayer mSuperVideoPlayer;
			ImageView mPlayBtnView;

			public MyOnclick(ImageView mPlayBtnView,
					VideoSuperPlayer mSuperVideoPlayer, int position) {
				this.position = position;
				this.mSuperVideoPlayer = mSuperVideoPlayer;
				this.mPlayBtnView = mPlayBtnView;
			}

			@Override
			public void onClick(View v) {

				// Any player that is already playing is released first, so only one video plays at
				// a time.
				MediaHelp.release();

				// indexPostion must be set before notifyDataSetChanged, so that getView keeps this
				// row's player visible and closes the others.
				indexPostion = position;
				isPlaying = true;
				mSuperVideoPlayer.setVisibility(View.VISIBLE);
				// Loads this row's mp4_url into the shared MediaHelp instance shown in the row's
				// player.
				mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(),
						lv_data.get(position).mp4_url, 0, false);
				mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(
						mPlayBtnView, mSuperVideoPlayer, lv_data.get(position)));
				// getView刷新
				notifyDataSetChanged();
			}

		}
		

		/**
		 * Reacts to player events for one row; it holds that row's bean for full screen and its
		 * views for closing.
		 */
		class MyVideoPlayCallback implements VideoPlayCallbackImpl {
			ImageView mPlayBtnView;
			VideoSuperPlayer mSuperVideoPlayer;
			VideoInfoBean info;

			public MyVideoPlayCallback(ImageView mPlayBtnView,
					VideoSuperPlayer mSuperVideoPlayer, VideoInfoBean info) {
				this.mPlayBtnView = mPlayBtnView;
				this.info =info;
				this.mSuperVideoPlayer = mSuperVideoPlayer;
			}

			@Override
			public void onCloseVideo() {
				closeVideo();
			}

			
			@Override
			public void onSwitchPageType() {
				// Only switches from portrait: it opens FullVideoActivity from the host activity
				// with the bean, the current playback position and request code 1.
				if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					Intent intent = new Intent(context,
							FullVideoActivity.class);
					intent.putExtra("video", info);
					intent.putExtra("position",
							mSuperVideoPlayer.getCurrentPosition());
					((Activity) context).startActivityForResult(intent, 1);
				}
			}
		

			@Override
			public void onPlayFinish() {
				closeVideo();
			}

			
			/**
			 * Resets the shared state first, so the scroll check and later binds see no playing
			 * row, then closes and releases the player and shows the play button again.
			 */
			private void closeVideo() {
				isPlaying = false;
				indexPostion = -1;
				mSuperVideoPlayer.close();
				MediaHelp.release();
				mPlayBtnView.setVisibility(View.VISIBLE);
				mSuperVideoPlayer.setVisibility(View.GONE);
			}

			

		}



	}

	
	
	

	
	/**
	 * 加载更多数据
	 *
	 */
	private class GetNewAskListTask extends
			AsyncTask<String, Void, VideoInfoListBean> {
		// This task's own copy of strPage, which the other task may set again before it runs.
		private String page;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			// 显示加载更多
			onPreExecuteMoreView();
			// Must follow onPreExecuteMoreView, which rebuilds strPage from mCurrentPage; copying
			// earlier would send the previous page's string.
			page = strPage;

			isRefresh = false;

			// Both tasks set isLoading as they start; it is cleared when the result arrives.
			isLoading = true;

		}

		@Override
		protected VideoInfoListBean doInBackground(String... params) {
			
			// Any exception yields null, which onPostExecute treats as a failed load.
			VideoInfoListBean result = null;
			try {
				
				result = NewsInterfaceManager.getVideoList(page);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(VideoInfoListBean result) {
			super.onPostExecute(result);
			// Results of a cancelled task are ignored, leaving the list to the task that replaced
			// it.
			if (!isCancelled()) {
				// Only a non-empty list counts as success; null or empty results take the failure
				// branches.
				if (result != null
						&& result.videoList != null
						&& result.videoList.size()>0) {
					// 加载更多成功
					onExecuteMoreView();
					//隐藏加载
					progressView.onPostExecuteProgress();
					//更新数据
					lv_data.addAll(result.videoList);
					mAdapter.notifyDataSetChanged();

					// 是否显示加载更多

					// 如果加载更多视图已存在，隐藏此视图防止添加多个加载更多视图
					if (refreshListView.getFooterViewsCount() > 0) {
						// 隐藏更多视图
						refreshListView.removeFooterView(more);
					}

					// 代表存已收入更多数据，尝试下次加载，如news_size%number=0则会多出一次加载，可用最后一次加载的返回结果控制
					if (result.videoList.size() >= pagesize) {
						// 显示加载更多视图
						refreshListView.addFooterView(more);
						// The footer is removed first and added back only after a full page, so it
						// is never added twice.
						ispage = true;
					} else {
						// 隐藏加载更多视图
						// 如果加载更多视图已存在，隐藏此视图防止添加多个加载更多视图
						if (refreshListView.getFooterViewsCount() > 0) {
							// 隐藏更多视图
							refreshListView.removeFooterView(more);
						}
						ispage = false;
					}

					// Advances only on success, so a retried append asks for the same page again.
					mCurrentPage++;

					isLoading = false;

				} else if (lv_data.isEmpty()) {
					// The first load failed, before the footer is in the list: the progress area
					// shows the error with its retry button.
					progressView.onExecuteProgressError();
					progressbg.setVisibility(View.VISIBLE);
				} else {
					// Later failures with the network up are treated as the end of the list and
					// the footer is removed; without a network the footer shows the error so a tap
					// can retry.
					if (Tools.isNetworkAvailable(mContext)) {
						if (refreshListView.getFooterViewsCount() > 0) {
							// 隐藏加载更多视图
							more.setVisibility(View.GONE);
							// 如果加载更多视图已存在，隐藏此视图防止添加多个加载更多视图
							if (refreshListView.getFooterViewsCount() > 0) {
								// 隐藏更多视图
								refreshListView.removeFooterView(more);
							}
						}
					} else {
						// 加载更多错误
						onErrorMoreView();
					}
				}

				// 无论下载的状态如何都需要重置刷新列表，主要是用来清除头部
				refreshListView.onRefreshComplete();

				// Cleared on every handled result, failures included, so scrolling can start loads
				// again.
				isLoading = false;
			}
		}
	}

	


	/**
	 * 异步清空数据加载数据
	 * 
	 */
	private class GetNewAskListDecTask extends
			AsyncTask<String, Void, VideoInfoListBean> {
		// This task's own copy of strPage, which the other task may set again before it runs.
		private String page;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built from the refresh counter, e.g. 49 gives "490-10"; the append task's strPage is
			// rebuilt from mCurrentPage before each of its own runs.
			strPage = mCurrentdecPage
					* pagesize
					+ "-" + pagesize;
			page = strPage;
			// 显示加载更多
			more.setVisibility(View.VISIBLE);
			tv_more_text.setText(R.string.loading);

			isRefresh = false;

			isLoading = true;

		}

		@Override
		protected VideoInfoListBean doInBackground(String... params) {
			VideoInfoListBean result = null;
			try {
				
				result = NewsInterfaceManager.getVideoList(page);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(VideoInfoListBean result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null
						&& result.videoList != null
						&& result.videoList.size() > 0) {
					//隐藏加载
					progressView.onPostExecuteProgress();
					// 加载成功
					if (lv_data != null) {
						// Clearing before adding replaces the rows instead of appending to them.
						lv_data.clear();
					} else {
						lv_data = new ArrayList<VideoInfoBean>();
					}
					lv_data.addAll(result.videoList);
					            mAdapter.notifyDataSetChanged();

					// 是否显示加载更多

					// 如果加载更多视图已存在，隐藏此视图防止添加多个加载更多视图
					if (refreshListView.getFooterViewsCount() > 0) {
						// 隐藏更多视图
						refreshListView.removeFooterView(more);
					}

					// 代表存已收入更多数据，尝试下次加载，如news_size%number=0则会多出一次加载，可用最后一次加载的返回结果控制
					if (result.videoList.size() >= pagesize) {
						// 显示加载更多视图
						refreshListView.addFooterView(more);
						ispage = true;
					} else {
						// 隐藏加载更多视图
						// 如果加载更多视图已存在，隐藏此视图防止添加多个加载更多视图
						if (refreshListView.getFooterViewsCount() > 0) {
							// 隐藏更多视图
							refreshListView.removeFooterView(more);
						}
						ispage = false;
					}

					// Example: after page 49 loads, mCurrentdecPage becomes 48 and mCurrentPage
					// 50, so the next append asks "500-10" and the next refresh "480-10".
					mCurrentdecPage--;
					mCurrentPage = mCurrentdecPage + 2;
					isLoading = false;

				} else {
					if (Tools.isNetworkAvailable(mContext)) {
						if (refreshListView.getFooterViewsCount() > 0) {
							// 隐藏加载更多视图
							more.setVisibility(View.GONE);
							// 如果加载更多视图已存在，隐藏此视图防止添加多个加载更多视图
							if (refreshListView.getFooterViewsCount() > 0) {
								// 隐藏更多视图
								refreshListView.removeFooterView(more);
							}
						}
					} else {
						// 加载更多错误
						onErrorMoreView();
					}
				}

				// 无论下载的状态如何都需要重置刷新列表，主要是用来清除头部
				refreshListView.onRefreshComplete();

				isLoading = false;
			}
		}
	}
	
	
	
	/*
	 * 友盟联合分享
	 */
	
	final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
		SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
	};
	
	
	/**
	 * One listener for every share action; it shows a toast with the platform name for success,
	 * error or cancel.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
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

		
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Seeks the shared player to the "position" extra from full screen, or to 0 when no data
		// comes back, then forwards the result to UMShareAPI for its share callbacks.
		MediaHelp.getInstance().seekTo(data == null ? 0 : data.getIntExtra("position", 0));
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}

}
