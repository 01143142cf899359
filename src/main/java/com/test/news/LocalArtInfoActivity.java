/*
 * Shows one local article's detail page: the article HTML in a WebView, view count, like state,
 * phone and address, an optional video, a map marker, recommended articles and a threaded comment
 * list, plus sharing and third-party login. Each network call runs in a Runnable on a new Thread,
 * which stores its result in a field and then posts a message code. The Handler reads that field
 * on the main thread and updates the views. onResume starts the article fetch; its success case
 * loads the WebView and starts the comment-list fetch, and the WebView client fills in the
 * recommendations once the page has finished. Login goes from OAuth through a profile fetch to
 * server registration and is saved in ShareUtils preferences, which later comment and like
 * requests read.
 */
package com.test.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.test.news.bean.ArticalInfoBean;
import com.test.news.bean.CommentBean;
import com.test.news.bean.CommentInfoBean;
import com.test.news.bean.CommentListBean;
import com.test.news.bean.DianzanBean;
import com.test.news.bean.RecommendArt;
import com.test.news.bean.RecordForwardBean;
import com.test.news.bean.RegisterInfoBean;
import com.test.news.bean.SecondContentBean;
import com.test.news.tools.widgets.adapter.RecommendAdapter;
import com.test.news.utils.ImageUtils;
import com.test.news.utils.MyImageGetter;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.TextUtil;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.CircleImageView;
import com.test.news.widgets.CommentDialog;
import com.test.news.widgets.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地文章详细信息
 */
public class LocalArtInfoActivity extends BaseActivity implements View.OnClickListener {

    private Dialog loginDialog;
    private ImageView iv_close;
    private TextView tv_log_webo;
    private TextView tv_log_qq;
    private TextView tv_log_wexin;


    /**
     * Message codes that the worker Runnables post to the handler. Each pair separates a request
     * that returned an object from one that returned null, and the handler then decides success
     * from that object's code field.
     */
    private static final int COMMENT_OVER = 1;
    private static final int COMMENT_ERROR = 2;
    private static final int ARTICALINFO_OVER = 3;
    private static final int ARTICALINFO_ERROR = 4;
    private static final int PRISE_OVER = 5;
    private static final int PRISE_ERROR = 6;
    private static final int COMMENTLIST_OVER = 7;
    private static final int COMMENTLIST_ERROR = 8;
    private static final int LOGIN = 9;
    private static final int RegInfo_ERROR = 10;
    private static final int RegInfo_OVER = 9;
    private static final int COMMENT_PRISE_OVER = 11;
    private static final int COMMENT_PRISE_ERROR = 12;
    private TextView tv_header_left;
    private ImageView img_prise;
    private ImageView img_comment;
    private ImageView img_forward;
    private RegisterInfoBean registerInfo;
    private ShareUtils share;
    private WebView wv_content;
    private TextView tv_liulan;
    private TextView tv_origin;
    private TextView tv_title;
    private TextView tv_header;
    private ProgressBar pb;
    private LinearLayout rl_comment;

    private Context mContext;
    private Button btn_send;
    private EditText et_comment;

    private List<CommentInfoBean> commentData;

