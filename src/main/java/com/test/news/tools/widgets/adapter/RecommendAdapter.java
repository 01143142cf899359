package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.news.R;
import com.test.news.bean.RecommendArt;
import com.test.news.utils.ImageUtils;

import java.util.List;

/**
 * Recommended articles: picture, title and brief per row.
 */
public class RecommendAdapter extends BaseListAdapter<RecommendArt> {

	public RecommendAdapter(Context context, List<RecommendArt> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recommend_item, null);
		}
		RecommendArt art = mValues.get(position);
		// The picture path is relative; the host is the one the article screens use.
		ImageUtils.displayImage("http://app.newsportal.example" + art.getIconImage(),
				(ImageView) convertView.findViewById(R.id.iv_logo), ImageView.ScaleType.CENTER_CROP);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(art.title);
		((TextView) convertView.findViewById(R.id.tv_brief)).setText(art.brief);
		return convertView;
	}
}
