/*
 * A comment's userid, name, userimg and content, all strings.
 */
package com.test.news.bean;

import java.io.Serializable;

public class PostCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userid;
	
	public String name;
	
	public String userimg;
	
	public String content;
}
