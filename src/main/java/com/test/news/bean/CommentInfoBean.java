/*
 * One comment with its author fields, liketimes, an image list and nested replies as
 * SecondContentBean items. CommentListBean and GetPostCommentsBean carry lists of these.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

public class CommentInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	
	public String userid;
	
	public String liketimes;
	
	public String idZan;
	
	public String name;
	
	public String userimg;
	
	public String content;
	
	public List<String> iconlist;
	
	public List<SecondContentBean> comentJsonList;
}
