/*
 * Keeps mutable, app-wide city and sub-city names and ids, empty until assigned.
 */
package com.test.news.utils.common;

/**
 * 全局数据
 * 
 *
 */
public class GloableData {
	public  static String cityname = "";
	public static String cityid = "";

	public  static String subCityname = "";
	public  static String subCityid = "";
}
