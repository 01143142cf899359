/*
 * A city forum's id, name, icon URL, brief and forumcount, all strings, grouped per province by
 * ProvinceForumBean.
 */
package com.test.news.bean;

import java.io.Serializable;

/**
 * 城市论坛
 */
public class CityForumBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String forumid;
	
	public String forumname;
	
	public String iconurl;
	
	public String brief;
	
	public String forumcount;
}
