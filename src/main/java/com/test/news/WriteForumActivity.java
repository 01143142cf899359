/*
 * Lets a user write a forum post with a title, a body and attached pictures, then sends it on a
 * worker thread. Picture paths come back from SelectPictureActivity in onActivityResult and are
 * kept in paths, while bmps holds the thumbnails shown by PictureUpAdapter, ending in an "add"
 * tile. Taps in the adapter post message 0 (open the picker) or 1 (delete a picture) to handler,
 * which keeps bmps and paths in step. On send, sendPost turns each path into a rotated,
 * downsampled JPEG in Base64 inside params, and sendPostThread submits params and reports back
 * through handler, which dismisses the progress dialog.
 */
package com.test.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.news.bean.CommentBean;
import com.test.news.bean.Picture;
import com.test.news.tools.widgets.adapter.BaseListAdapter;
import com.test.news.utils.FileCacheManager;
import com.test.news.utils.LoaderImageExpandUtil;
import com.test.news.utils.ShareUtils;
import com.test.news.utils.TextUtil;
import com.test.news.utils.Tools;
import com.test.news.utils.UtilsLog;
import com.test.news.utils.common.NewsInterfaceManager;
import com.test.news.widgets.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteForumActivity extends Activity {
	private LinearLayout ll_pic;
	private TextView tv_header_left,tv_send;
	private EditText et_title;
	private EditText et_content;
	private ImageView iv_select_pic,iv_select_face;
	private HorizontalListView hlv;
	private DisplayMetrics dmDisplayMetrics;
	private int pictureWidth;
	private int pictureHeight;
	private ShareUtils share;
	private Bitmap bm_add;
	private PictureUpAdapter adapter;
	private CommentBean commentBean;
	private String forumid;
	private final int PICTURE = 200;// 选择图片回调的标识
	private ProgressDialog progressDialog;
	private String userid;
	private String username;
	/**
	 * Absolute file paths of the chosen images. The picker result replaces this list wholesale,
	 * and each index i becomes the upload key txtImgUrl(i+1).
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private String imagePath;
	/**
	 * Thumbnail list shown by the adapter. When not empty, its last element is always picture_add,
	 * the "add" tile, so it holds one more entry than there are real pictures.
	 */
	private ArrayList<Picture> bmps = new ArrayList<Picture>();
	/**
	 * Default decode options, shared by every decode in onActivityResult.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private Picture picture_add;
	private Map<String,String> params;
	/**
	 * 一次最多能传图片张数
	 */
	private static final int PICTURE_NUM = 10;
	/**
	 * Forum section sent as partid. It comes from the launching intent and defaults to 1.
	 */
	private int partId=1;
	/**
	 * Message codes for handler. They are kept apart from 0 and 1, which the adapter uses for
	 * "pick" and "delete".
	 */
	private static final int WRITE_POST_OVER = 10;
	private static final int WRITE_POST_ERROR = 11;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_post);
		partId = getIntent().getIntExtra("partid", 1);
		dmDisplayMetrics = new DisplayMetrics();
		// Screen metrics must be filled before the adapter inflates items, because getThumbWidthPx
		// reads widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
		initView();
		initListener();
		// initData runs last because it attaches the adapter to hlv, which initView looks up.
		initData();
	}

	private void initView() {
		
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_comment);
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
        	
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				 // Returning true for an Enter key event marks the action as handled. Any other
				 // action returns false and keeps default handling.
				 if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					 return true;
                 }
				return false;
			}});
		iv_select_pic = (ImageView) findViewById(R.id.iv_select_pic);
		iv_select_face = (ImageView) findViewById(R.id.iv_select_face);
		hlv = (HorizontalListView) findViewById(R.id.hlv);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		tv_send = (TextView) findViewById(R.id.tv_send);
	}

	private void initListener() {
		tv_header_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}});
		iv_select_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before leaving for the picker so it does not stay over
				// the layout.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				et_content.clearFocus();
				et_title.clearFocus();
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
				
				// bmps includes the add tile. So 9 pictures give size 10 and the picker still
				// opens, while 10 pictures give size 11 and the toast is shown.
				if(bmps.size()>PICTURE_NUM){
					Tools.toast(WriteForumActivity.this, "最多选取"+PICTURE_NUM+"张图片，请删除后再添加");
				}else{
					if (Tools.hasSdcard()) {
						Intent intent = new Intent(WriteForumActivity.this,SelectPictureActivity.class);
						intent.putExtra("SELECT_PICS", paths);
						startActivityForResult(intent, PICTURE);
					}else{
						Tools.toast(WriteForumActivity.this, "手机无SD卡,该功能无法使用");
					}
					
				}
			}
		});
		
		tv_send.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A post needs either body text or at least one picture, and always a title. bmps
				// is empty exactly when no picture is attached, since the tile is only added along
				// with pictures.
				if(TextUtil.isEmpty(et_content.getText().toString().trim())&&bmps.size()==0){
					Tools.toast(WriteForumActivity.this, "请输入帖子内容");
				}else if(TextUtil.isEmpty(et_title.getText().toString().trim())){
					Tools.toast(WriteForumActivity.this, "请输入标题");
				}else{
					progressDialog = new ProgressDialog(WriteForumActivity.this);
					progressDialog.setMessage("发帖中,请稍后...");
					// The dialog cannot be dismissed by the user. Only the WRITE_POST_OVER and
					// WRITE_POST_ERROR cases in handler close it.
					progressDialog.setCancelable(false);
					progressDialog.show();
					UtilsLog.e("text",et_content.getText().toString());
					sendPost();
				}
			}});
	}

	private void initData() {
		
		bm_add = BitmapFactory.decodeResource(getResources(),
				R.drawable.forum_add);
		// Wraps the add icon as the trailing tile that onActivityResult inserts into bmps.
		picture_add = new Picture(bm_add);
		forumid = getIntent().getStringExtra("forumid");
		share = new ShareUtils(WriteForumActivity.this);
		// The poster's identity is read from the "userinfo" shared store and sent as uid and
		// username.
		userid = share.getStringForShare("userinfo", "openid");
		username = share.getStringForShare("userinfo", "nickname");
		adapter = new PictureUpAdapter(this, bmps);
		hlv.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Builds params from the chosen images plus the form fields, then starts the upload. Keys
	 * follow path indexes, so a skipped path leaves a gap: for paths [a, missing, c] only
	 * txtImgUrl1 and txtImgUrl3 are sent.
	 */
	private void sendPost() {
		params = new HashMap<String, String>();
		for(int i=0;i<paths.size();i++){
			try{
				File f = new File(paths.get(i));
				// A path that no longer exists, or whose file is under 10 bytes, is skipped.
				if(!f.exists()||f.length()<10){
					f.delete();
					continue;
				}
				
				//将bitmap转换为Base64字符串
				Bitmap bitmap_rota = null;
				Matrix matrix = null;
				try {
					ExifInterface exif = new ExifInterface(paths.get(i));
					String imgOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
					// EXIF orientation 6 means the photo must be turned 90 degrees clockwise to
					// appear upright. Any other value is uploaded as decoded.
					if("6".equals(imgOrientation)){
						matrix = new Matrix();
						matrix.setRotate(90);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decoding is done in two passes. The first reads only the dimensions, so
				// FileCacheManager can choose an inSampleSize against a 1280 * 960 pixel budget
				// before the second pass allocates pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(paths.get(i), opts);
				opts.inSampleSize = FileCacheManager.getInstance().computeSampleSize(opts,-1,1280 * 960);
				opts.inJustDecodeBounds = false;
				bitmap_rota = BitmapFactory.decodeFile(paths.get(i), opts);
				if(matrix!=null&&bitmap_rota!=null){
					// createBitmap may return its input unchanged. The source is recycled only
					// when a new bitmap was made, so the bitmap still in use is never freed.
					Bitmap bitmap_new = Bitmap.createBitmap(bitmap_rota, 0, 0,bitmap_rota.getWidth(),bitmap_rota.getHeight(), matrix, true);
					if(bitmap_rota!=bitmap_new){
						bitmap_rota.recycle();
						bitmap_rota = bitmap_new;
					}
				}
				String imgName = FileCacheManager.getInstance().createImgFile();
				String imgSmallPath = FileCacheManager.getInstance().getSmallImgPath()
						+ File.separator+imgName;
				// Encoding runs only when createImgFile returned a name. Otherwise this image adds
				// no key.
				if(!TextUtil.isEmpty(imgName)){
					ByteArrayOutputStream balos = null;
					try {
						balos = new ByteArrayOutputStream();
						if (bitmap_rota != null) {
							// A bitmap that failed to decode leaves the stream empty, so its key
							// is sent with an empty Base64 string.
							bitmap_rota.compress(Bitmap.CompressFormat.JPEG, 90, balos);
						}
						byte[] byptes = balos.toByteArray();
						// Base64.DEFAULT wraps output lines with newlines.
						String imageBase64 = Base64.encodeToString(byptes, Base64.DEFAULT); 
						
						params.put("txtImgUrl"+(i+1), imageBase64);
						
						balos.flush();
						balos.close();
					} catch (Exception e) {
						e.printStackTrace();
						// A failure while encoding returns before the fixed fields are added and
						// before the upload thread starts.
						return;
					}
				}
			}catch(Exception e){
				return;
			}
			
		}
		// The fixed fields go in after the image keys. txtbrief is always sent empty.
		params.put("forumid", forumid);
		params.put("title", et_title.getText().toString());
		params.put("username", username);
		params.put("uid",userid);
		params.put("txtbrief","");
		params.put("partid", partId+"");
		params.put("content", et_content.getText().toString());
		// The network call runs off the main thread. Its result comes back only through handler
		// messages.
		new Thread(sendPostThread).start();
		
	}
	Runnable sendPostThread = new Runnable(){

		@Override
		public void run() {
			// Only code "0" counts as a successful post.
			commentBean = NewsInterfaceManager.SendPost(params);
			if (commentBean!=null&&"0".equals(commentBean.code)){
				handler.sendEmptyMessage(WRITE_POST_OVER);
			}else{
				handler.sendEmptyMessage(WRITE_POST_ERROR);
			}
		}};
		
	public class PictureUpAdapter extends BaseListAdapter<Picture> {

		public PictureUpAdapter(Context context, List<Picture> values) {
			super(context, values);
		}

		@Override
		public void update(List<Picture> values) {
			this.mValues = values;
			notifyDataSetChanged();
		}

		@SuppressLint("InflateParams")
		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.forum_post_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (ImageView) convertView
						.findViewById(R.id.iv_cs_gallay_item);
				// Thumbnails are square, with the side taken from getThumbWidthPx.
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(
						getThumbWidthPx(), getThumbWidthPx()));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.ivDelete = (ImageView) convertView
						.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The delete badge is hidden on the last item, the add tile. With one item or fewer,
			// the badge keeps whatever visibility the reused view had.
			if(mValues.size()>1){
				if((mValues.size() - 1)==position){
					holder.ivDelete.setVisibility(View.GONE);
				}else{
					holder.ivDelete.setVisibility(View.VISIBLE);
				}
			}
			final Picture mPicture = mValues.get(position);
			// The last slot always shows the add icon. Any pending async load is cancelled so a
			// recycled view is not later overwritten by an earlier picture.
			if (mValues.size() > 0 && position == mValues.size() - 1) {
				LoaderImageExpandUtil.cancelDisplayTask(holder.ivThumb);
				holder.ivThumb.setImageBitmap(bm_add);
			}else{
				LoaderImageExpandUtil.displaySmallImage("file://"+mPicture.getPicurl_loacl_big(), holder.ivThumb, R.drawable.loading);
			}
			
			holder.ivThumb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tools.hideSoftKeyBoard(WriteForumActivity.this);
					// Only the trailing add tile reacts to a tap, and it asks handler to reopen
					// the picker.
					if(mValues.size()>1&&position == mValues.size() - 1){
						handler.sendEmptyMessage(0);
					}
				}
			});
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured when the view is bound, so it refers to the list as it
					// was at that time.
					if(mValues.size()>1&&position < mValues.size() - 1){
						Message msg = new Message();
						msg.what = 1;
						msg.obj = mPicture;
						handler.sendMessage(msg);
					}
				}
			});
			
			
			return convertView;
		}

		class ViewHolder {
			private ImageView ivThumb, ivDelete;
		}

	}
	/**
	 * Created on the main thread, so messages from the upload worker are handled on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(bmps.size()>PICTURE_NUM){
					Tools.toast(WriteForumActivity.this, "最多选取"+PICTURE_NUM+"张图片，请删除后再添加");
				}else
				if (Tools.hasSdcard()) {
					Intent intent = new Intent(WriteForumActivity.this,SelectPictureActivity.class);
					intent.putExtra("SELECT_PICS", paths);
					startActivityForResult(intent, PICTURE);
				}else{
					Tools.toast(WriteForumActivity.this, "手机无SD卡,该功能无法使用");
				}
				break;
			case 1:
				Picture picture = (Picture) msg.obj;
				bmps.remove(picture);
				// After a removal, a size of 1 means only the add tile is left, so the list is
				// emptied and the strip is hidden.
				if(bmps.size()==1){
					bmps.clear();
					ll_pic.setVisibility(View.GONE);
				}
				if(paths!=null){
					for(String path:paths){
						// Only the first matching path is removed. The break ends the loop right
						// after, before the changed list is iterated again.
						if(picture.picurl_loacl_big.equals(path)){
							paths.remove(path);
							break;
						}
					}	
				}
				
				adapter.update(bmps);
				break;
			case WRITE_POST_OVER:
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Tools.toast(WriteForumActivity.this, "发帖成功！");
				WriteForumActivity.this.finish();
				break;
			case WRITE_POST_ERROR:
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Tools.toast(WriteForumActivity.this, "发帖失败，请检查网络连接");
				break;
			}
		}
	};

	public int getThumbWidthPx() {
		// Four thumbnails plus 40dp of margin fill the screen width. For example, a 360dp-wide
		// screen gives (360 - 40) / 4 = 80dp, using integer division.
		int widthdip = (TextUtil.px2dip(dmDisplayMetrics.widthPixels) - 40) / 4;
		return TextUtil.dip2px(widthdip);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PICTURE:
				// The picker returns the full selection, so paths is replaced and bmps is rebuilt
				// from scratch.
				paths = data.getStringArrayListExtra("imagePaths");
				bmps.clear();
				if(paths!=null&&paths.size()>0){
					ll_pic.setVisibility(View.VISIBLE);
					for (int i=0; i< paths.size(); i++) {
						imagePath = paths.get(i);
						if(!TextUtil.isEmpty(imagePath)){
							// The full decode only checks that the file is readable, and the
							// bitmap is recycled right away. The adapter later loads thumbnails
							// from the path.
							Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
							Picture picture = new Picture(imagePath, bitmap);
							if(bmps.size()==0){
								// The add tile goes in before the first real picture, so it ends
								// up last.
								bmps.add(0, picture_add);
							}
							if(bitmap!=null){
								// Inserting at size-1 keeps the add tile at the end. For example,
								// [add] becomes [p1, add], then [p1, p2, add].
								bmps.add(bmps.size()-1, picture);
								bitmap.recycle();
								bitmap = null;
							}else{
								handler.sendEmptyMessage(2);
							}
						}
					}	
					adapter.update(bmps);
				}else{
					ll_pic.setVisibility(View.GONE);
				}
				
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
