/*
 * Response wrapper for banner ads. getData and setData read and write the bannerad list, which
 * starts empty rather than null.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LunboIdsBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String code;
	
	public String desc;
	
	public ArrayList<ADInfo> bannerad = new ArrayList<ADInfo>();

	public List<ADInfo> getData() {
		return bannerad;
	}

	public void setData(ArrayList<ADInfo> data) {
		this.bannerad = data;
	}
}
