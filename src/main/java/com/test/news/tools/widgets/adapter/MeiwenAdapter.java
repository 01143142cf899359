/*
 * Renders a mixed list of article beans, choosing one of three row layouts per item from its type
 * field. Type "1" gives a three-image row, "2" gives a single-image row with brief, counts and a
 * tag badge, and any other value gives a banner row. Every image URL is a fixed host prefix plus a
 * path from the bean. getView builds a new row and Holder on each call, so no state carries from
 * one row to another.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.test.news.R;
import com.test.news.bean.HeadItemArticalBean;
import com.test.news.tools.widgets.cycleviewpager.ImageCycleView;
import com.test.news.utils.ImageUtils;

import java.util.List;

public class MeiwenAdapter extends BaseAdapter{
	private Context mContext;
	private List<HeadItemArticalBean> mData;
	LayoutInflater m_inflater = null;
	
	public MeiwenAdapter(Context context,List<HeadItemArticalBean> list){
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
		// convertView is not reused. Each call inflates the layout for the item's type, so a row
		// of one type is never filled into another type's layout.
		final HeadItemArticalBean itemData = mData.get(position);
		final Holder holder = new Holder();
		// type must be non-null because equals is called on it. The match is by exact string, so a
		// value such as "01" falls through to the last branch.
		if(mData.get(position).type.equals("1")){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.headitem_artical_pic, null);
			// In this layout the image ids iv_logo1, iv_logo2 and iv_logo3 map in order onto
			// iv_artical_logo, iv_logo1 and iv_logo2.
			holder.iv_artical_logo = (ImageView)convertView.findViewById(R.id.iv_logo1);
			holder.iv_logo1 = (ImageView)convertView.findViewById(R.id.iv_logo2);
			holder.iv_logo2 = (ImageView)convertView.findViewById(R.id.iv_logo3);
			holder.tv_artical_title = (TextView)convertView.findViewById(R.id.tv_title);
			
			ImageUtils.displayImage("http://app.sample-host.example"+itemData.imgicon, holder.iv_artical_logo,ImageView.ScaleType.FIT_CENTER);
			ImageUtils.displayImage("http://app.sample-host.example"+itemData.imgicon1, holder.iv_logo1,ImageView.ScaleType.FIT_CENTER);
			ImageUtils.displayImage("http://app.sample-host.example"+itemData.imgicon2, holder.iv_logo2,ImageView.ScaleType.FIT_CENTER);
			holder.tv_artical_title.setText(itemData.title);
		}else if(mData.get(position).type.equals("2")){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.headitem_artical_item, null);
			holder.iv_artical_logo = (ImageView)convertView.findViewById(R.id.iv_artical_logo);
			holder.tv_artical_title = (TextView)convertView.findViewById(R.id.tv_artical_title);
			holder.tv_brief = (TextView)convertView.findViewById(R.id.tv_brief);
			holder.iv_tag = (ImageView)convertView.findViewById(R.id.iv_tag);
			holder.tv_viewcount = (TextView)convertView.findViewById(R.id.tv_viewcount);
			holder.tv_sharecount = (TextView)convertView.findViewById(R.id.tv_sharecount);
			// A tag of "1", "2" or "3" picks a badge drawable, and any other value hides the
			// badge. tag must be non-null. The row is freshly inflated, so hiding the badge here
			// does not affect other rows.
			if(itemData.tag.equals("1")){
				holder.iv_tag.setImageResource(R.drawable.jingxuan);
			}else if(itemData.tag.equals("2")){
				holder.iv_tag.setImageResource(R.drawable.remen);
			}else if(itemData.tag.equals("3")){
				holder.iv_tag.setImageResource(R.drawable.tuijian);
			}else{
				holder.iv_tag.setVisibility(View.GONE);
			}
			
			ImageUtils.displayImage("http://app.sample-host.example"+itemData.imgicon, holder.iv_artical_logo,ImageView.ScaleType.FIT_CENTER);
			holder.tv_artical_title.setText(itemData.title);
			holder.tv_brief.setText(itemData.brief);
			// The view count text comes from the bean's times field.
			holder.tv_viewcount.setText(itemData.times);
			holder.tv_sharecount.setText(itemData.sharecount);
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.headitem_artical_ad, null);
			holder.iv_artical_logo = (ImageView)convertView.findViewById(R.id.iv_logo1);
			holder.tv_artical_title = (TextView)convertView.findViewById(R.id.tv_title);
			// The anonymous listener captures the final holder. Only when loading completes does
			// it switch the image to FIT_XY, so until then the view keeps the scale type its
			// layout gives it. The loading drawable shows in the meantime.
			ImageUtils.displayImage("http://app.sample-host.example"+itemData.imgicon, holder.iv_artical_logo,
					R.drawable.loading, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							holder.iv_artical_logo.setScaleType(ImageView.ScaleType.FIT_XY);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			holder.tv_artical_title.setText(itemData.title);
		}
		return convertView;
	}
	
	class ViewPagerHolder{
		ImageCycleView imagepager;
	}

	class Holder{
		ImageView iv_artical_logo;
		ImageView iv_logo1;
		ImageView iv_logo2;
		TextView tv_artical_title;
		TextView tv_brief;
		TextView tv_viewcount;
		TextView tv_sharecount;
		ImageView iv_tag;
	}
}
