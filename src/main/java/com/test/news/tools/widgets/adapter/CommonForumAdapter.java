/*
 * Shows forum posts from a private copy of the given list. Each row has the poster's avatar, name,
 * time, comment and praise counts, text, a brief and up to three thumbnails. getView inflates a
 * fresh row on every call rather than reusing convertView, so every visibility it sets starts from
 * the layout's defaults.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.news.R;
import com.test.news.bean.ForumInfoBean;
import com.test.news.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人论坛条目
 *
 */
public class CommonForumAdapter extends BaseAdapter{
	private List<ForumInfoBean>  mData = new ArrayList<ForumInfoBean>();
	private Context  mContext;
	public CommonForumAdapter(Context context,List<ForumInfoBean>  list){
		mData.clear();
		mContext  = context;
		mData.addAll(list);
	}
	
	@Override
	public int getCount() { return mData.size(); }

	@Override
	public Object getItem(int position) { return mData.get(position); }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		View view = convertView;
		ForumInfoBean  bean = mData.get(position);
		view = LayoutInflater.from(mContext).inflate(R.layout.commonforum_item, null);
		ImageView iv_lzicon = (ImageView) view.findViewById(R.id.iv_lzicon);
		ImageView iv_icon1 = (ImageView) view.findViewById(R.id.iv_icon1);
		ImageView iv_icon2 = (ImageView) view.findViewById(R.id.iv_icon2);
		ImageView iv_icon3 = (ImageView) view.findViewById(R.id.iv_icon3);
		TextView tv_lzname = (TextView) view.findViewById(R.id.tv_lzname);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		TextView tv_praise = (TextView) view.findViewById(R.id.tv_prise);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_iconbrief= (TextView) view.findViewById(R.id.tv_iconbrief);
		
		RelativeLayout  rl_icons = (RelativeLayout) view.findViewById(R.id.rl_icons);
		// Image paths are relative and get a fixed host prefix before loading.
		ImageUtils.displayImage("http://app.sample-host.example"+bean.lzheadicon, iv_lzicon, ImageView.ScaleType.FIT_XY);
		
			// Thumbnail count decides the layout. None or a null list hides the whole strip, and
			// one loads only the first and hides the other two. Two show the first two, and three
			// or more show three, with entries past the third ignored.
			if(mData.get(position).iconlist != null && bean.iconlist.size()>0){
				rl_icons.setVisibility(View.VISIBLE);
				ImageUtils.displayImage("http://app.sample-host.example"+bean.iconlist.get(0), iv_icon1, ImageView.ScaleType.CENTER_CROP);
			   if(mData.get(position).iconlist.size()>1){
					iv_icon2.setVisibility(View.VISIBLE);
					// Both are made visible here, and the third is hidden again below when exactly
					// two thumbnails exist.
					iv_icon3.setVisibility(View.VISIBLE);
					ImageUtils.displayImage("http://app.sample-host.example"+bean.iconlist.get(1), iv_icon2, ImageView.ScaleType.CENTER_CROP);
				   if(mData.get(position).iconlist.size()>2){
					   // The third thumbnail scales with FIT_CENTER while the first two use
					   // CENTER_CROP.
					   ImageUtils.displayImage("http://app.sample-host.example"+bean.iconlist.get(2), iv_icon3, ImageView.ScaleType.FIT_CENTER);
					   iv_icon3.setVisibility(View.VISIBLE);
					}else{//只有2张
						iv_icon3.setVisibility(View.GONE);
					}	
				}else{
					iv_icon2.setVisibility(View.GONE);
					iv_icon3.setVisibility(View.GONE);
				}
			}else{
				rl_icons.setVisibility(View.GONE);
			}
		
		// Text fields are copied from the bean without null checks or formatting.
		tv_lzname.setText(bean.lzname);
		tv_comment.setText(bean.commenttimes);
		tv_praise.setText(bean.praisetimes);
		tv_content.setText(bean.content);
		tv_iconbrief.setText(bean.brief);
		tv_time.setText(bean.datetime);
		return view;
	}

}
