/*
 * Response with provinces, each carrying its cities, in data, and a flat CityBean list in hotdata.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

public class GetCityBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String code;
	
	public String desc;
	
	public List<ProvinceBean> data;
	
	public List<CityBean> hotdata;
}
