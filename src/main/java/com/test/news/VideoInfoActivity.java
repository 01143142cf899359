/*
 * Shows one article's video with its comment thread, and handles playing, liking, commenting,
 * replying, sharing and social login. Each network call runs as a Runnable on a new Thread. The
 * Runnable stores its result in a field and posts a what-code to the handler. handleMessage then
 * reads that field on the main thread and updates the views, so each result field is assigned
 * before its message is sent. Login state lives in ShareUtils preferences under "userinfo". It is
 * copied into isLog and userId in onResume and when registration succeeds. Actions that need a
 * login open the login dialog when isLog is false. Startup runs onCreate, then initView, then
 * initData; initData needs the bound views and starts the first comment load.
 */
package com.test.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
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

import com.test.news.bean.CommentBean;
import com.test.news.bean.CommentInfoBean;
import com.test.news.bean.CommentListBean;
import com.test.news.bean.DianzanBean;
import com.test.news.bean.RecordForwardBean;
import com.test.news.bean.RegisterInfoBean;
import com.test.news.bean.SecondContentBean;
import com.test.news.bean.VideoInfoBean;
import com.test.news.utils.ImageUtils;
import com.test.news.utils.MyImageGetter;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.CircleImageView;
import com.test.news.widgets.CommentDialog;
import com.test.news.widgets.ListViewForScrollView;
import com.test.news.widgets.video.MediaHelp;
import com.test.news.widgets.video.VideoSuperPlayer;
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

/**
 * Expects the intent extras artid, content, cover and share. articalId from artid keys the comment
 * list, comment, like and forward requests.
 */
public class VideoInfoActivity extends Activity {
    private Dialog loginDialog;
    private ImageView iv_close;
    private TextView tv_log_webo;
    private TextView tv_log_wexin;
    private TextView tv_log_qq;
    /**
     * Rows currently shown by the list, replaced as a whole on each successful load. Taps and
     * likes index it by list position, so it must hold the same rows as the adapter. That holds
     * only because a new adapter is built from it each time.
     */
    private List<CommentInfoBean> commentData;

