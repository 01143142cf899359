/*
 * Shows a pull-to-refresh list of head articles, loaded page by page, with an image carousel of
 * ads as a list header. onCreateView inflates the views and builds the adapter with one
 * placeholder carousel entry. onActivityCreated wires the listeners, then starts the first page
 * load through GetNewAskListTask and a worker thread that fetches carousel ads and hands its
 * result to handler, which rebuilds the adapter. The paging state is shared by the task and the
 * listeners: mCurrentPage, firstid, isLoading, ispage and touchStata. Item and carousel clicks
 * open detail activities with the item's id, image and brief as extras.
 */
package com.test.news.headitem;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.news.AdInfoActivity;
import com.test.news.ArticalInfoActivity;
import com.test.news.NewsAdInfoActivity;
import com.test.news.R;
import com.test.news.bean.ADInfo;
import com.test.news.bean.HeadItemArticalBean;
import com.test.news.bean.HeadItemArticalListBean;
import com.test.news.bean.LunboIdsBean;
import com.test.news.tools.widgets.adapter.HeadItemAdapter;
import com.test.news.tools.widgets.cycleviewpager.ImageCycleView;
import com.test.news.utils.ImageUtils;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.ProgressView;
import com.test.news.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_News extends Fragment{
	private Context mContext;
	private View mView;
	private PullToRefreshListView refreshListView;
	
	/**
	 * Carousel entries passed to every HeadItemAdapter built here; handler appends to this list
	 * before rebuilding the adapter.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * A page with at least this many items is taken to mean more may follow, so the footer is
	 * shown and auto-load is enabled.
	 */
	private static int PAGE_SIZE = 10;
	protected View more;
	private TextView tv_more_text;
	/**
	 * Set in onScroll when the last visible row reaches the end of the list, and read when
	 * scrolling stops.
	 */
	private boolean touchStata = false;
	
	/**
	 * Set by pull-to-refresh so a first-page load skips the full-screen progress view;
	 * onPreExecute clears it.
	 */
	private boolean isRefresh = false;// 刷新动画
	public boolean isLoading;
	/**
	 * Enables the scroll-triggered load; it is cleared once that load fires, so the list end loads
	 * only once until another full page arrives.
	 */
	private boolean ispage = false;
	/**
	 * One-based page number sent to the server, raised only after a non-empty page is received.
	 */
	protected int mCurrentPage = 1;
	
	private View progressbg;
	private ProgressView progressView;
	private Button btn_refresh;
	/**
	 * Id of the first item from the first successful load, sent with every page request; only
	 * initData clears it, so pull-to-refresh keeps it.
	 */
	private String firstid = "";

	
	/**
	 * Backing list shared with the adapter; a successful page 1 clears it before appending.
	 */
	private List<HeadItemArticalBean> lv_data = new ArrayList<HeadItemArticalBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.pager_news, null);
		refreshListView = (PullToRefreshListView) mView.findViewById(R.id.list_headitem);
		
		// Footer that shows loading, retry or failure text; onPostExecute adds and removes it.
		more = LayoutInflater.from(mContext).inflate(R.layout.more, null);
		tv_more_text = (TextView) more.findViewById(R.id.tv_more_text);
		
		progressbg = mView.findViewById(R.id.progressbg);
		progressView = new ProgressView(progressbg);
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);
		
		// Gives the carousel one entry to show before any ads arrive.
		ADInfo info = new ADInfo();
		info.setUrl("http://app.sample-site.example");
		infos.add(info);
		mAdapter = new HeadItemAdapter(getActivity(),lv_data,mAdCycleViewListener,infos);
		refreshListView.setAdapter(mAdapter);
		
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registListener();
		initData();
	}
	private void initData() {
		// Drops the placeholder so handler's ads, or its fallback entry, become the carousel
		// contents.
		infos.clear();
		refreshListView.setOnItemClickListener(itemClickListener);
		mCurrentPage = 1;
		firstid = "";
		getNewAskListTask();
		
		new Thread(getLunboAdsThread).start();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void registListener(){
		refreshListView.setOnRefreshListener(onRefreshListener);
		refreshListView.setOnScrollListener(onScrollListener);
		more.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
	}
	/**
	 * Keeps one list task at a time: a running task is cancelled, and its onPostExecute then skips
	 * every update because of the isCancelled check.
	 */
	private void getNewAskListTask(){
		if (newAskTask != null
				&& newAskTask.getStatus() == AsyncTask.Status.RUNNING) {
			newAskTask.cancel(true);
		}
		newAskTask = new GetNewAskListTask();
		newAskTask.execute();
	}
	
	/**
	 * Used by footer clicks and by the scroll auto-load; mCurrentPage already points at the next
	 * page, so no increment is needed here.
	 */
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
	
	private class GetNewAskListTask extends
	AsyncTask<String, Void, HeadItemArticalListBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A later page shows loading text in the footer; page 1 shows the progress overlay
			// unless a pull started it.
			if (mCurrentPage > 1) {
				onPreExecuteMoreView();
			} else if (1 == mCurrentPage) {
				if (!isRefresh) {
					progressView.onPreExecuteProgress();
				}
			}
			isRefresh = false;
			// Blocks scroll-triggered loads until onPostExecute finishes.
			isLoading = true;
		}

		@Override
		protected HeadItemArticalListBean doInBackground(String... params) {
			HeadItemArticalListBean headArticalList = null;
			try {
				// Any exception leaves the result null, which onPostExecute treats the same as an
				// empty page.
				headArticalList = NewsInterfaceManager.getHeadArticalList("33", mCurrentPage+"",firstid);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return headArticalList;
		}

		@Override
		protected void onPostExecute(HeadItemArticalListBean result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (null != result && null != result.getData()
						&& result.getData().size() > 0) {
					if (mCurrentPage == 1) {
						if (null != lv_data) {
							lv_data.clear();
						}
						progressView.onPostExecuteProgress();
					} else {
						onExecuteMoreView();
					}
					// Captured once, so later pages are requested relative to the first item seen.
					if(TextUtils.isEmpty(firstid)){
						firstid = result.getData().get(0).id;
					}

					lv_data.addAll(result.getData());
					mAdapter.notifyDataSetChanged();
					// Removing the footer first keeps it from being added twice.
					if (refreshListView.getFooterViewsCount() > 0) {
						refreshListView.removeFooterView(more);
					}
					// For example, 10 items add the footer and enable auto-load; 7 items are
					// treated as the last page.
					if (result.getData().size() >= PAGE_SIZE) {
						refreshListView.addFooterView(more);
						ispage =true;
					} else {
						if (refreshListView.getFooterViewsCount() > 0) {
							refreshListView.removeFooterView(more);
						}
						ispage =false;
					}
					// The next request fetches the following page.
					mCurrentPage++;
					isLoading = false;
				} else {// 加载失败和无数据
					// Page 1 failure fills the overlay with a no-data message or a network error,
					// whose btn_refresh retries. A later page with network available is treated as
					// the end of the list; without network, the footer shows failure and can be
					// clicked to retry.
					if (mCurrentPage == 1) {
						if (Tools.isNetworkAvailable(mContext)) {
							progressView.onExecuteProgressNoData(
									"暂无数据", "");
							progressbg.setVisibility(View.VISIBLE);
						} else {
							// 网络连接不上
							progressView.onExecuteProgressError();
							progressbg.setVisibility(View.VISIBLE);
						}
					} else {
						if (Tools.isNetworkAvailable(mContext)) {
							if (refreshListView.getFooterViewsCount() > 0) {
								more.setVisibility(View.GONE);
								refreshListView.removeFooterView(more);
							}
						} else {
							onErrorMoreView();
						}
					}
				}
				// Stops the pull animation for every outcome of a task that was not cancelled.
				refreshListView.onRefreshComplete();
				isLoading = false;
			}
		}
	}

	/**
	 * 轮播点击
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			
			// Opens the ad detail screen with the clicked carousel entry's id, image URL and
			// brief.
			Intent intent = new Intent();
			intent.setClass(mContext, NewsAdInfoActivity.class);
			intent.putExtra("artid", info.getId());
			intent.putExtra("img", info.getUrl());
			intent.putExtra("brief", info.brief);
			startActivity(intent);

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageUtils.displayImage(imageURL, imageView, ImageView.ScaleType.FIT_XY);
		}

	};
	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads from page 1; firstid is kept.
			mCurrentPage = 1;
			isRefresh = true;
			getNewAskListTask();
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A footer click loads the next page; the overlay's refresh button reloads page 1 with
			// the progress overlay.
			switch (v.getId()) {
			case R.id.more:
				handleOnClickMoreView();
				break;
			case R.id.btn_refresh:
				mCurrentPage = 1;
				getNewAskListTask();
				break;
			}
		}
	};
	/**
	 * 滚动监听
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Auto-load needs all of these: the last page was full, scrolling has stopped, no load
			// is running, and the list end is visible.
			if (ispage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading) {
				if (touchStata) {
					handleOnClickMoreView();
					// 防止底部重复加载
					ispage = false;

				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			touchStata = false;
			refreshListView.setFirstItemIndex(firstVisibleItem);
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchStata = true;
			}
		}
	};

	/**
	 * 列表项点击，前两项为头部
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list counts two header rows, so position minus 2 indexes lv_data; for example,
			// position 2 maps to lv_data[0], and positions 0 and 1 do nothing.
			if(position-2<0){
				return;
			}
			// Items of type "3" open AdInfoActivity with the image path prefixed by the site base.
			// All other items open ArticalInfoActivity with imgicon unchanged plus origin.
			if(lv_data.get(position-2).type.equals("3")){
			
				Intent intent = new Intent();
				intent.setClass(mContext, AdInfoActivity.class);
				if(position-2>=0){
				intent.putExtra("artid", lv_data.get(position-2).id);
				intent.putExtra("img", "http://app.sample-site.example"+lv_data.get(position-2).imgicon);
				intent.putExtra("brief", lv_data.get(position-2).brief);
				}
				startActivity(intent);
			}else{
			
				Intent intent = new Intent();
				intent.setClass(mContext, ArticalInfoActivity.class);
				if(position-2>=0){
				intent.putExtra("artid", lv_data.get(position-2).id);
				intent.putExtra("img", lv_data.get(position-2).imgicon);
				intent.putExtra("brief", lv_data.get(position-2).brief);
				intent.putExtra("origin", lv_data.get(position-2).origin);
				}
				startActivity(intent);
			
			}
		}
	};
	
	/**
	 * Receives the carousel thread's result through a message, so the adapter is rebuilt on the
	 * handler's thread rather than the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// The fetch returned null, so the carousel gets a single placeholder entry.
			case LUNBO_ERROR:
				ADInfo info = new ADInfo();
				info.setUrl("http://app.sample-site.example");
				infos.add(info);
				mAdapter = new HeadItemAdapter(getActivity(),lv_data,mAdCycleViewListener,infos);
				refreshListView.setAdapter(mAdapter);
				break;
			case LUNBO_OVER:
				// Each ad becomes an ADInfo with its relative URL prefixed by the site base; an
				// empty list falls back to one placeholder. The adapter is then recreated so the
				// new entries appear.
				if(null!=lunboBean.getData() && lunboBean.getData().size()>0){
					for(int i =0;i<lunboBean.getData().size();i++){
						ADInfo ad = new ADInfo();
						ad.setUrl("http://app.sample-site.example"+lunboBean.getData().get(i).getUrl());
						ad.setId(lunboBean.getData().get(i).adId);
						ad.setBrief(lunboBean.getData().get(i).brief);
						infos.add(ad);
					}
				}else{
					ADInfo placeholder = new ADInfo();
					placeholder.setUrl("http://app.sample-site.example");
					infos.add(placeholder);
				}
				mAdapter = new HeadItemAdapter(getActivity(),lv_data,mAdCycleViewListener,infos);
				refreshListView.setAdapter(mAdapter);
				
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private LunboIdsBean lunboBean ;
	private HeadItemArticalListBean articalListBean;
	private GetNewAskListTask newAskTask;
	private HeadItemAdapter mAdapter;
	private static final int LUNBO_ERROR = 0;
	private static final int LUNBO_OVER = 1;

	private Runnable getLunboAdsThread = new Runnable() {
		public void run() {
			// Network call made on the worker thread; lunboBean is stored before the message is
			// sent, so handler can read it.
			lunboBean = NewsInterfaceManager.getLunboAds("1");
			if (lunboBean != null) {
				handler.sendEmptyMessage(LUNBO_OVER);
			} else {
				handler.sendEmptyMessage(LUNBO_ERROR);
			}
		}
	};
	

}
