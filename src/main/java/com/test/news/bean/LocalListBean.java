/*
 * Response wrapper for LocalItemBean items. data starts as an empty list, so getData returns null
 * only after setData(null).
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	
	public String desc;
	
	public ArrayList<LocalItemBean> data = new ArrayList<LocalItemBean>();

	public List<LocalItemBean> getData() {
		return data;
	}

	public void setData(ArrayList<LocalItemBean> data) {
		this.data = data;
	}
}