    private ListViewForScrollView lv_comment;
    private CommentAdapter commentAdapter;
    private CommentBean commentBean;
    private RelativeLayout rl_ss;
    private UMShareAPI mShareAPI;
    /**
     * Platforms offered, in this order, on the share board opened from the forward icon. A pick on
     * the board is handled by shareBoardlistener, which builds its own share from the article.
     */
    final SHARE_MEDIA displaylist[] = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
    };
    private LinearLayout ll_share;
    private TextView tv_wechat;
    private TextView tv_friend;
    private TextView tv_qq;
    private TextView tv_zone;
    private TextView tv_sina;
    /**
     * img is the full thumbnail address built in initData. brief is the share text, which falls
     * back to a fixed default when the launching intent supplies none.
     */
    private String img = "", brief = "";
    private CommentListBean commentList;
    /**
     * Login flag, read from preferences on each resume and set by the login handler. While it is
     * false, comment, reply and like actions show the login dialog instead of acting.
     */
    private boolean isLog = false;
    /**
     * Article like state as the server returns it: "1" means this user has already liked the
     * article, so the like icon is shown pressed and cannot be tapped.
     */
    private String iszan = "0";
    private TextView tv_edit_comment;
    private TextView tv_shafa;
    private ListViewForScrollView lv_recomend;
    private TextView tv_recomend;
    /**
     * Id of the article shown. It is taken from the "artid" intent extra in onResume and sent with
     * every article, comment, like and forward request.
     */
    private String articalId = "";
    SHARE_MEDIA platform = null;
    private String loginFrom;
    private String token;
    private String openId;
    private String nickName;
    private String imgUrl;
    /**
     * Server user id sent with article requests. It is reloaded from the "openid" preference on
     * each resume and replaced by the registered id after a successful login.
     */
    private String userId = "";
    private DianzanBean dianZanBean;
    private DianzanBean commentdianZanBean;
    private List<RecommendArt> recomendData;
    private RecommendAdapter recomendAdapter;
    /**
     * Parent comment for the next post. It is empty for a top-level comment and holds a comment's
     * id after that list row is tapped, which makes the post a reply.
     */
    private String commentid = "";
    // The comment being liked, kept apart from commentid, which is the one being replied to.
    private String priseCommentid = "";
    private ScrollView sv_content;
    private ArticalInfoBean articalInfo;
    private View contactView;
    private MapView mapView; //百度地图

    private TextView tv_address;
    private TextView tv_phone;
    private JCVideoPlayerStandard videoPlayer; //视频控件
    private int screenHeight;
    private WindowManager wm;


    /**
     * Runs on the main thread and is the only place views are updated from network results. Every
     * case reads the field its Runnable assigned just before posting, so each Runnable must assign
     * that field before it sends the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //评论成功
                case COMMENT_OVER:
                    // The send button was disabled when the post started. It is re-enabled, and
                    // the input panel swapped back for the bottom bar, whether or not the server
                    // accepted the comment.
                    btn_send.setEnabled(true);
                    rl_ss.setVisibility(View.VISIBLE);
                    rl_comment.setVisibility(View.GONE);
                    et_comment.setText("");
                    // A code of "0" means the post was accepted. Only then is the keyboard hidden
                    // and the list refetched, so the new comment appears.
                    if (commentBean.code.equals("0")) {
                        Tools.toast(mContext, "评论成功！");
                        et_comment.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                        new Thread(commentListThread).start();
                    } else {
                        Tools.toast(mContext, "评论失败！");
                    }
                    break;
                //评论失败
                case COMMENT_ERROR:
                    btn_send.setEnabled(true);
                    rl_ss.setVisibility(View.VISIBLE);
                    rl_comment.setVisibility(View.GONE);
                    et_comment.setText("");
                    Tools.toast(mContext, "评论失败！");
                    break;
                case ARTICALINFO_OVER:
                    // The body arrives as an HTML string, not a URL, so it is loaded as data with
                    // about:blank as its base, with the html MIME type and UTF-8 encoding.
                    wv_content.loadDataWithBaseURL("about:blank", articalInfo.content, "text/html", "UTF-8", "");
                    tv_title.setText(articalInfo.title);

                    tv_liulan.setText(articalInfo.times);
                    // The like state sets both the icon and whether it can be tapped, so a liked
                    // article cannot send a second like request from this screen.
                    iszan = articalInfo.idZan;
                    if (!TextUtils.isEmpty(iszan) && "1".equals(iszan)) {
                        img_prise.setImageResource(R.drawable.btnpraised);
                        img_prise.setClickable(false);
                    } else {
                        img_prise.setImageResource(R.drawable.btnpraise);
                        img_prise.setClickable(true);
                    }

                    //电话和地址
                    tv_phone.setText(String.format("电话: %s",articalInfo.tel));
                    tv_address.setText(String.format("地址: %s",articalInfo.address));

                    //处理视频
                    if(!TextUtil.isEmpty(articalInfo.video)){
                        // The video and its thumbnail come as paths and are prefixed with the
                        // portal host. Without a video path the player keeps the visibility the
                        // layout gives it.
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoPlayer.setUp("http://app.portal.example"+ articalInfo.video,"");
                        if(!TextUtil.isEmpty(articalInfo.videoImg)){
                            ImageUtils.displayImage("http://app.portal.example" + articalInfo.videoImg, videoPlayer.ivThumb, ImageView.ScaleType.FIT_XY);
                        }
                    }


                    //将经纬度显示到地图
                    if(!TextUtils.isEmpty(articalInfo.X)&&!TextUtils.isEmpty(articalInfo.Y)){
                        // Both coordinates must be non-empty here. X goes into LatLng's first
                        // (latitude) argument and Y into the second (longitude); each is parsed as
                        // a float, so a non-numeric value throws NumberFormatException on the main
                        // thread.
                        LatLng point = new LatLng(Float.parseFloat(articalInfo.X), Float.parseFloat(articalInfo.Y));

                        contactView.setVisibility(View.VISIBLE);
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_marka);
                        OverlayOptions option = new MarkerOptions().title(articalInfo.title)
                                .position(point).icon(bitmap);
                        mapView.getMap().addOverlay(option);
                        // Zoom 14, centred on the marker. The MapStatus is built in full and then
                        // applied, so the camera moves in one step.
                        MapStatus mapStatus = new MapStatus.Builder().zoom(14)
                                .target(point).build();
                        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);

                        mapView.getMap().setMapStatus(u);
                    }

                    // Comments are fetched only after the article has loaded, so a failed article
                    // load leaves the comment list as it was.
                    new Thread(commentListThread).start();
                    ll_share.setVisibility(View.VISIBLE);
                    break;
                case ARTICALINFO_ERROR:
                    Tools.toast(mContext, "加载失败");
                    break;
                case PRISE_OVER:

                    // On success the icon stays pressed and unclickable. Any other code undoes the
                    // disabling done in the tap handler, so the user can try again.
                    if (dianZanBean.code.equals("0")) {
                        Tools.toast(mContext, "点赞成功");
                        img_prise.setImageResource(R.drawable.btnpraised);
                        img_prise.setClickable(false);
                    } else {
                        Tools.toast(mContext, "点赞失败");
                        img_prise.setClickable(true);
                    }
                    break;
                case PRISE_ERROR:
                    Tools.toast(mContext, "点赞失败");
                    img_prise.setClickable(true);
                    break;
                case COMMENTLIST_OVER:
                    // A new adapter is built for each successful load because CommentAdapter
                    // copies the list it is given. An empty or failed result shows the placeholder
                    // text instead.
                    if (commentList.code.equals("0") && commentList.data != null && commentList.data.size() > 0) {
                        commentData = commentList.data;
                        commentAdapter = new CommentAdapter(LocalArtInfoActivity.this, commentData);
                        lv_comment.setAdapter(commentAdapter);
                        tv_shafa.setVisibility(View.GONE);
                    }else{
                        tv_shafa.setVisibility(View.VISIBLE);
                    }
                    break;
                case COMMENTLIST_ERROR:
                    tv_shafa.setVisibility(View.VISIBLE);
                    break;
                case LOGIN:
                    // Registration succeeded. The registered user id becomes userId and is also
                    // stored under the "openid" key, which the comment-like request reads, along
                    // with token, nickname and avatar.
                    isLog = true;
                    pb.setVisibility(View.GONE);
                    userId = registerInfo.userid;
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
                case COMMENT_PRISE_OVER:
                    // After a comment like succeeds, the whole list is refetched, so the like
                    // count and the highlighted background both come from the server.
                    if (commentdianZanBean.code.equals("0")) {
                        new Thread(commentListThread).start();
                    } else {
                        Tools.toast(mContext, "点赞失败");
                    }
                    break;
                case COMMENT_PRISE_ERROR:
                    Tools.toast(mContext, "点赞失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Posts the typed text as a comment on this article, replying to commentid when it is not
     * empty. The text is read here, on the worker thread, after the send button has checked that
     * it is not blank.
     */
    private Runnable commentThread = new Runnable() {
        @Override
        public void run() {
            commentBean = NewsInterfaceManager.postComment(articalId, userId, commentid, et_comment.getText().toString(), "3", null);
            if (commentBean != null) {
                handler.sendEmptyMessage(COMMENT_OVER);
            } else {
                handler.sendEmptyMessage(COMMENT_ERROR);
            }
        }
    };
    private Runnable commentListThread = new Runnable() {
        @Override
        public void run() {
            commentList = NewsInterfaceManager.getCommentList(articalId, "3", userId);
            if (commentList != null) {
                handler.sendEmptyMessage(COMMENTLIST_OVER);
            } else {
                handler.sendEmptyMessage(COMMENTLIST_ERROR);
            }
        }
    };
    private Runnable priseThread = new Runnable() {
        @Override
        public void run() {
            // Likes the article for userId. The handler reads dianZanBean once it receives
            // PRISE_OVER.
            dianZanBean = NewsInterfaceManager.Dianzan(userId, articalId, "3");
            if (dianZanBean != null) {
                handler.sendEmptyMessage(PRISE_OVER);
            } else {
                handler.sendEmptyMessage(PRISE_ERROR);
            }
        }
    };
    private Runnable commentPrise = new Runnable() {
        @Override
        public void run() {
            // Likes the comment whose id the adapter's tap handler stored in priseCommentid. The
            // user id comes from the saved preference, not from the userId field.
            commentdianZanBean = NewsInterfaceManager.Dianzan(share.getStringForShare("userinfo", "openid"), priseCommentid, "5");
            if (commentdianZanBean != null) {
                handler.sendEmptyMessage(COMMENT_PRISE_OVER);
            } else {
                handler.sendEmptyMessage(COMMENT_PRISE_ERROR);
            }
        }
    };
    private RecordForwardBean recordForwardBean;
    private Runnable recordForwardThread = new Runnable() {
        @Override
        public void run() {
            // Records that the article was forwarded. No message is posted, so the result is never
            // shown.
            recordForwardBean = NewsInterfaceManager.RecordForward(articalId, "3");
        }
    };

    private Runnable getArticalInfoThread = new Runnable() {
        @Override
        public void run() {
            // Loads the article for the current user, so its like flag matches whoever is logged
            // in. The result is kept in articalInfo, which the map, share and WebView callbacks
            // also read.
            articalInfo = NewsInterfaceManager.getLocalArticalInfo(articalId, userId);
            if (articalInfo != null) {
                handler.sendEmptyMessage(ARTICALINFO_OVER);
            } else {
                handler.sendEmptyMessage(ARTICALINFO_ERROR);
            }
        }
    };
    CommentDialog.Dialogcallback dialogcallback = new CommentDialog.Dialogcallback() {
        @Override
        public void dialogdo(String string) {
        }
    };

    /**
     * Shows the outcome of every share, whether started from the share buttons or from the board,
     * as a short toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(LocalArtInfoActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LocalArtInfoActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LocalArtInfoActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Called when a platform is picked on the share board. It shares only once the article and its
     * title have loaded, but it records a forward on every pick.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {//点击的时候会触发
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
                new ShareAction(LocalArtInfoActivity.this).setPlatform(share_media).setCallback(umShareListener)
                        .withTitle(articalInfo.title)
                        .withText(brief)
                        .withTargetUrl(articalInfo.shareurl)
                        .withMedia(new UMImage(mContext, img))//缩略图
                        .share();
            }
            //记录转发
            new Thread(recordForwardThread).start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK must be initialised with the application context before setContentView
        // inflates the layout that contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_artical_info);
        mContext = LocalArtInfoActivity.this;
        // initView must run first, because initData attaches adapters and listeners to list views
        // that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told about each lifecycle step, here and in onPause and onDestroy, so it
        // can pause, resume and release its rendering.
        mapView.onResume();
        MobclickAgent.onResume(this);
        // State is refreshed on every resume, so returning to this screen refetches the article
        // and its like state for whichever user is now stored.
        isLog = share.getBooleanForShare("userinfo", "islog");
        articalId = getIntent().getStringExtra("artid");
        userId = share.getStringForShare("userinfo", "openid");
        setWebView();
        new Thread(getArticalInfoThread).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause( );
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy( );
    }

    private void initView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setVisibility(View.GONE);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_share.setVisibility(View.GONE);
        tv_wechat = (TextView) findViewById(R.id.tv_weixin);
        tv_friend = (TextView) findViewById(R.id.tv_friend);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_zone = (TextView) findViewById(R.id.tv_zone);
        tv_sina = (TextView) findViewById(R.id.tv_sina);
        tv_wechat.setOnClickListener(this);
        tv_friend.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_zone.setOnClickListener(this);
        tv_sina.setOnClickListener(this);
        tv_shafa = (TextView) findViewById(R.id.tv_shafa);
        tv_shafa.setVisibility(View.GONE);
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        tv_header = (TextView) findViewById(R.id.tv_header_middle);
        tv_header.setText("");
        tv_recomend = (TextView) findViewById(R.id.tv_recomend);
        tv_recomend.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_origin = (TextView) findViewById(R.id.tv_origin);
        tv_liulan = (TextView) findViewById(R.id.tv_liulan);
        wv_content = (WebView) findViewById(R.id.wv_content);
        rl_ss = (RelativeLayout) findViewById(R.id.rl_ss);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_send = (Button) findViewById(R.id.btn_send);
        rl_comment = (LinearLayout) findViewById(R.id.rl_comment);
        tv_edit_comment = (TextView) findViewById(R.id.tv_edit_comment);
        img_forward = (ImageView) findViewById(R.id.img_forward);
        img_comment = (ImageView) findViewById(R.id.img_comment);
        img_prise = (ImageView) findViewById(R.id.img_praise);
        lv_comment = (ListViewForScrollView) findViewById(R.id.lv_comment);
        lv_recomend = (ListViewForScrollView) findViewById(R.id.lv_recomend);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        contactView = findViewById(R.id.contact_info);
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_player);
        mapView = (MapView) findViewById(R.id.mapview);

        //地图页面
        mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Opens the full map screen with the whole article when either coordinate is
                // present. The map view click and the address text use the same check and the same
                // intent.
                if(articalInfo != null && (!TextUtils.isEmpty(articalInfo.X) || !TextUtils.isEmpty(articalInfo.Y))){
                    Intent intent = new Intent(LocalArtInfoActivity.this, MapDetailActivity.class);
                    intent.putExtra("articalInfo", articalInfo);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(articalInfo != null && (!TextUtils.isEmpty(articalInfo.X) || !TextUtils.isEmpty(articalInfo.Y))){
                    Intent intent = new Intent(LocalArtInfoActivity.this, MapDetailActivity.class);
                    intent.putExtra("articalInfo", articalInfo);
                    startActivity(intent);
                }
            }
        });

        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(articalInfo != null && (!TextUtils.isEmpty(articalInfo.X) || !TextUtils.isEmpty(articalInfo.Y))){
                    Intent intent = new Intent(LocalArtInfoActivity.this, MapDetailActivity.class);
                    intent.putExtra("articalInfo", articalInfo);
                    startActivity(intent);
                }

            }
        });

        tv_edit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a top-level comment. It clears any reply target and hint left by an
                // earlier row tap, then shows the input panel in place of the bottom bar.
                if (isLog) {
                    commentid = "";
                    et_comment.setHint("");
                    rl_ss.setVisibility(View.GONE);
                    rl_comment.setVisibility(View.VISIBLE);
                } else {
                    showLoginDialog();
                }

            }
        });
        tv_header_left = (TextView) findViewById(R.id.tv_header_left);
        tv_header_left.setVisibility(View.VISIBLE);
        tv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is rejected locally. Otherwise the button stays
                // disabled until the handler receives COMMENT_OVER or COMMENT_ERROR, which
                // prevents duplicate posts.
                String commentText = et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(commentText)) {
                    Tools.toast(mContext, "请输入评论内容！");
                } else {
                    btn_send.setEnabled(false);
                    new Thread(commentThread).start();
                }
            }
        });
        img_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLog) {
                    new Thread(priseThread).start();
                    // Disabled at once, so a second tap cannot send another like while the request
                    // runs. The handler re-enables it only on failure.
                    img_prise.setClickable(false);
                } else {
                    showLoginDialog();
                }

            }
        });
        img_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share board with the platforms in displaylist. The text, title and
                // link set here are not what gets shared on a pick, because shareBoardlistener
                // builds a new ShareAction from the article.
                new ShareAction((Activity) mContext).setDisplayList(displaylist)
                        .withText("呵呵")
                        .withTitle("title")
                        .withTargetUrl("http://www.baidu.com")
                        .setListenerList(umShareListener, umShareListener)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
            }
        });
        img_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scrolls past the WebView and the recommendation list to reach the comments. For
                // example, a 1200-pixel page and a 400-pixel list give a scroll offset of 1600.
                sv_content.scrollTo(0, wv_content.getMeasuredHeight() + lv_recomend.getMeasuredHeight());
            }
        });

        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isLog) {
                    // Tapping a row makes the next post a reply to that comment and shows the
                    // commenter's name in the hint.
                    commentid = commentData.get(position).id;
                    et_comment.setHint("回复" + commentData.get(position).name);
                    rl_ss.setVisibility(View.GONE);
                    rl_comment.setVisibility(View.VISIBLE);
                } else {
                    showLoginDialog();
                }
            }
        });
    }


    private void initData() {
        // The thumbnail path from the intent is prefixed with the portal host. If the extra is
        // absent, Java string concatenation appends the text "null".
        img = "http://app.portal.example" + getIntent().getStringExtra("img");
        brief = getIntent().getStringExtra("brief");
        if (TextUtils.isEmpty(brief)) {
            brief = "本地";
        }
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();

        mShareAPI = UMShareAPI.get(this);
        share = new ShareUtils(mContext);
        commentData = new ArrayList<>();
        recomendData = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, commentData);
        recomendAdapter = new RecommendAdapter(this, recomendData);
        lv_comment.setAdapter(commentAdapter);
        // Empty adapters are attached now, so the lists exist before the first fetch. Later loads
        // replace them with new adapters.
        lv_comment.setClickable(false);
        lv_recomend.setAdapter(recomendAdapter);
        lv_recomend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A recommended article opens in a new instance of this screen, with its id and
                // image. No brief is passed, so that instance uses the default share text.
                Intent intent = new Intent(LocalArtInfoActivity.this, LocalArtInfoActivity.class);
                intent.putExtra("artid", recomendData.get(position).id);
                intent.putExtra("img", recomendData.get(position).getIconImage());
                startActivity(intent);
            }
        });

    }

    /**
     * Applied again on every resume, before the article loads. JavaScript, DOM storage and zoom
     * are enabled, and the custom client decides which links may load.
     */
    private void setWebView() {
        WebSettings webSettings = wv_content.getSettings();
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        wv_content.setWebViewClient(new ChatWebViewClient());
    }

    private void callWebView(String urlString) {
        if (urlString.startsWith("www.") || urlString.startsWith("WWW.")) {
            urlString = "http://" + urlString;
        }
        wv_content.loadUrl(urlString);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open comment input and restores the bottom bar. Only when no
            // input is open does it close the screen.
            if (rl_comment.getVisibility() == View.VISIBLE) {
                rl_ss.setVisibility(View.VISIBLE);
                rl_comment.setVisibility(View.GONE);
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    //登录
    private void showLoginDialog() {
        // A new dialog and view are built on every call, so the listener fields always refer to
        // the views of the dialog being shown.
        loginDialog = new Dialog(LocalArtInfoActivity.this);
        View view = LayoutInflater.from(LocalArtInfoActivity.this).inflate(R.layout.dialog_close_btn, null);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_log_webo = (TextView) view.findViewById(R.id.tv_log_webo);
        tv_log_wexin = (TextView) view.findViewById(R.id.tv_log_wechat);
        tv_log_qq = (TextView) view.findViewById(R.id.tv_log_zone);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });
        tv_log_webo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platform = SHARE_MEDIA.SINA;
                loginFrom = "2";
                // Each login button records its platform and a login source of "2", starts Umeng
                // OAuth for that platform and closes the dialog. The flow continues in
                // umAuthListener.
                mShareAPI.doOauthVerify(LocalArtInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
        tv_log_wexin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platform = SHARE_MEDIA.WEIXIN;
                loginFrom = "2";
                mShareAPI.doOauthVerify(LocalArtInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
        tv_log_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platform = SHARE_MEDIA.QQ;
                loginFrom = "2";
                mShareAPI.doOauthVerify(LocalArtInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });

        // The no-title feature must be requested before setContentView. The window size is set
        // after show, so the dialog spans the full screen width with no padding.
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loginDialog.setContentView(view);
        loginDialog.show();

        Window win = loginDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng needs this activity result to deliver OAuth and share callbacks to umAuthListener
        // and umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {

        // Each share button shares the loaded article's title, brief, share URL and thumbnail to
        // one platform. Until the article has a title, the tap does nothing.
        switch (v.getId()) {
            case R.id.tv_weixin:
                if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
                    new ShareAction(LocalArtInfoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withTitle(articalInfo.title)
                            .withText(brief)
                            .withTargetUrl(articalInfo.shareurl)
                            .withMedia(new UMImage(mContext, img))//缩略图
                            .share();
                }
                break;
            case R.id.tv_friend:
                if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
                    new ShareAction(LocalArtInfoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                            .withTitle(articalInfo.title)
                            .withText(brief)
                            .withTargetUrl(articalInfo.shareurl)
                            .withMedia(new UMImage(mContext, img))//缩略图
                            .share();
                }
                break;
            case R.id.tv_sina:
                if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
                    new ShareAction(LocalArtInfoActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                            .withTitle(articalInfo.title)
                            .withText(brief)
                            .withTargetUrl(articalInfo.shareurl)
                            .withMedia(new UMImage(mContext, img))//缩略图
                            .share();
                }
                break;
            case R.id.tv_qq:
                if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
                    new ShareAction(LocalArtInfoActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                            .withTitle(articalInfo.title)
                            .withText(brief)
                            .withTargetUrl(articalInfo.shareurl)
                            .withMedia(new UMImage(mContext, img))//缩略图
                            .share();
                }
                break;
            case R.id.tv_zone:
                if (articalInfo != null && !TextUtils.isEmpty(articalInfo.title)) {
                    new ShareAction(LocalArtInfoActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                            .withTitle(articalInfo.title)
                            .withText(brief)
                            .withTargetUrl(articalInfo.shareurl)
                            .withMedia(new UMImage(mContext, img))//缩略图
                            .share();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows one row per comment with avatar, HTML content, name, like count and floor number, and
     * nests that comment's replies below it.
     */
    private class CommentAdapter extends BaseAdapter {

        private List<CommentInfoBean> mData = new ArrayList<CommentInfoBean>();
        private Context mContext;
        private int pad = 2;

        public CommentAdapter(Context context, List<CommentInfoBean> list) {
            super();
            // The adapter keeps its own copy of the list, so later changes to the caller's list do
            // not appear until a new adapter is set.
            this.mData.clear();
            this.mContext = context;
            this.mData.addAll(list);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_add_comment);
                holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                holder.wv_comment = (TextView) convertView.findViewById(R.id.wv_comment);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row still holds the reply views of the comment it showed before.
                // Clearing them stops replies from piling up across rows.
                holder.layout.removeAllViews();
            }

            //设置内容
            ImageUtils.displayImage("http://app.portal.example" + mData.get(position).userimg, holder.iv_head, R.drawable.iconface, null);
            holder.wv_comment.setText(Html.fromHtml(mData.get(position).content, new MyImageGetter(LocalArtInfoActivity.this, holder.wv_comment), null));
            holder.tv_name.setText(mData.get(position).name);
            holder.tv_zan.setText(mData.get(position).liketimes + "赞");
            // Floors count from 1, so position 0 is shown as floor 1.
            holder.tv_floor.setText(position + 1 + "楼");
            if ("1".equals(mData.get(position).idZan)) {
                holder.tv_zan.setBackgroundResource(R.drawable.red_circle_corner_btn);
            } else {
                holder.tv_zan.setBackgroundResource(R.drawable.circle_corner_btn);
            }

            // Replies are numbered downwards. With three replies, the first gets floor 3, then 2,
            // then 1.
            int j = mData.get(position).comentJsonList.size();
            for (int i = 0; i < mData.get(position).comentJsonList.size(); i++) {
                holder.layout.addView(add(mContext, j, mData.get(position).comentJsonList.get(i)));
                j--;
            }
            convertView.setBackgroundColor(Color.TRANSPARENT);
            holder.tv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLog) {
                        // Stores the comment id before starting commentPrise, because that
                        // Runnable reads priseCommentid instead of taking an argument.
                        priseCommentid = commentData.get(position).id;
                        new Thread(commentPrise).start();
                    } else {
                        showLoginDialog();
                    }
                }
            });
            return convertView;
        }

        /**
         * Builds one reply row. The prefix text is built a second time to find where the colour
         * changes: the floor number and name are blue, and the colon and content are black. For
         * floor 2 and name "xy", the text starts "2 楼xy", so characters 0 to 4 are blue and the
         * rest black.
         */
        private LinearLayout add(Context context, int louceng, SecondContentBean reply) {
            RelativeLayout replyRow = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.comment_add, null);
            CircleImageView iv_logo = (CircleImageView) replyRow.findViewById(R.id.imageView1);
            TextView name = (TextView) replyRow.findViewById(R.id.tv_name);
            TextView floor = (TextView) replyRow.findViewById(R.id.tv_louceng);
            TextView comment = (TextView) replyRow.findViewById(R.id.tv_content);
            ImageUtils.displayImage("http://app.portal.example" + reply.userimg, iv_logo, R.drawable.iconface, null);
            name.setText(reply.name + ":");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(louceng + " 楼" + reply.name + ":" + reply.content);
            // 楼层和用户名用蓝色，评论内容用黑色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#3377c0")), 0, (louceng + " 楼" + reply.name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), (louceng + " 楼" + reply.name).length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment.setText(spannableStringBuilder);
            floor.setText(louceng + "楼");

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.parseColor("#f8f8f1"));
            // Padding of 2 pixels on each side, over the light background, separates one reply row
            // from the next.
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(replyRow);

            return layout;
        }

        private class ViewHolder {
            LinearLayout layout;
            CircleImageView iv_head;
            TextView wv_comment;
            TextView tv_name;
            TextView tv_zan;
            TextView tv_floor;
        }

    }

    private class ChatWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links are left for the WebView to load. Any other scheme returns
            // true, so the WebView does not load it, and nothing else handles it here.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Recommendations arrive with the article but are shown only after the page has
            // finished loading. An empty or null list leaves the list and its heading as they
            // were.
            if (articalInfo.recommendlist != null && articalInfo.recommendlist.size() > 0) {
                recomendData = articalInfo.recommendlist;
                recomendAdapter = new RecommendAdapter(LocalArtInfoActivity.this, recomendData);
                lv_recomend.setAdapter(recomendAdapter);
                tv_recomend.setVisibility(View.VISIBLE);
            }
        }
    }

    //友盟登录
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // After OAuth, the token and open id are kept for registration, and the user profile
            // is requested next.
            token = data.get("access_token");
            openId = data.get("openid");
            mShareAPI.getPlatformInfo(LocalArtInfoActivity.this, platform, umInfoListener);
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
            // Platforms return the name and avatar under different keys, so a second key is tried
            // when the first one is empty.
            nickName = data.get("screen_name");
            if (TextUtils.isEmpty(nickName)) {
                nickName = data.get("nickname");
            }
            imgUrl = data.get("profile_image_url");
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = data.get("headimgurl");
            }

            // The progress bar is shown while registration runs and is hidden by the LOGIN or
            // RegInfo_ERROR case.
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

    private Runnable registerThread = new Runnable() {
        @Override
        public void run() {
            // Registers or signs in this social account on the server. A null reply or any code
            // other than "0" counts as a failed login.
            registerInfo = NewsInterfaceManager.getRegisterInfo(token, loginFrom, openId, nickName, imgUrl);
            if (registerInfo != null && registerInfo.code.equals("0")) {
                handler.sendEmptyMessage(LOGIN);
            } else {
                handler.sendEmptyMessage(RegInfo_ERROR);
            }
        }
    };
}
