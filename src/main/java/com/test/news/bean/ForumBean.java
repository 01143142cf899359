/*
 * Forum entry with the same five string fields as CityForumBean, listed per province by
 * ProvinceForumListBean.
 */
package com.test.news.bean;

import java.io.Serializable;

public class ForumBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String forumid;
	
	public String forumname;
	
	public String iconurl;
	
	public String brief;
	
	public String forumcount;
}
