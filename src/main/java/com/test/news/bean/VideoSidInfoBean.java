/*
 * Serializable entry that pairs a title and image source with a sid.
 */
package com.test.news.bean;

import java.io.Serializable;

public class VideoSidInfoBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String imgsrc;
	public String sid;	
}
