/*
 * A province's id and name; its CityForumBean list is held in the field named code.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省论坛信息
 */
public class ProvinceForumBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String provinceid;
	
	public String provincename;
	
	public List<CityForumBean> code;
}
