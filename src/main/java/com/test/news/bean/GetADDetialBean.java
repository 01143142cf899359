/*
 * Response wrapper whose code and desc default to "" and whose data lists ADDetailBean records.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

public class GetADDetialBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code = "";
	
	public String desc = "";

	public List<ADDetailBean> data;


}
