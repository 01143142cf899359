/*
 * Shows one article picture, loaded into a cover view with Glide, with its comment thread below
 * and a bottom bar for commenting, liking and sharing. Network calls run on plain threads started
 * from Runnable fields. Each thread stores its result in an activity field and then posts a
 * message code to the single main-thread handler, which reads that field and updates the views.
 * Login state is read from ShareUtils preferences at start and rewritten after a third-party login
 * through UMShareAPI, whose callbacks chain from authorization to profile fetch to the server
 * registration thread. An inner adapter renders the comments, building nested reply boxes for each
 * one.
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
import android.util.Log;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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

/**
 * 图片详情界面
 *
 */
public class PicInfoActivity extends BaseActivity  implements RequestListener {
    private static final String TAG = "PicInfoActivity";
    private RegisterInfoBean registerInfo;
    private TextView tv_shafa;
    private CommentAdapter commentAdapter;
    private List<CommentInfoBean> commentData;
    private CommentBean commentBean;
    private CommentListBean commentList;
    private DianzanBean dianZanBean;
    /**
     * Like state of the article as passed in the intent, where "0" means not yet liked; it is read
     * once in initData to pick the icon and button state.
     */
    private String iszan="0";
    private TextView tv_edit_comment;
    private LinearLayout rl_comment;
    private ImageView img_forward,img_comment;
    private ListViewForScrollView lv_comment;
    private WindowManager wm;
    private ScrollView sv_content;
    private ImageView iv_cover;
    private EditText et_comment;
    private Button btn_send;
    private ImageView img_prise;
    private Context mContext;
    private TextView tv_header, tv_header_left;
    /**
     * Relative path; initData prefixes the image host for Glide, while the full-screen viewer and
     * the share text receive the path as it stands.
     */
    private String imageUrl;// 图片位置
    private RelativeLayout rl_ss;
    private ProgressBar pb;                //加载圈
    /**
     * Checked by the comment-box, reply, article-like and comment-like clicks; false opens
     * showLoginDialog instead. It is set from preferences in initData and again by the login
     * handler cases.
     */
    private boolean isLog = false;
    private String articalId = "";
    private String userId = "";
    /**
     * Target of the next post: empty for a top-level comment, or a comment id for a reply. List
     * clicks set it, the edit prompt clears it, and commentThread reads it on its own thread.
     */
    private String commentid = "";
    // The comment a like goes to, kept apart from commentid so that a reply box left open
    // keeps its target.
    private String priseCommentid = "";
    private String shareUrl = "";
    private ShareUtils share;
    private RecordForwardBean recordForwardBean;
    /**
     * Handler message codes. Each comment, like, list and login task posts one code of a pair: the
     * _OVER code when the server call returned a bean, the _ERROR code when it returned null.
     */
    private static final int COMMENT_OVER = 1;
    private static final int COMMENT_ERROR = 2;
    private static final int PRISE_OVER = 5;
    private static final int PRISE_ERROR = 6;
    private static final int COMMENTLIST_OVER = 7;
    private static final int COMMENTLIST_ERROR = 8;
    private Dialog loginDialog;
    private String openId;
    private String nickName;
    private String imgUrl;
    private String token;
    private String loginFrom;
    private static final int LOGIN = 9;
    private UMShareAPI mShareAPI;

