/*
 * Response wrapper for JokeInfoBean items. data starts as an empty list, so getData returns null
 * only after setData(null).
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JokeInfoListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	
	public String desc;
	
	public ArrayList<JokeInfoBean> data = new ArrayList<JokeInfoBean>();

	public List<JokeInfoBean> getData() {
		return data;
	}

	public void setData(ArrayList<JokeInfoBean> data) {
		this.data = data;
	}
}
