/*
 * One forum post: type, postid, datetime, lzheadicon, lzname, text fields, counters, share URL,
 * image list and video fields. GetPostDetailBean.getForumInfoBean builds one of these from a
 * detail response.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

public class ForumInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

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
}