    private CommentAdapter commentAdapter;
    private Context mContext;
    private boolean isPlaying;
    private ScrollView sv_content;
    private ImageView mPlayBtnView;
    private VideoSuperPlayer mVideoViewLayout;
    private WindowManager wm;
    private ImageView iv_icon;
    /**
     * Gates commenting, replying and liking. onResume refreshes it from preferences, and the
     * registration result messages set it.
     */
    private boolean isLog = false;
    private String iszan = "0";
    private String articalId = "";
    private String userId = "";
    /**
     * Parent comment for the next post. It is empty for a top-level comment, set from the comment
     * box, or the tapped row's id for a reply. commentThread sends it as it stands.
     */
    private String commentid = "";
    // The comment a like goes to, kept apart from commentid so that a reply box left open
    // keeps its target.
    private String priseCommentid = "";
    private String imgUrl;
    private String img_cover;
    private String str_content;
    private TextView tv_header;
    private String shareUrl = "";
    private EditText et_comment;
    private Button btn_send;
    private RegisterInfoBean registerInfo;
    private RecordForwardBean recordForwardBean;
    /**
     * Result fields are written by worker threads and read in handleMessage after the matching
     * success message. A null result sends the error code instead, so the success cases never see
     * null.
     */
    private DianzanBean dianZanBean, commentdianZanBean;
    private CommentListBean commentList;
    private CommentBean commentBean;
    /**
     * Message what-codes come as one success and failure pair per request. handleMessage relies
     * only on their values being distinct.
     */
    private static final int COMMENT_OVER = 1;
    private static final int COMMENT_ERROR = 2;
    private static final int ARTICALINFO_OVER = 3;
    private static final int ARTICALINFO_ERROR = 4;
    private static final int PRISE_OVER = 5;
    private static final int PRISE_ERROR = 6;
    private static final int RegInfo_OVER = 9;
    private static final int COMMENTLIST_OVER = 7;
    private static final int COMMENTLIST_ERROR = 8;
    private static final int RegInfo_ERROR = 10;
    private static final int COMMENT_PRISE_OVER = 11;
    private static final int COMMENT_PRISE_ERROR = 12;
    private UMShareAPI mShareAPI;
    private String token;
    private String openId;
    private String loginFrom;
    private RelativeLayout rl_ss;
    private LinearLayout rl_comment;
    private TextView tv_edit_comment;
    private ImageView img_forward;// 转发
    private ImageView img_comment;// 评论
    private ImageView img_prise; // 赞
    private TextView tv_header_left;
    private String nickName;
    private TextView tv_shafa;
    private ListViewForScrollView lv_comment;
    private ShareUtils share;
    private ProgressBar pb;
    /**
     * Created during construction on the main thread, so it binds to the main looper and every
     * case below runs on the UI thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {


                // Only a non-empty list with code "0" replaces the adapter. An empty list or
                // another code keeps the previous rows and shows the empty-state text.
                case COMMENTLIST_OVER:
                    if (commentList.code.equals("0") && commentList.data != null && commentList.data.size() > 0) {
                        commentData = commentList.data;
                        // A fresh adapter is needed because CommentAdapter copies the list in its
                        // constructor, so assigning commentData alone would not change the rows.
                        commentAdapter = new CommentAdapter(VideoInfoActivity.this, commentData);
                        lv_comment.setAdapter(commentAdapter);
                        tv_shafa.setVisibility(View.GONE);
                    } else {
                        tv_shafa.setVisibility(View.VISIBLE);
                    }
                    break;
                case COMMENTLIST_ERROR:
                    tv_shafa.setVisibility(View.VISIBLE);
                    break;
                // Both comment outcomes restore the action bar, hide the input bar, clear the
                // text, and re-enable Send, which the click handler disabled.
                case COMMENT_OVER:
                    btn_send.setEnabled(true);
                    rl_ss.setVisibility(View.VISIBLE);
                    rl_comment.setVisibility(View.GONE);
                    et_comment.setText("");
                    if (commentBean.code.equals("0")) {
                        Tools.toast(mContext, "评论成功！");
                        et_comment.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                        // After a successful post the whole list is fetched again, so the new
                        // comment appears among the server's rows.
                        new Thread(commentListThread).start();
                    } else {
                        Tools.toast(mContext, "评论失败！");
                    }
                    break;
                case COMMENT_ERROR:
                    btn_send.setEnabled(true);
                    rl_ss.setVisibility(View.VISIBLE);
                    rl_comment.setVisibility(View.GONE);
                    et_comment.setText("");
                    Tools.toast(mContext, "评论失败！");
                    break;
                // On success the article like button stays disabled, as it was at click time, and
                // shows the liked icon. On failure it is made clickable again so the user can
                // retry.
                case PRISE_OVER:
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
                // Stores the server's user id under the key openid. onResume and commentPrise
                // later read that key as the user id.
                case RegInfo_OVER:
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
                // Only the islog flag is cleared here; any token and ids stored earlier stay in
                // preferences.
                case RegInfo_ERROR:
                    isLog = false;
                    pb.setVisibility(View.GONE);
                    share.setBooleanForShare("userinfo", "islog", false);
                    Tools.toast(mContext, "登录失败");
                    break;
                // A successful comment like reloads the whole list, so the like count and liked
                // state come from the server rather than being changed locally.
                case COMMENT_PRISE_OVER:
                    new Thread(commentListThread).start();
                    break;
                case COMMENT_PRISE_ERROR:

                    Tools.toast(mContext, "点赞失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts the box text under articalId and userId, with commentid as the parent and type "2".
     * The Send handler has already rejected empty trimmed text.
     */
    private Runnable commentThread = new Runnable() {

        @Override
        public void run() {
            commentBean = NewsInterfaceManager.postComment(articalId, userId, commentid, et_comment.getText().toString(), "2", null);
            if (commentBean != null) {
                handler.sendEmptyMessage(COMMENT_OVER);
            } else {
                handler.sendEmptyMessage(COMMENT_ERROR);
            }
        }
    };
    /**
     * Records a forward of the article with type "1". It only stores the result and posts no
     * message, so no view reacts to it.
     */
    private Runnable recordForwardThread = new Runnable() {

        @Override
        public void run() {
            recordForwardBean = NewsInterfaceManager.RecordForward(articalId, "1");


        }
    };

