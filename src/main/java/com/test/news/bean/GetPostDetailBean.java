/*
 * Post detail response that holds a code plus the same post fields as ForumInfoBean.
 * getForumInfoBean copies those fields into a ForumInfoBean, so callers can treat a detail like a
 * list entry.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取帖子详情
 */
public class GetPostDetailBean implements Serializable {
	public String code = "";

	public String type;

	public String postid;

	public String datetime;

	public String lzheadicon;

	public String lzname;

	public String title;

	public String brief;

	public String content;

	public String commenttimes;

	public String praisetimes;

	public String shareUrl;

	public List<String> iconlist;
	
	public String video;
	public String videoImg;
	
	/**
	 * Builds a new ForumInfoBean field by field and does not copy code. iconlist is assigned by
	 * reference, so both objects share one list and a change through either one shows in the
	 * other.
	 */
	public ForumInfoBean getForumInfoBean(){
		ForumInfoBean forumInfoBean=new ForumInfoBean();
		forumInfoBean.postid=postid;
		forumInfoBean.type=type;
		forumInfoBean.datetime=datetime;
		forumInfoBean.lzheadicon=lzheadicon;
		forumInfoBean.lzname=lzname;
		forumInfoBean.title=title;
		forumInfoBean.brief=brief;
		forumInfoBean.content=content;
		forumInfoBean.commenttimes=commenttimes;
		forumInfoBean.praisetimes=praisetimes;
		forumInfoBean.shareUrl=shareUrl;
		forumInfoBean.iconlist=iconlist;
		forumInfoBean.video = video;
		forumInfoBean.videoImg = videoImg;
		
		return forumInfoBean;
		
	}
}
