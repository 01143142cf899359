/*
 * Shows a city forum as a pull-to-refresh list of posts, with an ad carousel and part tabs at the
 * head. It also handles third-party login and lets the user pick another forum. On start, a
 * background lookup turns the stored city name into a forum id and header image. A successful
 * lookup then starts the carousel-ad request, and that result in turn starts the paged post
 * request. The background Runnables store their results in fields and post a message code. The
 * main-thread Handler reads those fields and updates the adapter, so the network steps run in a
 * fixed chain: forum id, then ads, then posts.
 */
package com.test.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.test.news.bean.ADInfo;
import com.test.news.bean.ForumInfoBean;
import com.test.news.bean.GetForumIdBean;
import com.test.news.bean.GetForumListBean;
import com.test.news.bean.LunboIdsBean;
import com.test.news.bean.RegisterInfoBean;
import com.test.news.tools.widgets.adapter.ForumAdapter;
import com.test.news.tools.widgets.cycleviewpager.ImageCycleView;
import com.test.news.utils.ImageUtils;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.PullToRefreshListView;
import com.test.news.widgets.PullToRefreshListView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the adapter's tab listener, so a tab tap in the list header arrives in
 * onTabChange and reloads posts for that part.
 */
public class ForumActivity extends FragmentActivity implements OnClickListener ,
        ForumAdapter.OnTabChangedListener {

    private Context mContext;
    private TextView tv_headerleft;
    private ImageView iv_headerright;
    private PullToRefreshListView list_data;
    private ForumAdapter adapter;

    /**
     * Footer row, inflated once in initViews; it is attached to the list only after a full page
     * arrives and is removed again before every re-add.
     */
    protected View more;
    private TextView tv_more_text;// 加载更多文字

    /**
     * Request code for the forum picker; onActivityResult handles this code with RESULT_OK and
     * forwards every other result to the share API.
     */
    private static final int SELECT_FORUM=100;

    /**
     * True only while the last list item is visible; onScroll recomputes it on every scroll
     * callback.
     */
    private boolean touchStata=false;

    /**
     * Set when the last page came back full, so more posts may exist; cleared once a
     * scroll-triggered load has started.
     */
    private boolean ispage=false;

    private ProgressBar pb;

    /**
     * Carousel items handed to the adapter; initData and both ad handler branches leave at least
     * one item in it.
     */
    private ArrayList<ADInfo> infos=new ArrayList<ADInfo>();
    /**
     * Sent with every post-list and ad request; replaced by the looked-up id or by the id the
     * forum picker returns.
     */
    private String forumid="6";  //只存论坛ID

    /**
     * At most one post request is in flight; getPostListTask cancels a running one before it
     * starts a new one.
     */
    private GetPostListTask postListTask;

    private boolean isRefresh=false;
    // 每页显示帖子数
    private static int PAGE_SIZE = 10;

    /**
     * The same list object is passed to every adapter instance, so clearing or appending here
     * changes what the adapter shows.
     */
    private List<ForumInfoBean> dataForum=new ArrayList<ForumInfoBean>();

    /**
     * Header image address, taken from the forum lookup or from the picker result.
     */
    private  String topiv_url;

    SHARE_MEDIA platform=null;


    private boolean isLog=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        mContext = this;
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics calls in onResume and onPause are paired so that each visible period of
        // the screen is counted as a session.
        MobclickAgent.onResume(this);
        isLog = share.getBooleanForShare("userinfo", "islog");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setVisibility(View.GONE);
        tv_headerleft=(TextView)findViewById(R.id.tv_header_left);
        iv_headerright=(ImageView)findViewById(R.id.tv_header_right);
        list_data = (PullToRefreshListView)findViewById(R.id.list_data);


        // Inflated with no parent, so the footer has no layout parent until addFooterView attaches
        // it.
        more = LayoutInflater.from(mContext).inflate(R.layout.more, null);
        tv_more_text = (TextView) more.findViewById(R.id.tv_more_text);
    }


    /**
     * Forum part (tab) of the posts shown, 1 to 3; it is sent with each list request and passed to
     * the writing screen.
     */
    int partid=1;



    /**
     * Maps tab index 0, 1, 2 to part 1, 2, 3, so index 2 gives partid 3; any other index keeps the
     * current part but still reloads from page 1.
     */
    @Override
    public void onTabChange(int index) {
        switch (index){
            case 0:
                partid=1;
                break;
            case 1:
                partid=2;
                break;
            case 2:
                partid=3;
                break;
            default:
                break;
        }
        mCurrentPage=1;
        getPostListTask();

    }


    private void initListener() {
        tv_headerleft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumActivity.this, SelectForumActivity.class);
                // The picker's reply comes back through onActivityResult under SELECT_FORUM.
                startActivityForResult(intent, SELECT_FORUM);
            }
        });
        iv_headerright.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLog is re-read from preferences on every resume and is updated by the login
                // result messages.
                if(isLog){
                    Intent intent = new Intent(ForumActivity.this, WriteForumActivity.class);
                    intent.putExtra("forumid",forumid);
                    intent.putExtra("partid",partid);
                    startActivity(intent);
                }else{
                    //弹窗登录
                    showLoginDialog();
                }

            }
        });
        list_data.setOnRefreshListener(onRefreshListener); //pull  下拉刷新监听
        list_data.setOnScrollListener(onScrollListener);//上拉加载更多监听
        more.setOnClickListener(onClickListener);
        list_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first four list positions are header rows, not posts, so position 4 maps to
                // dataForum index 0 and position 7 to index 3.
                if(position>3){
                    // Posts of type "3" open in the ad detail screen, with the post id as the
                    // article id and the head icon path appended to a fixed base address.
                    if (dataForum.get(position - 4).type.equals("3")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, AdInfoActivity.class);
                        intent.putExtra("artid", dataForum.get(position - 4).postid);
                        intent.putExtra("img", "http://app.portal.example" + dataForum.get(position - 4).lzheadicon);
                        intent.putExtra("brief",dataForum.get(position - 4).brief);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(ForumActivity.this, ForumInfoActivity.class);
                        // The whole bean is passed as an extra, so ForumInfoBean must be
                        // Serializable or Parcelable for this putExtra call to compile.
                        intent.putExtra("postinfo", dataForum.get(position - 4));
                        startActivity(intent);
                    }

                }

            }
        });
    }

    /**
     * Next page to request; reset to 1 on refresh, tab change or forum change, and incremented
     * only after a non-empty page.
     */
    protected int mCurrentPage=1;
    private UMShareAPI mShareAPI;
    private String cityid;
    private String cityname;
    /**
     * True from a task's onPreExecute until its onPostExecute ends; the scroll listener will not
     * auto-load while it is set.
     */
    public  boolean isLoading=false;
    private String openId;
    private String token;
    private String loginFrom;
    private String nickName;
    private String imgUrl;
    private ShareUtils share;
    private String userId;
    /**
     * The share helper is created before any preference is read. The adapter is made after the
     * lookup thread starts, but the Handler runs on the main thread only after this method
     * returns, so FORUMID_OVER always finds the adapter set.
     */
    private void initData() {
        mCurrentPage=1;
        mShareAPI = UMShareAPI.get(this);
        share=new ShareUtils(this);
        isLog=share.getBooleanForShare("userinfo", "islog");
        cityid=share.getStringForShare("userinfo","cityid");
        cityname=share.getStringForShare("userinfo","city");
        tv_headerleft.setText(cityname);

        // Seeds the carousel with one default image so the header has something to show before the
        // ad request answers.
        ADInfo info = new ADInfo();
        info.setUrl("http://app.portal.example");
        infos.add(info); //初始化新闻头图，用于轮播


        // The lookup thread reads the cityname field, which is already set a few lines above.
        getCityForum(cityid);
        adapter = new ForumAdapter(this, this, dataForum, mAdCycleViewListener,infos,topiv_url);
        adapter.setTabChangedListener(this);
        list_data.setAdapter(adapter);

    }


    /**
     * Cancelling the running task keeps a slower, older response from overwriting the list,
     * because onPostExecute skips its work once the task is cancelled.
     */
    private void getPostListTask() {
        if (postListTask != null && postListTask.getStatus() == AsyncTask.Status.RUNNING) {
            postListTask.cancel(true);
        }
        postListTask = new GetPostListTask();
        postListTask.execute();
    }



    OnRefreshListener onRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A pull-down always starts again from page 1, and page 1 results replace the list
            // instead of being appended.
            mCurrentPage = 1;
            getPostListTask();
        }


    };

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Shared handler for the footer row and a refresh button; both go through getPostListTask with
     * the current page state.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more:
                    handleOnClickMoreView();
                    break;
                case R.id.btn_refresh:
                    mCurrentPage=1;
                    getPostListTask();
                    break;


                default:
                    break;
            }
        }

    };

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        // Auto-loads only when the last page was full, scrolling has stopped, no request is
        // running, and the bottom row is visible.
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 停止滚动且已滑到底部时，自动加载下一页
            if (ispage
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && !isLoading
                    && touchStata) {
                handleOnClickMoreView();
                // Cleared so one scroll stop starts one load; onPostExecute sets it again if the
                // new page is also full.
                ispage = false;

            }

        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            touchStata = false;
            list_data.setFirstItemIndex(firstVisibleItem);
            // Example: with first visible 5, 6 visible rows and 11 total, 5 + 6 >= 11, so the
            // bottom is reached.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                touchStata = true;
            }
        }
    };

    /**
     * mCurrentPage was already advanced by the previous success, so this requests the following
     * page.
     */
    protected void handleOnClickMoreView() {
        tv_more_text.setText(R.string.more);
        tv_more_text.setText(R.string.loading);
        getPostListTask();
    }

    /**
     * Shows the footer in its loading state while a page after the first is fetched.
     */
    protected void onPreExecuteMoreView() {
        more.setVisibility(View.VISIBLE);

        tv_more_text.setText(R.string.loading);
    }

    protected void onExecuteMoreView() {
        more.setVisibility(View.VISIBLE);
        tv_more_text.setText(R.string.more);
    }

    /**
     * Footer state used when a later page fails and no network is available; the page number is
     * left as it was, so the next tap retries the same page.
     */
    protected void onErrorMoreView() {
        more.setVisibility(View.VISIBLE);
        tv_more_text.setText("加载失败");
    }


    /**
     * Carousel callbacks: a tap opens the ad's detail screen with its id, image and brief, and
     * images are drawn stretched to fill their view.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        public void onImageClick(ADInfo info, int position, View imageView) {
            Intent intent = new Intent();
            intent.setClass(ForumActivity.this, AdInfoActivity.class);
            intent.putExtra("artid", info.getId());
            intent.putExtra("img", info.getUrl());
            intent.putExtra("brief",info.brief);
            startActivity(intent);
        }

        public void displayImage(String imageURL, ImageView imageView) {
            ImageUtils.displayImage(imageURL, imageView,ImageView.ScaleType.FIT_XY);
        }
    };


    /**
     * 获取论坛轮播广告
     */
    private void getAds(){
        // Runs the ad request off the main thread; the result comes back as LUNBO_OVER or
        // LUNBO_ERROR.
        new Thread(getLunboAdsThread).start(); //获取当前城市的论坛轮播，有轮播显示轮播，无轮播显示口号
    }

    private void getCityForum(String cityid) {
        new Thread(getForumIdThread).start(); //从城市取到论坛Id
    }


    /**
     *
     * 请求轮播广告接口
     */
    private LunboIdsBean lunboBean;
    /**
     * Stores the response in lunboBean before posting the message, so the Handler reads the
     * finished value on the main thread.
     */
    private Runnable getLunboAdsThread = new Runnable() {
        public void run() {
            lunboBean = NewsInterfaceManager.getLunboAds("7",forumid);
            if (lunboBean != null) {
                handler.sendEmptyMessage(LUNBO_OVER);
            } else {
                handler.sendEmptyMessage(LUNBO_ERROR);
            }
        }
    };


    /**
     *  根据城市名请求论坛ID
     */
    private GetForumIdBean getForumIdBean;
    private Runnable getForumIdThread = new Runnable() {
        public void run() {
            // Strips every 市 character from the stored city name before the lookup.
            getForumIdBean = NewsInterfaceManager
                    .GetForumId(cityname.replace("市",""));
            if (null != getForumIdBean
                    && getForumIdBean.code.equals("0")) {
                handler.sendEmptyMessage(FORUMID_OVER);
            } else {
                handler.sendEmptyMessage(FORUMID_ERROR);

            }
        }
    };

    private GetForumListBean getForumListBean;


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On failure the carousel falls back to one default image, and posts are still
                // loaded so the list does not stay empty.
                case LUNBO_ERROR: {
                    infos.clear();
                    ADInfo info = new ADInfo();
                    info.setUrl("http://app.portal.example"); //加载默认口号广告
                    infos.add(info);
                    getPostListTask();
                }
                break;
                case LUNBO_OVER:
                    infos.clear();
                    // Builds one carousel item per ad, prefixing the base address to each relative
                    // path; an empty or missing list falls back to the default image.
                    if (lunboBean.getData() != null && lunboBean.getData().size() > 0) {
                        for (int i=0;i<lunboBean.getData().size();i++) {
                            ADInfo info = new ADInfo();
                            info.setUrl("http://app.portal.example"+lunboBean.getData().get(i).getUrl());
                            info.setBrief(lunboBean.getData().get(i).brief);
                            info.setId(lunboBean.getData().get(i).adId);
                            infos.add(info);
                        }
                    }else{
                        ADInfo info = new ADInfo();
                        info.setUrl("http://app.portal.example");
                        infos.add(info);
                    }
                    // A new adapter is set because the carousel items changed; it shares the same
                    // dataForum list.
                    adapter = new ForumAdapter(ForumActivity.this, ForumActivity.this,dataForum, mAdCycleViewListener,infos,topiv_url);
                    list_data.setAdapter(adapter);
                    getPostListTask();
                    break;
                case FORUM_ERROR:
                    break;
                case FORUM_OVER:
                    break;

                case FORUMID_OVER:
                    // Even with code "0", an empty post id is treated as a failed lookup, and
                    // forumid keeps its previous value.
                    if(getForumIdBean==null||TextUtils.isEmpty(getForumIdBean.postid)){
                        Tools.toast(ForumActivity.this, "获取论坛ID失败");
                    }else{
                        forumid=getForumIdBean.postid;
                        topiv_url=getForumIdBean.iconurl;
                        // The header image is shown at once, before the ads arrive; getAds then
                        // continues the chain to the post list.
                        adapter.upDate(dataForum, mAdCycleViewListener,infos,topiv_url);//更新论坛头部图片内容
                        getAds();//并拉取当前论坛轮播广告
                    }

                    break;
                case FORUMID_ERROR:
                    Tools.toast(ForumActivity.this, "获取论坛ID失败");
                    break;

                case FORUMLIST_OVER:
                    if(getForumListBean!=null){
                        // Rebuilds the list with type "3" posts first and type "2" posts after
                        // them.
                        getTopAndCommonForum(getForumListBean.data); //列表中筛选出  置顶和普通
                    }

                    break;

                case RegInfo_OVER: {
                    // The login result is kept in memory and in preferences, so onResume and later
                    // launches read the same flag.
                    isLog=true;
                    pb.setVisibility(View.GONE);
                    // registerInfo was written by registerThread before it posted this message.
                    userId=registerInfo.userid;
                    share.setBooleanForShare("userinfo", "islog", true);
                    share.setStringForShare("userinfo","token",registerInfo.token);
                    share.setStringForShare("userinfo","openid",registerInfo.userid);
                    share.setStringForShare("userinfo","nickname",registerInfo.nickname);
                    share.setStringForShare("userinfo","imgurl",registerInfo.icon);
                    Tools.toast(mContext, "登录成功");

                }
                break;
                case RegInfo_ERROR: {
                    isLog=false;
                    pb.setVisibility(View.GONE);
                    share.setBooleanForShare("userinfo","islog",false);
                    Tools.toast(mContext, "登录失败");

                }
                break;

            }
            super.handleMessage(msg);
        }

    };



    private static final int LUNBO_OVER = 1;
    private static final int LUNBO_ERROR = 0;
    private static final int FORUM_OVER = 2;
    private static final int FORUM_ERROR = 3;
    private static final int FORUMID_OVER = 4;
    private static final int FORUMID_ERROR = 5;
    private static final int FORUMLIST_OVER =6;
    private static final int FORUMLIST_ERROR = 7;
    private static final int RegInfo_OVER =9;
    private static final int RegInfo_ERROR = 10;


    /**
     * Fetches one page of posts for the current forum, part and page. Page 1 results replace the
     * list; later pages are appended.
     */
    private class GetPostListTask extends AsyncTask<String, Void, GetForumListBean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only pages after the first show the footer in its loading state; a first page relies
            // on the pull-to-refresh header.
            if (mCurrentPage > 1) {
                onPreExecuteMoreView();
            } else if (1 == mCurrentPage && !isRefresh) {
            }
            isRefresh = false;
            isLoading = true;
        }

        @Override
        protected GetForumListBean doInBackground(String... params) {
            GetForumListBean getPostListBean = null;
            try {
                // All parameters go as strings; any exception leaves the result null, which is
                // then handled like an empty page.
                getPostListBean = NewsInterfaceManager
                        .GetForumList(forumid, PAGE_SIZE + "",partid + "", mCurrentPage + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getPostListBean;
        }

        @Override
        protected void onPostExecute(GetForumListBean result) {
            super.onPostExecute(result);
            // A cancelled task changes nothing, not even isLoading; the task that replaced it sets
            // and clears that flag itself.
            if (!isCancelled()) {
                if (result != null && result.data!=null && result.data.size()>0) {
                    if (mCurrentPage == 1) { //第一页时，
                        if (dataForum != null) {
                            dataForum.clear();  //先清空，在加载新的内容
                        }

                    }else {
                        onExecuteMoreView(); //第二页时，在已有的基础上追加新内容
                    }

                    for(ForumInfoBean bean:result.data) {
                        if (bean != null) {
                            dataForum.add(bean);
                        }
                    }
                    adapter.upDate(dataForum, mAdCycleViewListener,infos,topiv_url);//通知适配器更新
                    // The footer is removed first so it is never attached twice when the next
                    // check adds it back.
                    if (list_data.getFooterViewsCount() > 0) { //去掉底部View
                        list_data.removeFooterView(more);
                    }
                    // With PAGE_SIZE 10, a page of 10 keeps the footer and enables auto-load,
                    // while a page of 7 removes it as the last page.
                    if (result.data.size() >= PAGE_SIZE) {  //如果当前获取的数量还等于请求的数量，应该还有更多
                        list_data.addFooterView(more); //添加底部View
                        ispage=true;
                    }else {  //如果下一页已经没有内容了，则移除底部View
                        if (list_data.getFooterViewsCount() > 0) {
                            list_data.removeFooterView(more); //移除底部View
                        }

                        ispage = false;
                    }
                    // The page number advances only after a non-empty page, so a failed or empty
                    // request retries the same page next time.
                    mCurrentPage++;
                    isLoading = false; //加载完毕，设置可加载
                }else{

                    // An empty first page clears any posts still shown from before.
                    if (mCurrentPage == 1){
                        dataForum.clear(); //数据都没有，则直接清空
                        adapter.upDate(dataForum, mAdCycleViewListener,infos,topiv_url);//通知适配器更新

                    }else if (Tools.isNetworkAvailable(mContext)) {
                        if (list_data.getFooterViewsCount() > 0) {
                            more.setVisibility(View.GONE); //去掉底部View
                            list_data.removeFooterView(more);
                        }
                    } else {
                        onErrorMoreView();
                    }
                }
                // Ends the pull-to-refresh animation whether the page had posts or not.
                list_data.onRefreshComplete();
                isLoading = false; //加载完毕，设置可加载
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(SELECT_FORUM==requestCode&&resultCode==Activity.RESULT_OK){
            // Choosing the forum already shown does nothing; otherwise page, part, list and
            // adapter are reset before ads and posts are fetched for the new forum.
            if(!forumid.equals(data.getStringExtra("forumid"))){
                forumid = data.getStringExtra("forumid");
                mCurrentPage = 1;
                partid = 1; // the rebuilt tab bar starts on its first part
                dataForum.clear();
                adapter = new ForumAdapter(ForumActivity.this, ForumActivity.this,dataForum, mAdCycleViewListener,infos,topiv_url);
                list_data.setAdapter(adapter);
                tv_headerleft.setText(data.getStringExtra("forum"));
                // The picker's image replaces the header image; the adapter built just above still
                // uses the previous one.
                topiv_url=data.getStringExtra("img");
                getAds();
                getPostListTask();
            }

        }else{
            // Third-party login opens another activity, and its reply must reach the share API
            // here for the OAuth callbacks to fire.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * Two passes keep the server order within each group. Example: [2a, 3b, 2c, 3d] becomes [3b,
     * 3d, 2a, 2c]. Posts of any other type are dropped.
     */
    private void getTopAndCommonForum(List<ForumInfoBean> allForum){
        dataForum.clear();
        for(ForumInfoBean forum:allForum){
            if(forum.type.equals("3")){ //类型是3的论坛认为顶级论坛
                dataForum.add(forum);
            }
        }
        for(ForumInfoBean forum:allForum){
            if(forum.type.equals("2")){ //类型是2的论坛认为普通论坛
                dataForum.add(forum);
            }
        }
        adapter = new ForumAdapter(ForumActivity.this, ForumActivity.this,dataForum, mAdCycleViewListener,infos,topiv_url);
        list_data.setAdapter(adapter);

    }


    private Dialog loginDialog;
    private TextView tv_log_wexin;
    private TextView tv_log_qq;
    private ImageView iv_close;
    private TextView tv_log_webo;

    /**
     *  三方登录
     */
    private void showLoginDialog(){
        loginDialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_close_btn, null);
        iv_close=(ImageView)view.findViewById(R.id.iv_close);
        tv_log_webo=(TextView)view.findViewById(R.id.tv_log_webo);
        tv_log_wexin=(TextView)view.findViewById(R.id.tv_log_wechat);
        tv_log_qq=(TextView)view.findViewById(R.id.tv_log_zone);

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });
        tv_log_webo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                platform = SHARE_MEDIA.SINA;
                // All three platforms send the same login source value to the register request.
                loginFrom="2";
                mShareAPI.doOauthVerify(ForumActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
            tv_log_wexin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    platform = SHARE_MEDIA.WEIXIN;
                    loginFrom="2";
                    mShareAPI.doOauthVerify(ForumActivity.this, platform, umAuthListener);
                    loginDialog.dismiss();
                }
            });
                tv_log_qq.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        platform = SHARE_MEDIA.QQ;
                        loginFrom="2";
                        mShareAPI.doOauthVerify(ForumActivity.this, platform, umAuthListener);
                        loginDialog.dismiss();
                    }
                });

        // The no-title feature has to be requested before setContentView, or Android throws.
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loginDialog.setContentView(view);
        loginDialog.show();
        // The window attributes are changed after show, so the dialog fills the screen width and
        // wraps its content height.
        android.view.Window win = loginDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;//设置宽度
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

    }

    /**
     * First login step: keeps the access token and open id, then asks the platform for the user's
     * profile.
     */
    private UMAuthListener umAuthListener =new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String,String> data) {
            token=data.get("access_token");
            openId=data.get("openid");

            mShareAPI.getPlatformInfo(ForumActivity.this, platform, umInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    private RegisterInfoBean registerInfo;

    /**
     * Last login step: registers the platform identity with the server and reports the result to
     * the Handler as RegInfo_OVER or RegInfo_ERROR.
     */
    private Runnable registerThread = new Runnable() {
        @Override
        public void run() {
            // Uses the token and open id from umAuthListener and the nickname and image from
            // umInfoListener, so it runs only after both callbacks.
            registerInfo = NewsInterfaceManager.getRegisterInfo(token,loginFrom,openId,nickName,imgUrl);
            if (null != registerInfo
                    && registerInfo.code.equals("0")) {
                handler.sendEmptyMessage(RegInfo_OVER);
            } else {
                handler.sendEmptyMessage(RegInfo_ERROR);
            }
        }
    };


    /**
     * Platforms name profile fields differently, so each field tries one key and falls back to the
     * other when it is empty.
     */
    private UMAuthListener umInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String,String> data) {
            nickName = data.get("screen_name");
            if(TextUtils.isEmpty(nickName)){
                nickName = data.get("nickname");
            }
            imgUrl = data.get("profile_image_url");
            if(TextUtils.isEmpty(imgUrl)){
                imgUrl = data.get("headimgurl");
            }

            new Thread(registerThread).start();
            // The progress bar stays visible until the Handler receives either register result.
            pb.setVisibility(View.VISIBLE);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };


}
