/*
 * Shows a paged, pull-to-refresh list of articles requested with the argument "34", one page per
 * GetNewAskListTask run. onCreateView builds the list, a "more" footer and a progress view;
 * onActivityCreated registers the listeners before initData starts loading page 1. The task
 * fetches mCurrentPage off the main thread, then on the main thread clears or extends lv_data,
 * which backs the adapter, sets the footer and moves mCurrentPage on. Further pages load from a
 * footer tap or from scrolling to the end, pull refresh goes back to page 1, and starting a load
 * cancels any running one.
 */
package com.test.news.headitem;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.test.news.AdInfoActivity;
import com.test.news.ArticalInfoActivity;
import com.test.news.R;
import com.test.news.bean.HeadItemArticalBean;
import com.test.news.bean.HeadItemArticalListBean;
import com.test.news.tools.widgets.adapter.MeiwenAdapter;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.ProgressView;
import com.test.news.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Meiwen extends Fragment {
	/**
	 * The current load; replaced, after cancelling if still running, on each new request.
	 */
	private GetNewAskListTask newAskTask;
	protected View more;
	public boolean isLoading;
	private Context mContext;
	private View mView;
	private MeiwenAdapter mAdapter;
	private TextView tv_more_text;
	private View progressbg;
	private Button btn_refresh;
	private ProgressView progressView;
	/**
	 * Raised by onScroll when the last rows are on screen, lowered on every other scroll event.
	 */
	private boolean touchStata = false;
	/**
	 * True after a full page, meaning more may follow; reset when an auto-load fires or a short
	 * page arrives.
	 */
	private boolean ispage = false;
	/**
	 * Page the next request asks for; starts and resets at 1, and is incremented only after a page
	 * with items.
	 */
	protected int mCurrentPage = 1;
	private static int PAGE_SIZE=10;
	/**
	 * Lets onPreExecute tell a pull refresh from a first load, so the full-screen progress isn't
	 * shown over the list.
	 */
	private boolean isRefresh = false;
	/**
	 * Sent with each request; filled from the first item of the first page with data and cleared
	 * only by initData.
	 */
	private String firstid = "";
	private List<HeadItemArticalBean> lv_data = new ArrayList<HeadItemArticalBean>();
	private PullToRefreshListView refreshListView;
	private HeadItemArticalListBean articalListBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.pager_news, null);
		refreshListView = (PullToRefreshListView) mView.findViewById(R.id.list_headitem);
		more = LayoutInflater.from(mContext).inflate(R.layout.more, null);
		tv_more_text = (TextView) more.findViewById(R.id.tv_more_text);
		progressbg = mView.findViewById(R.id.progressbg);
		progressView = new ProgressView(progressbg);
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registListener();
		initData();
	}

	private void initData() {
		refreshListView.setOnItemClickListener(itemClickListener);
		// lv_data is shared with the adapter, so the task changes it in place and then calls
		// notifyDataSetChanged.
		mAdapter=new MeiwenAdapter(getActivity(),lv_data);
		refreshListView.setAdapter(mAdapter);
		mCurrentPage=1;
		firstid ="";
		getNewAskListTask();
	}

	private void registListener() {
		refreshListView.setOnRefreshListener(onRefreshListener);
		refreshListView.setOnScrollListener(onScrollListener);
		more.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
	}
	
	private void getNewAskListTask() {
		// Cancelling the running task drops its result, so an older page can't land after a newer
		// request.
		if (newAskTask != null && newAskTask.getStatus() == AsyncTask.Status.RUNNING) {
			newAskTask.cancel(true);
		}
		newAskTask = new GetNewAskListTask();
		newAskTask.execute();
	}

	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			mCurrentPage = 1;
			isRefresh = true;
			getNewAskListTask();
		}
	};
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more:
				handleOnClickMoreView();
				break;

			case R.id.btn_refresh:
				// Retry button in the progress view: reloads from page 1 with the full-screen
				// progress shown.
				mCurrentPage=1;
				getNewAskListTask();
				break;
			}
		}
	};
	
	/**
	 * Loads mCurrentPage, which already names the page after the last one shown.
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
	
	/**
	 * item点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Rows are one position ahead of lv_data, so row n maps to lv_data[n-1]; row 0 is the
			// pull header and opens nothing. Type "3" goes to AdInfoActivity, other types go to
			// ArticalInfoActivity with origin.
			if(position<1){
				return;
			}
			if(lv_data.get(position-1).type.equals("3")){
				Intent intent = new Intent();
				intent.setClass(mContext, AdInfoActivity.class);
				if(position>=1){
					intent.putExtra("artid", lv_data.get(position-1).id);
					intent.putExtra("img", lv_data.get(position-1).imgicon);
					intent.putExtra("brief", lv_data.get(position-1).brief);
				}
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(mContext,
						ArticalInfoActivity.class);
				if(position>=1){
					intent.putExtra("artid", lv_data.get(position-1).id);
					intent.putExtra("img", lv_data.get(position-1).imgicon);
					intent.putExtra("brief", lv_data.get(position-1).brief);
					intent.putExtra("origin",
							lv_data.get(position-1).origin);
				}
				startActivity(intent);
			}
		}
		
	};


	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires only when a further page may exist, the list has just come to rest, no load is
			// running and the last rows are visible.
			if (ispage && scrollState == SCROLL_STATE_IDLE
					&& !isLoading && touchStata) {
				handleOnClickMoreView();
				// Blocks repeated idle events from queueing the same page; a later full page
				// re-enables it.
				ispage = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			touchStata = false;
			refreshListView.setFirstItemIndex(firstVisibleItem);

			// For instance, with firstVisibleItem 3, visibleItemCount 8 and totalItemCount 11, 3 +
			// 8 >= 11, so the end counts as reached.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				touchStata = true;
			}
		}
	};

	private class GetNewAskListTask extends
			AsyncTask<String, Void, HeadItemArticalListBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Footer loading text for later pages, full-screen progress for a plain first load,
			// and neither for a pull refresh.
			if (mCurrentPage > 1) {
				onPreExecuteMoreView();
			} else if (1 == mCurrentPage && !isRefresh) {
				progressView.onPreExecuteProgress();
			}
			isRefresh = false;
			isLoading = true;
		}

		@Override
		protected HeadItemArticalListBean doInBackground(String... params) {
			HeadItemArticalListBean data=null;
			try {
				// A thrown exception is printed and null is returned, so a failed fetch looks like
				// an empty page.
				data = NewsInterfaceManager.getHeadArticalList("34", mCurrentPage+"", firstid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(HeadItemArticalListBean result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null && result.getData()!=null && result.getData().size()>0) {
					// A first-page result replaces everything shown; any other page adds to it.
					if (mCurrentPage== 1) {
						if(lv_data !=null)
							lv_data.clear();
						progressView.onPostExecuteProgress();
					} else {
						onExecuteMoreView();
					}
					if(TextUtils.isEmpty(firstid)){
						firstid = result.getData().get(0).id;
					}
					lv_data.addAll(result.getData());
					mAdapter.notifyDataSetChanged();
					// Takes the footer off before possibly adding it back, so it never appears
					// twice.
					if(refreshListView.getFooterViewsCount()>0){
						refreshListView.removeFooterView(more);
					}
					// Ten or more items keep the footer and arm auto-load; for example, 4 items
					// leave no footer and stop paging.
					if (result.getData().size() >= PAGE_SIZE) {
						refreshListView.addFooterView(more);
						ispage = true;
					}else{
						if (refreshListView.getFooterViewsCount() > 0) {
							refreshListView.removeFooterView(more);
						}
						ispage = false;
					}
					//加载成功后，页码+1
					mCurrentPage++;
					isLoading = false;
				} else if (mCurrentPage ==1) {
					if (Tools.isNetworkAvailable(mContext)) {
						progressView.onExecuteProgressNoData("暂无数据", "");
						progressbg.setVisibility(View.VISIBLE);
					} else {
						progressView.onExecuteProgressError();
						progressbg.setVisibility(View.VISIBLE);
					}
				} else {
					// Empty or failed later page: with network, paging ends and the footer is
					// removed; without it, the footer shows a failure text and a tap retries the
					// same page.
					if (Tools.isNetworkAvailable(mContext)) {
						if (refreshListView.getFooterViewsCount() > 0) {
							more.setVisibility(View.GONE);
							refreshListView.removeFooterView(more);
						}
					} else {
						onErrorMoreView();
					}
				}
				// Always reached for a non-cancelled task, ending the list's refresh state and
				// clearing isLoading whatever the outcome.
				refreshListView.onRefreshComplete();
				isLoading = false;
			}
		}
	}
}
