/*
 * Shows a text item passed in through the Intent, loads its comment list, and lets a logged-in
 * user comment, reply to a comment, like the item or a comment, share it, and log in through a
 * social platform. Every network call runs in a Runnable on a new Thread that stores its result
 * bean in a field and posts a message code. The Handler, running on the UI thread, reads that
 * field and updates the views. Login state lives in ShareUtils prefs: onResume reads it, and the
 * login chain showLoginDialog, umAuthListener, umInfoListener, registerThread and then the RegInfo
 * handler cases writes it. onCreate must call initView before initData, and initData must create
 * share before onResume reads from it.
 */
package com.test.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.test.news.utils.ImageUtils;
import com.test.news.utils.MyImageGetter;
import com.test.news.utils.ShareUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DuanziInfoActivity extends BaseActivity {
    private Context mContext;
    private ProgressBar pb;
    private WindowManager wm;
    private TextView tv_content, tv_header, tv_header_left;
    private ScrollView sv_content;
    private RelativeLayout rl_ss;
    private LinearLayout rl_comment;
    private EditText et_comment;
    private Button btn_send;
    private TextView tv_shafa;
    private TextView tv_edit_comment;
    private ImageView img_forward, img_comment, img_prise;
    private ListViewForScrollView lv_comment;
    private CommentBean commentBean;
    private DianzanBean dianZanBean;
    private DianzanBean commentdianZanBean;
    private RecordForwardBean recordForwardBean;
    private CommentListBean commentList;
    /**
     * Checked before the comment, reply, like and comment-like actions run. It is refreshed from
     * the stored "islog" pref in onResume and set directly by the RegInfo handler cases.
     */
    private boolean isLog = false;
    /**
     * Like flag from the Intent's "iszan" extra. In initData only "0" enables the like button; any
     * other value, including a missing extra (null), shows the liked icon and disables it.
     */
    private String iszan = "0";
    /**
     * Item id from the Intent's "artid" extra, sent with the comment, comment-list, like and
     * forward requests.
     */
    private String articalId = "";
    /**
     * Holds the stored "openid" pref. onResume sets it from the pref, and a successful login sets
     * it from the server's user id.
     */
    private String userId = "";
    /**
     * Parent id for the next posted comment. Opening the box from the bottom bar empties it;
     * tapping a list row sets it to that row's comment id.
     */
    private String commentid = "";
    // The comment a like goes to, kept apart from commentid so that a reply box left open
    // keeps its target.
    private String priseCommentid = "";
    /**
     * Intent "content" extra. onResume re-reads it and shows it in tv_content, and the forward
     * share board uses it as the share text.
     */
    private String str_content;
    private String shareUrl = "";
    private ShareUtils share;
    /**
     * The list that row taps and like taps index by position. A successful, non-empty list load
     * replaces it, and a new adapter is built at the same time so positions match.
     */
    private List<CommentInfoBean> commentData;
    private CommentAdapter commentAdapter;
    /**
     * Message codes for the Handler. Each worker Runnable posts one code of an _OVER/_ERROR pair,
     * chosen by whether its result bean came back non-null.
     */
    private static final int COMMENT_OVER = 1;
    private static final int COMMENT_ERROR = 2;
    private static final int ARTICALINFO_OVER = 3;
    private static final int ARTICALINFO_ERROR = 4;
    private static final int PRISE_OVER = 5;
    private static final int PRISE_ERROR = 6;
    private static final int COMMENTLIST_OVER = 7;
    private static final int COMMENTLIST_ERROR = 8;
    private static final int RegInfo_OVER = 9;
    private static final int RegInfo_ERROR = 10;
    private static final int COMMENT_PRISE_OVER = 11;
    private static final int COMMENT_PRISE_ERROR = 12;
    private static final int LOGIN = 9;
    /**
     * Created with the no-argument Handler constructor while the activity is being built on the
     * main thread, so handleMessage runs on the UI thread. Each case reads the bean field that the
     * posting Runnable wrote just before sending the code.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMMENT_OVER://提交评论后的handler处理
                    // The input bar closes and the send button is re-enabled whether or not the
                    // server accepted the comment, so the user can try again.
                    btn_send.setEnabled(true);
                    rl_ss.setVisibility(View.VISIBLE);
                    rl_comment.setVisibility(View.GONE);
                    et_comment.setText("");
                    // A code of "0" means the comment was stored. The list is then reloaded on a
                    // new thread so the new comment shows up.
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
                case COMMENT_ERROR://提交评论失败handler处理
                    btn_send.setEnabled(true);
                    rl_ss.setVisibility(View.VISIBLE);
                    rl_comment.setVisibility(View.GONE);
                    et_comment.setText("");
                    Tools.toast(mContext, "评论失败！");
                    break;
                case PRISE_OVER://点赞请求返回后handler处理
                    // On code "0" the icon switches to the liked drawable and the button stays
                    // disabled, so the item can't be liked again on this screen.
                    if (dianZanBean.code.equals("0")) {
                        Tools.toast(mContext, "点赞成功");
                        img_prise.setImageResource(R.drawable.btnpraised);
                        img_prise.setEnabled(false);
                    } else {
                        Tools.toast(mContext, "点赞失败");
                        img_prise.setEnabled(true);
                    }
                    break;
                case PRISE_ERROR://点赞失败handler处理
                    Tools.toast(mContext, "点赞失败");
                    break;
                case COMMENTLIST_OVER:// 获取评论信息页面数据后的handler处理
                    // The empty-list hint tv_shafa shows in every case except code "0" with at
                    // least one comment. A new adapter is needed there because CommentAdapter
                    // copies the list it is given when it is constructed.
                    if (commentList.code.equals("0")) {
                        if (commentList.data != null) {
                            if (commentList.data.size() > 0) {
                                commentData = commentList.data;
                                commentAdapter = new CommentAdapter(DuanziInfoActivity.this,
                                        commentData);
                                lv_comment.setAdapter(commentAdapter);
                                tv_shafa.setVisibility(View.GONE);
                            } else {
                                tv_shafa.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_shafa.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_shafa.setVisibility(View.VISIBLE);
                    }
                    break;
                case COMMENTLIST_ERROR:// 获取评论信息页面数据失败后的handler处理
                    tv_shafa.setVisibility(View.VISIBLE);
                    break;
                case RegInfo_OVER:
                    // Login finished in registerThread. The server user id becomes userId and is
                    // stored as "openid" along with token, nickname and icon; onResume and
                    // commentPrise later read these prefs back.
                    isLog = true;
                    pb.setVisibility(View.GONE);
                    userId = registerInfo.userid;
                    share.setBooleanForShare("userinfo", "islog", true);
                    share.setStringForShare("userinfo", "token", registerInfo.token);
                    share.setStringForShare("userinfo", "openid", registerInfo.userid);
                    share.setStringForShare("userinfo", "nickname", registerInfo.nickname);
                    share.setStringForShare("userinfo", "imgurl", registerInfo.icon);
                    Tools.toast(DuanziInfoActivity.this, "登录成功");
                    break;
                case RegInfo_ERROR:
                    // A failed login stores only islog=false and leaves the other user prefs as
                    // they were.
                    isLog = false;
                    pb.setVisibility(View.GONE);
                    share.setBooleanForShare("userinfo", "islog", false);
                    Tools.toast(DuanziInfoActivity.this, "登录失败");
                    break;
                case COMMENT_PRISE_OVER:
                    // Any non-null response reloads the whole list, so the row's like count and
                    // liked style come from the server.
                    new Thread(commentListThread).start();
                    break;
                case COMMENT_PRISE_ERROR:
                    Tools.toast(mContext, "点赞失败");
                    break;

            }
            super.handleMessage(msg);
        }

        ;
    };
    /**
     * Runs on a worker thread. It posts the box's full text (the send button checked a trimmed
     * copy) under articalId, with commentid as the parent.
     */
    private Runnable commentThread = new Runnable() {

        @Override
        public void run() {
            commentBean = NewsInterfaceManager.postComment(articalId, userId, commentid,
                    et_comment.getText().toString(), "2", null);


            // A null bean is treated as a failed request and goes to COMMENT_ERROR, which restores
            // the input bar.
            if (commentBean != null) {
                handler.sendEmptyMessage(COMMENT_OVER);
            } else {
                handler.sendEmptyMessage(COMMENT_ERROR);
            }

        }
    };
    /**
     * Records that the item was forwarded. The returned bean is stored in a field and no message
     * is posted, so the UI does not change.
     */
    private Runnable recordForwardThread = new Runnable() {
        @Override
        public void run() {
            recordForwardBean = NewsInterfaceManager.RecordForward(articalId, "1");
        }
    };
    /**
     * Started from initData, after a successful comment, and after any answered comment like. Each
     * run fetches the full list again with userId, so per-user liked flags come back too.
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
     * Likes the item itself, identified by articalId, as userId. The outcome reaches PRISE_OVER or
     * PRISE_ERROR.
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
    /**
     * Same Dianzan call as priseThread, but it targets priseCommentid and passes a different type
     * argument. It also reads the user id straight from the "openid" pref, which holds the same
     * value as userId after onResume or a login.
     */
    private Runnable commentPrise = new Runnable() {

        @Override
        public void run() {
            commentdianZanBean = NewsInterfaceManager.Dianzan(
                    share.getStringForShare("userinfo", "openid"), priseCommentid, "5");
            if (commentdianZanBean != null) {
                handler.sendEmptyMessage(COMMENT_PRISE_OVER);
            } else {
                handler.sendEmptyMessage(COMMENT_PRISE_ERROR);
            }
        }
    };
    CommentDialog.Dialogcallback dialogcallback=new CommentDialog.Dialogcallback() {
        @Override
        public void dialogdo(String string) {

        }
    };
    private TextView tv_log_qq;
    private TextView tv_log_wexin;
    private TextView tv_log_webo;
    private Dialog loginDialog;
    /**
     * Filled in stages during login: loginFrom by the dialog button, token and openId by
     * umAuthListener, nickName and imgUrl by umInfoListener. registerThread then sends all five.
     */
    private String token, loginFrom, openId, nickName, imgUrl;
    private RegisterInfoBean registerInfo;
    private ImageView iv_close;
    private UMShareAPI mShareAPI;
    /**
     * Share callbacks for both share paths. Each one only toasts the platform name with a success,
     * failure or cancel message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(DuanziInfoActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DuanziInfoActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DuanziInfoActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    // 定义平台的标识
    SHARE_MEDIA platform = null;

    // 分享面板中显示的平台
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            if (TextUtils.isEmpty(str_content)) {
                new ShareAction(DuanziInfoActivity.this).setPlatform(share_media).setCallback(umShareListener)
                        .withTitle("本地").withText(str_content).share();
            } else {
                new ShareAction(DuanziInfoActivity.this).setPlatform(share_media).setCallback(umShareListener)
                        .withText("str_content").withTitle("本地").share();
            }
            new Thread(recordForwardThread).start();
        }
    };
    /**
     * Second step of login. After the platform grants access, the access token and openid are kept
     * and the profile is requested; the answer arrives in umInfoListener.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Map.get returns null for a key the platform does not supply, and that null is passed
            // on to registerThread unchanged.
            token = data.get("access_token");
            openId = data.get("openid");
            // 获取用户信息
            mShareAPI.getPlatformInfo(DuanziInfoActivity.this, platform, umInfoListener);
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };
    /**
     * Last step of login. Only a non-null bean whose code is "0" counts as success; both a null
     * bean and any other code go to RegInfo_ERROR.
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
     * Platforms name their profile fields differently, so the name and avatar each try one key
     * first and fall back to a second key when the first is empty.
     */
    private UMAuthListener umInfoListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {


            nickName = data.get("screen_name");
            if (TextUtils.isEmpty(nickName)) {
                nickName = data.get("nickname");
            }
            imgUrl = data.get("profile_image_url");
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = data.get("headimgurl");
            }

            // The progress bar shown here stays visible until either RegInfo handler case hides
            // it.
            new Thread(registerThread).start();
            pb.setVisibility(View.VISIBLE);
        }

        /**
         * @desc 获取用户信息失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        /**
         * @desc 获取用户信息取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_duanzi_info);
        mContext = DuanziInfoActivity.this;
        initView();
        initData();

    }

    ;

    /**
     * Runs after onCreate and again each time the screen returns to the front, so a login done
     * elsewhere is picked up from the prefs. It relies on share, which initData has already
     * created.
     */
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        isLog = share.getBooleanForShare("userinfo", "islog");
        userId = share.getStringForShare("userinfo", "openid");
        str_content = getIntent().getStringExtra("content");
        shareUrl = getIntent().getStringExtra("share");
        tv_content.setText(str_content);
    }

    ;

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    ;

    /**
     * Looks up every view and attaches the click handlers. The handlers only read fields, so they
     * work before initData fills those fields in.
     */
    private void initView() {
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setVisibility(View.GONE);
        tv_shafa = (TextView) findViewById(R.id.tv_shafa);
        tv_shafa.setVisibility(View.GONE);
        tv_content = (TextView) findViewById(R.id.tv_content);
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
        tv_edit_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the box from the bottom bar clears commentid and the hint, so a reply
                // target picked earlier from a row is not reused.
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

                // Blank or whitespace-only input only shows a toast. Otherwise the button stays
                // disabled until the Handler gets COMMENT_OVER or COMMENT_ERROR, which blocks a
                // second post while one is in flight.
                String commentText = et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(commentText)) {
                    Tools.toast(mContext, "请输入评论内容！");
                } else {
                    btn_send.setEnabled(false);
                    new Thread(commentThread).start();
                }

            }
        });

        // Not logged in opens the login dialog instead. After a successful like, PRISE_OVER
        // disables this button.
        img_prise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLog) {
                    new Thread(priseThread).start();
                } else {
                    showLoginDialog();
                }

            }
        });

        img_forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Local listener that the opened board calls with the chosen platform. It shares
                // only when str_content is non-empty, adding an image decoded from the loadings
                // drawable and shareUrl as the target.
                ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (!TextUtils.isEmpty(str_content)) {
                            new ShareAction((Activity) mContext).setPlatform(share_media)
                                    .setCallback(umShareListener).withTitle("本地").withText(str_content)
                                    .withMedia(new UMImage(mContext, BitmapFactory.decodeResource(getResources(), R.drawable.loadings)))
                                    .withTargetUrl(shareUrl)
                                    .share();
                        }
                    }
                };
                // Opens the share board limited to displaylist. The actual share for the chosen
                // platform is built by the local listener above.
                new ShareAction((Activity) mContext).setDisplayList(displaylist)
                        .withText("呵呵")
                        .withTitle("title")
                        .withTargetUrl("http://www.baidu.com")
                        .setListenerList(umShareListener, umShareListener)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
            }
        });

        // A tap on a row makes that comment the reply target and puts "回复" plus the author's name
        // in the hint. The position indexes commentData because the adapter was built from that
        // same list.
        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isLog) {
                    commentid = commentData.get(position).id;
                    et_comment.setHint("回复" + commentData.get(position).name);
                    commentid = commentData.get(position).id;
                    rl_ss.setVisibility(View.GONE);
                    rl_comment.setVisibility(View.VISIBLE);
                } else {
                    showLoginDialog();
                }

            }

        });
    }

    /**
     * Reads the Intent extras, creates share before onResume needs it, and sets an empty adapter
     * so the list exists before the first load finishes. It then starts that load.
     */
    private void initData() {

        iszan = getIntent().getStringExtra("iszan");
        articalId = getIntent().getStringExtra("artid");
        mShareAPI = UMShareAPI.get(this);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        share = new ShareUtils(mContext);
        commentData = new ArrayList<CommentInfoBean>();
        commentAdapter = new CommentAdapter(DuanziInfoActivity.this, commentData);
        lv_comment.setAdapter(commentAdapter);
        lv_comment.setClickable(false);
        // For example, iszan "0" shows btnpraise and enables the button, while "1" shows
        // btnpraised and disables it.
        if ("0".equals(iszan)) {
            img_prise.setImageResource(R.drawable.btnpraise);
            img_prise.setEnabled(true);
        } else {
            img_prise.setImageResource(R.drawable.btnpraised);
            img_prise.setEnabled(false);
        }
        new Thread(commentListThread).start();
    }

    /**
     * Back first closes an open input bar and restores the bottom bar; only a back press with the
     * bar already closed finishes the activity. Returning true for back stops the default handling
     * from also running.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_comment.getVisibility() == View.VISIBLE) {
                rl_ss.setVisibility(View.VISIBLE);
                rl_comment.setVisibility(View.GONE);

            } else {
                finish();
            }
            onKeyDown = true;
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }

    /**
     * Builds a new dialog on each call. Each platform button stores its SHARE_MEDIA value and
     * loginFrom, starts OAuth with umAuthListener, and then closes the dialog.
     */
    private void showLoginDialog() {
        loginDialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_close_btn, null);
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
                mShareAPI.doOauthVerify(DuanziInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
        tv_log_wexin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                platform = SHARE_MEDIA.WEIXIN;
                loginFrom = "2";
                mShareAPI.doOauthVerify(DuanziInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
        tv_log_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                platform = SHARE_MEDIA.QQ;
                loginFrom = "2";
                mShareAPI.doOauthVerify(DuanziInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });

        // requestWindowFeature has to come before setContentView, or Android throws. The width and
        // height change is applied after show so the dialog spans the full screen width.
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        loginDialog.setContentView(view);
        loginDialog.show();
        Window win = loginDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

    }

    /**
     * @desc 评论列表适配器, 每条评论下动态添加其二级回复
     */

    private class CommentAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * The adapter's own copy of the list: the constructor clears it and copies the argument
         * in. Later changes to commentData therefore reach the screen only through a new adapter.
         */
        private List<CommentInfoBean> mData = new ArrayList<CommentInfoBean>();
        /**
         * Padding in pixels on each side of a reply block's wrapper.
         */
        private int pad = 2;


        public CommentAdapter(Context context, List<CommentInfoBean> mData) {
            this.mData.clear();
            mContext = context;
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

        /**
         * Builds one comment row: avatar, HTML content, name, like count and floor number,
         * followed by one block for each of its replies.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_add_comment);//动态添加二级回复view的容器
                holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);//头像
                holder.wv_comment = (TextView) convertView.findViewById(R.id.wv_comment);//评论内容
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row still holds the previous comment's reply blocks, so they are
                // removed before this row's replies are added.
                holder.layout.removeAllViews();

            }
            // 加载头像
            ImageUtils.displayImage("http://app.sample-host.example"
                            + mData.get(position).userimg, holder.iv_head,
                    R.drawable.iconface, null);

            // The content is parsed as HTML, and MyImageGetter supplies the drawables for any
            // image tags, bound to this row's TextView.
            holder.wv_comment.setText(Html.fromHtml(mData.get(position).content, new MyImageGetter(DuanziInfoActivity.this,holder.wv_comment), null));//将文本内容显示 注意 图片
            holder.tv_name.setText(mData.get(position).name);//留下名字

            holder.tv_zan.setText(mData.get(position).liketimes + "赞");
            // Floors are numbered from 1, so position 0 shows "1楼".
            holder.tv_floor.setText((position + 1) + "楼");
            // An idZan of "1" means this user already liked the comment: the count turns red and
            // the button is disabled. Any other value, or null, gets the normal style.
            if ("1".equals(mData.get(position).idZan)) {
                holder.tv_zan.setBackgroundResource(R.drawable.red_circle_corner_btn);
                holder.tv_zan.setTextColor(getResources().getColor(R.color.red));
                holder.tv_zan.setEnabled(false);
            } else {
                holder.tv_zan.setBackgroundResource(R.drawable.circle_corner_btn);
                holder.tv_zan.setTextColor(getResources().getColor(R.color.dark_text_color));
                holder.tv_zan.setEnabled(true);
            }
            // 加各种二级回复的item
            int louceng = mData.get(position).comentJsonList.size();//楼层号倒序递减
            for (int i = 0; i < mData.get(position).comentJsonList.size(); i++) {
                holder.layout.addView(add(mContext, louceng, mData.get(position).comentJsonList.get(i)));
                --louceng;
            }


            // Clears any background the row layout sets.
            convertView.setBackgroundColor(Color.TRANSPARENT);

            // The listener is replaced on every getView call, so a recycled row always likes the
            // comment at its current position.
            holder.tv_zan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isLog) {
                        // The tapped comment's id goes into priseCommentid before commentPrise
                        // starts, since that thread reads it from there.
                        priseCommentid = commentData.get(position).id;
                        new Thread(commentPrise).start();
                    } else {
                        showLoginDialog();
                    }

                }
            });

            return convertView;
        }

        // 将头像 名字 楼层 回复内容按照一定的规成界面
        private LinearLayout add(Context context, int louceng, SecondContentBean reply) {

            RelativeLayout replyRow = (RelativeLayout) LayoutInflater.from(context).inflate(

                    R.layout.comment_add, null);

            CircleImageView iv_logo = (CircleImageView) replyRow.findViewById(R.id.imageView1);
            TextView name = (TextView) replyRow.findViewById(R.id.tv_name);
            TextView floor = (TextView) replyRow.findViewById(R.id.tv_louceng);

            TextView comment = (TextView) replyRow.findViewById(R.id.tv_content);
            ImageUtils.displayImage("http://app.sample-host.example"
                    + reply.userimg, iv_logo, R.drawable.iconface, null);
            name.setText(reply.name + ":");
            // Example: louceng 2, name "abc" and content "hi" give "2 楼abc:hi". The blue span
            // covers the first 6 characters, "2 楼abc", and the black span covers ":hi".
            SpannableStringBuilder builder = new SpannableStringBuilder((louceng) + " 楼" + reply.name + ":" + reply.content);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#3377c0"));
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
            builder.setSpan(blueSpan, 0, ((louceng) + " 楼" + reply.name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文字
            builder.setSpan(blackSpan, ((louceng) + " 楼" + reply.name).length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            comment.setText(builder);
            floor.setText(louceng + "楼");

            // The reply row is wrapped in a vertical LinearLayout that adds the tinted background
            // and pad on every side.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.parseColor("#f8f8f1"));
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(replyRow);
            return layout;
        }

        /**
         * Caches a row's view lookups in its tag so a recycled row skips findViewById.
         */
        private class ViewHolder {
            CircleImageView iv_head;
            TextView wv_comment, tv_name, tv_zan, tv_floor;
            LinearLayout layout;
        }
    }

    /**
     * Forwards the result to UMShareAPI so the SDK can deliver the outcome of the login and share
     * screens it launched to umAuthListener and umShareListener.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
