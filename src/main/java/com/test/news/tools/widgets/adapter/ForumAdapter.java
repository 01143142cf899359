/*
 * Feeds a forum list whose first three rows are fixed: a header picture, an ad carousel and a tab
 * bar, followed by one row per forum post. Every place that indexes the post list subtracts three,
 * so getCount, getItem and getView must keep the same offset. The tab bar row is built once and
 * kept in viewTableHolder. It slides a cursor image between three tabs and reports the chosen
 * index through OnTabChangedListener. upDate swaps in new posts, ad items and the header image
 * path, then asks the list to redraw.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.news.R;
import com.test.news.bean.ADInfo;
import com.test.news.bean.ForumInfoBean;
import com.test.news.tools.widgets.cycleviewpager.ImageCycleView;
import com.test.news.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumAdapter extends BaseAdapter {

    private Context mContext;
    LayoutInflater m_inflater = null;
    /**
     * The adapter's own list of ad items. The constructor and upDate clear it and add the caller's
     * items, so later adds or removes on the caller's list do not reach the carousel.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
    private List<ForumInfoBean> mData;
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener;
    /**
     * Created on the first bind of the tab row and reused afterwards, so the cursor position and
     * selected tab survive the row being scrolled away and back.
     */
    private ViewTableHolder viewTableHolder;
    private OnTabChangedListener tabChangedListener;
    private String imgurl;

    public ForumAdapter(Context context, OnTabChangedListener onTabChangedListener, List<ForumInfoBean> data,
            ImageCycleView.ImageCycleViewListener adCycleViewListener, ArrayList<ADInfo> infos, String imgurl) {
        this.infos.clear();
        mContext = context;
        mData = data;
        mAdCycleViewListener = adCycleViewListener;
        tabChangedListener = onTabChangedListener;
        this.infos.addAll(infos);
        this.imgurl = imgurl;

        m_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void upDate(List<ForumInfoBean> data, ImageCycleView.ImageCycleViewListener adCycleViewListener,
            ArrayList<ADInfo> infos, String imgurl) {
        this.infos.clear();
        this.mData = data;
        this.mAdCycleViewListener = adCycleViewListener;
        this.infos.addAll(infos);
        this.imgurl = imgurl;
        // The header and carousel rows are inflated fresh on every bind, so the redraw picks up
        // the new picture path and ad items.
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    // 0: header picture, 1: ad carousel, 2: tab bar, 3 and up: forum posts
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else if (position == 1)
            return 1;
        else if (position == 2)
            return 2;
        else {
            return 3;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        // Three fixed rows come before the posts, so an empty post list still yields three rows.
        return mData.size() + 3;
    }

    @Override
    public Object getItem(int position) {
        // Fixed rows have no data item and return null; position 5, for example, maps to post
        // index 2.
        return position < 3 ? null : mData.get(position - 3);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // The tab bar row cannot be selected as a list item, but its tab TextViews still receive
        // their own clicks.
        if (position == 2)
            return false;
        else {
            return true;
        }
    }

    public interface OnTabChangedListener {
        public void onTabChange(int curindex);
    }

    public void setTabChangedListener(OnTabChangedListener tabChangedListener) {
        this.tabChangedListener = tabChangedListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Post rows ignore convertView and are inflated fresh on every call. The post's type
        // string picks the layout.
        if (getItemViewType(position) == 3) {
            ForumInfoBean bean = mData.get(position - 3);

            if (bean == null)
                return view;

            // Type "1" uses the topforum_item layout and shows only the title.
            if (bean.type.equals("1")) {
                view = LayoutInflater.from(mContext).inflate(R.layout.topforum_item, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_content.setText(bean.title);

            } else if (bean.type.equals("2")) {
                view = LayoutInflater.from(mContext).inflate(R.layout.commonforum_item, null);
                ImageView iv_lzicon = (ImageView) view.findViewById(R.id.iv_lzicon);
                ImageView iv_icon1 = (ImageView) view.findViewById(R.id.iv_icon1);
                ImageView iv_icon2 = (ImageView) view.findViewById(R.id.iv_icon2);
                ImageView iv_icon3 = (ImageView) view.findViewById(R.id.iv_icon3);
                TextView tv_lzname = (TextView) view.findViewById(R.id.tv_lzname);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                TextView tv_iconbrief = (TextView) view.findViewById(R.id.tv_iconbrief);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                RelativeLayout rl_icons = (RelativeLayout) view.findViewById(R.id.rl_icons);

                // Image paths from the bean are appended to a fixed host prefix before ImageUtils
                // loads them.
                ImageUtils.displayImage("http://media.example" + bean.lzheadicon, iv_lzicon,
                        ImageView.ScaleType.FIT_CENTER);

                // At most three icons are shown. With one icon, icon2 and icon3 are hidden; with
                // two, only icon3 is hidden; with three or more, all three show and extra entries
                // are ignored. With a null or empty list, the whole icon strip is hidden.
                if (bean.iconlist != null && bean.iconlist.size() > 0) {
                    rl_icons.setVisibility(View.VISIBLE);
                    ImageUtils.displayImage("http://media.example" + bean.iconlist.get(0), iv_icon1,
                            ImageView.ScaleType.CENTER_INSIDE);
                    if (bean.iconlist.size() > 1) {
                        iv_icon2.setVisibility(View.VISIBLE);
                        iv_icon3.setVisibility(View.VISIBLE);
                        ImageUtils.displayImage("http://media.example" + bean.iconlist.get(1), iv_icon2,
                                ImageView.ScaleType.CENTER_INSIDE);
                        if (bean.iconlist.size() > 2) {
                            ImageUtils.displayImage("http://media.example" + bean.iconlist.get(2), iv_icon3,
                                    ImageView.ScaleType.CENTER_INSIDE);
                            iv_icon3.setVisibility(View.VISIBLE);
                        } else {
                            iv_icon3.setVisibility(View.GONE);
                        }
                    } else {
                        iv_icon2.setVisibility(View.GONE);
                        iv_icon3.setVisibility(View.GONE);
                    }
                } else {
                    rl_icons.setVisibility(View.GONE);
                }

                tv_lzname.setText(bean.lzname);
                tv_content.setText(bean.content);
                tv_iconbrief.setText(bean.brief);
                tv_time.setText(bean.datetime);
                tv_title.setText(bean.title);

            } else if (bean.type.equals("3")) {
                // Type "3" uses the same article ad layout as HeadItemAdapter and shows one logo
                // and a title.
                view = LayoutInflater.from(mContext).inflate(R.layout.headitem_artical_ad, null);
                ImageView iv_artical_logo = (ImageView) view.findViewById(R.id.iv_logo1);
                TextView tv_artical_title = (TextView) view.findViewById(R.id.tv_title);
                ImageUtils.displayImage("http://media.example" + bean.lzheadicon, iv_artical_logo,
                        ImageView.ScaleType.FIT_CENTER);
                tv_artical_title.setText(bean.title);
            }
        } else if (getItemViewType(position) == 2) {
            // Only one tab bar view exists, and the same View is returned each time so its cursor
            // offset and click listeners are kept.
            if (viewTableHolder == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.forum_tab_layout, null);
                viewTableHolder = new ViewTableHolder(view);

            } else {
                view = viewTableHolder.view;
            }

        } else if (getItemViewType(position) == 1) {
            // The carousel row is rebuilt on each bind and given the current ad list and listener.
            view = LayoutInflater.from(mContext).inflate(R.layout.forum_circle_layout, null);
            ViewPagerHolder holder = new ViewPagerHolder();
            holder.imagepager = (ImageCycleView) view.findViewById(R.id.ad_view);
            holder.imagepager.setImageResources(infos, mAdCycleViewListener);
        } else if (getItemViewType(position) == 0) {
            // The header picture uses FIT_XY, which stretches the image to fill the view.
            view = LayoutInflater.from(mContext).inflate(R.layout.forum_pager_pic_item, null);
            ViewPicHolder holder = new ViewPicHolder();
            holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            ImageUtils.displayImage(("http://media.example" + imgurl), holder.iv_pic, ImageView.ScaleType.FIT_XY);
        }
        return view;
    }

    class Holder {
        ImageView iv_logo1, iv_logo2, iv_tag, iv_artical_logo;
        TextView tv_title, tv_origin, tv_times, tv_brief, tv_artical_title;
    }

    class ViewPagerHolder {
        ImageCycleView imagepager;
    }

    class ViewPicHolder {
        ImageView iv_pic;
    }

    /**
     * Drives the three tab TextViews. Each tab carries its index as a tag and this holder as its
     * click listener. A click slides the cursor image to the chosen tab and notifies
     * tabChangedListener.
     */
    class ViewTableHolder implements View.OnClickListener {
        private Bitmap cursor;
        private int offSet;
        private int bmWidth;
        private int currentItem = 0;
        private Matrix matrix = new Matrix();
        private Animation animation;
        private TextView tabViews[] = new TextView[3];
        private ImageView imageView;
        View view;

        ViewTableHolder(View view) {
            this.view = view;
            tabViews[0] = (TextView) view.findViewById(R.id.txt_btn_tieba);
            tabViews[0].setTag(0);
            tabViews[0].setOnClickListener(this);
            tabViews[1] = (TextView) view.findViewById(R.id.txt_btn_bendibang);
            tabViews[1].setTag(1);
            tabViews[1].setOnClickListener(this);
            tabViews[2] = (TextView) view.findViewById(R.id.txt_btn_today);
            tabViews[2].setTag(2);
            tabViews[2].setOnClickListener(this);
            imageView = (ImageView) view.findViewById(R.id.cursor);
            initeCursor();
        }

        /**
         * Places the cursor under the first tab. Each tab is a third of the screen width with the
         * cursor centred in it, so offSet is the gap on each side. For a 1080px screen and a 200px
         * cursor, (1080 - 600) / 6 = 80, and 80 + 200 + 80 = 360 is one tab's width.
         */
        private void initeCursor() {
            cursor = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cursor);
            bmWidth = cursor.getWidth();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            offSet = (dm.widthPixels - bmWidth * 3) / 6;
            // The matrix shifts the cursor bitmap inside the ImageView by offSet; the slide
            // animations below move relative to this start.
            matrix.setTranslate(offSet, 0);
            imageView.setImageMatrix(matrix);
            currentItem = 0;
        }

        @Override
        public void onClick(View v) {
            // Tags are boxed Integers, so equals compares the clicked index with the boxed
            // currentItem; clicking the selected tab does nothing.
            if (!v.getTag().equals(currentItem)) {
                int index = (Integer) v.getTag();
                // The previous tab is re-enabled and the new one disabled, so the selected tab
                // cannot be clicked again.
                tabViews[currentItem].setEnabled(true);
                tabViews[index].setEnabled(false);
                // Start and end X come from the tab positions. Tab 1 sits one tab width (2 *
                // offSet + bmWidth) right of tab 0, and tab 2 sits twice that; with the numbers
                // above, that is 360 and 720.
                switch (index) {
                    case 0:
                        if (currentItem == 1)
                            animation = new TranslateAnimation(2 * offSet + bmWidth, 0, 0, 0);
                        else if (currentItem == 2)
                            animation = new TranslateAnimation(2 * (offSet * 2 + bmWidth), 0, 0, 0);
                        break;
                    case 1:
                        if (currentItem == 0)
                            animation = new TranslateAnimation(0, 2 * offSet + bmWidth, 0, 0);
                        else if (currentItem == 2)
                            animation = new TranslateAnimation(2 * (offSet * 2 + bmWidth), offSet * 2 + bmWidth, 0, 0);
                        break;
                    case 2:
                        if (currentItem == 0)
                            animation = new TranslateAnimation(0, 2 * (offSet * 2 + bmWidth), 0, 0);
                        else if (currentItem == 1)
                            animation = new TranslateAnimation(2 * offSet + bmWidth, 2 * (offSet * 2 + bmWidth), 0, 0);
                        break;
                }

                currentItem = index;
                // setFillAfter keeps the cursor at the animation's end point after the 150 ms
                // slide instead of snapping back to its start.
                animation.setDuration(150);
                animation.setFillAfter(true);
                imageView.startAnimation(animation);
                // The listener receives the new index because currentItem has already been
                // updated.
                if (tabChangedListener != null)
                    tabChangedListener.onTabChange(currentItem);
            }

        }
    }
}
