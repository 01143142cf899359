/*
 * Response carrying a postid and an iconurl alongside the code and desc strings.
 */
package com.test.news.bean;

import java.io.Serializable;

/**
 * 帖子论坛ID
 */
public class GetForumIdBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String code;
	
	public String desc;
	
	public String postid;
	
	public String iconurl;
}
