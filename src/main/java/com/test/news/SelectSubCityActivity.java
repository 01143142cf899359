/*
 * Loads the sub-cities of the city whose id arrives in the "cityid" intent extra, shows them
 * grouped by province in an expandable list, and returns the chosen city's name and id to the
 * caller through the "city" and "cityid" result extras. A worker thread fetches the data and
 * reports back only a message code, so handleMessage changes listPro and its adapter on the main
 * thread. Each text change in the search box starts a SearchKeyTask that scans a copy of the
 * loaded provinces for names beginning with the typed text and shows the hits in place of the
 * grouped list. initView must run before initData, because initData binds adapters and listeners
 * to the views initView looks up.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.List;

public class SelectSubCityActivity extends Activity implements
        View.OnClickListener {

    /**
     * Message codes for the handler: CITY_ERROR when getSubCityInfo returned null, CITY_OVER when
     * data arrived in getCityData.
     */
    private static final int CITY_ERROR = 0;
    private static final int CITY_OVER = 1;
    // - HEADER VIEW -
    private TextView tv_title;
    private TextView tv_header_left, tv_header_left2;
    // - HEADER VIEW END -
    private EditText et_search;
    private ImageView iv_delete;
    private Button bt_cancel;
    private ListView lv_search_result;
    private ExpandableListView elv_city;
    private TextView tv_nodata_search;
    private SelectCityAdapter cityAdapter;
    private SearchResultAdapter searchAdapter;
    /**
     * Shared with cityAdapter, so it is cleared and refilled in place rather than reassigned.
     */
    private List<ProvinceBean> listPro;
    /**
     * Starts as the list behind searchAdapter; onPostExecute points it at each search's own list,
     * so the item click handler reads the list that is actually shown.
     */
    private List<CityBean> search_result;
    // 网络请求
    private GetCityBean getCityData;
    private ShareUtils share;
    private ProgressBar pb;
    /**
     * Read from the intent in initData before the worker thread starts. getStringExtra gives null
     * when the extra is absent.
     */
    private String cityid;
    /**
     * Created during activity construction on the main thread, so with no looper argument it
     * delivers messages to the main looper where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CITY_OVER:
                    // Refilled in place because cityAdapter keeps a reference to this same list
                    // instance.
                    listPro.clear();
                    listPro.addAll(getCityData.data);
                    cityAdapter.notifyDataSetChanged();
                    // Every group is expanded because onGroupClick consumes group taps, so users
                    // could not open a group themselves.
                    for (int i = 0; i < listPro.size(); i++)
                        elv_city.expandGroup(i);
                    // Hides the progress bar that initView showed, on success and on failure
                    // alike.
                    pb.setVisibility(View.GONE);
                    break;
                case CITY_ERROR:
                    pb.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 获取下级城市异步线程
     */
    private Runnable getCitiesThread = new Runnable() {

        @Override
        public void run() {
            // Runs on the thread started at the end of initData; the result goes into a field and
            // only a code is sent, so the handler reads getCityData after it is set.
            getCityData = NewsInterfaceManager.getSubCityInfo(cityid);
            if (getCityData != null)
                handler.sendEmptyMessage(CITY_OVER);
            else
                handler.sendEmptyMessage(CITY_ERROR);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        initView();
        initData();
    }

    private void initView() {
        // 头部设置
        tv_title = (TextView) findViewById(R.id.tv_header_middle);
        tv_title.setText("选择城市");
        tv_header_left = (TextView) findViewById(R.id.tv_header_left);
        tv_header_left.setVisibility(View.VISIBLE);
        tv_header_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves without setResult, so the caller receives RESULT_CANCELED and no city.
                finish();
            }
        });
        tv_header_left2 = (TextView) findViewById(R.id.tv_header_left2);
        tv_header_left2.setVisibility(View.GONE);
        // 头部设置结束
        // *** 搜索区
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        // Hidden until text is typed; onTextChanged toggles it with the cancel button.
        iv_delete.setVisibility(View.GONE);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);

        et_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);

        // Every edit of the box triggers a new search through getSearchData.
        et_search.addTextChangedListener(new TextListener());

        // *** 搜索区结束

        tv_nodata_search = (TextView) findViewById(R.id.tv_tishiyu);
        // *** ExpandableListView 区

        elv_city = (ExpandableListView) findViewById(R.id.elv_city);
        // 设置分组指示器为null,即不显示
        elv_city.setGroupIndicator(null);
        // 取消分组点击事件
        elv_city.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the tap, so groups neither collapse nor expand and stay
                // as handleMessage left them.
                return true;
            }
        });
        // *** ExpandableListView 结束

        // ListView 设置
        lv_search_result = (ListView) findViewById(R.id.lv_search_result);
        lv_search_result.setVisibility(View.GONE);
        elv_city.setVisibility(View.VISIBLE);
        pb = (ProgressBar) findViewById(R.id.pb_loading);
        // Stays visible until the handler receives either message code.
        pb.setVisibility(View.VISIBLE);

    }

    private void initData() {
        share = new ShareUtils(this);
        cityid = getIntent().getStringExtra("cityid");
        listPro = new ArrayList<ProvinceBean>();
        search_result = new ArrayList<CityBean>();
        // The adapter shows listPro, which is empty until the handler fills it.
        cityAdapter = new SelectCityAdapter(SelectSubCityActivity.this, listPro);
        searchAdapter = new SearchResultAdapter(this, search_result);
        elv_city.setAdapter(cityAdapter);
        lv_search_result.setAdapter(searchAdapter);
        // 二级列表点击事件监听
        elv_city.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                // The indices pick a province and then a city in its citylist, e.g. group 1, child
                // 0 returns the first city of the second province.
                intent.putExtra("city",
                        listPro.get(groupPosition).citylist.get(childPosition).cityname);
                intent.putExtra("cityid",
                        listPro.get(groupPosition).citylist.get(childPosition).cityid);
                setResult(RESULT_OK, intent);
                finish();
                return false;
            }
        });

        // 搜索列表点击事件监听
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // position indexes search_result, which onPostExecute points at the list bound to
                // the current adapter, so the index matches the tapped row.
                intent.putExtra("city", search_result.get(position).cityname);
                intent.putExtra("cityid", search_result.get(position).cityid);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Started only after the adapters are bound, so the handler's notifyDataSetChanged reaches
        // an attached adapter.
        new Thread(getCitiesThread).start();
    }

    /**
     * 设置窗口背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Window alpha runs from 0 for fully transparent to 1 for opaque and applies to the whole
        // window.
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Clearing the text fires onTextChanged with empty text, which hides the search
                // list and buttons and shows the grouped list again.
                et_search.setText("");
                break;
            case R.id.bt_cancel:
                tv_nodata_search.setVisibility(View.GONE);
                bt_cancel.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                lv_search_result.setVisibility(View.GONE);
                elv_city.setVisibility(View.VISIBLE);
                Tools.hideSoftKeyBoard(this);
                // Clearing the text here also runs the empty-text branch of onTextChanged.
                et_search.setText("");
                // With touch focus turned off, the next tap on the box arrives as a click, and the
                // et_search case turns focus back on and opens the keyboard.
                et_search.setFocusableInTouchMode(false);
                et_search.clearFocus();
                break;
            case R.id.et_search:
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                Tools.showSoftKeyBroad(this, et_search);
                // The cancel button appears on the first tap, before any text is typed.
                bt_cancel.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getSearchData(String search) {
        // A fresh task for each search, since an AsyncTask instance can be executed only once.
        new SearchKeyTask(search).execute();
    }

    // ***********************************************************************************
    // 文本框监听
    private class TextListener implements TextWatcher {

        public TextListener() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 有字改变，查询是否有结果
            if (!TextUtils.isEmpty(s.toString().trim())) {
                getSearchData(s.toString());
                bt_cancel.setText("取消");
                bt_cancel.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.VISIBLE);
                // execute runs onPreExecute synchronously, which hid this list; showing it again
                // here keeps the previous hits on screen until the new search finishes.
                lv_search_result.setVisibility(View.VISIBLE);
            } else {
                // Shows the grouped list again when the box is emptied.
                bt_cancel.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                lv_search_result.setVisibility(View.GONE);
                elv_city.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    // ***********************************************************************************
    // 匹配搜索显示数据异步任务
    private class SearchKeyTask extends
            AsyncTask<String, Void, List<CityBean>> {
        private String key = "";
        // This search's own matches, so that no other search adds to them, and the provinces as
        // they were when it started, since the handler may refill listPro meanwhile.
        private List<CityBean> matches;
        private List<ProvinceBean> provinces;

        public SearchKeyTask(String keyword) {
            // The keyword is kept here; execute is called with no params, so doInBackground
            // ignores its varargs.
            this.key = keyword;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
            // Shows the same no-match state as an empty result: the hint text with the grouped
            // list.
            tv_nodata_search.setVisibility(View.VISIBLE);
            lv_search_result.setVisibility(View.GONE);
            elv_city.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stays visible until onPostExecute hides it.
            pb.setVisibility(View.VISIBLE);
            elv_city.setVisibility(View.VISIBLE);
            lv_search_result.setVisibility(View.GONE);
            // A fresh list per search keeps a previous keyword's hits from carrying over.
            // doInBackground fills this list; search_result keeps the shown one until
            // onPostExecute shows new hits.
            matches = new ArrayList<CityBean>();
            // Copied on the main thread, so doInBackground never reads listPro while the handler
            // may be clearing and refilling it.
            provinces = new ArrayList<ProvinceBean>(listPro);
            tv_nodata_search.setVisibility(View.GONE);
        }

        @Override
        protected List<CityBean> doInBackground(String... params) {
            // A case-sensitive prefix match over every city of every province, e.g. the key "Sa"
            // matches "San Jose" but not "Lisa".
            for (ProvinceBean probean : provinces) {
                for (CityBean cityinfo : probean.citylist) {
                    if (cityinfo.cityname.startsWith(key)) {
                        matches.add(cityinfo);
                    }
                }
            }
            return matches;
        }

        @Override
        protected void onPostExecute(List<CityBean> result) {
            pb.setVisibility(View.GONE);
            // With no match, the result list is hidden and the no-match text shown, as
            // onCancelled does.
            if (result.size() > 0) {
                // A new adapter is bound on each hit because each search has its own list, so the
                // old adapter would not see these results.
                search_result = result;
                searchAdapter = new SearchResultAdapter(SelectSubCityActivity.this, result);
                lv_search_result.setAdapter(searchAdapter);
                // The grouped list is hidden only when there are hits; with none it stays as
                // onPreExecute left it, visible.
                elv_city.setVisibility(View.GONE);
                lv_search_result.setVisibility(View.VISIBLE);
            } else {
                // The hint is shown under the grouped list, which stays visible.
                tv_nodata_search.setVisibility(View.VISIBLE);
                lv_search_result.setVisibility(View.GONE);
            }
        }
    }
}
