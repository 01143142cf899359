/*
 * Response wrapper for HeadItemArticalBean items. data starts as an empty list, so getData returns
 * null only after setData(null).
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeadItemArticalListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	
	public String desc;
	
	public ArrayList<HeadItemArticalBean> data = new ArrayList<HeadItemArticalBean>();

	public List<HeadItemArticalBean> getData() {
		return data;
	}

	public void setData(ArrayList<HeadItemArticalBean> data) {
		this.data = data;
	}
}
