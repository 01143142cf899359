/*
 * Backs an expandable list of provinces, with each group a ProvinceBean whose citylist supplies
 * the children. Groups and children share the selectcity_item layout. Group rows show only tv_city
 * with the province name, and child rows show only tv_subcity with a city name. The province list
 * is held by reference, and every count and lookup reads straight from it.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.test.news.R;
import com.test.news.bean.ProvinceBean;

import java.util.List;

public class SelectCityAdapter extends BaseExpandableListAdapter{

	private Context mContext;
	private List<ProvinceBean> proData;
	
	public SelectCityAdapter(Context context,List<ProvinceBean> data){
		mContext = context;
		proData  = data;
	}
	
	@Override
	public int getGroupCount() {
		return proData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// citylist must be non-null for each province. An empty list gives a group with no
		// children.
		return proData.get(groupPosition).citylist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return proData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return proData.get(groupPosition).citylist.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is its position alone, so child 0 of every group has id 0. hasStableIds
		// returning false tells the list not to rely on these ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.selectcity_item, null);
			holder = new Holder();
			holder.tv_city = (TextView)convertView.findViewById(R.id.tv_city);
			holder.tv_subcity  = (TextView)convertView.findViewById(R.id.tv_subcity);
			
			// Visibility is set only when the row is inflated. This holds because the expandable
			// list recycles group rows and child rows as separate view types, so a group row never
			// comes back through getChildView.
			holder.tv_city.setVisibility(View.VISIBLE);
			holder.tv_subcity.setVisibility(View.GONE);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.tv_city.setText(proData.get(groupPosition).province);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.selectcity_item, null);
			holder = new Holder();
			holder.tv_city = (TextView)convertView.findViewById(R.id.tv_city);
			holder.tv_subcity  = (TextView)convertView.findViewById(R.id.tv_subcity);
			
			// This mirrors the group setup: the province text is hidden and the city text is
			// shown.
			holder.tv_city.setVisibility(View.GONE);
			holder.tv_subcity.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// The child's city is read through its group, so groupPosition and childPosition must both
		// be in range for the current data.
		holder.tv_subcity.setText(proData.get(groupPosition).citylist.get(childPosition).cityname);
		return convertView;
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
