/*
 * Serializable article detail holding text, contact, coordinate and share fields plus a list of
 * RecommendArt entries. Every field starts null until it is filled.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

public class ArticalInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	
	public String code;
	
	public String title;
	
	public String desc;
	
	public String content;
	
	public String brief;
	
	public String address;
	
	public String tel;
	
	public String X;
	
	public String Y;
	
	public String shareurl;
	
	public String commenttimes;
	
	public String liketimes;

	public String times;
	
	public String idZan;
	
	public List<RecommendArt> recommendlist;
	
	public String video;
	public String videoImg;
}
