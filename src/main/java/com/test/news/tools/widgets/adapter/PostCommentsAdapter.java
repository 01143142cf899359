/*
 * Shows a list of comments, each row with the commenter's avatar, name and comment text. The
 * constructor copies the given list's elements into the adapter's own ArrayList. Later additions
 * or removals in the caller's list are therefore not seen by this adapter.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.news.R;
import com.test.news.bean.PostCommentBean;
import com.test.news.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PostCommentsAdapter extends BaseAdapter{

	private List<PostCommentBean> mData = new ArrayList<PostCommentBean>();
	private Context mContext;
	
	public PostCommentsAdapter(Context context,List<PostCommentBean> list){
		mData.clear();
		mContext = context;
		// list must be non-null, since addAll on null throws NullPointerException.
		mData.addAll(list);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		PostCommentBean info = mData.get(position);
		
		// A new row is inflated on every call and convertView is ignored. Each row's views are
		// therefore looked up afresh, with no Holder.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.postcomment_item, null);
		ImageView iv_lzicon = (ImageView)convertView.findViewById(R.id.iv_lzicon);
		TextView tv_lzname = (TextView)convertView.findViewById(R.id.tv_lzname);
		TextView tv_content = (TextView)convertView.findViewById(R.id.tv_content);
		
		// The avatar URL is the fixed host prefix plus userimg, and iconface shows until the image
		// loads.
		ImageUtils.displayImage("http://app.sample-host.example"+info.userimg,iv_lzicon,R.drawable.iconface,null);
		tv_lzname.setText(info.name);
		tv_content.setText(info.content);
		return convertView;
	}

}
