/*
 * One headline article item. title, imgicon, origin, times, sharecount and commenttimes default to
 * "", while id, type, tag, brief, imgicon1 and imgicon2 start null.
 */
package com.test.news.bean;

import java.io.Serializable;

public class HeadItemArticalBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	
	public String title = "";
	
	public String type;
	
	public String tag;
	
	public String imgicon = "";
	
	public String imgicon1;
	
	public String imgicon2;
	
	public String origin = "";
	
	public String brief;
	
	public String times = "";
	
	public String sharecount = "";
	
	public String commenttimes = "";
}
