/*
 * Picture or video record that combines descriptive string fields (ids, names, URLs, counts,
 * times, privacy state) with local state. That local state is the paths of the stored original and
 * thumbnail, a thumbnail Bitmap, and the isupload and faile flags. Each constructor sets only the
 * path or bitmap fields it takes, and everything else stays null or false.
 */
package com.test.news.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;

	public String _ID;

	public String albumid;

	public String albumname;

	public String userid;

	public String username;

	public String pictureid;

	public String picturename;
	
	public String len;
	
	/**
	 * Public field that is also reached through getThumbmp and setThumbmp.
	 */
	public Bitmap thumbmp;
	
	public String videoid;
	
	public String videotime;
	
	public String timelen;

	public String videourl;
	
	public String videourl2;
	
	public String pictureurl;

	public String picturethumburl;	

	public String updatetime;

	public String description;

	public String tagnames;

	public String remoteurl;

	public String hits;

	public String comments;
	
	public String privacyState;
	
	public String picturedetailurl;
	
	public String addedtime;
	
	/**
	 * 本地存储原图
	 */
	public String picurl_loacl_big;
	
	/**
	 * 本地存储缩略图
	 */
	public String picurl_loacl_small;
	
	public boolean isupload;

	public boolean faile;
	
	public Bitmap getThumbmp() {
		return thumbmp;
	}

	public void setThumbmp(Bitmap thumbmp) {
		this.thumbmp = thumbmp;
	}

	public Picture(){
		
	}
	
	public Picture(Bitmap thumbmp) {
		super();
		this.thumbmp = thumbmp;
	}
	
	/**
	 * bigPath goes to picurl_loacl_big and smallPath to picurl_loacl_small. The getters and
	 * setters below map the same names to the same fields.
	 */
	public Picture(String bigPath, String smallPath) {
		super();
		this.picurl_loacl_big = bigPath;
		this.picurl_loacl_small = smallPath;
	}
	
	public Picture(String bigPath,Bitmap thumbmp) {
		super();
		this.picurl_loacl_big = bigPath;
		this.thumbmp = thumbmp;
	}

	public Picture(String bigPath) {
		super();
		this.picurl_loacl_big = bigPath;
	}



	public String getPicurl_loacl_big() {
		return picurl_loacl_big;
	}

	public void setPicurl_loacl_big(String bigPath) {
		this.picurl_loacl_big = bigPath;
	}

	public String getPicurl_loacl_small() {
		return picurl_loacl_small;
	}

	public void setPicurl_loacl_small(String smallPath) {
		this.picurl_loacl_small = smallPath;
	}
}
