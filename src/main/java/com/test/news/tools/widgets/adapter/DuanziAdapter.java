/*
 * Shows a list of joke entries, one row per JokeInfoBean, with the text and the praise, comment
 * and share counts. getView reuses recycled rows. It builds a Holder with the four TextViews once
 * per inflated row and stores it as the row's tag, so later binds only look it up and overwrite
 * the text.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.test.news.R;
import com.test.news.bean.JokeInfoBean;

import java.util.List;

public class DuanziAdapter extends BaseAdapter {

	private Context mContext;
	LayoutInflater m_inflater = null;
	private List<JokeInfoBean> mData;

	public DuanziAdapter(Context context,List<JokeInfoBean> data){
		mContext = context;
		mData = data;

		m_inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		// There are no header rows, so the row count is exactly the list size and positions index
		// the list directly.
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

		Holder holder;

		// A null convertView means no recycled row is available. Inflating and caching the holder
		// only here keeps findViewById out of the scroll path.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.duanzi_item_layout, null);
			holder = new Holder();
			
			holder.tv_prise = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_forward = (TextView) convertView.findViewById(R.id.tv_forward);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		// Every field is rewritten on each bind because a recycled row still shows the previous
		// entry's text.
		JokeInfoBean bean = mData.get(position);
		holder.tv_content.setText(bean.content);
		holder.tv_prise.setText(bean.praisetimes);
		holder.tv_comment.setText(bean.commenttimes);
		holder.tv_forward.setText(bean.sharecount);
		
		holder.tv_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		holder.tv_forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		return convertView;
	}
	
	class Holder {
		TextView tv_content,tv_prise,tv_comment,tv_forward;
	}

}
