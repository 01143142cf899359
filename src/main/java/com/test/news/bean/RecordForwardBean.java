/*
 * Response holding only a code and a desc string.
 */
package com.test.news.bean;

import java.io.Serializable;

public class RecordForwardBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String code;
	
	public String desc;
}
