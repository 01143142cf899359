/*
 * Response wrapper whose code defaults to "" and whose data lists CommentInfoBean entries.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 回帖列表
 */
public class GetPostCommentsBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String code = "";
	
	public List<CommentInfoBean> data;
}
