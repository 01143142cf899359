/*
 * Lists comments, each row showing the author's avatar, name, text and like count, followed by
 * that comment's replies. The constructor copies the given list into its own, so later changes to
 * the caller's list do not reach the adapter. getView fills a recycled row and rebuilds the reply
 * block by calling add once per reply. add inflates a reply row, colours its floor label and name,
 * and wraps it in a padded container.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.test.news.R;
import com.test.news.bean.CommentInfoBean;
import com.test.news.bean.SecondContentBean;
import com.test.news.utils.ImageUtils;
import com.test.news.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 *
 */
public class CommentAdapter  extends BaseAdapter{
	private List<CommentInfoBean>  mData = new ArrayList<CommentInfoBean>();;
	private Context  mContext;
	/**
	 * Padding in pixels, applied on all four sides of every reply container built by add.
	 */
	private int   pad = 2;
	public CommentAdapter(Context context,List<CommentInfoBean>  list){
		mData.clear();
		mContext  = context;
		mData.addAll(list);
	}
	
	@Override
	public int getCount() { return mData.size(); }
	@Override
	public Object getItem(int position) { return mData.get(position); }
	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  holder = null;
		if(convertView == null){
			holder =  new ViewHolder();
		    convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
		    holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_add_comment);
		    holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
		    holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
		    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		    holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the previous comment's reply views, and clearing them
			// first stops replies from piling up across rows.
			holder.layout.removeAllViews();
		}
	    
	    // Avatar paths are relative, so a fixed host prefix is prepended before loading into the
	    // head view.
	    ImageUtils.displayImage("http://app.sample-host.example"+mData.get(position).userimg, holder.iv_head, R.drawable.iconface, null);
	    
	    holder.tv_comment.setText(mData.get(position).content);
	    holder.tv_name.setText(mData.get(position).name);
	    holder.tv_zan.setText(mData.get(position).liketimes+"赞");
	    // Only the exact string "1" in idZan selects the red like background, and null or anything
	    // else gives the plain one.
	    if("1".equals(mData.get(position).idZan)){
	    	holder.tv_zan.setBackgroundResource(R.drawable.red_circle_corner_btn);
	    }else{
	    	holder.tv_zan.setBackgroundResource(R.drawable.circle_corner_btn);
	    }
	    
	    //评论添加，楼层号倒序
	    for (int i=0,j = mData.get(position).comentJsonList.size(); i < mData.get(position).comentJsonList.size(); i++,j--) {
            // i walks the replies in order while j counts down from the reply count, so the first
            // reply is labelled with the highest floor: three replies get floors 3, 2, 1.
            holder.layout.addView(add(mContext,j,mData.get(position).comentJsonList.get(i)));
        }
	    
	    convertView.setBackgroundColor(Color.TRANSPARENT);
	    
	    //开始加监听
	    holder.tv_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	   
	    
		return convertView;
	}
	
	
	
	
	private class ViewHolder{
		LinearLayout  layout;
		CircleImageView  iv_head;
		TextView tv_comment;
		TextView tv_name;
		TextView tv_zan;
	}
	
	
	
	//动态添加  
    private LinearLayout add(Context context,int louceng,SecondContentBean reply) {
    	 RelativeLayout  replyRow = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.comment_add, null);
    	 CircleImageView iv_logo = (CircleImageView) replyRow.findViewById(R.id.imageView1);
    	 TextView  name = (TextView) replyRow.findViewById(R.id.tv_name);
    	 TextView  floor = (TextView) replyRow.findViewById(R.id.tv_louceng);
    	 TextView  comment = (TextView) replyRow.findViewById(R.id.tv_content);
    	 

    	 ImageUtils.displayImage("http://app.sample-host.example"+reply.userimg, iv_logo, R.drawable.iconface, null);
    	 name.setText(reply.name+"：");
    	 floor.setText(louceng+"楼");
    	 // For floor 2, name "A" and content "hi", the text is "2 楼A:hi". The first span covers "2
    	 // 楼A" (4 chars) and the second covers the remaining ":hi".
    	 SpannableStringBuilder builder = new SpannableStringBuilder(louceng+" 楼"+reply.name+":"+reply.content);

    	 //楼层和名字
    	 ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(Color.parseColor("#3377c0"));
    	 // Both spans use SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either boundary
    	 // takes neither colour.
    	 builder.setSpan(blueColorSpan, 0, (louceng+" 楼"+reply.name).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	 
    	 
    	 //后面显示
    	 ForegroundColorSpan blackColorSpan = new ForegroundColorSpan(Color.BLACK);
    	 builder.setSpan(blackColorSpan, (louceng+" 楼"+reply.name).length(),builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    	 comment.setText(builder);
    	 
    	 
         LinearLayout layout = new LinearLayout(context);
         layout.setOrientation(LinearLayout.VERTICAL);

         layout.setBackgroundColor(Color.parseColor("#fcfcfc"));
         layout.setPadding(pad, pad, pad, pad);
         layout.addView(replyRow);
         return layout;
    } 
}
