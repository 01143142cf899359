/*
 * Inflates the pop_listitem row when no view is recycled and writes the city's cityname into it;
 * counts and items come from BaseListAdapter.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.test.news.R;
import com.test.news.bean.CityBean;

import java.util.List;

/**
 * City search results: one row per city, showing its name.
 */
public class SearchResultAdapter extends BaseListAdapter<CityBean> {

	public SearchResultAdapter(Context context, List<CityBean> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// Recycled rows are reused as they are; only the text is set for each position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pop_listitem, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name_item)).setText(mValues.get(position).cityname);
		return convertView;
	}
}
