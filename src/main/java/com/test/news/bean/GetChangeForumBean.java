/*
 * Response wrapper whose data lists ProvinceForumBean entries, each holding the city forums of one
 * province.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取所有论坛（切换城市用）
 */
public class GetChangeForumBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String code;
	
	public String desc;
	
	public List<ProvinceForumBean> data;
}
