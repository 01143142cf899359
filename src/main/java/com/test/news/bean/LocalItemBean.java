/*
 * One local listing with title, icon, content, phone, brief and times; istop is a string like
 * every other field.
 */
package com.test.news.bean;

import java.io.Serializable;

public class LocalItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	
	public String title;
	
	public String istop;
	
	public String icon;
	
	public String content;
	
	public String phone;
	
	public String brief;
	
	public String times;
}
