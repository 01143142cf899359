/*
 * Serializable record of one video, kept as strings: title, cover, description, mp4 and m3u8 URLs
 * at two qualities, play and reply counts, reply identifiers, timing and player size.
 */
package com.test.news.bean;

import java.io.Serializable;

public class VideoInfoBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String mp4Hd_url;
	public String videosource;
	public String cover;
	public String title;
	public String vid;
	public String m3u8_url;
	public String playCount;
	public String replyCount;
	public String replyBoard;
	public String ptime;
	public String mp4_url;
	public String m3u8Hd_url;
	public String description;
	public String length;
	public String replyid;
	public String sectiontitle;
	public String playersize;
}
