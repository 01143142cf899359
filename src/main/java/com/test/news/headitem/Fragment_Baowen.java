/*
 * Shows a paged, pull-to-refresh list of articles requested with the argument "35", loading one
 * page at a time through GetNewAskListTask. onCreateView inflates the list, the "more" footer and
 * the progress view, and onActivityCreated then wires the listeners and starts the page-1 load.
 * Each task fetches mCurrentPage in the background. Back on the main thread it replaces (page 1)
 * or extends lv_data, which the adapter reads, then shows or hides the footer and advances the
 * page. Later pages come from tapping the footer or scrolling to the end, a pull refresh restarts
 * at page 1, and a new load cancels one still running.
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
import com.test.news.bean.LunboIdsBean;
import com.test.news.tools.widgets.adapter.MeiwenAdapter;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.ProgressView;
import com.test.news.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Baowen extends Fragment {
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
	 * True only while onScroll last saw the end of the list in view; auto-loading waits for it.
	 */
	private boolean touchStata = false;
	/**
	 * Set when the last page came back full, so another page may exist; cleared when an auto-load
	 * starts or a short page arrives.
	 */
	private boolean ispage = false;
	/**
	 * Next page to request: reset to 1 for a reload and advanced only after a non-empty page.
	 */
	protected int mCurrentPage = 1;
	private static int PAGE_SIZE=10;
	/**
	 * Marks a pull refresh so onPreExecute skips the full-screen progress; onPreExecute clears it
	 * again.
	 */
	private boolean isRefresh = false;
	/**
	 * Id of the first item of the first non-empty page, sent with every request; only initData
	 * clears it, so pull refresh and retry keep the old value.
	 */
	private String firstid = "";
	private List<HeadItemArticalBean> lv_data = new ArrayList<HeadItemArticalBean>();
	private PullToRefreshListView refreshListView;
	private HeadItemArticalListBean articalListBean;
	private LunboIdsBean lunboBean;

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
		// Listeners go on before initData starts the first load.
		registListener();
		initData();
	}

	private void initData() {
		refreshListView.setOnItemClickListener(itemClickListener);
		// The adapter reads lv_data itself, so later clear and addAll calls show up only after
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
		// Only the newest task updates the list: a running task is cancelled and its result is
		// dropped.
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
				// Retry from the empty or error view reloads page 1 with full-screen progress,
				// since isRefresh is false here.
				mCurrentPage=1;
				getNewAskListTask();
				break;
			}
		}
	};
	
	/**
	 * mCurrentPage already points past the last loaded page, so this requests the next one.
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
			// Row n shows lv_data[n-1], one position after its index; row 0, the pull header, opens
			// nothing. Type "3" opens AdInfoActivity without an origin extra.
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
			// Auto-load needs all four conditions: a full last page, scrolling just stopped, no
			// load running and the end of the list in view.
			if (ispage && scrollState == SCROLL_STATE_IDLE
					&& !isLoading && touchStata) {
				handleOnClickMoreView();
				// Cleared so further idle events don't reload; the next full page sets it again.
				ispage = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			touchStata = false;
			refreshListView.setFirstItemIndex(firstVisibleItem);

			// Example: first 5, visible 7, total 12 gives 5 + 7 >= 12, so the end is in view.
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
			// Pages after the first show loading in the footer; a first-page load shows
			// full-screen progress unless it is a pull refresh.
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
				// The page number is sent as a string; any exception leaves data null, which
				// onPostExecute handles like an empty page.
				data = NewsInterfaceManager.getHeadArticalList("35", mCurrentPage+"", firstid);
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
					// Page 1 replaces the list contents; later pages are appended.
					if (mCurrentPage== 1) {
						if(lv_data !=null)
							lv_data.clear();
						progressView.onPostExecuteProgress();
					} else {
						onExecuteMoreView();
					}
					// Captured once, from the first item of the first non-empty page.
					if(TextUtils.isEmpty(firstid)){
						firstid = result.getData().get(0).id;
					}
					lv_data.addAll(result.getData());
					mAdapter.notifyDataSetChanged();
					// Removing first keeps at most one footer when the next step adds it again.
					if(refreshListView.getFooterViewsCount()>0){
						refreshListView.removeFooterView(more);
					}
					// A full page (10 or more items) keeps the footer and allows auto-load; a page
					// of 7 means no further page is offered.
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
					// Nothing came back for a later page: online means the end was reached and the
					// footer goes; offline shows a failure text, and tapping the footer asks for
					// the same page again.
					if (Tools.isNetworkAvailable(mContext)) {
						if (refreshListView.getFooterViewsCount() > 0) {
							more.setVisibility(View.GONE);
							refreshListView.removeFooterView(more);
						}
					} else {
						onErrorMoreView();
					}
				}
				// Runs after every non-cancelled load, so the list's refresh state ends and
				// isLoading clears even on failure.
				refreshListView.onRefreshComplete();
				isLoading = false;
			}
		}
	}
}
