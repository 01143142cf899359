/*
 * Response carrying a token, userid, nickname, icon and content next to code and desc.
 */
package com.test.news.bean;

import java.io.Serializable;

public class RegisterInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	
	public String desc;
	
	public String token;
	
	public String userid;
	
	public String nickname;
	
	public String icon;
	/**
	 * 个性签名
	 */
	public String content;
}
