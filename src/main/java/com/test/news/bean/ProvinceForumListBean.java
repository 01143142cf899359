/*
 * A province's id and name with its forums as an ArrayList of ForumBean, used by GetAllForumBean.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省论坛列表
 */
public class ProvinceForumListBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String provinceid;
	
	public String provincename;
	
	public ArrayList<ForumBean> forumlist;
}
