/*
 * Banner ad entry whose fields default to "". getId/setId read and write adId, and getUrl/setUrl
 * read and write adIcon, so the URL they expose is the icon address.
 */
package com.test.news.bean;

import java.io.Serializable;

public class ADInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String adId = "";

	public String adIcon = "";
	
	public String brief = "";

	public String getId() {
		return adId;
	}

	public void setId(String id) {
		this.adId = id;
	}
	
	public String getUrl() {
		return adIcon;
	}
	
	public void setUrl(String url) {
		this.adIcon = url;
	}


	public void setBrief(String brief){
		this.brief=brief;
	}

}
