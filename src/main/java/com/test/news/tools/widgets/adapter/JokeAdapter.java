/*
 * Shows a list of jokes, one row per JokeInfoBean, each with a video thumbnail, the text, and
 * praise, share and comment counts. Rows are recycled through a Holder stored in the row's tag.
 * Each bind starts a SetThumbnailTask for the entry's video, aimed at the row's image view and
 * progress bar.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.test.news.R;
import com.test.news.bean.JokeInfoBean;
import com.test.news.utils.SetThumbnailTask;

import java.util.List;

public class JokeAdapter extends BaseAdapter {

	private Context mContext;
	private List<JokeInfoBean> mData;

	public JokeAdapter(Context context,List<JokeInfoBean> data){
		mContext = context;
		mData = data;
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

		Holder holder;

		// The holder is built only when a row is inflated; recycled rows already carry it in their
		// tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jokeitem_layout, null);

			holder = new Holder();
			holder.iv_joke = (ImageView) convertView.findViewById(R.id.iv_video_play_thumbnail);
			holder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.probar);
			holder.downloadRateView = (TextView) convertView.findViewById(R.id.download_rate);
			holder.loadRateView = (TextView) convertView.findViewById(R.id.load_rate);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		// All text fields are overwritten because a recycled row still holds the previous entry's
		// values.
		JokeInfoBean bean = mData.get(position);
		holder.tv_content.setText(bean.content);
		holder.tv_praise.setText(bean.praisetimes);
		holder.tv_share.setText(bean.sharecount);
		holder.tv_comment.setText(bean.commenttimes);

		// load the video thumbnail asynchronously
		SetThumbnailTask bitmapTask = new SetThumbnailTask(mData.get(position).video,holder.iv_joke,holder.pb);
		// A new task starts on every bind, including when a recycled row is rebound. It gets no
		// arguments because the constructor already receives the video and the target views.
		bitmapTask.execute(new String[0]);

		return convertView;
	}
	
	class Holder {
		TextView tv_content,tv_praise,tv_share,tv_comment,downloadRateView,loadRateView;
		ProgressBar pb;
		ImageView iv_joke;
	}

}
