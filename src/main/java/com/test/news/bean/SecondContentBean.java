/*
 * One nested reply in CommentInfoBean.comentJsonList, with its author fields, liketimes and
 * content.
 */
package com.test.news.bean;

import java.io.Serializable;

public class SecondContentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id;
	
	public String userid;
	
	public String liketimes;
	
	public String name;
	
	public String userimg;
	
	public String content;
}
