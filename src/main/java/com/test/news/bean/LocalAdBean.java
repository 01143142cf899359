/*
 * One local ad image: its adimgid, image URL, brief and showtimes, all strings.
 */
package com.test.news.bean;

import java.io.Serializable;

public class LocalAdBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String adimgid;
	
	public String adimgurl;
	
	public String brief;
	
	public String showtimes;
}
