/*
 * Adapts a list of local listing beans into rows built from the locallist_item layout, each
 * showing an icon, title, phone, times and brief text. The caller's list is kept by reference and
 * read directly by getCount, getItem and getView. Rows are recycled through a Holder kept in each
 * view's tag.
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
import com.test.news.bean.LocalItemBean;
import com.test.news.utils.ImageUtils;

import java.util.List;

public class LocalItemListAdapter extends BaseAdapter{
	private Context mContext;
	private List<LocalItemBean> mData;
	LayoutInflater m_inflater = null;
	
	public LocalItemListAdapter(Context context,List<LocalItemBean> list){
		this.mContext = context;
		mData = list;
		m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		Holder holder = null;
		// Inflation and view lookup happen only for a new row. A recycled convertView already
		// carries its Holder in the tag, and only the texts and image are replaced below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.locallist_item, null);
			holder = new Holder();
			holder.iv_logo  = (ImageView)convertView.findViewById(R.id.iv_logo);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
			holder.tv_times = (TextView)convertView.findViewById(R.id.tv_times);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final LocalItemBean itemData = mData.get(position);
		// The image URL is a fixed host prefix followed by the bean's icon path. FIT_XY stretches
		// the image to fill the view, ignoring its aspect ratio.
		ImageUtils.displayImage("http://app.sample-host.example"+itemData.icon, holder.iv_logo,ImageView.ScaleType.FIT_XY);
		holder.tv_title.setText(itemData.title);
		holder.tv_phone.setText(itemData.phone);
		holder.tv_times.setText(itemData.times);
		// The content view shows the bean's brief field.
		holder.tv_content.setText(itemData.brief);
		return convertView;
	}

	class Holder{
		ImageView iv_logo;
		TextView tv_title;
		TextView tv_phone;
		TextView tv_times;
		TextView tv_content;
	}
}
