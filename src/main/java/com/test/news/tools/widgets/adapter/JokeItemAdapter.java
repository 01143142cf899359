/*
 * Adapts a list of article beans into list rows, each built from the headitem_artical_item layout
 * with a logo image, title, origin and times text. The adapter holds the caller's list by
 * reference, so getCount, getItem and getView read its current contents. getView caches each row's
 * child views in a Holder stored as the view's tag.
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
import com.test.news.bean.HeadItemArticalBean;
import com.test.news.utils.ImageUtils;

import java.util.List;

public class JokeItemAdapter extends BaseAdapter{
	private Context mContext;
	private List<HeadItemArticalBean> mData;
	LayoutInflater m_inflater = null;
	
	public JokeItemAdapter(Context context,List<HeadItemArticalBean> list){
		this.mContext = context;
		mData = list;
		m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Position 0 gives type 1 and every later position gives type 0, so position 3 returns 0.
	 */
	@Override
	public int getItemViewType(int position){
		// the first item gets its own view type
		if(position > 0)
			return 0;
		else
			return 1;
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
		// The position serves as the id, so ids shift when items are inserted or removed before a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means there is no row to recycle. The layout is inflated and its
		// views are looked up once and saved in the tag, so recycled rows skip the findViewById
		// calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.headitem_artical_item, null);
			holder = new Holder();
			holder.iv_artical_logo  = (ImageView)convertView.findViewById(R.id.iv_artical_logo);
			holder.tv_artical_title = (TextView)convertView.findViewById(R.id.tv_artical_title);
			holder.tv_origin = (TextView)convertView.findViewById(R.id.tv_origin);
			holder.tv_times = (TextView)convertView.findViewById(R.id.tv_times);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final HeadItemArticalBean itemData = mData.get(position);
		// The bean's imgicon path is appended to a fixed host prefix to form the image URL. The
		// loading drawable shows until the image arrives, and no listener is passed.
		ImageUtils.displayImage("http://app.sample-host.example"+itemData.imgicon, holder.iv_artical_logo,R.drawable.loading,null);
		holder.tv_artical_title.setText(itemData.title);
		holder.tv_origin.setText(itemData.origin);
		holder.tv_times.setText(itemData.times);
		return convertView;
	}

	class Holder{
		ImageView iv_artical_logo;
		TextView tv_artical_title;
		TextView tv_origin;
		TextView tv_times;
	}
}
