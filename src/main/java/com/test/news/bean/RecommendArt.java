/*
 * Recommended article entry with an id, a title, a brief and two image fields.
 */
package com.test.news.bean;

import com.test.news.utils.TextUtil;

import java.io.Serializable;

/**
 * 推荐阅读
 */
public class RecommendArt implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id;
	
	public String title;
	
	public String brief;
	
	public String icon;
	
	public String imgicon;
	
	/**
	 * 获取图片地址
	 */
	public String getIconImage(){
		// Returns imgicon unless TextUtil.isEmpty reports it empty, and otherwise falls back to
		// icon.
		return !TextUtil.isEmpty(imgicon)?imgicon:icon;
	}
}
