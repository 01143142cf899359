/*
 * One joke item with content, optional image and video, praise and comment counts and share
 * fields, all strings that start null.
 */
package com.test.news.bean;

import java.io.Serializable;

public class JokeInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id;
	
	public String idZan;
	
	public String content;
	
	public String praisetimes;
	
	public String commenttimes;
	
	public String image;
	
	public String sharecount;
	
	public String shareurl;
	
	public String video;
}
