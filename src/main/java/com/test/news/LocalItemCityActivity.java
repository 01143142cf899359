/*
 * Shows a paged list of local news items for one category, loaded by sub-city when a sub-city id
 * is known and by city otherwise. Two AsyncTask classes share the page counter, the item list
 * behind the adapter and the loading and paging flags. Before each request, onPreExecute picks
 * which loading view to show; onPostExecute then merges the page (pinned items first, the rest
 * shuffled), adds or removes the "more" footer and advances the page. A further page loads when
 * the footer is tapped or when scrolling stops at the bottom. Picking a sub-city goes through
 * onActivityResult, which sets a flag so that onResume reloads page 1 for that sub-city.
 */
package com.test.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.test.news.bean.LocalItemBean;
import com.test.news.bean.LocalListBean;
import com.test.news.tools.widgets.adapter.LocalItemListAdapter;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.Tools;
import com.test.news.utils.common.ConstantsData;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.ProgressView;
import com.test.news.widgets.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalItemCityActivity extends Activity {
	public final static int REQUSET =3;
	/**
	 * Request code for the sub-city picker; onActivityResult only acts on a RESULT_OK reply
	 * carrying this code.
	 */
	public final static int REQUEST_CITY=4;
	private Context mContext;
	private TextView tv_header_left;
	private TextView tv_header_left2;
	private TextView tv_header_middle;
	private TextView tv_header_right;
	private Button btn_refresh;
	/** 是结束卷屏 */
	private boolean touchStata = false;
	/** 加载更多 */
	protected View more;// 底部更多
	private TextView tv_more_text;
	/**
	 * True after a page came back with at least PAGE_SIZE items, which lets a bottom scroll fetch
	 * the next page; the scroll trigger clears it so one page end fires only one fetch.
	 */
	private boolean ispage = false;
	/**
	 * Next page number to request. It is reset to 1 for a full reload and raised only after a
	 * non-empty result, so a failed page is asked for again. Example: page 1 returns items, the
	 * value becomes 2 and the next fetch asks for "2".
	 */
	protected int mCurrentPage = 1;
	private PullToRefreshListView refreshListView;
	private ProgressView progressView;
	/**
	 * Set in onPreExecute and cleared after a result; the scroll listener will not start a fetch
	 * while it is true.
	 */
	public boolean isLoading;
	private View progressbg;
	/**
	 * Set only by pull-to-refresh so that a page-1 load skips the full-screen progress view;
	 * onPreExecute clears it again.
	 */
	private boolean isRefresh = false;
	private ShareUtils share;
	private LocalItemListAdapter mAdapter;
	private String title = "本地";
	private String categoryid = "";
	private String cityid = "";
	/**
	 * A non-empty value selects the sub-city request everywhere a load is started; an empty value
	 * selects the city request with cityid.
	 */
	private String subCityid = "";
	private String subcityName="";
	private GetLocalCityDataAskListTask localAskTask;
	private GetLocalCountryDataAskListTask countryTask;
	/**
	 * Set by onActivityResult after a sub-city was picked and read once by onResume, which then
	 * clears it.
	 */
	private boolean changecity=false;
	/**
	 * The same list instance is handed to the adapter, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<LocalItemBean> lv_data = new ArrayList<LocalItemBean>();
	private String firstid="";
	private String currentId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localitem);
		mContext = this;
		share = new ShareUtils(mContext);
		// The saved sub-city from the "userinfo" store decides the first request; if it is empty
		// the city-wide list is loaded.
		subCityid=share.getStringForShare("userinfo", "subcityid");
		subcityName= share.getStringForShare("userinfo", "subcity");
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_left2 = (TextView) findViewById(R.id.tv_header_left2);
		tv_header_left2.setVisibility(View.GONE);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_left.setVisibility(View.VISIBLE);
		tv_header_right.setVisibility(View.VISIBLE);
		refreshListView = (PullToRefreshListView) findViewById(R.id.list_item);
		// Inflated without a parent and attached only through addFooterView once a full page has
		// arrived.
		more = LayoutInflater.from(mContext).inflate(R.layout.more, null);
		tv_more_text = (TextView) more.findViewById(R.id.tv_more_text);
		progressbg = findViewById(R.id.progressbg);
		progressView = new ProgressView(progressbg);
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);
		registListener();
		initData();
	}

	private void initData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// Any extra missing from the intent leaves its field null; the title falls back to
			// "本地" below, while categoryid and cityid go into the requests as they are.
			title = intent.getStringExtra("title");
			categoryid = intent.getStringExtra("categoryid");
			cityid = intent.getStringExtra("cityid");
			firstid="";
			tv_header_right.setText(subcityName);
		}
		if (!TextUtils.isEmpty(title)) {
			tv_header_middle.setText(title);
		} else {
			tv_header_middle.setText("本地");
		}

		// The adapter reads lv_data directly, so the tasks fill that list in place instead of
		// replacing it.
		mAdapter = new LocalItemListAdapter(this, lv_data);
		refreshListView.setAdapter(mAdapter);

		mCurrentPage = 1;
		if (!TextUtils.isEmpty(subCityid)) {
			getLocalCountryDataAskListTask();
		} else {
			getLocalCityDataAskListTask();
		}
	}

	private void registListener() {
		refreshListView.setOnItemClickListener(itemClickListener);
		refreshListView.setOnRefreshListener(onRefreshListener);
		refreshListView.setOnScrollListener(onScrollListener);
		tv_header_left.setOnClickListener(onClickListener);
		tv_header_right.setOnClickListener(onClickListener);
		more.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The footer is hidden on each resume and shown again when a task sets its loading, "more"
		// or failure state.
		more.setVisibility(View.GONE);
		//切换城市之后刷新
		if(!TextUtils.isEmpty(subCityid)&&changecity){
			// A city request still running would otherwise add its rows and turn the page.
			if (localAskTask != null) {
				localAskTask.cancel(true);
			}
			// Rows of the old area are cleared at once and mCurrentPage is reset, so the sub-city
			// request starts from page 1.
			lv_data.clear();
			mAdapter.notifyDataSetChanged();
			mCurrentPage=1;
			getLocalCountryDataAskListTask();
			changecity=false;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void getLocalCityDataAskListTask() {
		// At most one request of each kind is in flight: a running one is cancelled, and its
		// onPostExecute checks isCancelled before touching the list.
		if (localAskTask != null
				&& localAskTask.getStatus() == AsyncTask.Status.RUNNING) {
			localAskTask.cancel(true);
		}

		// A fresh instance is needed each time because an AsyncTask can be executed only once.
		localAskTask = new GetLocalCityDataAskListTask();
		localAskTask.execute();
	}

	private void getLocalCountryDataAskListTask() {
		if (countryTask != null
				&& countryTask.getStatus() == AsyncTask.Status.RUNNING) {
			countryTask.cancel(true);
		}

		countryTask = new GetLocalCountryDataAskListTask();
		countryTask.execute();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_header_left:
					finish();
					break;
				case R.id.tv_header_right:
					// The picker receives the current city id; its choice comes back through
					// onActivityResult with REQUEST_CITY.
					Intent intent = new Intent(LocalItemCityActivity.this,SelectSubCityActivity.class);
					intent.putExtra("cityid",cityid);
					startActivityForResult(intent, REQUEST_CITY);
					break;
				case R.id.more:
					handleOnClickMoreView();
					break;
				case R.id.btn_refresh:
					// Retry from the error or no-data view; lv_data is not cleared here, because a
					// non-empty page-1 result clears it before adding rows.
					mCurrentPage=1;
					if (!TextUtils.isEmpty(subCityid)) {
						getLocalCountryDataAskListTask();
					} else {
						getLocalCityDataAskListTask();
					}

					break;

				default:
					break;
			}
		}
	};

	/**
	 * Fetches the page held in mCurrentPage; the task later changes the footer text to "more", the
	 * failure text, or removes the footer.
	 */
	protected void handleOnClickMoreView() {
		tv_more_text.setText(R.string.more);
		tv_more_text.setText(R.string.loading);
		if (!TextUtils.isEmpty(subCityid)) {
			getLocalCountryDataAskListTask();
		} else {
			getLocalCityDataAskListTask();
		}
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

	PullToRefreshListView.OnRefreshListener onRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		public void onRefresh() {
			mCurrentPage = 1;
			isRefresh = true;
			if (!TextUtils.isEmpty(subCityid)) {
				getLocalCountryDataAskListTask();
			} else {
				getLocalCityDataAskListTask();
			}
		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// A fetch starts only if all three hold: the last page was full, nothing is loading,
			// and the last onScroll saw the bottom.
			if (ispage == true
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (isLoading == false) {
					if (touchStata) {
						handleOnClickMoreView();
						ispage = false;
					}
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			touchStata = false;
			// The pull-to-refresh list is told the first visible row on every scroll.
			refreshListView.setFirstItemIndex(firstVisibleItem);
			// 判断是否在listView的底部
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchStata = true;
			}
		}
	};
	// 列表项点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent it = new Intent();
			it.setClass(mContext, LocalArtInfoActivity.class);
			// Row positions are one ahead of lv_data, so position 3 reads lv_data.get(2); for
			// position 0 the detail screen starts with no extras.
			if (position >= 1) {
				it.putExtra("artid", lv_data.get(position - 1).id);
				it.putExtra("img", lv_data.get(position - 1).icon);
				it.putExtra("brief", lv_data.get(position - 1).brief);

			}
			startActivity(it);

		}

	};

	/**
	 * Loads one page for subCityid and category; all steps run against the activity's shared
	 * fields, not task-local state.
	 */
	private class GetLocalCountryDataAskListTask extends
			AsyncTask<String, Void, LocalListBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A later page shows "loading" in the footer, a first load shows the full-screen
			// progress, and a pull-to-refresh shows neither.
			if (mCurrentPage > 1) {
				onPreExecuteMoreView();
			} else if (1 == mCurrentPage && !isRefresh) {
				progressView.onPreExecuteProgress();

			}
			isRefresh = false;
			isLoading = true;
		}

		@Override
		protected LocalListBean doInBackground(String... params) {

			LocalListBean result = null;
			try {
				// The page number goes out as a string; any exception leaves result null, which
				// onPostExecute treats as a failed request.
				result = NewsInterfaceManager.getLocalList(categoryid,
						subCityid, mCurrentPage + "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(LocalListBean result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null && result.getData() != null
						&& result.getData().size() > 0) {
					// Page 1 replaces what the list held; later pages are appended.
					if (mCurrentPage == 1) {
						if (lv_data != null) {
							lv_data.clear();
						}
						progressView.onPostExecuteProgress();
					} else {
						onExecuteMoreView();
					}

					// 置顶和滚动通过后台提供的istop来判断，1为置顶，0为滚动
					List<LocalItemBean> topitem = new ArrayList<LocalItemBean>();
					List<LocalItemBean> normalitem = new ArrayList<LocalItemBean>();
					// Items with istop "1" go to topitem and every other value, null included, to
					// normalitem. Example: flags 0,1,0 give one pinned row followed by the other
					// two.
					for (int i = 0; i < result.getData().size(); i++) {
						if ("1".equals(result.getData().get(i).istop)) {
							topitem.add(result.getData().get(i));
						} else {
							normalitem.add(result.getData().get(i));
						}
					}
					// Only the unpinned items are shuffled, so their order differs from one load
					// to the next while pinned items keep the server order.
					Collections.shuffle(normalitem);
					lv_data.addAll(topitem);
					lv_data.addAll(normalitem);
					mAdapter.notifyDataSetChanged();

					// 用于判断是否有更多
					if (refreshListView.getFooterViewsCount() > 0) {
						// The footer is removed first so that the add below never attaches it
						// twice.
						refreshListView.removeFooterView(more);
					}
					// A page of at least PAGE_SIZE items may have a successor, so the footer is
					// attached and bottom-scroll paging is enabled.
					if (result.getData().size() >= ConstantsData.PAGE_SIZE) {
						refreshListView.addFooterView(more);
						ispage = true;
					} else {
						if (refreshListView.getFooterViewsCount() > 0) {
							refreshListView.removeFooterView(more);
						}
						ispage = false;
					}
					// Raised only on this success path, so an empty or failed page leaves the
					// number where it was.
					mCurrentPage++;
					isLoading = false;
				} else {
					// On the first page, an empty result shows "no data" if a network is up. A
					// failed request (null) or no network shows the error view.
					if (mCurrentPage == 1) {
						if (result != null && Tools.isNetworkAvailable(mContext)) {
							progressView.onExecuteProgressNoData("暂无数据", "");
							progressbg.setVisibility(View.VISIBLE);
						} else {
							progressView.onExecuteProgressError();
							progressbg.setVisibility(View.VISIBLE);
						}

					} else {
						// With a network, an empty later page means the end was reached, so the
						// footer goes away. After a failed request or without a network, the footer
						// stays and shows the failure text so it can be tapped to retry.
						if (result != null && Tools.isNetworkAvailable(mContext)) {
							// 如果上拉刷新，没有数据则隐藏更多功能。
							if (refreshListView.getFooterViewsCount() > 0) {
								more.setVisibility(View.GONE);
								refreshListView.removeFooterView(more);
							}
						} else {
							onErrorMoreView();
						}
					}
				}
				// Runs for every uncancelled result so that the pull-to-refresh header always
				// leaves its refreshing state.
				refreshListView.onRefreshComplete();
				isLoading = false;
			}
		}

	}


	/**
	 * Same flow as the sub-city task, except that it sends cityid and stores the first item's id
	 * in firstid.
	 */
	private class GetLocalCityDataAskListTask extends
			AsyncTask<String, Void, LocalListBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mCurrentPage > 1) {
				onPreExecuteMoreView();
			} else if (1 == mCurrentPage && !isRefresh) {
				progressView.onPreExecuteProgress();

			}
			isRefresh = false;
			isLoading = true;
		}

		@Override
		protected LocalListBean doInBackground(String... params) {
			LocalListBean result = null;
			try {
				result = NewsInterfaceManager.getLocalListCity(categoryid,
						cityid, mCurrentPage + "");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(LocalListBean result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null && result.getData() != null
						&& result.getData().size() > 0) {
					if (mCurrentPage == 1) {
						if (lv_data != null) {
							lv_data.clear();
						}
						progressView.onPostExecuteProgress();
					} else {
						onExecuteMoreView();
					}

					// Taken from the server's order, before pinned and shuffled items are
					// arranged.
					firstid=result.getData().get(0).id;

					List<LocalItemBean> topitem = new ArrayList<LocalItemBean>();
					List<LocalItemBean> normalitem = new ArrayList<LocalItemBean>();
					for (int i = 0; i < result.getData().size(); i++) {
						if ("1".equals(result.getData().get(i).istop)) {
							topitem.add(result.getData().get(i));
						} else {
							normalitem.add(result.getData().get(i));
						}
					}
					Collections.shuffle(normalitem);
					lv_data.addAll(topitem);
					lv_data.addAll(normalitem);
					mAdapter.notifyDataSetChanged();

					// 用于判断是否有更多
					if (refreshListView.getFooterViewsCount() > 0) {
						refreshListView.removeFooterView(more);
					}
					if (result.getData().size() >= ConstantsData.PAGE_SIZE) {
						refreshListView.addFooterView(more);
						ispage = true;
					} else {
						if (refreshListView.getFooterViewsCount() > 0) {
							refreshListView.removeFooterView(more);
						}
						ispage = false;
					}
					mCurrentPage++;
					isLoading = false;
				} else {
					// Same failure handling as the sub-city task: the first page shows the no-data
					// or error view, and a later page drops the footer or shows the failure text.
					if (mCurrentPage == 1) {
						if (result != null && Tools.isNetworkAvailable(mContext)) {
							progressView.onExecuteProgressNoData("暂无数据", "");
							progressbg.setVisibility(View.VISIBLE);
						} else {
							progressView.onExecuteProgressError();
							progressbg.setVisibility(View.VISIBLE);
						}

					} else {
						if (result != null && Tools.isNetworkAvailable(mContext)) {
							// 如果上拉刷新，没有数据则隐藏更多功能。
							if (refreshListView.getFooterViewsCount() > 0) {
								more.setVisibility(View.GONE);
								refreshListView.removeFooterView(more);
							}
						} else {
							onErrorMoreView();
						}
					}
				}
				refreshListView.onRefreshComplete();
				isLoading = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs before onResume, so the changecity flag set here decides whether onResume
		// reloads.
		if (REQUEST_CITY==requestCode&&resultCode == Activity.RESULT_OK) {
			//返回指定城市
			if(!subCityid.equals(data.getStringExtra("cityid"))) {
				// The header label changes only when the returned id differs from the current one;
				// the fields below are updated in either case.
				tv_header_right.setText(data.getStringExtra("city"));
			}
			subCityid=data.getStringExtra("cityid");
			subcityName=data.getStringExtra("city");
			mCurrentPage=1;
			// Only the flag and the page reset happen here; onResume does the reload.
			changecity=true;
		}else{
			// Any other reply, including a cancelled picker, stops onResume from reloading.
			changecity=false;
		}
	}

}
