/*
 * One city's id and display name, listed under a ProvinceBean or in GetCityBean.hotdata.
 */
package com.test.news.bean;

import java.io.Serializable;

public class CityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String cityid;
	
	public String cityname;
}
