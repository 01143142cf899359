/*
 * A province's id and name plus the CityBean list of its cities, as found in GetCityBean.data.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

public class ProvinceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String provinceid;
	
	public String province;
	
	public List<CityBean> citylist;
}