    private ImageView iv_close;
    private TextView tv_log_webo;
    private TextView tv_log_wexin;
    private TextView tv_log_qq;
    /**
     * Set to the chosen login platform just before doOauthVerify is called.
     */
    SHARE_MEDIA platform=null;//登录平台
    /**
     * Platforms offered on the share board opened by img_forward, in this order.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData sets the adapter, the like icon and
        // the Glide target on views that initView looks up.
        setContentView(R.layout.activity_pic_info);
        mContext = this;
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent can time each visit to this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only looks up views and wires listeners. The listeners read fields such as imageUrl,
     * commentData and isLog at click time, after initData has filled them.
     */
    private void initView() {

        pb=(ProgressBar)findViewById(R.id.pb);
        // The progress bar shows only while login registration runs, and the empty-comments hint
        // stays hidden until a list request ends with no usable rows.
        pb.setVisibility(View.GONE);

        tv_shafa=(TextView)findViewById(R.id.tv_shafa);
        tv_shafa.setVisibility(View.GONE);

        sv_content=(ScrollView)findViewById(R.id.sv_content);

        tv_header=(TextView)findViewById(R.id.tv_header_middle);
        tv_header.setText("评论");

        rl_ss=(RelativeLayout)findViewById(R.id.rl_ss);
        et_comment=(EditText)findViewById(R.id.et_comment);
        btn_send=(Button)findViewById(R.id.btn_send);
        rl_comment=(LinearLayout)findViewById(R.id.rl_comment);
        tv_edit_comment=(TextView)findViewById(R.id.tv_edit_comment);
        img_forward=(ImageView)findViewById(R.id.img_forward);
        img_comment=(ImageView)findViewById(R.id.img_comment);
        img_prise=(ImageView)findViewById(R.id.img_praise);
        lv_comment=(ListViewForScrollView)findViewById(R.id.lv_comment);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        // Opens the full-screen viewer, passing the relative image path under the "img" extra.
        iv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PicInfoActivity.this,ShowImageActivity.class);
                intent.putExtra("img",imageUrl);
                startActivity(intent);
            }
        });

        tv_edit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLog){
                    // Clearing commentid and the hint makes the next post a top-level comment
                    // rather than a reply to a row that was clicked earlier.
                    commentid = "";
                    et_comment.setHint("");
                    // rl_ss and rl_comment are swapped: the bottom bar hides while the input box
                    // shows. onKeyDown and the comment handler cases swap them back.
                    rl_ss.setVisibility(View.GONE);
                    rl_comment.setVisibility(View.VISIBLE);
                }else {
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

        // 提交评论
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentText = et_comment.getText().toString().trim();
                // Whitespace-only input counts as empty and shows the prompt toast.
                if (TextUtils.isEmpty(commentText)) {
                    Tools.toast(mContext, "请输入评论内容！");
                } else {
                    // The send button stays disabled until the handler receives COMMENT_OVER or
                    // COMMENT_ERROR, so a single tap sends a single request.
                    btn_send.setEnabled(false);
                    new Thread(commentThread).start();
                }
            }
        });
        img_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isLog){
                    new Thread(priseThread).start();
                    // Clicks stay blocked while the request runs. PRISE_ERROR and a PRISE_OVER
                    // with a code other than "0" make the button clickable again, while success
                    // disables it for good.
                    img_prise.setClickable(false);
                }else {
                    showLoginDialog();
                }


            }
        });


        img_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs when the user picks a platform on the board. It shares only when imageUrl
                // is non-empty, using the image path as text, shareUrl as the link and a bundled
                // drawable as the picture.
                ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if(!TextUtils.isEmpty(imageUrl)){
                            new ShareAction((Activity) mContext).setPlatform(share_media).setCallback(umShareListener)
                                    .withTitle("本地")
                                    .withText(imageUrl)
                                    .withTargetUrl(shareUrl)
                                    .withMedia(new UMImage(mContext, BitmapFactory.decodeResource(getResources(), R.drawable.loadings)))
                                    .share();
                        }
                    }
                };

                // Opens the share board listing displaylist; the pick is handled by
                // shareBoardlistener, and share results go to umShareListener.
                new ShareAction((Activity) mContext).setDisplayList(displaylist)
                        .withText("呵呵")
                        .withTitle("title")
                        .withTargetUrl("http://www.baidu.com")
                        .setListenerList(umShareListener, umShareListener)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
            }
        });

        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isLog){

                    // Marks the clicked comment as the reply target and puts its author in the
                    // hint. position indexes commentData, which after each list load holds the
                    // same rows the adapter shows.
                    commentid=commentData.get(position).id;
                    et_comment.setHint("回复"+commentData.get(position).name);
                    commentid=commentData.get(position).id;
                    rl_ss.setVisibility(View.GONE);
                    rl_comment.setVisibility(View.VISIBLE);
                }else {

                    showLoginDialog();
                }


            }
        });

    }


    /**
     * Reads login state and user id from the "userinfo" preferences, and the article id, image
     * path, share link and like state from the intent. It then starts the cover load and the first
     * comment-list request.
     */
    private void initData() {
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mShareAPI = UMShareAPI.get(this);
        share=new ShareUtils(mContext);
        isLog = share.getBooleanForShare("userinfo", "islog");
        articalId = getIntent().getStringExtra("artid");
        userId = share.getStringForShare("userinfo", "openid");
        imageUrl = getIntent().getStringExtra("content");
        shareUrl = getIntent().getStringExtra("share");
        iszan=getIntent().getStringExtra("iszan");
        // Starts with an empty list so the adapter and item clicks have something to use before
        // the first request returns.
        commentData = new ArrayList<CommentInfoBean>();
        commentAdapter = new CommentAdapter(this, commentData);
        lv_comment.setAdapter(commentAdapter);
        lv_comment.setClickable(false);

        // Any value other than "0", including a missing extra, shows the article as already liked
        // and disables the button. For example, iszan "1" gives btnpraised and a disabled button.
        if("0".equals(iszan)){
            img_prise.setImageResource(R.drawable.btnpraise);
            img_prise.setEnabled(true);
        }else {
            img_prise.setImageResource(R.drawable.btnpraised);
            img_prise.setEnabled(false);
        }
        // The cover loads from the host plus the relative path and shows a placeholder until done.
        // This activity is the request listener, so onResourceReady switches the scale type once
        // the real image arrives.
        Glide.with(mContext)
                .load("http://app.portal.example"+imageUrl)
                .placeholder(R.drawable.loading)
                .listener(this).into(iv_cover);
        new Thread(commentListThread).start();
    }




    // 获取评论列表
    private Runnable commentListThread = new Runnable() {
        @Override
        public void run() {

            // Runs off the main thread. The result is stored in commentList before the message is
            // sent because the handler reads that field. Only a null bean selects
            // COMMENTLIST_ERROR; a bad code is judged later in the handler.
            commentList = NewsInterfaceManager.getCommentList(articalId, "2",userId);
            if (commentList != null) {
                handler.sendEmptyMessage(COMMENTLIST_OVER);
            } else {
                handler.sendEmptyMessage(COMMENTLIST_ERROR);
            }
        }
    };


    // 评论
    private Runnable commentThread = new Runnable() {
        @Override
        public void run() {

            // Reads articalId, userId, commentid and the input text when the thread runs, so the
            // reply target chosen before sending is the one used. The literal "2" is passed as it
            // stands.
            commentBean = NewsInterfaceManager.postComment(articalId, userId, commentid, et_comment.getText()
                    .toString(), "2", null);
            if (commentBean != null) {
                handler.sendEmptyMessage(COMMENT_OVER);

            } else {
                handler.sendEmptyMessage(COMMENT_ERROR);
            }
        }
    };
    // 记录转发
    private Runnable recordForwardThread = new Runnable() {
        @Override
        public void run() {

            // Only stores the result; no message is posted, so nothing on screen changes.
            recordForwardBean = NewsInterfaceManager.RecordForward(articalId, "1");
        }
    };
    // 点赞
    private Runnable priseThread = new Runnable() {
        @Override
        public void run() {

            // Likes the article for the current userId; the handler checks the returned code.
            dianZanBean = NewsInterfaceManager.Dianzan(userId, articalId, "2");
            if (dianZanBean != null) {
                handler.sendEmptyMessage(PRISE_OVER);
            } else {
                handler.sendEmptyMessage(PRISE_ERROR);
            }
        }
    };

    // 评论点赞
    private Runnable commentPrise = new Runnable() {
        @Override
        public void run() {

            // Takes the user id straight from preferences rather than from userId. On success the
            // handler only reloads the list, which redraws the like counts.
            commentdianZanBean = NewsInterfaceManager.Dianzan(share.getStringForShare("userinfo", "openid"), priseCommentid, "5");
            if (commentdianZanBean != null) {
                handler.sendEmptyMessage(COMMENT_PRISE_OVER);
            } else {
                handler.sendEmptyMessage(COMMENT_PRISE_ERROR);
            }
        }
    };
    private static final int COMMENT_PRISE_OVER = 11;
    private static final int COMMENT_PRISE_ERROR = 12;
    private DianzanBean commentdianZanBean;
    private static final int RegInfo_OVER=9;
    private static final int RegInfo_ERROR=10;
    private static final int ARTICALINFO_OVER=3;
    private static final int ARTICALINFO_ERROR=4;

    /**
     * Created on the main thread along with the activity, so every case here runs on the UI thread
     * and may touch views. Each case reads the bean field its worker filled just before posting,
     * and codes with no case fall to default and are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMMENT_OVER:// 评论成功
                    // For both success and a server rejection, the input box closes, the text
                    // clears and the button re-enables; only code "0" counts as success.
                    btn_send.setEnabled(true);
                    rl_ss.setVisibility(View.VISIBLE);
                    rl_comment.setVisibility(View.GONE);
                    et_comment.setText("");
                    if (commentBean.code.equals("0")) {
                        Tools.toast(mContext, "评论成功！");
                        et_comment.setText("");// 清空输入框
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                        // A successful post reloads the whole list so the new comment appears.
                        new Thread(commentListThread).start();
                    } else {
                        Tools.toast(mContext, "评论失败！");
                    }
                    break;
                case COMMENT_ERROR:// 评论失败
                    btn_send.setEnabled(true);
                    rl_ss.setVisibility(View.VISIBLE);
                    rl_comment.setVisibility(View.GONE);
                    et_comment.setText("");
                    Tools.toast(mContext, "评论失败！");
                    break;

                case RegInfo_OVER://登录成功
                    // The registered user id replaces userId for later requests. It is saved to
                    // preferences along with the token, nickname and icon, so the next initData
                    // reads the user as logged in.
                    isLog=true;

                    pb.setVisibility(View.GONE);
                    userId=registerInfo.userid;

                    share.setBooleanForShare("userinfo","islog",true);
                    share.setStringForShare("userinfo", "token", registerInfo.token);
                    share.setStringForShare("userinfo", "openid", registerInfo.userid);
                    share.setStringForShare("userinfo", "nickname", registerInfo.nickname);
                    share.setStringForShare("userinfo", "imgurl", registerInfo.icon);
                    Tools.toast(mContext,"登录成功");
                    break;

                case RegInfo_ERROR://登录失败
                    // The failure is also written to preferences, so later screens start logged
                    // out as well.
                    isLog=false;
                    pb.setVisibility(View.GONE);
                    share.setBooleanForShare("userinfo","islog",false);
                    Tools.toast(mContext, "登录失败");
                    break;

                case PRISE_OVER:// 点赞成功
                    // A returned bean with a code other than "0" counts as failure, and the button
                    // becomes clickable again so the user can retry.
                    if (dianZanBean.code.equals("0")) {
                        Tools.toast(mContext, "点赞成功");
                        img_prise.setImageResource(R.drawable.btnpraised);
                        img_prise.setEnabled(false);
                    } else {
                        Tools.toast(mContext, "点赞失败");
                        img_prise.setClickable(true);
                    }
                    break;
                case PRISE_ERROR:// 点赞失败
                    Tools.toast(mContext, "点赞失败");
                    img_prise.setClickable(true);
                    break;

                case COMMENT_PRISE_OVER:// 评论点赞成功
                    // The list is reloaded so the liked comment shows its new count and red style.
                    new Thread(commentListThread).start();
                    break;
                case COMMENT_PRISE_ERROR:// 评论点赞失败
                    Tools.toast(mContext, "点赞失败");
                    break;
                case COMMENTLIST_OVER:
                    // The adapter is rebuilt only when the code is "0" and data holds at least one
                    // row. Otherwise the empty hint shows and the rows already on screen stay. A
                    // new adapter is needed because the adapter copies its list at construction.
                    if (commentList.code.equals("0") && commentList.data != null && commentList.data.size() > 0) {
                        commentData = commentList.data;
                        commentAdapter = new CommentAdapter(PicInfoActivity.this, commentData);
                        lv_comment.setAdapter(commentAdapter);
                        tv_shafa.setVisibility(View.GONE);
                    } else {
                        tv_shafa.setVisibility(View.VISIBLE);
                    }
                    break;
                case COMMENTLIST_ERROR:
                    tv_shafa.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    CommentDialog.Dialogcallback dialogcallback=new CommentDialog.Dialogcallback() {
        @Override
        public void dialogdo(String string) {
        }
    };
    /**
     * Renders each top-level comment with its author, like button, floor number, nested replies
     * and up to two preview icons. It keeps its own copy of the list it is given, so showing a
     * reloaded list means building a new adapter.
     */
    private class CommentAdapter extends BaseAdapter {
        private List<CommentInfoBean> mData = new ArrayList<CommentInfoBean>();
        private Context mContext;
        /**
         * Padding in pixels around each reply box built by add.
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
            // Positions double as ids, since comments carry no numeric id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up once per row view and cached in the holder. A recycled
            // view reuses its holder, and its reply container must be emptied first, or the
            // previous comment's replies would stay above the new ones.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_add_comment);
                holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                holder.wv_comment = (TextView) convertView.findViewById(R.id.wv_comment);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
                holder.img_prew_01 = (ImageView) convertView.findViewById(R.id.img_prev_01);
                holder.img_prew_02 = (ImageView) convertView.findViewById(R.id.img_prev_02);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.layout.removeAllViews();
            }
            ImageUtils.displayImage("http://app.portal.example" + mData.get(position).userimg, holder.iv_head,
                    R.drawable.iconface, null);
            // Comment content is HTML; MyImageGetter receives the TextView so it can supply images
            // referenced in the markup.
            holder.wv_comment.setText(Html.fromHtml(mData.get(position).content,new MyImageGetter(PicInfoActivity.this,holder.wv_comment), null));

            holder.tv_name.setText(mData.get(position).name);

            holder.tv_zan.setText(mData.get(position).liketimes + "赞");
            // Top-level floors count up from 1 in list order, so position 0 is "1楼".
            holder.tv_floor.setText((position + 1) + "楼");

            // idZan "1" marks a comment the user already liked: red style and no further clicks.
            // Any other value, null included, gives the normal clickable style. Both branches set
            // all three properties because the row view may be recycled.
            if("1".equals(mData.get(position).idZan)){
                holder.tv_zan.setBackgroundResource(R.drawable.red_circle_corner_btn);
                holder.tv_zan.setTextColor(getResources().getColor(R.color.red));
                holder.tv_zan.setEnabled(false);
            }else{
                holder.tv_zan.setBackgroundResource(R.drawable.circle_corner_btn);
                holder.tv_zan.setTextColor(getResources().getColor(R.color.dark_text_color));
                holder.tv_zan.setEnabled(true);

            }
            // 楼层号倒序排列
            int j = mData.get(position).comentJsonList.size();
            // j starts at the reply count and drops by one per reply, so with three replies the
            // first box gets floor 3 and the last gets floor 1.
            for (int i = 0; i < mData.get(position).comentJsonList.size(); i++) {
                holder.layout.addView(add(mContext, j, mData.get(position).comentJsonList.get(i)));
                j--;
            }
            convertView.setBackgroundColor(Color.TRANSPARENT);

            // A new listener per bind captures this row's position, so a recycled view never likes
            // the comment it showed before.
            holder.tv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(isLog){

                        // commentPrise reads priseCommentid when the thread runs, so it must be
                        // set before the start call.
                        priseCommentid=commentData.get(position).id;
                        new Thread(commentPrise).start();
                    }else {

                        showLoginDialog();
                    }

                }
            });

            // At most two preview icons show, and entries past index 1 are not displayed. Each
            // preview is hidden when its index is missing, which also clears recycled rows; for
            // example, one icon shows img_prew_01 and hides img_prew_02.
            if(mData.get(position).iconlist!= null){
                    Log.d(TAG, "getView: size"+mData.get(position).iconlist.size());
                if (mData.get(position).iconlist.size() > 0) {
                    holder.img_prew_01.setVisibility(View.VISIBLE);
                    ImageUtils.displayImage("http://app.portal.example" + mData.get(position).iconlist.get(0),
                            holder.img_prew_01, R.drawable.iconface, null);
                }else{
                    holder.img_prew_01.setVisibility(View.GONE);
                }
                if(mData.get(position).iconlist.size() > 1) {
                    holder.img_prew_02.setVisibility(View.VISIBLE);
                    ImageUtils.displayImage("http://app.portal.example" + mData.get(position).iconlist.get(1),
                            holder.img_prew_02, R.drawable.iconface, null);
                }else{
                    holder.img_prew_02.setVisibility(View.GONE);
                }
            }else{
                // No icons: a recycled row must not keep the previews of its last comment.
                holder.img_prew_01.setVisibility(View.GONE);
                holder.img_prew_02.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Builds one reply box: the floor number and name in blue, then the colon and text in
         * black, inside a padded vertical LinearLayout. For example, louceng 3, name "Ann" and
         * content "hi" give "3 楼Ann:hi"; blue covers "3 楼Ann", the first 6 characters, and black
         * covers ":hi".
         */
        private LinearLayout add(Context context, int louceng, SecondContentBean reply) {
            RelativeLayout replyRow = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.comment_add,
                    null);
            CircleImageView iv_logo = (CircleImageView) replyRow.findViewById(R.id.imageView1);
            TextView name = (TextView) replyRow.findViewById(R.id.tv_name);
            TextView floor = (TextView) replyRow.findViewById(R.id.tv_louceng);
            TextView comment = (TextView) replyRow.findViewById(R.id.tv_content);
            ImageUtils.displayImage("http://app.portal.example" + reply.userimg, iv_logo, R.drawable.iconface,
                    null);
            // The separate name and floor views are filled as well as the combined styled text.
            name.setText(reply.name + ":");

            SpannableStringBuilder style = new SpannableStringBuilder(louceng+" 楼"+reply.name+":"+reply.content);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#3377c0")), 0, (louceng+" 楼"+reply.name).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.BLACK), (louceng+" 楼"+reply.name).length(), style.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment.setText(style);
            floor.setText(louceng + "楼");
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);// 垂直
            layout.setBackgroundColor(Color.parseColor("#f8f8f1"));
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(replyRow);
            return layout;
        }

        private class ViewHolder {
            LinearLayout layout;
            CircleImageView iv_head;
            TextView wv_comment;
            TextView tv_name, tv_zan, tv_floor;
            ImageView img_prew_01, img_prew_02;
        }

    }

    // 返回键先收起评论输入框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open comment box and restores the bottom bar; only a press with the
        // box closed finishes the activity. The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_comment.getVisibility() == View.VISIBLE) {
                rl_ss.setVisibility(View.VISIBLE);
                rl_comment.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 显示登录
     */

    private void showLoginDialog() {
        // Builds a fresh dialog on each call. Each platform button records the platform and
        // loginFrom "2", starts authorization through UMShareAPI and closes the dialog. The login
        // then continues in umAuthListener.
        loginDialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_close_btn,null);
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
                loginFrom="2";

                mShareAPI.doOauthVerify(PicInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
        tv_log_wexin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platform = SHARE_MEDIA.WEIXIN;
                loginFrom="2";
                mShareAPI.doOauthVerify(PicInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
        tv_log_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platform = SHARE_MEDIA.QQ;
                loginFrom="2";
                mShareAPI.doOauthVerify(PicInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });
        // The framework requires the no-title feature to be requested before setContentView.
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loginDialog.setContentView(view);
        loginDialog.show();
        // Layout params are applied after show so the dialog spans the full screen width with
        // height fitted to its content.
        Window win = loginDialog.getWindow();
        win.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }
    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // Returning false leaves the failed load to Glide's own handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide put the image into iv_cover. The scale type changes only
        // here, so the placeholder keeps the layout's scale type.
        iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return false;
    }
    //第三方登录授权回调
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // First login step: keeps the access token and openid from the authorization result,
            // then asks the same platform for the user profile.
            token = map.get("access_token");

            openId = map.get("openid");

            mShareAPI.getPlatformInfo(PicInfoActivity.this, share_media, umInfoListener);
        }

        // Failures and cancellations end the login here without changing any state.
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    //获取第三方用户信息回调
    private UMAuthListener umInfoListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Platforms report these values under different keys, so each one falls back to a
            // second key when the first is missing or empty.
            nickName = map.get("screen_name");
            if (TextUtils.isEmpty(nickName)) {
                nickName = map.get("nickname");
            }
            imgUrl = map.get("profile_image_url");
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = map.get("headimgurl");
            }


            // Registration runs off the main thread, and the progress bar stays visible until the
            // handler receives RegInfo_OVER or RegInfo_ERROR.
            new Thread(registerThread).start();
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    private Runnable registerThread = new Runnable() {
        @Override
        public void run() {
            // Sends the collected token, loginFrom, openid, nickname and icon. Both a null bean
            // and a code other than "0" are reported as RegInfo_ERROR, so the handler's success
            // case can read registerInfo fields directly.
            registerInfo = NewsInterfaceManager.getRegisterInfo(token,loginFrom,openId,nickName,imgUrl);
            if (registerInfo != null && registerInfo.code.equals("0")) {
                handler.sendEmptyMessage(RegInfo_OVER);

            } else {
                handler.sendEmptyMessage(RegInfo_ERROR);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed on to UMShareAPI, which is how the authorization started in
        // showLoginDialog reaches umAuthListener when the platform app returns.
        super.onActivityResult(requestCode, resultCode, data);
        //回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each toast names the platform by its SHARE_MEDIA value.
            Toast.makeText(PicInfoActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PicInfoActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PicInfoActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };


}
