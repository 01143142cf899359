/*
 * Feeds an article list that starts with one ad carousel row, followed by one row per
 * HeadItemArticalBean. Article positions are shifted down by one when indexing the data list. The
 * article's type string picks one of three layouts: a three-picture row, a single-picture row with
 * a tag badge, or an ad row. Every row is inflated anew on each call, so no view state carries
 * over between binds.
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
import com.test.news.bean.ADInfo;
import com.test.news.bean.HeadItemArticalBean;
import com.test.news.tools.widgets.cycleviewpager.ImageCycleView;
import com.test.news.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HeadItemAdapter extends BaseAdapter {

    private Context mContext;
    LayoutInflater m_inflater = null;
    /**
     * Filled by copying the constructor's ad items into this list; the carousel row reads it on
     * every bind.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
    private List<HeadItemArticalBean> mData;
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener;

    public HeadItemAdapter(Context context, List<HeadItemArticalBean> data,
            ImageCycleView.ImageCycleViewListener adCycleViewListener, ArrayList<ADInfo> infos) {
        this.infos.clear();
        mContext = context;
        mData = data;
        mAdCycleViewListener = adCycleViewListener;
        this.infos.addAll(infos);
        m_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // position 0 is the ad carousel, the rest are articles
    @Override
    public int getItemViewType(int position) {
        if (position > 0)
            return 0;
        else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // One extra row holds the carousel, so an empty article list still shows it.
        return mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 has no data item; position 3, for example, maps to article index 2.
        return position > 0 ? mData.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        // convertView is not used, and the Holder is never set as a tag, so it only groups the
        // views for this single bind.
        if (getItemViewType(position) == 0) {
            Holder holder;
            HeadItemArticalBean bean = mData.get(position - 1);
            holder = new Holder();

            if (mData.get(position - 1).type.equals("1")) {
                view = LayoutInflater.from(mContext).inflate(R.layout.headitem_artical_pic, null);

                // Layout images iv_logo1, iv_logo2 and iv_logo3 receive imgicon, imgicon1 and
                // imgicon2 in that order.
                holder.iv_artical_logo = (ImageView) view.findViewById(R.id.iv_logo1);
                holder.iv_logo1 = (ImageView) view.findViewById(R.id.iv_logo2);
                holder.iv_logo2 = (ImageView) view.findViewById(R.id.iv_logo3);
                holder.tv_artical_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_viewcount = (TextView) view.findViewById(R.id.tv_viewcount);
                holder.tv_sharecount = (TextView) view.findViewById(R.id.tv_sharecount);

                ImageUtils.displayImage("http://media.example" + bean.imgicon, holder.iv_artical_logo,
                        ImageView.ScaleType.FIT_XY);
                ImageUtils.displayImage("http://media.example" + bean.imgicon1, holder.iv_logo1,
                        ImageView.ScaleType.FIT_XY);
                ImageUtils.displayImage("http://media.example" + bean.imgicon2, holder.iv_logo2,
                        ImageView.ScaleType.FIT_XY);
                holder.tv_artical_title.setText(bean.title);
                holder.tv_viewcount.setText(bean.times);
                holder.tv_sharecount.setText(bean.sharecount);

            } else if (mData.get(position - 1).type.equals("2")) {
                view = LayoutInflater.from(mContext).inflate(R.layout.headitem_artical_item, null);

                holder.iv_artical_logo = (ImageView) view.findViewById(R.id.iv_artical_logo);
                holder.tv_artical_title = (TextView) view.findViewById(R.id.tv_artical_title);
                holder.tv_brief = (TextView) view.findViewById(R.id.tv_brief);
                holder.iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
                holder.tv_viewcount = (TextView) view.findViewById(R.id.tv_viewcount);
                holder.tv_sharecount = (TextView) view.findViewById(R.id.tv_sharecount);

                // Tags "1", "2" and "3" each choose one of three badge drawables; any other value
                // hides the badge.
                if (mData.get(position - 1).tag.equals("1")) {
                    holder.iv_tag.setImageResource(R.drawable.jingxuan);
                } else if (mData.get(position - 1).tag.equals("2")) {
                    holder.iv_tag.setImageResource(R.drawable.remen);
                } else if (mData.get(position - 1).tag.equals("3")) {
                    holder.iv_tag.setImageResource(R.drawable.tuijian);
                } else {
                    holder.iv_tag.setVisibility(View.GONE);
                }

                ImageUtils.displayImage("http://media.example" + bean.imgicon, holder.iv_artical_logo,
                        ImageView.ScaleType.FIT_XY);
                holder.tv_artical_title.setText(bean.title);
                holder.tv_brief.setText(bean.brief);
                holder.tv_viewcount.setText(bean.times);
                holder.tv_sharecount.setText(bean.sharecount);
            } else if (mData.get(position - 1).type.equals("3")) {
                // Ad rows show only a logo and a title, with no counts.
                view = LayoutInflater.from(mContext).inflate(R.layout.headitem_artical_ad, null);

                holder.iv_artical_logo = (ImageView) view.findViewById(R.id.iv_logo1);
                holder.tv_artical_title = (TextView) view.findViewById(R.id.tv_title);

                ImageUtils.displayImage("http://media.example" + bean.imgicon, holder.iv_artical_logo,
                        ImageView.ScaleType.FIT_XY);
                holder.tv_artical_title.setText(bean.title);
            }

        } else if (getItemViewType(position) == 1) {
            // The carousel row is rebuilt on every bind with the stored ad list and listener.
            view = LayoutInflater.from(mContext).inflate(R.layout.imagecircle_layout, null);

            ViewPagerHolder holder = new ViewPagerHolder();
            holder.imagepager = (ImageCycleView) view.findViewById(R.id.ad_view);

            holder.imagepager.setImageResources(infos, mAdCycleViewListener);
        }

        return view;
    }

    class Holder {
        ImageView iv_logo1, iv_logo2, iv_tag, iv_artical_logo;
        TextView tv_artical_title, tv_brief, tv_viewcount, tv_sharecount;
    }

    class ViewPagerHolder {
        ImageCycleView imagepager;
    }

}
