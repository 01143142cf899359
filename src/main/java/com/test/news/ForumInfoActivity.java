/*
 * Shows one forum post with its comments and lets a logged-in user comment with up to ten attached
 * images, reply to a comment, like the post or a comment, and share the post. The post comes
 * either as a serialized "postinfo" extra or is fetched by "postid" in the background; once it is
 * set, the header view is filled and the first comment page is requested. Network calls run off
 * the UI thread and pass their responses through bean fields, and most of them then send a message
 * code to the single handler, which reads the field its worker just wrote and updates the views.
 * Liking the post and sending a comment both clear the comment list and reload it from page one.
 * Login is a chain: OAuth verify through the share SDK, then a platform profile fetch, then a
 * server registration call whose result is stored in ShareUtils preferences under "userinfo".
 */
package com.test.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.github.lzyzsd.circleprogress.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.test.news.bean.CommentBean;
import com.test.news.bean.CommentInfoBean;
import com.test.news.bean.DianzanBean;
import com.test.news.bean.ForumInfoBean;
import com.test.news.bean.GetPostCommentsBean;
import com.test.news.bean.RecordForwardBean;
import com.test.news.bean.RegisterInfoBean;
import com.test.news.bean.SecondContentBean;
import com.test.news.tools.widgets.adapter.PostInfoIconsAdapter;
import com.test.news.utils.FileCacheManager;
import com.test.news.utils.ImageUtils;
import com.test.news.utils.MyImageGetter;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.TextUtil;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.AsyncImageLoader;
import com.test.news.widgets.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForumInfoActivity extends BaseActivity {
    private static final String TAG = "ForumInfoActivity";

    //topbar
    private TextView tv_header_left;
    private TextView tv_header_middle;


    //headview
    private View foruminfoHeadView;

    private ImageView iv_lzicon;
    private TextView tv_lzname;
    private TextView tv_time;

    private TextView tv_title;
    private TextView tv_content;
    private LinearLayout ll_icons;
    /**
     * Stays hidden unless the post has a non-empty video path; the player is stopped in onPause.
     */
    private JCVideoPlayerStandard videoPlayer;
    //评论部分
    private RelativeLayout rl_ss;
    private EditText et_comment;
    private Button btn_send;
    private Button btn_addimg;
    private LinearLayout rl_comment;

    private TextView tv_edit_comment;
    private ImageView img_forward, img_comment, img_prise;



    //listview
    private LoadMoreListView lvs_comments;
    /**
     * Holds the content URIs, as strings, of the images picked for the next comment;
     * sendCommentThread reads them by index.
     */
    private ImagesAdapter imagesAdapter;
    private RecyclerView imagesRecyclerView;
    /**
     * Built at field initialisation with the activity as context; its count includes the header
     * row, so it is never below 1.
     */
    private CommentAdapter commentsAdapter = new CommentAdapter(this);
    private PostInfoIconsAdapter iconsAdapter;

    /**
     * Null until it is read from the intent or returned by GetPostDetail; initPostDetailView and
     * the first comment load run only after it is non-null.
     */
    private ForumInfoBean postinfo;
    private final String path = "/mnt/sdcard/downimg";
    /**
     * Empty for a comment on the post; holds the id of the comment being answered when replying,
     * and is sent along with type.
     */
    private String commentid = "";
    /**
     * Id of the comment whose like is in flight; set by the row's like click, read by commentPrise
     * and COMMENT_PRISE_OVER, then set to "-1" once the matching row has been updated.
     */
    private String priseCommentid = "";
    /**
     * token and openId come from the OAuth result, nickName and imgUrl from the profile result,
     * and loginFrom is set to "2" by each login option; registerThread sends all five.
     */
    private String token, loginFrom, openId, nickName, imgUrl;

    private AsyncImageLoader asyncImageLoader;
    private Dialog loginDialog;

    /**
     * Reloaded from preferences in every onResume and set directly by the registration result; it
     * decides whether commenting and liking proceed or open the login dialog.
     */
    private boolean isLogin = false;
    private UMShareAPI mShareAPI;
    /**
     * The platform picked in the login dialog, passed to the OAuth call.
     */
    SHARE_MEDIA platform = null;


    private ImageView iv_close;
    private TextView tv_log_webo, tv_log_wexin, tv_log_qq;
    private ShareUtils share;


    private ProgressBar pb;

    /**
     * "4" marks a comment on the post and "5" a reply to a comment; the same two codes are passed
     * to Dianzan for post likes and comment likes.
     */
    private String type = "4";
    /**
     * Next 1-based page to request; it only advances when a page returns at least one item, and it
     * is reset to 1 together with commentsAdapter.clear() before a full reload.
     */
    private int commentPage = 1;
    private int pageSize = 10;

    /**
     * msg.what codes that the worker runnables send to handler; each network action has an OVER
     * code for a usable response and an ERROR code otherwise.
     */
    private static final int POSTINFO_ERROR = 0;
    private static final int POSTINFO_OVER = 1;
    private static final int POSTCOMMENT_OVER = 2;
    private static final int POSTCOMMENT_ERROR = 3;
    private static final int COMMENT_OVER = 4;
    private static final int COMMENT_ERROR = 5;
    private static final int PRISE_OVER = 6;
    private static final int PRISE_ERROR = 7;
    private static final int RegInfo_OVER = 9;
    private static final int RegInfo_ERROR = 10;
    private static final int COMMENT_PRISE_OVER = 11;
    private static final int COMMENT_PRISE_ERROR = 12;


    /**
     * Last response of each worker thread, kept in fields so the handler can read it on the UI
     * thread after the matching message arrives.
     */
    private DianzanBean dianZanBean,commentdianZanBean;
    private CommentBean commentBean;
    private RegisterInfoBean registerInfo;
    private GetPostCommentsBean getPostCommentsBean;
    private RecordForwardBean recordForwardBean;
    private String userid;
    private String iszan = "0";
    /**
     * Request code that onActivityResult matches to accept a picked image.
     */
    private final int REQUEST_CHOOSE_PHOTO = 100;

    private Context mContext;
    /**
     * Loads page commentPage of pageSize comments for the post. Example: the first call asks for
     * page 1; if it returns 10 comments, POSTCOMMENT_OVER is sent and commentPage becomes 2. An
     * empty page leaves commentPage unchanged, so the next load-more asks for the same page again.
     */
    private Runnable getPostCommentsThread = new Runnable() {
        @Override
        public void run() {
            getPostCommentsBean = NewsInterfaceManager.GetPostComments(postinfo.postid, "4", userid, commentPage + "", pageSize + "");
            // A code of "0" is treated as success here and by every other response check in this
            // class.
            if (getPostCommentsBean != null && getPostCommentsBean.code.equals("0")) {
                Log.d(TAG, "run: getPostCommentsBean.data.size:" + getPostCommentsBean.data.size());
                handler.sendEmptyMessage(POSTCOMMENT_OVER);
                if(getPostCommentsBean.data.size()>0){
                    commentPage += 1;
                }
            } else {
                handler.sendEmptyMessage(POSTCOMMENT_ERROR);
            }
            // onLoadMoreComplete touches the view, so it is posted to the UI thread; it is queued
            // after the result message, so the new rows are added before the load-more footer
            // resets.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lvs_comments.onLoadMoreComplete();
                }
            });
        }
    };
    /**
     * 发送评论线程
     */
    private Runnable sendCommentThread = new Runnable() {
        @Override
        public void run() {
            // For each picked image: decode its bounds, decode a downsampled bitmap, compress it
            // to JPEG through a Base64 encoder, and collect the text. Images that cannot be opened
            // or decoded are skipped, so imgs can hold fewer entries than were picked. The
            // collected array is then posted with the current comment text.
            ArrayList<String> imagesData = new ArrayList<String>();
            ContentResolver cr = mContext.getContentResolver();
            for (int i = 0; i < imagesAdapter.getItemCount(); i++) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, the first decode only fills outWidth and
                    // outHeight and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    InputStream inputStream = cr.openInputStream(Uri.parse(imagesAdapter.getItem(i)));
                    BitmapFactory.decodeStream(inputStream, null, options);
                    // Passes a pixel budget of 1280 * 960 = 1,228,800 to computeSampleSize; the
                    // inSampleSize it returns is applied on the second decode.
                    options.inSampleSize = FileCacheManager.getInstance().computeSampleSize(options, -1, 1280 * 960);
                    inputStream.close();
                    // The first decode consumed the stream, so it is reopened from the same URI
                    // before the real decode.
                    inputStream = cr.openInputStream(Uri.parse(imagesAdapter.getItem(i)));
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    // decodeStream returns null for data it cannot decode; that image is left out
                    // of the upload.
                    if (bitmap == null) {
                        continue;
                    }
                    Log.d(TAG, "run: size" + bitmap.getWidth() + "," + bitmap.getHeight());
                    // 压缩到1280*960的比例，再以Base64编码
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    Base64OutputStream b64os = new Base64OutputStream(bos, Base64.DEFAULT);
                    // Quality 50 JPEG bytes go straight into the Base64 stream; with
                    // Base64.DEFAULT the encoded text is broken into lines.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, b64os);
                    // 关闭后才会写出最后一段编码
                    b64os.close();
                    bos.flush();
                    // Base64 output is ASCII, so toString with the default charset yields the
                    // encoded text unchanged.
                    imagesData.add(bos.toString());
                } catch (FileNotFoundException e) {
                    Log.e("Exception", e.getMessage(), e);
                } catch (IOException ex) {
                    Log.e("Exception", ex.getMessage(), ex);
                }
            }
            String[] imgs = new String[imagesData.size()];
            imgs = imagesData.toArray(imgs);
            // commentid and type select a top-level comment ("" and "4") or a reply (target id and
            // "5"), depending on which listener opened the editor.
            commentBean = NewsInterfaceManager.postComment(postinfo.postid, userid, commentid, et_comment.getText().toString(), type,imgs);
            if (commentBean != null && commentBean.code.equals("0")) {
                handler.sendEmptyMessage(COMMENT_OVER);
            } else {
                handler.sendEmptyMessage(COMMENT_ERROR);
            }
        }
    };

    /**
     * Records a share of the post; the response is stored in recordForwardBean and no message is
     * sent.
     */
    private Runnable recordForwardThread = new Runnable() {
        @Override
        public void run() {
            recordForwardBean= NewsInterfaceManager.RecordForward(postinfo.postid, "4");
        }
    };


    /**
     * initViews must run first because initData attaches adapters to the views it finds, and
     * initListener registers on those same views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foruminfo);
        mContext = this;
        initViews();
        initData();
        initListener();
    }

    /**
     * isLogin is reread on every resume so that a login stored in preferences while this screen
     * was in the background takes effect; share is already set because onCreate ran initData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isLogin = share.getBooleanForShare("userinfo", "islog");
    }

    /**
     * Stops any playing video when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JCVideoPlayer.releaseAllVideos();
    }

    private void initViews() {
        pb = (ProgressBar) findViewById(R.id.pb);
        // The progress bar is only shown while a comment is being sent or a login is being
        // registered.
        pb.setVisibility(View.GONE);

        tv_header_left = (TextView) findViewById(R.id.tv_header_left);
        tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);

        //listview
        lvs_comments = (LoadMoreListView) findViewById(R.id.lv_comments);

        // Inflated with no parent; the comment adapter supplies it as row 0.
        foruminfoHeadView = getLayoutInflater().inflate(R.layout.foruminfo_head, null);

        iv_lzicon = (ImageView) foruminfoHeadView.findViewById(R.id.iv_lzicon);
        tv_lzname = (TextView) foruminfoHeadView.findViewById(R.id.tv_lzname);
        tv_time = (TextView) foruminfoHeadView.findViewById(R.id.tv_time);

        tv_title = (TextView) foruminfoHeadView.findViewById(R.id.tv_title);
        tv_content = (TextView) foruminfoHeadView.findViewById(R.id.tv_content);
        ll_icons = (LinearLayout) foruminfoHeadView.findViewById(R.id.ll_icons);
        videoPlayer = (JCVideoPlayerStandard) foruminfoHeadView.findViewById(R.id.video_player);

        rl_ss = (RelativeLayout) findViewById(R.id.rl_ss);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_addimg = (Button) findViewById(R.id.btn_addimg);

        rl_comment = (LinearLayout) findViewById(R.id.rl_comment);
        tv_edit_comment = (TextView) findViewById(R.id.tv_edit_comment);
        img_forward = (ImageView) findViewById(R.id.img_forward);
        img_comment = (ImageView) findViewById(R.id.img_comment);
        img_prise = (ImageView) findViewById(R.id.img_praise);
        imagesRecyclerView = (RecyclerView) findViewById(R.id.rv_images);
    }

    private void initListener() {
        tv_header_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opening the editor from the bottom bar resets type and commentid, so a reply target left
        // by an earlier row click is not reused.
        tv_edit_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin) {
                    type = "4";
                    commentid = "";
                    et_comment.setHint("");
                    rl_ss.setVisibility(View.GONE);
                    rl_comment.setVisibility(View.VISIBLE);
                } else {
                    showLoginDialog();
                }

            }
        });

        // The send button stays disabled until the handler's COMMENT_OVER or COMMENT_ERROR case
        // re-enables it, so a second tap cannot start another send while one is in flight.
        btn_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentText = et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(commentText)) {
                    Tools.toast(mContext, "请输入评论内容！");
                } else {
                    btn_send.setEnabled(false);
                    sendComment();
                }
            }
        });
        btn_addimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allows at most 10 images: picking is offered while fewer than 10 are held, and
                // the tenth pick fills the list.
                if (imagesAdapter.getItemCount() < 10) {
                    Intent intent = new Intent();
                    /* 开启Pictures画面Type设定为image */
                    intent.setType("image/*");
                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    /* 取得相片后返回本画面 */
                    startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
                } else {
                    Toast.makeText(mContext, "最多可以添加10张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The like icon is made unclickable while the request runs; PRISE_ERROR and a non-"0" code
        // restore it, while success leaves it unclickable.
        img_prise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin) {
                    new Thread(priseThread).start();
                    img_prise.setClickable(false);
                } else {
                    showLoginDialog();
                }
            }
        });

        img_forward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the share board over the platforms in displaylist; the actual share is
                // done by shareBoardlistener when a platform is tapped.
                new ShareAction((Activity) mContext).setDisplayList(displaylist)
                        .withText("呵呵")
                        .withTitle("title")
                        .withTargetUrl("http://www.baidu.com")
                        .setListenerList(umShareListener, umShareListener)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
            }
        });

        // Position 0 is the post header, so i != 0 skips it, and commentsAdapter.getCount() > i
        // keeps i inside the data. Example: with 3 comments the count is 4, and i = 3 maps to the
        // third comment.
        lvs_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                type = "5";
                if (isLogin) {
                    if (i != 0 && getPostCommentsBean != null && commentsAdapter.getCount() > i) {
                        CommentInfoBean commentInfoBean = commentsAdapter.getItem(i);
                        commentid = commentInfoBean.id;
                        et_comment.setHint("回复" + commentInfoBean.name);
                        rl_ss.setVisibility(View.GONE);
                        rl_comment.setVisibility(View.VISIBLE);
                    }
                } else {
                    showLoginDialog();
                }
            }
        });

        // Each load-more request fetches the page held in commentPage.
        lvs_comments.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getPostComments();
            }
        });

    }

    /**
     * userid is read from the "openid" preference key, the key under which a successful
     * registration stores the server user id.
     */
    private void initData() {
        asyncImageLoader = new AsyncImageLoader();
        mShareAPI = UMShareAPI.get(this);
        share = new ShareUtils(this);
        userid = share.getStringForShare("userinfo", "openid");
        lvs_comments.setAdapter(commentsAdapter);
        // Pauses image loading while the list is being scrolled or flung.
        lvs_comments.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        imagesAdapter = new ImagesAdapter();
        // Picked images are shown as a horizontal strip above the comment box.
        imagesRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
        imagesRecyclerView.setAdapter(imagesAdapter);
        if (getIntent().hasExtra("postinfo")) {
            postinfo = (ForumInfoBean) getIntent().getSerializableExtra("postinfo");
            if (postinfo != null) {
                initPostDetailView();
                getPostComments();
            }
        } else if (getIntent().hasExtra("postid")) {
            final String postId = getIntent().getStringExtra("postid");
            if (!TextUtils.isEmpty(postId)) {
                // The post detail is fetched on an AsyncTask thread, and the views are filled back
                // on the UI thread; if the fetch returns null, the header stays empty and no
                // comments are loaded.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        postinfo = NewsInterfaceManager.GetPostDetail(postId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (postinfo != null) {
                                    initPostDetailView();
                                    getPostComments();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Fills the header from postinfo, prefixing each relative media path with the fixed media
     * host. Every icon gets its own inflated forum_image row in ll_icons, and ll_icons is hidden
     * when there are none.
     */
    private void initPostDetailView() {
        ImageUtils.displayImage("http://media.example" + postinfo.lzheadicon, iv_lzicon, ImageView.ScaleType.FIT_XY);
        tv_lzname.setText(postinfo.lzname);
        tv_time.setText(postinfo.datetime);
        tv_content.setText(postinfo.content);
        tv_title.setText(postinfo.title);
        if (postinfo.iconlist != null && postinfo.iconlist.size() > 0) {
            for (int i = 0; i < postinfo.iconlist.size(); i++) {
                LinearLayout layout1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.forum_image, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get a 10dp top margin; for 3 icons the margins are 0,
                // 10dp and 10dp.
                if (i != 0) {

                    layoutParams.setMargins(0, (int) Utils.dp2px(getResources(), 10), 0, 0);
                }
                ImageView iView = (ImageView) layout1.findViewById(R.id.iv);
                ImageUtils.displayImage("http://media.example" + postinfo.iconlist.get(i), iView, ImageView.ScaleType.FIT_XY);

                ll_icons.addView(layout1, layoutParams);
            }
        } else {
            ll_icons.setVisibility(View.GONE);
        }
        // The video player is only shown for a non-empty video path, and a thumbnail is loaded
        // only when videoImg is also set.
        if (!TextUtil.isEmpty(postinfo.video)) {
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setUp("http://media.example" + postinfo.video, "");
            if (!TextUtil.isEmpty(postinfo.videoImg)) {
                ImageUtils.displayImage("http://media.example" + postinfo.videoImg, videoPlayer.ivThumb, ImageView.ScaleType.FIT_XY);
            }
        }
    }

    /**
     * Likes the post with type "4". Any non-null response sends PRISE_OVER, and the handler then
     * checks its code.
     */
    private Runnable priseThread = new Runnable() {
        @Override
        public void run() {
            dianZanBean = NewsInterfaceManager.Dianzan(userid, postinfo.postid, "4");
            if (dianZanBean != null) {
                handler.sendEmptyMessage(PRISE_OVER);
            } else {
                handler.sendEmptyMessage(PRISE_ERROR);
            }

        }
    };


    /**
     * Each call starts a fresh thread running the shared getPostCommentsThread.
     */
    private void getPostComments() {
        new Thread(getPostCommentsThread).start();
    }

    private void sendComment() {
        btn_send.setEnabled(false);
        pb.setVisibility(View.VISIBLE);
        new Thread(sendCommentThread).start();
    }


    /**
     * Builds a new dialog on every call. Each of the three login options sets platform and
     * loginFrom, starts OAuth with umAuthListener, and dismisses the dialog; the result arrives
     * through onActivityResult.
     */
    private void showLoginDialog() {
        loginDialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_close_btn, null);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_log_webo = (TextView) view.findViewById(R.id.tv_log_webo);
        tv_log_wexin = (TextView) view.findViewById(R.id.tv_log_wechat);
        tv_log_qq = (TextView) view.findViewById(R.id.tv_log_zone);

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
            }
        });
        tv_log_webo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                platform = SHARE_MEDIA.SINA;
                loginFrom = "2";
                mShareAPI.doOauthVerify(ForumInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();

            }
        });
        tv_log_wexin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                platform = SHARE_MEDIA.WEIXIN;
                loginFrom = "2";
                mShareAPI.doOauthVerify(ForumInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();

            }
        });
        tv_log_qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                platform = SHARE_MEDIA.QQ;
                loginFrom = "2";
                mShareAPI.doOauthVerify(ForumInfoActivity.this, platform, umAuthListener);
                loginDialog.dismiss();
            }
        });


        // requestWindowFeature has to be called before setContentView, or Android rejects it.
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = loginDialog.getWindow();
        loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loginDialog.setContentView(view);
        loginDialog.show();
        // Padding and size are applied after show; zero decor padding together with a MATCH_PARENT
        // width lets the dialog span the full screen width.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open comment editor and restores the bottom bar; only when the
        // editor is already closed does it finish the activity. Both cases consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_comment.getVisibility() == View.VISIBLE) {
                rl_ss.setVisibility(View.VISIBLE);
                rl_comment.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A successful pick appends the returned URI to imagesAdapter, which also makes the strip
     * visible. Every result is then forwarded to UMShareAPI so that the OAuth flow started from
     * the login dialog can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    Log.e("uri", uri.toString());
                    imagesAdapter.add(uri.toString());
                    imagesAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter whose row 0 is the post header; rows 1..n show mData[0..n-1]. Each comment row adds
     * its nested replies, like button, floor number and up to two image previews.
     */
    private class CommentAdapter extends BaseAdapter {
        private List<CommentInfoBean> mData = new ArrayList<>();
        /**
         * Padding in pixels around each nested reply block built by add.
         */
        private int pad = 2;

        /**
         * 上下文
         */
        private Context mContext;

        public CommentAdapter(Context context) {
            mData.clear();
            this.mContext = context;
        }

        public CommentAdapter(Context context, List<CommentInfoBean> data) {
            mData.clear();
            mContext = context;
            this.mData.clear();
            this.mData.addAll(data);
        }

        public void addData(List<CommentInfoBean> data) {
            mData.addAll(data);
            notifyDataSetChanged();
        }

        public void clear() {
            mData.clear();
        }


        @Override
        public int getCount() {
            // The +1 makes room for the header row.
            return mData.size() + 1;
        }

        @Override
        public CommentInfoBean getItem(int i) {
            // Position 0 is the header and has no bean; every other position is shifted down by
            // one.
            return i == 0 ? null : mData.get(i - 1);
        }

        /**
         * Linear search by comment id that returns the first match, or null if no loaded comment
         * has that id.
         */
        public CommentInfoBean getItem(String commentid) {
            for (CommentInfoBean bean : mData) {
                if (bean.id.equals(commentid)) {
                    return bean;
                }
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The header view carries no ViewHolder tag, so if the list later passes it back as
            // convertView, the tag check below fails and a fresh comment row is inflated.
            if (position == 0) {
                return foruminfoHeadView;
            }

            ViewHolder holder;
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
                // Nested reply views from the previous binding are removed before this comment's
                // replies are added.
                holder.layout.removeAllViews();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.comment_item, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_add_comment);
                holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                holder.wv_comment = (TextView) convertView.findViewById(R.id.wv_comment);

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                //处理图像布局
                holder.img_prew = convertView.findViewById(R.id.img_prew);
                holder.img_prew.setOnClickListener(holder);
                holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
                holder.img_prew_01 = (ImageView) convertView.findViewById(R.id.img_prev_01);
                holder.img_prew_02 = (ImageView) convertView.findViewById(R.id.img_prev_02);
                // 保存view
                convertView.setTag(holder);
            }
            // 获得数据
            final CommentInfoBean commentInfoBean = getItem(position);
            holder.commentInfoBea = commentInfoBean;
            // 设置评论图像
            ImageUtils.displayImage("http://media.example" + commentInfoBean.userimg, holder.iv_head, R.drawable.iconface, null);
            // Comment content is rendered as HTML; MyImageGetter supplies the drawables for any
            // inline images into this TextView.
            holder.wv_comment.setText(Html.fromHtml(commentInfoBean.content, new MyImageGetter(ForumInfoActivity.this, holder.wv_comment), null));

            holder.tv_name.setText(commentInfoBean.name);
            holder.tv_zan.setText(commentInfoBean.liketimes + "赞");
            // The floor number equals the list position; because the header takes position 0, the
            // first comment is floor 1.
            holder.tv_floor.setText(position + "楼");

            // "1" marks a comment the user has already liked: red style and a disabled button. Any
            // other value gives the normal, clickable style.
            if ("1".equals(commentInfoBean.idZan)) {
                holder.tv_zan.setBackgroundResource(R.drawable.red_circle_corner_btn);
                holder.tv_zan.setTextColor(getResources().getColor(R.color.red));
                holder.tv_zan.setEnabled(false);
            } else {
                holder.tv_zan.setBackgroundResource(R.drawable.circle_corner_btn);
                holder.tv_zan.setTextColor(getResources().getColor(R.color.dark_text_color));
                holder.tv_zan.setEnabled(true);
            }

            // Nested replies are labelled in descending order. Example: with 3 replies, the labels
            // are 3, 2 and 1 from top to bottom.
            int j = commentInfoBean.comentJsonList.size();
            for (int i = 0; i < commentInfoBean.comentJsonList.size(); i++) {
                holder.layout.addView(add(mContext, j, commentInfoBean.comentJsonList.get(i)));
                j--;
            }
           
            convertView.setBackgroundColor(Color.TRANSPARENT);
            final ViewHolder holder1 = holder;
            // The listener is set again on each bind, so it always uses the current position; a
            // click disables the button and starts commentPrise for that comment's id.
            holder.tv_zan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLogin) {
                        priseCommentid = (getItem(position)).id;

                        holder1.tv_zan.setEnabled(false);
                        new Thread(commentPrise).start();
                    } else {
                        showLoginDialog();
                    }
                }
            });
            // The preview area starts hidden and is shown only when the comment has images; the
            // first two are displayed, and the second slot is cleared when there is only one.
            holder.img_prew.setVisibility(View.GONE);
            if (commentInfoBean.iconlist != null) {
                Log.d(TAG, "getView: size" + commentInfoBean.iconlist.size());
                if (commentInfoBean.iconlist.size() > 0) {
                    holder.img_prew.setVisibility(View.VISIBLE);
                    holder.img_prew_01.setVisibility(View.VISIBLE);
                    ImageUtils.displayImage("http://media.example" + commentInfoBean.iconlist.get(0), holder.img_prew_01, ImageView.ScaleType.CENTER_CROP);
                }
                if (commentInfoBean.iconlist.size() > 1) {
                    holder.img_prew_02.setVisibility(View.VISIBLE);
                    ImageUtils.displayImage("http://media.example" + commentInfoBean.iconlist.get(1), holder.img_prew_02, ImageView.ScaleType.CENTER_CROP);
                } else {
                    holder.img_prew_02.setImageBitmap(null);
                }
            }

            return convertView;
        }


        // 楼中楼回复条目
        private LinearLayout add(Context mcontext, int louceng, SecondContentBean reply) {

            RelativeLayout replyRow = (RelativeLayout) LayoutInflater.from(mcontext).inflate(R.layout.comment_add, null);
            CircleImageView iv_logo = (CircleImageView) replyRow.findViewById(R.id.imageView1);
            TextView name = (TextView) replyRow.findViewById(R.id.tv_name);
            TextView floor = (TextView) replyRow.findViewById(R.id.tv_louceng);
            TextView comment = (TextView) replyRow.findViewById(R.id.tv_content);
            ImageUtils.displayImage("http://media.example" + reply.userimg, iv_logo, R.drawable.iconface, null);
            name.setText(reply.name + ":");

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(louceng + " 楼" + reply.name + ":" + reply.content);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#3377c0")), 0, (louceng + " 楼" + reply.name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), (louceng + " 楼" + reply.name).length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            comment.setText(spannableStringBuilder);
            floor.setText(louceng + "楼");
            LinearLayout layout = new LinearLayout(mcontext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.parseColor("#f8f8f1"));
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(replyRow);
            return layout;
        }

        /**
         * Row holder that also handles clicks on the image preview area, opening
         * ImagesPreviewActivity with every image of the bound comment as the "imgUrls" extra;
         * commentInfoBea is replaced on each bind.
         */
        private class ViewHolder implements OnClickListener {
            CircleImageView iv_head;
            TextView wv_comment;
            View img_prew;
            ImageView img_prew_01, img_prew_02;
            LinearLayout layout;
            TextView tv_zan;
            TextView tv_name;
            TextView tv_floor;
            CommentInfoBean commentInfoBea;

            @Override
            public void onClick(View view) {
                if (commentInfoBea != null) {
                    Intent intent = new Intent(ForumInfoActivity.this, ImagesPreviewActivity.class);
                    String[] urls = new String[commentInfoBea.iconlist.size()];
                    commentInfoBea.iconlist.toArray(urls);
                    intent.putExtra("imgUrls", urls);
                    mContext.startActivity(intent);
                }
            }
        }

    }

    /**
     * Holds the images picked for the next comment. add shows the strip and remove hides it once
     * the list is empty; each item's close button removes that item.
     */
    class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {
        private ArrayList<String> images = new ArrayList<>();

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setUrl(getItem(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.add_img_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        public String getItem(int position) {
            // A position past the end returns null instead of throwing.
            return position < images.size() ? images.get(position) : null;
        }

        public void remove(String url) {
            // List.remove(Object) removes only the first equal entry, so picking the same URI
            // twice needs two close taps.
            images.remove(url);
            if (images.isEmpty()) {
                imagesRecyclerView.setVisibility(View.GONE);
            }
        }

        public void add(String url) {
            images.add(url);
            imagesRecyclerView.setVisibility(View.VISIBLE);
        }

        public void clear() {
            images.clear();
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            private ImageView imageView;
            private String url;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.img);
                itemView.findViewById(R.id.close).setOnClickListener(this);
                itemView.setTag(this);
            }

            public void setUrl(String url) {
                this.url = url;
                ImageLoader.getInstance().displayImage(url, imageView);
            }

            @Override
            public void onClick(View view) {
                remove(url);
                notifyDataSetChanged();
            }
        }
    }

    /*************************************** 分享回调区域 ，登录回调区域***********************************************/

    private Runnable commentPrise = new Runnable() {
        @Override
        public void run() {
            commentdianZanBean = NewsInterfaceManager.Dianzan(share.getStringForShare("userinfo", "openid"), priseCommentid, "5");
            if (commentdianZanBean != null) {
                handler.sendEmptyMessage(COMMENT_PRISE_OVER);
            } else {
                handler.sendEmptyMessage(COMMENT_PRISE_ERROR);
            }

        }
    };



    /*************************************** handler ***********************************************/

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case POSTCOMMENT_OVER:

                    // A successful page is appended to the rows already shown.
                    if (getPostCommentsBean.data != null && getPostCommentsBean.data.size() > 0) {
                        commentsAdapter.addData((getPostCommentsBean.data));
                    }
                    break;
                case COMMENT_OVER:
                    btn_send.setEnabled(true);
                    pb.setVisibility(View.GONE);
                    rl_ss.setVisibility(View.VISIBLE);
                    rl_comment.setVisibility(View.GONE);
                    et_comment.setText("");
                    if (commentBean.code.equals("0")) {
                        Tools.toast(mContext, "评论成功！");
                        et_comment.setText("");
                        imagesAdapter.clear();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                        // After a successful comment, the list is cleared and reloaded from page 1
                        // so the new comment appears in server order.
                        commentsAdapter.clear();
                        commentPage=1;
                        getPostComments();
                    } else {
                        Tools.toast(mContext, "评论失败！");
                    }
                    break;
                case COMMENT_ERROR:
                    btn_send.setEnabled(true);
                    pb.setVisibility(View.GONE);
                    rl_ss.setVisibility(View.VISIBLE);
                    rl_comment.setVisibility(View.GONE);
                    et_comment.setText("");
                    Tools.toast(ForumInfoActivity.this, "评论失败");
                    break;
                case PRISE_OVER:
                    if (dianZanBean.code.equals("0")) {
                        Tools.toast(mContext, "点赞成功");
                        img_prise.setImageResource(R.drawable.btnpraised);
                        img_prise.setClickable(false);
                        // A successful post like also clears the list and reloads it from page 1.
                        commentsAdapter.clear();
                        commentPage=1;
                        getPostComments();
                    } else {
                        Tools.toast(mContext, "点赞失败");
                        img_prise.setClickable(true);
                    }

                    break;
                case PRISE_ERROR:
                    Tools.toast(mContext, "点赞失败");
                    img_prise.setClickable(true);
                    break;

                case COMMENT_PRISE_OVER:
                    // Updates only the liked row locally instead of reloading. Example: liketimes
                    // "7" becomes "8" and idZan becomes "1", which disables that row's button on
                    // the next bind. parseInt throws if liketimes is not a decimal integer.
                    CommentInfoBean ci = commentsAdapter.getItem(priseCommentid);
                    if (ci != null) {
                        ci.idZan = "1";
                        priseCommentid = "-1";
                        int liketime = Integer.parseInt(ci.liketimes);
                        ci.liketimes = Integer.toString(liketime + 1);
                        commentsAdapter.notifyDataSetChanged();
                    }
                    break;

                case COMMENT_PRISE_ERROR:
                    Tools.toast(mContext, "点赞失败");
                    break;

                // Marks the user as logged in and stores the registration result under "userinfo";
                // the returned user id becomes userid for later comment and like calls.
                case RegInfo_OVER:
                    isLogin = true;
                    pb.setVisibility(View.GONE);
                    userid = registerInfo.userid;
                    share.setBooleanForShare("userinfo", "islog", true);
                    share.setStringForShare("userinfo", "token", registerInfo.token);
                    share.setStringForShare("userinfo", "openid", registerInfo.userid);
                    share.setStringForShare("userinfo", "nickname", registerInfo.nickname);
                    share.setStringForShare("userinfo", "imgurl", registerInfo.icon);
                    Tools.toast(ForumInfoActivity.this, "登录成功");
                    break;
                case RegInfo_ERROR:
                    isLogin = false;
                    pb.setVisibility(View.GONE);
                    share.setBooleanForShare("userinfo", "islog", false);
                    Tools.toast(ForumInfoActivity.this, "登录失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shares the post title and shareUrl, with a bundled drawable as the image, only when the post
     * is loaded and has a title; the forward record is started after every platform tap.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (postinfo != null && !TextUtils.isEmpty(postinfo.title)) {
                new ShareAction(ForumInfoActivity.this).setPlatform(share_media).setCallback(umShareListener)
                        .withTitle(postinfo.title)
                        .withText(postinfo.title)
                        .withTargetUrl(postinfo.shareUrl)
                        .withMedia(new UMImage(mContext, BitmapFactory.decodeResource(getResources(), R.drawable.loadings)))
                        .share();
            }
            new Thread(recordForwardThread).start();
        }
    };

    /**
     * Platforms offered on the share board opened by img_forward.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
            {
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
            };

    /**
     * Each callback shows a toast naming the platform and the outcome.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(ForumInfoActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(ForumInfoActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ForumInfoActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * When OAuth finishes, it keeps the access token and openid, then requests the platform
     * profile, which continues in umInfoListener.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            token = data.get("access_token");
            openId = data.get("openid");
            mShareAPI.getPlatformInfo(ForumInfoActivity.this, platform, umInfoListener);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Registers or logs in the user on the server with the OAuth and profile values; a "0" code
     * sends RegInfo_OVER, and anything else, including a null response, sends RegInfo_ERROR.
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
     * Platforms report the profile under different keys, so each value falls back to a second key
     * when the first is empty: screen_name then nickname, and profile_image_url then headimgurl.
     * After that, registration starts and the progress bar is shown.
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

}
