/*
 * Response wrapper holding a code, a desc and a list of ForumInfoBean posts.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取论坛内容列表
 */
public class GetForumListBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String code;
	
	public String desc;
	
	public List<ForumInfoBean> data;
}