    /**
     * Fetches the article's comments with type "2" and userId. It is started from initData, after
     * a successful post, and after a successful comment like.
     */
    private Runnable commentListThread = new Runnable() {

        @Override
        public void run() {
            commentList = NewsInterfaceManager.getCommentList(articalId, "2", userId);

            if (commentList != null) {
                handler.sendEmptyMessage(COMMENTLIST_OVER);
            } else {
                handler.sendEmptyMessage(COMMENTLIST_ERROR);
            }
        }
    };
    /**
     * Likes the article itself with type "2". commentPrise likes a single comment with type "5"
     * instead.
     */
    private Runnable priseThread = new Runnable() {

        @Override
        public void run() {
            dianZanBean = NewsInterfaceManager.Dianzan(userId, articalId, "2");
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
            // The liker id comes from the stored "openid" preference rather than the userId field,
            // and the target is priseCommentid set by the tapped row.
            commentdianZanBean = NewsInterfaceManager.Dianzan(share.getStringForShare("userinfo", "openid"), priseCommentid, "5");
            if (commentdianZanBean != null) {
                handler.sendEmptyMessage(COMMENT_PRISE_OVER);
            } else {
                handler.sendEmptyMessage(COMMENT_PRISE_ERROR);
            }
        }
    };

    CommentDialog.Dialogcallback dialogcallback = new CommentDialog.Dialogcallback() {


        @Override
        public void dialogdo(String content) {

        }
    };
    /**
     * Each share outcome is reported with a short toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(VideoInfoActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(VideoInfoActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VideoInfoActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Platform chosen last in the login dialog, set by its buttons just before doOauthVerify.
     */
    SHARE_MEDIA platform = null;
    /**
     * First login step: when OAuth completes it keeps the access token and openid and requests the
     * profile, which umInfoListener handles. Errors and cancels do nothing, and the dialog has
     * already been dismissed by then.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            token = data.get("access_token");
            openId = data.get("openid");
            mShareAPI.getPlatformInfo(VideoInfoActivity.this, platform, umInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };
    /**
     * Third login step: sends the token, loginFrom, openId, nickname and avatar to the server. A
     * null reply and a code other than "0" both lead to RegInfo_ERROR.
     */
    private Runnable registerThread = new Runnable() {
        @Override
        public void run() {
            registerInfo = NewsInterfaceManager.getRegisterInfo(token, loginFrom, openId, nickName, imgUrl);
            if (registerInfo != null && registerInfo.code.equals("0")) {
                handler.sendEmptyMessage(RegInfo_OVER);
            } else {
                handler.sendEmptyMessage(RegInfo_ERROR);
            }
        }
    };
    /**
     * Second login step. Platforms name profile fields differently, so each value falls back to a
     * second key when the first is empty. For example, a profile carrying only nickname and
     * headimgurl still fills both nickName and imgUrl.
     */
    private UMAuthListener umInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            nickName = data.get("screen_name");
            if (TextUtils.isEmpty(nickName)) nickName = data.get("nickname");
            imgUrl = data.get("profile_image_url");
            if (TextUtils.isEmpty(imgUrl)) imgUrl = data.get("headimgurl");
            new Thread(registerThread).start();
            // The progress bar stays visible while registration runs; both registration messages
            // hide it again.
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info);
        // Keeps the screen on while this activity is shown, for video playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = VideoInfoActivity.this;
        // initView must run first because initData sets the adapter on lv_comment and reads views
        // through the handler.
        initView();
        initData();

    }

    /**
     * Platforms offered on the share board, in this order.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
            {
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE

            };

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the shared player paused in onPause. Then it re-reads login state, so a login
        // made elsewhere is picked up each time the activity returns.
        MediaHelp.resume();
        isLog = share.getBooleanForShare("userinfo","islog");
        // userId is the stored openid, which RegInfo_OVER writes from the server's user id.
        userId = share.getStringForShare("userinfo","openid");
        ImageUtils.displayImage(img_cover, iv_icon, ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onDestroy() {
        // Releases the shared player before the activity goes away; onPause only pauses it.
        MediaHelp.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        MediaHelp.pause();
        super.onPause();
    }

    /**
     * Binds views and wires click handlers only; no data is loaded here.
     */
    private void initView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setVisibility(View.GONE);
        tv_shafa = (TextView) findViewById(R.id.tv_shafa);
        tv_shafa.setVisibility(View.GONE);
        mVideoViewLayout = (VideoSuperPlayer) findViewById(R.id.video);
        mPlayBtnView = (ImageView) findViewById(R.id.play_btn);
        iv_icon = (ImageView) findViewById(R.id.icon);
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        tv_header = (TextView) findViewById(R.id.tv_header_middle);
        tv_header.setText("评论");
        rl_ss = (RelativeLayout) findViewById(R.id.rl_ss);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_send = (Button) findViewById(R.id.btn_send);
        rl_comment = (LinearLayout) findViewById(R.id.rl_comment);
        tv_edit_comment = (TextView) findViewById(R.id.tv_edit_comment);
        img_forward = (ImageView) findViewById(R.id.img_forward);
        img_comment = (ImageView) findViewById(R.id.img_comment);
        img_prise = (ImageView) findViewById(R.id.img_praise);
        lv_comment = (ListViewForScrollView) findViewById(R.id.lv_comment);
        // Opening the box for a new top-level comment clears commentid and the hint, so a reply
        // target left from an earlier tap is dropped.
        tv_edit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLog) {
                    commentid = "";
                    et_comment.setHint("");
                    // The action bar rl_ss and the input bar rl_comment are swapped. Back or a
                    // finished post swaps them back.
                    rl_ss.setVisibility(View.GONE);
                    rl_comment.setVisibility(View.VISIBLE);
                }else{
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
                // Trimming is used only for the empty check, so input made only of whitespace is
                // rejected.
                String commentText = et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(commentText)) {
                    Tools.toast(mContext, "请输入评论内容！");
                } else {
                    // Send stays disabled until COMMENT_OVER or COMMENT_ERROR re-enables it, so
                    // one tap sends one request.
                    btn_send.setEnabled(false);
                    new Thread(commentThread).start();
                }
            }
        });
        img_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLog) {
                    new Thread(priseThread).start();
                    // Disabled at once so repeated taps cannot start more like requests; the
                    // result message decides whether it is re-enabled.
                    img_prise.setClickable(false);
                }else{
                    showLoginDialog();
                }


            }
        });
        img_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post that is actually sent is built in this callback. It uses the article
                // content, shareUrl and a bundled image, for whichever platform the user picked on
                // the board.
                ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        new ShareAction((Activity) mContext)
                                .setPlatform(share_media)
                                .setCallback(umShareListener)
                                .withTitle("本地")
                                .withText(str_content)
                                .withTargetUrl(shareUrl)
                                .withMedia(new UMImage(mContext, BitmapFactory.decodeResource(getResources(),
                                        R.drawable.loadings)))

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
        // Tapping a row makes it the reply target: commentid becomes its id and the hint names its
        // author. position indexes commentData, which holds the same rows as the adapter.
        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isLog) {
                    commentid = commentData.get(position).id;
                    et_comment.setHint("回复" + commentData.get(position).name);
                    rl_ss.setVisibility(View.GONE);
                    rl_comment.setVisibility(View.VISIBLE);
                }else{
                    showLoginDialog();
                }
            }
        });
        mPlayBtnView.setOnClickListener(new MyOnclick());
    }


    /**
     * Reads the intent extras and sets an empty adapter so the list is valid before any data
     * arrives. Then it starts the first comment load.
     */
    private void initData() {
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mShareAPI = UMShareAPI.get(this);
        // ShareUtils is created here, and onCreate runs before onResume, so it exists when
        // onResume reads login state from it.
        share = new ShareUtils(mContext);
        articalId = getIntent().getStringExtra("artid");
        str_content = getIntent().getStringExtra("content");
        img_cover = getIntent().getStringExtra("cover");
        shareUrl = getIntent().getStringExtra("share");
        commentData = new ArrayList<>();
        commentAdapter = new CommentAdapter(this,commentData);
        lv_comment.setAdapter(commentAdapter);
        lv_comment.setClickable(false);
        new Thread(commentListThread).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;

        // The Back key first closes an open comment bar and finishes only when none is
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_comment.getVisibility() == View.VISIBLE) {
                rl_ss.setVisibility(View.VISIBLE);
                rl_comment.setVisibility(View.GONE);
            } else {
                finish();
            }
            // Back is consumed in both branches, so the system default for Back never runs here.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;

    }

    /**
     * Keeps its own copy of the rows, so the list changes only when a new adapter is built. Each
     * bind fills one comment and appends its replies below it.
     */
    private class CommentAdapter extends BaseAdapter {
        private List<CommentInfoBean> mData = new ArrayList<>();
        private int pad = 2;
        private Context mContext = null;

        public CommentAdapter(Context context, List<CommentInfoBean> mData) {
            this.mData.clear();
            this.mContext = context;
            this.mData.addAll(mData);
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
            // Rows are recycled through a ViewHolder stored as the view's tag. Only a new view
            // inflates and finds its children.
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
                holder.layout.removeAllViews();// 此处必须移除子视图，防止重复创建视图，view复用现象
            }
            // Avatar paths from the server are relative and get a fixed host prefix; iconface is
            // the placeholder.
            ImageUtils.displayImage("http://app.portal.example" + mData.get(position).userimg, holder.iv_head,
                    R.drawable.iconface,null);


            // Comment content is parsed as HTML, and MyImageGetter supplies the images of its img
            // tags into this TextView.
            holder.wv_comment.setText(Html.fromHtml(mData.get(position).content, new MyImageGetter(VideoInfoActivity.this, holder.wv_comment), null));
            holder.tv_name.setText(mData.get(position).name);
            holder.tv_zan.setText(mData.get(position).liketimes + "赞");
            // Floors are 1-based by list position, so the third row shows floor 3.
            holder.tv_floor.setText((position + 1) + "楼");

                // "1" marks a comment already liked; it is shown in red and its like button is
                // disabled.
                if ("1".equals(mData.get(position).idZan)) {
                    holder.tv_zan.setBackgroundResource(R.drawable.red_circle_corner_btn);
                    holder.tv_zan.setTextColor(getResources().getColor(R.color.red));
                    holder.tv_zan.setEnabled(false);
                } else {
                    holder.tv_zan.setBackgroundResource(R.drawable.circle_corner_btn);
                    holder.tv_zan.setTextColor(getResources().getColor(R.color.dark_text_color));
                    holder.tv_zan.setEnabled(true);
                }

            // Replies are numbered downward. With 3 replies, i runs 0, 1, 2 while j runs 3, 2, 1.
            // The first reply gets floor 3 and the last gets floor 1.
            for (int i = 0, j = mData.get(position).comentJsonList.size(); i < mData.get(position).comentJsonList.size(); i++, j--) {
                holder.layout.addView(add(mContext, j, mData.get(position).comentJsonList.get(i)));

            }
            convertView.setBackgroundColor(Color.TRANSPARENT);

            // A new listener is set on each bind, capturing the current position, so a recycled
            // view likes the row it now shows.
            holder.tv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isLog){
                        // priseCommentid is kept apart from the reply input's commentid, so an
                        // open reply keeps its target.
                        priseCommentid = commentData.get(position).id;
                        new Thread(commentPrise).start();
                    }else{
                        showLoginDialog();
                    }

                }
            });
            return convertView;
        }

        /**
         * 增加评论动态添加子视图
         *
         * @param context
         * @param louceng
         * @param comentJsonList
         * @return
         */
        private LinearLayout add(Context context, int louceng, SecondContentBean reply) {
            // Builds one reply box: the avatar, the name with a colon, the floor, and a coloured
            // text line.
            RelativeLayout replyRow = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.comment_add, null);
            CircleImageView iv_logo = (CircleImageView) replyRow.findViewById(R.id.imageView1);
            TextView name = (TextView) replyRow.findViewById(R.id.tv_name);
            TextView floor = (TextView) replyRow.findViewById(R.id.tv_louceng);
            TextView comment = (TextView) replyRow.findViewById(R.id.tv_content);
            ImageUtils.displayImage("http://app.portal.example" + reply.userimg, iv_logo,
                    R.drawable.iconface,null);
            name.setText(reply.name + ":");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(louceng + " 楼" + reply.name + ":" + reply.content);
            // The blue span ends after the name. For louceng 2 and name Tom, the prefix "2 楼Tom"
            // is 6 characters, so characters 0 to 5 are blue. The black span then covers the colon
            // and the content.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#3377c0")), 0, (louceng + " 楼" + reply.name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), (louceng + " 楼" + reply.name).length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment.setText(spannableStringBuilder);
            floor.setText(louceng + "楼");
            // Each reply is wrapped in a vertical layout with a light background and pad pixels on
            // every side, so stacked replies show gaps.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.parseColor("#f8f8f1"));
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(replyRow);
            return layout;
        }

        private class ViewHolder {
            CircleImageView iv_head;
            TextView tv_zan;
            TextView tv_name;
            TextView tv_floor;
            TextView wv_comment;
            LinearLayout layout;
        }

    }

    /**
     * Starts inline playback. It releases any earlier player first, loads str_content from
     * position 0, and registers a callback that restores the play button when the video ends or is
     * closed.
     */
    class MyOnclick implements View.OnClickListener {
        int position;

        @Override
        public void onClick(View v) {
            MediaHelp.release();
            isPlaying = true;
            mVideoViewLayout.setVisibility(View.VISIBLE);
            mVideoViewLayout.loadAndPlay(MediaHelp.getInstance(), str_content, 0, false);
            mVideoViewLayout.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mVideoViewLayout, str_content));
        }
    }

    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
        ImageView mPlayBtnView;
        VideoSuperPlayer mSuperVideoPlayer;
        VideoInfoBean info;

        public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, String url) {
            this.mPlayBtnView = mPlayBtnView;
            this.mSuperVideoPlayer = mSuperVideoPlayer;
            // The URL is wrapped in a VideoInfoBean so it can travel as an intent extra to the
            // full-screen screen.
            info = new VideoInfoBean();
            info.mp4_url = url;
        }

        @Override
        public void onCloseVideo() {
            closeVideo();
        }

        @Override
        public void onSwitchPageType() {
            // Only in portrait does this open the full-screen player, passing the current position
            // and the video so playback can continue there.
            if (((Activity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                Intent intent = new Intent(mContext, FullVideoActivity.class);
                intent.putExtra("video", info);
                intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onPlayFinish() {
            closeVideo();
        }

        /**
         * Shared by close and finish. It resets isPlaying, closes and releases the player, shows
         * the play button again, and hides the player view.
         */
        private void closeVideo() {
            isPlaying = false;
            mSuperVideoPlayer.close();
            MediaHelp.release();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new dialog on each call. Each platform button records the platform, sets loginFrom
     * to "2", starts OAuth through UMShareAPI, and dismisses the dialog.
     */
    private void showLoginDialog() {
        loginDialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_close_btn, null);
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
                mShareAPI.doOauthVerify(VideoInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
        tv_log_wexin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platform = SHARE_MEDIA.WEIXIN;
                loginFrom = "2";
                mShareAPI.doOauthVerify(VideoInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
        tv_log_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platform = SHARE_MEDIA.QQ;
                loginFrom = "2";
                mShareAPI.doOauthVerify(VideoInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
        // The no-title feature must be requested before setContentView, which must come before
        // show.
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loginDialog.setContentView(view);
        loginDialog.show();


        // The window is sized after show(): full width, height wrapping its content, with no decor
        // padding.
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
        // Forwards every result to UMShareAPI so its OAuth and share callbacks can fire. The
        // full-screen player's result, request 1, passes through here too.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
