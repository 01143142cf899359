/*
 * Response wrapper whose data lists forums grouped by province as ProvinceForumListBean entries.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取省份列表
 */
public class GetAllForumBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String code;
	
	public String desc;
	
	public ArrayList<ProvinceForumListBean> data;
}
