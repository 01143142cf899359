/*
 * Feeds an expandable list with one group per province entry and one child per entry of that
 * province's forumlist, showing the province name or the forum name. Group and child rows inflate
 * the same layout and differ only in which of its two text views is visible. Ids are plain
 * positions and are declared unstable.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.test.news.R;
import com.test.news.bean.ProvinceForumListBean;

import java.util.List;

/**
 * 频道选择
 */
public class ChangeForumAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<ProvinceForumListBean> proData;

	public ChangeForumAdapter(Context context, List<ProvinceForumListBean> list){
		mContext = context;
		proData = list;
	}
	@Override
	public int getGroupCount() {
		return proData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's forumlist must be non-null, and its size is the child count.
		return proData.get(groupPosition).forumlist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return proData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return proData.get(groupPosition).forumlist.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids, and hasStableIds returning false tells the list not to rely on
		// them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		// Visibility is set only when a row is inflated. A recycled view keeps whatever its tag
		// holder was set up with, and only the text is refreshed below.
		if(view == null){
			// Inflating with a null parent means the layout params of the layout's root are not
			// applied.
			view = LayoutInflater.from(mContext).inflate(R.layout.selectcity_item, null);
			holder = new Holder();
			holder.tv_city = (TextView)view.findViewById(R.id.tv_city);
			holder.tv_subcity = (TextView)view.findViewById(R.id.tv_subcity);
			holder.tv_city.setVisibility(View.VISIBLE);
			holder.tv_subcity.setVisibility(View.GONE);
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		holder.tv_city.setText(proData.get(groupPosition).provincename);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView;
		Holder holder;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.selectcity_item, null);
			holder = new Holder();
			holder.tv_city = (TextView)view.findViewById(R.id.tv_city);
			holder.tv_subcity = (TextView)view.findViewById(R.id.tv_subcity);
			holder.tv_city.setVisibility(View.GONE);
			holder.tv_subcity.setVisibility(View.VISIBLE);
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		holder.tv_subcity.setText(proData.get(groupPosition).forumlist.get(childPosition).forumname);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class Holder{
		TextView tv_city;
		TextView tv_subcity;
	}


}
