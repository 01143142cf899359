/*
 * Plain holder with arcid, isZan and resultId, the only int field; unlike the other beans it does
 * not implement Serializable.
 */
package com.test.news.bean;

public class PriseResultBean {
	
	public String arcid;
	public String isZan;
	public int resultId;

}
