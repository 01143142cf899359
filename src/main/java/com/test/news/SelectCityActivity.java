/*
 * Lets the user pick a city from a province-grouped list, a grid of hot cities, or a typed prefix
 * search, then saves the choice and returns it to the caller. initData starts a worker thread that
 * fetches the city data. The Handler, created on the main thread, copies that data into listPro
 * and hotCity and refreshes both adapters, so views are touched only on the main thread. Each
 * non-blank edit of the search box starts a SearchKeyTask that scans a copy of listPro and swaps
 * in a new result adapter. All three pick paths store the city name and id under "userinfo"
 * through ShareUtils and finish with RESULT_OK and the extras "city" and "cityid".
 */
package com.test.news;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.test.news.bean.CityBean;
import com.test.news.bean.GetCityBean;
import com.test.news.bean.ProvinceBean;
import com.test.news.tools.widgets.adapter.SearchResultAdapter;
import com.test.news.tools.widgets.adapter.SelectCityAdapter;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.ExpandableListForScrollView;
import com.test.news.widgets.GridViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends Activity implements View.OnClickListener {
	private TextView tv_title, tv_header_left2, tv_header_left, tv_nodata,
			tv_nodata_search;
	private ExpandableListForScrollView elv_city;
	private GridViewForScrollView gv_city;
	/**
	 * Written by the fetch thread and read by the handler once CITY_OVER arrives; null means the
	 * fetch returned nothing.
	 */
	private GetCityBean getCityData;
	private List<ProvinceBean> listPro;
	private SelectCityAdapter cityAdapter;
	private SearchResultAdapter searchAdapter;
	// 搜索城市
	private EditText et_search;
	private ImageView iv_delete;
	private Button bt_cancel;
	private ListView lv_search_result;
	private List<CityBean> search_result;
	private ProgressBar pb;
	private List<CityBean> hotCity;
	private HotCityAdapter hotAdapter;
	/**
	 * Message codes sent from getCitiesThread to handler.
	 */
	private static final int CITY_ERROR = 0;
	private static final int CITY_OVER = 1;
	private ShareUtils share;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// On CITY_ERROR the lists stay empty and only the spinner is hidden.
			switch (msg.what) {
			case CITY_ERROR:
				pb.setVisibility(View.GONE);
				break;
			case CITY_OVER:
				// Refills the lists in place, clearing them first, and then notifies the adapters
				// that were built over them in initData.
				listPro.clear();
				hotCity.clear();
				listPro.addAll(getCityData.data);
				hotCity.addAll(getCityData.hotdata);
				hotAdapter.notifyDataSetChanged();
				cityAdapter.notifyDataSetChanged();
				// Expands every province, because group clicks are consumed below and groups could
				// not otherwise be opened.
				for (int i = 0, len = listPro.size(); i < len; i++) {
					elv_city.expandGroup(i);
				}
				pb.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Runnable getCitiesThread = new Runnable() {

		@Override
		public void run() {
			// Runs off the main thread, and the result reaches the UI only through the handler.
			getCityData = NewsInterfaceManager.getCityInfo();
			if (getCityData != null) {
				handler.sendEmptyMessage(CITY_OVER);
			} else {
				handler.sendEmptyMessage(CITY_ERROR);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		initView();
		initData();
	}
	
	public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_header_middle);
		tv_title.setText("选择城市");
		tv_header_left2 = (TextView) findViewById(R.id.tv_header_left2);
		tv_header_left2.setVisibility(View.GONE);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_left.setVisibility(View.VISIBLE);
		tv_header_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_search = (EditText) findViewById(R.id.et_search);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setVisibility(View.GONE);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		et_search.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

		et_search.addTextChangedListener(new TextListener());
		tv_nodata_search = (TextView) findViewById(R.id.tv_tishiyu);

		// 城市列表
		elv_city = (ExpandableListForScrollView) findViewById(R.id.elv_city);
		// Removes the expand arrow, since groups are opened in code.
		elv_city.setGroupIndicator(null);
		elv_city.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so the user cannot collapse a province.
				return true;
			}
		});

		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		lv_search_result.setVisibility(View.GONE);
		elv_city.setVisibility(View.VISIBLE);
		gv_city = (GridViewForScrollView) findViewById(R.id.gv_city);
		pb = (ProgressBar) findViewById(R.id.pb_loading);
		// The spinner stays visible until the handler gets a result or an error.
		pb.setVisibility(View.VISIBLE);
	}

	private void initData() {
		share=new ShareUtils(this);
		listPro = new ArrayList<ProvinceBean>();
		search_result = new ArrayList<CityBean>();
		hotCity = new ArrayList<CityBean>();
		cityAdapter = new SelectCityAdapter(this, listPro);
		searchAdapter = new SearchResultAdapter(this, search_result);
		hotAdapter = new HotCityAdapter();
		elv_city.setAdapter(cityAdapter);
		lv_search_result.setAdapter(searchAdapter);
		gv_city.setAdapter(hotAdapter);

		gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Persists the choice before returning it, so it is stored whatever the caller
				// does with the result.
				share.setStringForShare("userinfo", "cityname", hotCity
						.get(position).cityname);
				share.setStringForShare("userinfo", "cityid", hotCity
						.get(position).cityid);
				Intent intent = new Intent();
				intent.putExtra("city", hotCity.get(position).cityname);
				intent.putExtra("cityid", hotCity.get(position).cityid);
				setResult(RESULT_OK, intent);
				SelectCityActivity.this.finish();
			}

		});

		elv_city.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				share.setStringForShare("userinfo", "cityname", listPro
						.get(groupPosition).citylist.get(childPosition).cityname);
				share.setStringForShare("userinfo", "cityid", listPro
						.get(groupPosition).citylist.get(childPosition).cityid);
				Intent intent = new Intent();
				intent.putExtra("city", listPro.get(groupPosition).citylist
						.get(childPosition).cityname);
				intent.putExtra("cityid", listPro.get(groupPosition).citylist
						.get(childPosition).cityid);
				setResult(RESULT_OK, intent);
				SelectCityActivity.this.finish();
				// finish() has already been called; the return value only tells the list whether
				// the click was handled.
				return false;
			}
		});

		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the field at click time, so after onPostExecute reassigns search_result
				// the position indexes the list shown by the new adapter.
				share.setStringForShare("userinfo", "cityname",
						search_result.get(position).cityname);
				share.setStringForShare("userinfo", "cityid",
						search_result.get(position).cityid);
				Intent intent = new Intent();
				intent.putExtra("city", search_result.get(position).cityname);
				intent.putExtra("cityid", search_result.get(position).cityid);
				setResult(RESULT_OK, intent);
				SelectCityActivity.this.finish();
			}

		});
		// Started last, after the adapters and listeners exist, since the handler notifies those
		// adapters.
		new Thread(getCitiesThread).start();
	}

	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole window and takes effect once the attributes are set back.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			// Returns the screen to its idle state: the province list is shown, the search widgets
			// are hidden, and the keyboard is closed.
			tv_nodata_search.setVisibility(View.GONE);
			bt_cancel.setVisibility(View.GONE);
			iv_delete.setVisibility(View.GONE);
			lv_search_result.setVisibility(View.GONE);
			elv_city.setVisibility(View.VISIBLE);
			Tools.hideSoftKeyBoard(SelectCityActivity.this);
			// Clearing the text also fires onTextChanged with an empty string, which hides the
			// same views again.
			et_search.setText("");
			// 触摸时不再获取焦点
			et_search.setFocusableInTouchMode(false);
			// editText失去指定焦点的时候,虚拟键盘不会自动关闭
			et_search.clearFocus();
			break;
		case R.id.et_search:
			// Focus in touch mode is turned off on cancel, so it is turned back on here before
			// focus is requested.
			et_search.setFocusableInTouchMode(true);
			et_search.requestFocus();
			Tools.showSoftKeyBroad(SelectCityActivity.this, et_search);
			bt_cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_delete:
			// TextListener reacts to the now empty text by hiding the results, the cancel button
			// and this icon.
			et_search.setText("");
			break;
		default:
			break;
		}
	}

	private void getSearchData(final String search) {
		// Each call creates and starts a new task for this keyword.
		new SearchKeyTask(search).execute();
	}

	private class HotCityAdapter extends BaseAdapter {
		private TextView tv_city;

		@Override
		public int getCount() {
			return hotCity.size();
		}

		@Override
		public Object getItem(int position) {
			return hotCity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh hotcity_item view on every call and fills it with the city name at
			// this position.
			View view = LayoutInflater.from(SelectCityActivity.this).inflate(
					R.layout.hotcity_item, null);
			tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_city.setText(hotCity.get(position).cityname);
			return view;
		}

	}

	// 添加EditText 监听器
	private class TextListener implements TextWatcher {

		public TextListener() {
			super();
		}

		@Override
		public void afterTextChanged(Editable s) {// s即使改变后的内容CharSequence
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only text that is non-blank after trimming starts a search, but the untrimmed text
			// is passed as the key.
			if (!TextUtils.isEmpty(s.toString().trim())) {
				getSearchData(s.toString());
				bt_cancel.setText("取消");
				bt_cancel.setVisibility(View.VISIBLE);
				iv_delete.setVisibility(View.VISIBLE);
				lv_search_result.setVisibility(View.VISIBLE);
			} else {
				// Blank text hides the search widgets and restores the province list.
				bt_cancel.setVisibility(View.GONE);
				iv_delete.setVisibility(View.GONE);
				lv_search_result.setVisibility(View.GONE);
				elv_city.setVisibility(View.VISIBLE);
			}
		}
	}

	private class SearchKeyTask extends
			AsyncTask<String, Void, List<CityBean>> {
		private String key = "";
		// This search's own matches, so that no other search adds to them, and the provinces as
		// they were when it started, since the handler may refill listPro meanwhile.
		private List<CityBean> matches;
		private List<ProvinceBean> provinces;

		public SearchKeyTask(String keyword) {
			super();
			key = keyword;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			// On cancellation the no-match text appears and the province list returns.
			tv_nodata_search.setVisibility(View.VISIBLE);
			lv_search_result.setVisibility(View.GONE);
			elv_city.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so copying listPro here cannot
			// overlap the handler's refill of it.
			pb.setVisibility(View.VISIBLE);
			elv_city.setVisibility(View.VISIBLE);
			lv_search_result.setVisibility(View.GONE);
			// Each search gets a fresh list, so its matches do not mix with the previous search's.
			// search_result keeps the shown list until onPostExecute shows new matches.
			matches = new ArrayList<CityBean>();
			provinces = new ArrayList<ProvinceBean>(listPro);
			tv_nodata_search.setVisibility(View.GONE);
		}

		@Override
		protected List<CityBean> doInBackground(String... params) {
			// Runs on a worker thread. Matching is a case-sensitive prefix test on cityname.
			for (ProvinceBean probean : provinces) {
				for (CityBean cityinfo : probean.citylist) {
					// For example, the key "Sh" matches a cityname that begins with "Sh", but not
					// one that begins with "sh" or holds "Sh" further in.
					if (cityinfo.cityname.startsWith(key)) {
						matches.add(cityinfo);
					}
				}
			}
			// key comes from the constructor; params stays unread because execute() is called with
			// no arguments.
			return matches;
		}

		@Override
		protected void onPostExecute(List<CityBean> result) {
			pb.setVisibility(View.GONE);
			// A non-empty result installs a new adapter over it and hides the province list. An
			// empty one hides the result list and shows the no-match text, as onCancelled does.
			if (result.size() > 0) {
				// Reassigned rather than filled, so the click listener reads exactly the list this
				// adapter shows.
				search_result = result;
				searchAdapter = new SearchResultAdapter(SelectCityActivity.this,
						result);
				lv_search_result.setAdapter(searchAdapter);
				elv_city.setVisibility(View.GONE);
				lv_search_result.setVisibility(View.VISIBLE);
			} else {
				tv_nodata_search.setVisibility(View.VISIBLE);
				lv_search_result.setVisibility(View.GONE);
			}

		}
	}

}
