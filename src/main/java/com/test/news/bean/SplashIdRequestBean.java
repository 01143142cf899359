/*
 * Serializable holder for the values a splash response carries as strings: a code, a slogan, a
 * guide image URL, the online version, a download URL and an upgrade flag.
 */
package com.test.news.bean;

import java.io.Serializable;

public class SplashIdRequestBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String androidonlineVersion; //线上版本
	public String androidurl;  //新版下载地址
	public String forceUpgrade;
	public String code;
	public String desc; //标语
	public String guideImgUrl;//渠道引导图
	
	/**
	 * The text holds only code, desc and guideImgUrl; the version, URL and upgrade fields are left
	 * out.
	 */
	@Override
	public String toString() {
		return "SplashIdRequestBean[code=" + code +
				", desc=" + desc +
				", guideImgUrl=" + guideImgUrl;
	}
}
