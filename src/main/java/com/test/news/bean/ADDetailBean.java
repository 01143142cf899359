/*
 * Serializable ad detail record whose text fields default to "", while the two video fields start
 * null.
 */
package com.test.news.bean;

import java.io.Serializable;

public class ADDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String title = "";
	
	public String content = "";

	public String taptimes = "";

	public String iscomment = "";

	public String commenttimes = "";

	public String shareurl = "";
	
	public String video;
	public String videoImg;
}
